/*
 * Holds what all screens share: the host, profile, sound and current theme, the screen metrics,
 * and a set of reused Paint and RectF objects. It also provides helpers that draw text, panels,
 * buttons, progress bars and star rows with them. The paints and the scratch rect are shared, so
 * each helper sets the style, color, size or alignment it needs and leaves them changed; callers
 * must not rely on paint state across calls. Color math goes to BlockArt and strings to Resources.
 */
package de.brabelio.pnkit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;

/** Shared state and low-level drawing helpers every screen draws with. */
public class Ui {

    /** One page of the UI. */
    public interface Screen {
        /**
         * Screens measure from Ui's metrics here; the tasks screen's draw and touch read the
         * geometry this computes.
         */
        void layout();

        void draw(Canvas c, long now);

        boolean touch(MotionEvent e);

        boolean animating(long now);

        /** True if this screen wants the rainbow background. */
        default boolean rainbowBackground(long now) {
            return false;
        }

        /** Called when the screen becomes visible. */
        void onShow();
    }

    public final GameHost host;
    public final Profile profile;
    public final Sfx sfx;
    /**
     * Not final, so the active theme can be swapped while screens keep this Ui.
     */
    public Theme theme;

    /**
     * Assigned outside this class; screens size everything in multiples of unit and lay out
     * between top and bottom.
     */
    public float w, h;
    public float unit;
    public float topInset, bottomInset;
    public float top, bottom;
    public float pad;

    public final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * text fills the glyphs and stroke draws their outline; both use the same bold face and
     * alignment so the outline lines up.
     */
    public final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rect for panel shadows and progress fills, overwritten on each call.
     */
    public final RectF r = new RectF();

    public final Resources res;

    public Ui(GameHost host, Profile profile, Sfx sfx, Theme theme, Resources res) {
        this.res = res;
        this.host = host;
        this.profile = profile;
        this.sfx = sfx;
        this.theme = theme;
        Typeface bold = Typeface.create("sans-serif-black", Typeface.BOLD);
        text.setTypeface(bold);
        text.setTextAlign(Paint.Align.CENTER);
        stroke.setTypeface(bold);
        stroke.setTextAlign(Paint.Align.CENTER);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
    }

    // ------------------------------------------------------------------ helpers

    public String s(int id) {
        return res.getString(id);
    }

    public String s(int id, Object... args) {
        return res.getString(id, args);
    }

    /** Overshooting ease-out (back-out): values above 1.0 first — used for all scale-pops. */
    public static float overshoot(float x) {
        // Clamped to 0..1; x=0 gives 0, x=0.8 gives about 1.043 and x=1 gives exactly 1, so the
        // curve rises past 1 and settles back.
        x = Math.max(0f, Math.min(1f, x));
        float c1 = 1.6f, c3 = c1 + 1f;
        float t = x - 1f;
        return 1f + c3 * t * t * t + c1 * t * t;
    }

    public static int alpha(int color, int a) {
        return BlockArt.withAlpha(color, a);
    }

    public static int shade(int color, float f) {
        return BlockArt.shade(color, f);
    }

    public static int rainbow(float t) {
        return BlockArt.rainbow(t, 0.85f, 1.0f);
    }

    public static boolean hit(RectF rect, float x, float y) {
        return rect.contains(x, y);
    }

    public static boolean hit(RectF rect, MotionEvent e) {
        return rect.contains(e.getX(), e.getY());
    }

    /** Text with a colored outline. */
    public void txt(Canvas c, String t, float x, float y, float size, int color, Paint.Align align,
                    float strokeW) {
        // The default outline is a dark navy.
        txt(c, t, x, y, size, color, align, strokeW, 0xFF101A3A);
    }

