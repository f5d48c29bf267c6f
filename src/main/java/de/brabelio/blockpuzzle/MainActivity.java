/*
 * Shows one GameView edge to edge and keeps the screen on. It passes system bar and cutout heights
 * to the view as top and bottom insets, saves state when paused and frees sounds when destroyed.
 */
package de.brabelio.blockpuzzle;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public class MainActivity extends AppCompatActivity {
    private GameView view;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Content draws behind the system bars; the insets listener below supplies the space to
        // keep clear.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(view = new GameView(this));
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            view.setInsets(bars.top, bars.bottom);
            // Insets are returned unconsumed so child views still receive them.
            return insets;
        });
    }

    /**
     * Saving in onPause covers the case where the process is later ended without onDestroy.
     */
    @Override protected void onPause() { super.onPause(); view.saveAll(); }
    @Override protected void onDestroy() { super.onDestroy(); view.releaseSfx(); }
}
