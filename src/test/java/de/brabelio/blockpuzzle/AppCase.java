package de.brabelio.blockpuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the app starts and plays it through touches on its view. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected ActivityController<MainActivity> controller;
    protected GameView view;

    @Before
    public void start() {
        launch();
    }

    /** A new start with the prefs that earlier starts left. */
    protected void launch() {
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The game view is the first child of the content frame.
        view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Leaves the app as the system does (pause saves everything), then starts it again. */
    protected void relaunch() {
        // Pause writes the state, and the new launch reads the same prefs back.
        controller.pause().stop().destroy();
        launch();
    }

    protected void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event is recycled after dispatch, so the view must not keep it.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void tap(RectF r) {
        tap(r.centerX(), r.centerY());
    }

    /** Drags the piece in tray slot {@code slot} so that its top-left cell lands on (col, row). */
    protected void drag(int slot, int col, int row) {
        BoardScreen b = view.boardForTest();
        Piece p = view.gameForTest().tray[slot];
        RectF board = b.boardForTest();
        float cell = board.width() / Game.N;
        // Inverse of pieceLeft and pieceTop. Putting the finger at (col + w/2, row + h + LIFT)
        // cells makes dropCol and dropRow round exactly to col and row.
        drag(b.slotForTest(slot).centerX(), b.slotForTest(slot).centerY(), board.left + (col + p.shape.w / 2f) * cell,
                board.top + (row + p.shape.h + BoardScreen.LIFT) * cell);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // The move is what places the piece over its target. The up event also carries the same
        // point.
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** One frame, so that screens lay out what they place while drawing. */
    protected void frame() {
        // Drawing into an offscreen bitmap runs the same draw path as a real frame.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
