/*
 * Builds MainActivity under Robolectric with native graphics at a phone-sized configuration. It
 * lays the content view out at a fixed pixel size, draws it into a bitmap and writes that as a
 * PNG. Control runs straight through the one method: set up, measure, lay out, draw, write.
 */
package de.brabelio.blockpuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: MainActivity under Robolectric at a phone's size, writing what the screen shows
 * to target/screen.png. Not one of the tests; the README names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // 1080 by 2340 pixels is the 360dp by 780dp qualifier at xxhdpi's density of 3. Measuring
        // EXACTLY forces that size, so the content cannot wrap to something smaller.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        // Layout has to follow measure so that every view gets its bounds before it is drawn.
        content.layout(0, 0, 1080, 2340);
        Bitmap screen = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist
        // there or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