    public void txt(Canvas c, String t, float x, float y, float size, int color, Paint.Align align,
                    float strokeW, int outline) {
        // A null string draws nothing.
        if (t == null) return;
        text.setTextAlign(align);
        text.setTextSize(size);
        if (strokeW > 0f) {
            stroke.setTextAlign(align);
            stroke.setTextSize(size);
            // strokeW is a fraction of the text size: size 50 with 0.1 gives a 5-pixel outline,
            // drawn before the fill so it sits behind it.
            stroke.setStrokeWidth(size * strokeW);
            stroke.setColor(outline);
            c.drawText(t, x, y, stroke);
        }
        text.setColor(color);
        c.drawText(t, x, y, text);
    }

    /** Width of {@code t} at {@code size} (for text-fitting decisions). */
    public float textWidth(String t, float size) {
        text.setTextSize(size);
        return text.measureText(t);
    }

    /** Rounded panel with a bottom shadow. */
    public void panel(Canvas c, RectF rect, int fill, float radius) {
        p.setStyle(Paint.Style.FILL);
        // The shadow is a darker copy shifted down by 35% of the radius and painted first, so the
        // panel covers all of it but the bottom edge.
        p.setColor(shade(fill, 0.72f));
        r.set(rect.left, rect.top + radius * 0.35f, rect.right, rect.bottom + radius * 0.35f);
        c.drawRoundRect(r, radius, radius, p);
        p.setColor(fill);
        c.drawRoundRect(rect, radius, radius, p);
    }

    /** Bold rounded button (capsule) with its label outlined. */
    public void button(Canvas c, RectF r, String label, int fill, int textColor, boolean enabled) {
        panel(c, r, enabled ? fill : shade(fill, 0.45f), r.height() * 0.3f);
        // Text shrinks for long labels: a 240×60 button labeled "Collect" gets min(27.6, 216/7×1.9
        // ≈ 58.6) = 27.6, while a 20-letter label gets about 20.5; labels under four characters
        // count as four.
        float size = Math.min(r.height() * 0.46f, r.width() * 0.9f / Math.max(4, label.length()) * 1.9f);
        txt(c, label, r.centerX(), r.centerY() + size * 0.36f, size,
                enabled ? textColor : alpha(textColor, 140), Paint.Align.CENTER, 0.1f);
    }

    /** Capsule progress bar: dark track, gradient fill, glossy highlight. */
    public void progress(Canvas c, RectF rect, float ratio, int track, int c1, int c2) {
        float rad = rect.height() / 2f;
        p.setStyle(Paint.Style.FILL);
        p.setColor(track);
        c.drawRoundRect(rect, rad, rad, p);
        ratio = Math.max(0f, Math.min(1f, ratio));
        // Near-zero ratios draw only the track.
        if (ratio > 0.001f) {
            r.set(rect.left, rect.top, rect.left + rect.width() * ratio, rect.bottom);
            // A fill narrower than the bar's height is widened to that height, so its rounded ends
            // keep a full capsule shape.
            if (r.width() < rect.height()) r.right = rect.left + rect.height();
            p.setShader(new LinearGradient(r.left, r.top, r.right, r.top, c1, c2, Shader.TileMode.CLAMP));
            c.drawRoundRect(r, rad, rad, p);
            p.setShader(null);
            // Gloss strip.
            p.setColor(alpha(0xFFFFFFFF, 60));
            r.set(r.left + rad * 0.3f, r.top + rad * 0.25f, r.right - rad * 0.3f, r.top + rad * 0.7f);
            if (r.right > r.left) c.drawRoundRect(r, rad * 0.3f, rad * 0.3f, p);
        }
    }

    /** A row of {@code total} stars ({@code filled} in gold, the rest ghosted) centered at {@code cx}. */
    public void stars(Canvas c, float cx, float cy, float size, int filled, int total) {
        float gap = size * 1.25f;
        // Centers the row: three stars of size 40 sit 50 apart, at cx-50, cx and cx+50.
        float x0 = cx - gap * (total - 1) / 2f;
        for (int i = 0; i < total; i++) {
            // star() replaces the colour's alpha with its own, so the ghosting goes in as alpha.
            BlockArt.star(c, p, x0 + i * gap, cy, size / 2f, i < filled ? 0xFF : 0x55,
                    i < filled ? 0xFFFFD24A : 0xFFFFFFFF);
        }
    }
}
