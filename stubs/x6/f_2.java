// Stand-in for the Play Age Signals library's client (obfuscated x6.f): holds the connection to the Play
// Store's age signals service (b_3, null when the Play Store is not installed) and the library's logger c.
package x6;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.internal.playcore_age_signals.zzo;

import java.util.Locale;

public class f_2 {
    public static final Logger c = new Logger("AgeSignalsClient");

    public final Context context;
    public final zzo b_3;

    public f_2(Context context) {
        this.context = context.getApplicationContext();
        this.b_3 = hasPlayStore(this.context) ? new zzo(this.context) : null;
    }

    static boolean hasPlayStore(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class Logger {
        public final String tag;

        public Logger(String tag) { this.tag = tag; }

        public void zza(String format, Object... args) {
            Log.i(tag, String.format(Locale.US, format, args));
        }
    }
}
