/*
 * Finds the launcher activity through the package manager instead of naming it, builds it, takes
 * the intent it started and builds that activity too, letting the main looper run after each. It
 * then draws the second activity's window into a bitmap, writes it as PNG to the path in the
 * screen.out property or target/screen.png, and prints both timings and every visible non-empty
 * text.
 */
package com.solnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Robolectric hosts it: the manifest's launcher activity (SplashScreen),
 * then the activity it starts (MainActivity), a PNG of that window and the visible texts. Not a test (name matches no Surefire pattern); run with
 *   mvn -q test-compile exec:exec@launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        long t0 = System.nanoTime();
        Context app = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity this is null and the next line throws.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities without launching them, so the next one is built
        // by hand from this intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        long t1 = System.nanoTime();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screen.out", "target/screen.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        long t2 = System.nanoTime();

        // Nanosecond differences divided by 1_000_000 give whole milliseconds: 2_345_678_901 ns
        // prints as 2345 ms.
        System.out.println("launched " + cls.getName() + " -> " + activity.getClass().getName() + " in " + (t1 - t0) / 1_000_000 + " ms; screenshot "
                + root.getWidth() + "x" + root.getHeight() + " -> " + out + " in " + (t2 - t1) / 1_000_000 + " ms");
        printTexts(root, "");
    }

    private static void printTexts(View v, String indent) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("TEXT " + v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent + "  ");
        }
    }
}
