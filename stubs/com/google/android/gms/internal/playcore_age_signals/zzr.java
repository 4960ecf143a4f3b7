// Stand-in for the Play Age Signals library's version check (obfuscated zzr): the version code of the
// installed Play Store, 0 when it is not installed.
package com.google.android.gms.internal.playcore_age_signals;

import android.content.Context;
import android.content.pm.PackageManager;

public final class zzr {
    private zzr() {}

    public static int zza(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo("com.android.vending", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
