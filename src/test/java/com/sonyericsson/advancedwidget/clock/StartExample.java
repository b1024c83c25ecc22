/*
 * Starts DigitalClock with the style and widget extras taken from system properties and lets the
 * clock run for about three seconds. It then prints the picker or the face that shows and saves a
 * picture of the whole window as a PNG. It asserts nothing; the printed lines and the image are
 * the result.
 */
package com.sonyericsson.advancedwidget.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: runs DigitalClock as the host would, with -Dstyle and -Dwidget passed on as
 * the intent's extras, lets the clock run a few seconds, prints what shows and writes the
 * window's picture to target/start.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalClock.class);
        for (String extra : new String[] {"style", "widget"}) {
            // An extra is added only when its property is set; with neither set, the clock starts
            // with no style given.
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        DigitalClock activity = Robolectric.buildActivity(DigitalClock.class, intent).setup().get();
        // Each round sleeps a real second and then advances the main looper by one second, so both
        // wall-clock time and posted work move on.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Only a picker still on screen is listed, with its title and items.
        if (picker != null && picker.isShowing()) {
            ShadowAlertDialog dialog = shadowOf(picker);
            System.out.println("Picker: " + dialog.getTitle());
            for (CharSequence item : dialog.getItems()) {
                System.out.println("  " + item);
            }
        }
        View face = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Prints none when the content view has no child, as while the picker is waiting for a
        // choice.
        System.out.println("Face shown: " + (face == null ? "none" : face.getClass().getSimpleName()
                + " " + face.getWidth() + "x" + face.getHeight()));
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
