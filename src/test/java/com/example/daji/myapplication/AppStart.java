/*
 * Runs the app's start once under Robolectric and reports what a user would see. It starts a
 * PlatformServer on a free port, points HOST at it, builds MainActivity and idles the main looper
 * until MainActivity starts its next screen. That screen is built from the recorded Intent, its
 * visible texts are printed depth-first, and its decor view is laid out at 480×800 and saved as a
 * PNG. The native graphics mode is what makes the drawn bitmap hold real pixels.
 */
package com.example.daji.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.daji.myapplication.net.NetWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (not a test; `mvn -B test -Dtest=AppStart` runs it): starts the platform
 * stand-in on a free localhost port, points the app at it, opens MainActivity, lets the splash timer run, then
 * prints the activity reached with the texts it shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; port() then reports it.
        PlatformServer server = PlatformServer.start(0);
        NetWork.HOST = "http://localhost:" + server.port() + "/";
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = null;
        // Polls up to 200 times every 50 ms, about 10 s. If nothing starts, next stays null and
        // the build below throws NullPointerException.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Builds whichever activity MainActivity started, loaded by the class name in the Intent.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Activity reached: " + home.getClass().getSimpleName());
        View v = home.getWindow().getDecorView();
        print(v);
        // The decor view is never attached to a window, so it is measured and laid out at a fixed
        // 480×800 first; otherwise it would draw at zero size.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory, so a target directory must exist there.
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        server.stop();
    }

    private static void print(View v) {
        // Buttons and EditTexts are TextView subclasses, so their shown, non-empty texts print
        // too; hidden views are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
