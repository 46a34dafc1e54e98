/*
 * Launches the manifest's launcher activity with a phone's signing certificate, ANDROID_ID and
 * phone-state permission set in the sandbox, and saves what its window draws as PNG files. start
 * primes that state, builds the splash from the real launch Intent and advances the main looper by
 * fixed amounts of virtual time. It then snapshots the splash, builds whatever activity the splash
 * started, and snapshots that too. draw renders the decor view into a bitmap, and write turns that
 * bitmap into a file.
 */
package com.ixranor.kps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.ixranor.kps.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, the
 * app's host here, as a phone would, and writes what the screen shows to PNGs: the splash, then
 * the screen it opens. Run with {@code mvn test -Dtest=StartApp}; the pictures go to
 * target/screens/ (or -Dkps.screens=DIR).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a phone has: a signing certificate, an ANDROID_ID, the phone-state permission.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The directory comes from the kps.screens system property, or target/screens relative to
        // the working directory. The result of mkdirs is ignored, so a directory that already
        // exists is fine.
        File dir = new File(System.getProperty("kps.screens", "target/screens"));
        dir.mkdirs();
        // The Intent is resolved from the package's launcher entry, so the splash gets the same
        // action and category a home screen would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        draw(splash); // the first frame starts the logo animation
        // Runs only the work posted with a due time inside these 1600 ms, so the animation is part
        // way through when the first picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        write(splash, new File(dir, "1-" + splash.getClass().getSimpleName() + ".png"));

        // A further 1500 ms, 3100 ms after setup in all. If the splash has started nothing by
        // then, the second picture is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            // The started Intent names its target only by class name, so the class is loaded by
            // reflection and narrowed to Activity before it can be built.
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(nextClass, next).setup().get();
            // Drains what the new screen posted during setup, so its first layout is in place
            // before drawing.
            shadowOf(Looper.getMainLooper()).idle();
            write(screen, new File(dir, "2-" + nextClass.getSimpleName() + ".png"));
        }
    }

    /**
     * Uses the decor view's current laid-out size; a view that was never measured has zero width
     * or height, which createBitmap rejects.
     */
    private static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws at the moment of the call, so the file shows the state after the idles that came
     * before. PNG ignores the quality of 100, and the absolute path is printed so the run's output
     * says where each picture went.
     */
    private static void write(Activity activity, File file) throws IOException {
        Bitmap bitmap = draw(activity);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
