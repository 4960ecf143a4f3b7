/*
 * Runs the app's start the way a device would, using only what the manifest says: provider classes
 * and the launcher activity are loaded by name through reflection. Each activity is set up fully,
 * and the main looper is then given up to thirty seconds of virtual time to start another
 * activity. This repeats until one activity starts nothing further within that time. The last
 * activity's decor view is then drawn into a bitmap and saved.
 */
package jp.co.ixvomex.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: {@code mvn -B test -Dtest=StartApp}).
 * It does what Android does: the Application named in the manifest is created, the manifest's content
 * providers are set up, the launcher activity is
 * started, the main looper runs, and every activity that the front one starts is started in turn. It prints
 * the activity in front and writes a PNG of its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {
    /**
     * A single test drives the whole chain, so any failure in reflection, activity setup or file
     * writing fails the run.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The content providers the manifest declares (androidx-startup's among them) start with the process.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A package that declares no providers gives a null array, which is treated as empty so
        // the loop is simply skipped.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // The provider class is loaded by its manifest name; asSubclass throws
            // ClassCastException if the named class is not a ContentProvider.
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        // Always set by the loop below, which runs at least once because a null launch intent has
        // already thrown.
        Activity front = null;
        while (intent != null) {
            // The intent must name its component explicitly, since the class is loaded from that
            // name and must be an Activity.
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Starting " + cls.getName());
            // setup() drives create, start, postCreate, resume and visible, and passing the intent
            // makes getIntent() return it inside the activity.
            front = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so that the outer loop ends unless the new activity starts another one
            // during the wait below.
            intent = null;
            // At most thirty one-second steps, stopping after the first step that yields a started
            // activity; a screen that starts the next one after a 2.5 s delay is caught on the
            // third step.
            for (int second = 0; second < 30 && intent == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("In front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        // createBitmap rejects zero sizes, which a decor view that was never laid out would
        // report, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory and made absolute, so the printed path is
        // complete.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
