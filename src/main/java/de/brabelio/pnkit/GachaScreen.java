/*
 * Spends tickets or coins on one or ten character draws, then shows each result in turn. The
 * `state` field drives both drawing and touch handling. Idle shows the chest, the draw buttons and
 * the pity counters. A successful doDraw stores the profile's pulls, bursts sparks and switches to
 * revealing. Each tap advances revealIndex until the last pull, after which a multi-pull draw
 * shows a summary grid and a single pull returns to idle. The host is asked to save after each
 * draw, and to refresh team-dependent views when a reveal or summary ends.
 */
package de.brabelio.pnkit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Chest draws and reveal ceremony. */
public class GachaScreen implements Ui.Screen {

    private final Ui ui;
    private final Random rnd = new Random();
    /**
     * These stay empty until layout runs, and touch hit-tests them, so layout must come before any
     * tap can reach a button.
     */
    private final RectF btn1 = new RectF(), btn10 = new RectF(), okBtn = new RectF();
    /**
     * Zero means no frame has been drawn yet, and draw then uses a fixed 16 ms step.
     */
    private long lastFrame;

    private int state;            // 0 idle, 1 revealing, 2 summary
    /**
     * Replaced only by a successful doDraw, and read by the reveal and the summary.
     */
    private List<Profile.Pull> pulls = new ArrayList<>();
    /**
     * Counts up from 0 as the user taps; when it reaches pulls.size() the reveal ends.
     */
    private int revealIndex;
    /**
     * Uptime in milliseconds when the current card appeared; drawReveal measures its 320 ms pop-in
     * from here.
     */
    private long revealStart;
    /**
     * Shake amplitude in pixels, set to 3 units by a failed draw and decayed in drawIdle.
     */
    private float chestShake;
    /**
     * Only drawReveal advances and draws these, so they are frozen while idle or in the summary;
     * onShow clears them.
     */
    private final List<Spark> sparks = new ArrayList<>();

    /**
     * Units are pixels and pixels per second for position and velocity, degrees and degrees per
     * second for rotation and spin, and seconds for life.
     */
    private static class Spark {
        float x, y, vx, vy, rot, spin, size, life, maxLife;
        int color;
    }

    public GachaScreen(Ui ui) { this.ui = ui; }

    @Override
    public void layout() {
        // With bh = 14 units, the one-draw button spans bottom-35u to bottom-21u and the ten-draw
        // button spans bottom-17.5u to bottom-3.5u. The OK button overlaps that space, but it is
        // only drawn and hit-tested in the summary.
        float bw = ui.w * 0.74f;
        float bh = ui.unit * 14f;
        float y = ui.bottom - bh * 2.5f;
        btn1.set((ui.w - bw) / 2, y, (ui.w + bw) / 2, y + bh);
        btn10.set((ui.w - bw) / 2, y + bh * 1.25f, (ui.w + bw) / 2, y + bh * 2.25f);
        okBtn.set((ui.w - bw) / 2, ui.bottom - bh * 1.4f, (ui.w + bw) / 2, ui.bottom - bh * 0.4f);
    }

    @Override
    public void onShow() {
        // Any reveal in progress is dropped, and the screen returns to the idle chest.
        state = 0;
        sparks.clear();
    }

    @Override
    public void draw(Canvas c, long now) {
        // Time step in seconds, capped at 50 ms, so that after a two-second pause sparks and shake
        // move as if only 0.05 s had passed.
        float dt = lastFrame == 0 ? 0.016f : Math.min(0.05f, (now - lastFrame) / 1000f);
        lastFrame = now;
        switch (state) {
            case 1: drawReveal(c, now, dt); break;
            case 2: drawSummary(c, now); break;
            default: drawIdle(c, now, dt); break;
        }
    }

    private void drawIdle(Canvas c, long now, float dt) {
        Profile p = ui.profile;
        float cx = ui.w / 2f;
        float cy = ui.top + (ui.bottom - ui.top) * 0.36f;
        drawRays(c, cx, cy, now, 0.35f);

        // chest
        chestShake *= Math.pow(0.02, dt);
        // A slow bob of 0.8 units with a period of about 2.6 s, plus random jitter of up to half
        // the current shake either way.
        float wob = (float) Math.sin(now / 420.0) * ui.unit * 0.8f + chestShake * (rnd.nextFloat() - 0.5f);
        drawChest(c, cx, cy + wob, ui.w * 0.34f);

        ui.txt(c, ui.s(R.string.chest_title), cx, ui.top + ui.unit * 7f, ui.unit * 7f,
                0xFFFFFFFF, Paint.Align.CENTER, 0.12f);
        ui.txt(c, ui.s(R.string.chest_subtitle, Chars.ALL.length), cx, ui.top + ui.unit * 12f,
                ui.unit * 3.4f, ui.theme.textDim, Paint.Align.CENTER, 0.08f);

        float y = cy + ui.w * 0.26f;
        if (p.tickets > 0)
            ui.txt(c, ui.s(R.string.free_draws, p.tickets), cx, y, ui.unit * 4.4f,
                    Ui.rainbow(now / 500f), Paint.Align.CENTER, 0.12f);
        // Shows how many draws remain until the next epic, never less than 1; for example,
        // sinceEpic 7 shows 3.
        ui.txt(c, ui.s(R.string.pity_epic, Math.max(1, 10 - p.sinceEpic)), cx, y + ui.unit * 6f,
                ui.unit * 3.2f, ui.theme.textDim, Paint.Align.CENTER, 0.08f);
        ui.txt(c, ui.s(R.string.pity_legendary, Math.max(1, 50 - p.sinceLeg)), cx, y + ui.unit * 10f,
                ui.unit * 3.2f, ui.theme.textDim, Paint.Align.CENTER, 0.08f);

        // These flags only grey the buttons. touch still calls doDraw, and a null from
        // profile.draw is what rejects an unaffordable draw.
        boolean can1 = p.tickets > 0 || p.coins >= Profile.DRAW_COST;
        boolean can10 = p.tickets >= 10 || p.coins >= Profile.DRAW10_COST;
        ui.button(c, btn1, p.tickets > 0 ? ui.s(R.string.draw_one_free)
                : ui.s(R.string.draw_one, Profile.DRAW_COST), 0xFF43CC63, 0xFFFFFFFF, can1);
        ui.button(c, btn10, ui.s(R.string.draw_ten, Profile.DRAW10_COST), 0xFFFFA62B, 0xFFFFFFFF, can10);
    }

    /**
     * Every shape is a multiple of size, and the lid is drawn after the body so it overlaps it.
     * This reuses the shared ui.p and ui.r.
     */
    private void drawChest(Canvas c, float cx, float cy, float size) {
        Paint p = ui.p;
        p.setStyle(Paint.Style.FILL);
        // body
        p.setColor(0xFF8A5A2B);
        float bw = size * 0.5f, bh = size * 0.42f;
        ui.r.set(cx - bw, cy - size * 0.1f, cx + bw, cy + bh);
        c.drawRoundRect(ui.r, size * 0.07f, size * 0.07f, p);
        // lid
        p.setColor(0xFFA86C33);
        float lw = size * 0.54f, lh = size * 0.42f;
        ui.r.set(cx - lw, cy - lh, cx + lw, cy - size * 0.02f);
        c.drawRoundRect(ui.r, size * 0.16f, size * 0.16f, p);
        // straps
        p.setColor(0xFFFFC94A);
        ui.r.set(cx - size * 0.1f, cy - lh, cx + size * 0.1f, cy + bh);
        c.drawRect(ui.r, p);
        ui.r.set(cx - size * 0.56f, cy - size * 0.1f, cx + size * 0.56f, cy + size * 0.02f);
        c.drawRoundRect(ui.r, size * 0.04f, size * 0.04f, p);
        // lock
        p.setColor(0xFFFFE066);
        c.drawCircle(cx, cy + size * 0.02f, size * 0.09f, p);
        p.setColor(0xFF8A5A2B);
        c.drawCircle(cx, cy + size * 0.02f, size * 0.035f, p);
    }

    /**
     * Twelve wedges, each as long as the screen height, turn 10 degrees per second and repeat
     * every 36 s. Alpha is 40 × strength, so 0.35 gives 14 and 1.6 gives 64.
     */
    private void drawRays(Canvas c, float cx, float cy, long now, float strength) {
        Paint p = ui.p;
        p.setStyle(Paint.Style.FILL);
        float len = ui.h;
        int rays = 12;
        float off = (now % 36000L) / 100f;
        for (int i = 0; i < rays; i++) {
            c.save();
            c.rotate(off + i * (360f / rays), cx, cy);
            p.setColor(Ui.alpha(Ui.rainbow(i / (float) rays + now / 4000f), (int) (40 * strength)));
            Path path = new Path();
            path.moveTo(cx, cy);
            path.lineTo(cx - ui.w * 0.06f, cy - len);
            path.lineTo(cx + ui.w * 0.06f, cy - len);
            path.close();
            c.drawPath(path, p);
            c.restore();
        }
    }

    private void drawReveal(Canvas c, long now, float dt) {
        // This mirrors the end-of-reveal branch in touch, so a frame drawn past the last pull
        // still leaves the reveal state.
        if (revealIndex >= pulls.size()) {
            state = pulls.size() > 1 ? 2 : 0;
            return;
        }
        Profile.Pull pull = pulls.get(revealIndex);
        Chars.Ch ch = Chars.get(pull.id);
        int rc = Chars.RARITY_COLOR[ch.rarity];
        // Rises from 0 to 1 over 320 ms and is fed to Ui.overshoot to scale the card in.
        float ap = Math.min(1f, (now - revealStart) / 320f);

        ui.p.setColor(Ui.alpha(0xFF000000, 150));
        c.drawRect(0f, 0f, ui.w, ui.h, ui.p);
        float cx = ui.w / 2f;
        float cy = ui.top + (ui.bottom - ui.top) * 0.42f;

        // Only epic and higher rarities get rays, and legendary gets them almost twice as bright.
        if (ch.rarity >= Chars.EPISCH) drawRays(c, cx, cy, now, ch.rarity == Chars.LEGENDAER ? 1.6f : 0.9f);

        // rarity glow
        float glow = (0.30f + 0.12f * ch.rarity) * ui.w
                * (0.9f + 0.1f * (float) Math.sin(now / 150.0));
        Paint p = ui.p;
        // The glow radius grows by 0.12 screen widths per rarity step and pulses ±10%. The shader
        // is rebuilt every frame and cleared right after use, because ui.p is shared with the
        // later fills.
        p.setShader(new RadialGradient(cx, cy, glow, new int[]{
                Ui.alpha(rc, 210), Ui.alpha(rc, 70), Ui.alpha(rc, 0)},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, glow, p);
        p.setShader(null);

        float bsize = ui.w * 0.38f * Ui.overshoot(ap);
        BlockArt.draw(c, p, cx - bsize / 2f, cy - bsize / 2f, bsize, ch, 1f, 255);

        ui.txt(c, ui.s(Chars.RARITY_RES[ch.rarity]), cx, cy + ui.w * 0.30f, ui.unit * 5.5f,
                rc, Paint.Align.CENTER, 0.14f);
        ui.txt(c, ui.s(ch.nameRes), cx, cy + ui.w * 0.40f, ui.unit * 9f,
                0xFFFFFFFF, Paint.Align.CENTER, 0.14f);
        if (pull.isNew) {
            float bob = 1f + 0.12f * (float) Math.sin(now / 120.0);
            ui.txt(c, ui.s(R.string.brand_new), cx, cy - ui.w * 0.30f, ui.unit * 8f * bob,
                    Ui.rainbow(now / 220f), Paint.Align.CENTER, 0.18f);
        } else {
            // For a duplicate, the current star level is shown with the refund when it is above
            // zero, otherwise only the refund.
            String dup = pull.starNow > 0
                    ? ui.s(R.string.star_and_coins, pull.starNow, pull.coinsBack)
                    : ui.s(R.string.coins_back, pull.coinsBack);
            ui.txt(c, dup, cx, cy - ui.w * 0.30f, ui.unit * 5.5f, 0xFFFFD24A,
                    Paint.Align.CENTER, 0.14f);
        }
        ui.stars(c, cx, cy + ui.w * 0.48f, ui.unit * 4f, pull.starNow, Profile.STAR_MAX);
        ui.txt(c, ui.s(ch.bonusRes(), ch.valueAt(pull.starNow)), cx, cy + ui.w * 0.58f,
                ui.unit * 4f, 0xFF9BE8A0, Paint.Align.CENTER, 0.10f);

        drawSparks(c, dt);

        // Passes the 1-based position and the total, so the first of ten passes 1 and 10.
        String hint = revealIndex + 1 < pulls.size()
                ? ui.s(R.string.tap_for_next, revealIndex + 1, pulls.size())
                : ui.s(R.string.tap_to_close);
        ui.txt(c, hint, cx, ui.bottom - ui.unit * 4f, ui.unit * 3.6f,
                Ui.alpha(0xFFFFFFFF, 180), Paint.Align.CENTER, 0.10f);
    }

    private void drawSummary(Canvas c, long now) {
        ui.p.setColor(Ui.alpha(0xFF000000, 170));
        c.drawRect(0f, 0f, ui.w, ui.h, ui.p);
        ui.txt(c, ui.s(R.string.your_haul), ui.w / 2f, ui.top + ui.unit * 8f, ui.unit * 7f,
                0xFFFFFFFF, Paint.Align.CENTER, 0.12f);

        // Cells are cw wide and 1.35 cw tall, five per row; pull 7 lands in column 2 of row 1.
        int cols = 5;
        float cw = (ui.w - ui.pad * 2) / cols;
        float startY = ui.top + ui.unit * 14f;
        for (int i = 0; i < pulls.size(); i++) {
            Profile.Pull pull = pulls.get(i);
            Chars.Ch ch = Chars.get(pull.id);
            float x = ui.pad + (i % cols) * cw;
            float y = startY + (i / cols) * cw * 1.35f;
            BlockArt.draw(c, ui.p, x + cw * 0.12f, y, cw * 0.76f, ch, 1f, 255);
            // The rarity frame needs a stroke, and FILL is restored afterwards because the shared
            // paint is reused for the text and the next card.
            ui.p.setStyle(Paint.Style.STROKE);
            ui.p.setStrokeWidth(cw * 0.04f);
            ui.p.setColor(Chars.RARITY_COLOR[ch.rarity]);
            ui.r.set(x + cw * 0.08f, y - cw * 0.04f, x + cw * 0.92f, y + cw * 0.8f);
            c.drawRoundRect(ui.r, cw * 0.12f, cw * 0.12f, ui.p);
            ui.p.setStyle(Paint.Style.FILL);
            if (pull.isNew)
                ui.txt(c, ui.s(R.string.brand_new_short), x + cw / 2, y + cw * 0.98f, cw * 0.2f,
                        Ui.rainbow(now / 300f + i * 0.1f), Paint.Align.CENTER, 0.14f);
        }
        ui.button(c, okBtn, ui.s(R.string.continue_), 0xFF43CC63, 0xFFFFFFFF, true);
    }

    private void drawSparks(Canvas c, float dt) {
        Paint p = ui.p;
        p.setStyle(Paint.Style.FILL);
        // Iterating backwards lets remove(i) drop expired sparks without skipping the next
        // element.
        for (int i = sparks.size() - 1; i >= 0; i--) {
            Spark s = sparks.get(i);
            s.life -= dt;
            if (s.life <= 0) {
                sparks.remove(i);
                continue;
            }
            // Gravity of 900 px/s² is applied before moving, so each spark arcs downward.
            s.vy += 900f * dt;
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.rot += s.spin * dt;
            // Alpha fades linearly with remaining life, from 240 down toward 0.
            float a = s.life / s.maxLife;
            c.save();
            c.rotate(s.rot, s.x, s.y);
            p.setColor(Ui.alpha(s.color, (int) (240 * a)));
            ui.r.set(s.x - s.size / 2, s.y - s.size / 3, s.x + s.size / 2, s.y + s.size / 3);
            c.drawRoundRect(ui.r, s.size * 0.2f, s.size * 0.2f, p);
            c.restore();
        }
    }

    private void burst(int rarity) {
        float cx = ui.w / 2f;
        float cy = ui.top + (ui.bottom - ui.top) * 0.42f;
        // Higher rarity gives a bigger burst; rarity 2 gives 75 sparks.
        int count = 25 + rarity * 25;
        for (int i = 0; i < count; i++) {
            Spark s = new Spark();
            double ang = rnd.nextDouble() * Math.PI * 2;
            // Launch speed is 0.4 to 1.5 screen widths per second in a random direction.
            float spd = ui.w * (0.4f + rnd.nextFloat() * 1.10f);
            s.x = cx;
            s.y = cy;
            s.vx = (float) Math.cos(ang) * spd;
            s.vy = (float) Math.sin(ang) * spd;
            s.size = ui.unit * (1.4f + rnd.nextFloat() * 2.2f);
            s.rot = rnd.nextFloat() * 360f;
            s.spin = (rnd.nextFloat() - 0.5f) * 1200f;
            s.maxLife = 0.7f + rnd.nextFloat() * 0.7f;
            s.life = s.maxLife;
            // About one spark in three takes the rarity colour; the rest get a random rainbow hue.
            s.color = rnd.nextInt(3) == 0 ? Chars.RARITY_COLOR[rarity] : Ui.rainbow(rnd.nextFloat());
            sparks.add(s);
        }
    }

    @Override
    public boolean touch(MotionEvent e) {
        // Only a finger-down acts, but every event is reported as handled.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        float x = e.getX(), y = e.getY();
        if (state == 1) {
            // The index is advanced first, so the burst and sound belong to the card now being
            // shown, and the exit branch runs only after the last one.
            revealIndex++;
            revealStart = SystemClock.uptimeMillis();
            if (revealIndex < pulls.size()) {
                Profile.Pull np = pulls.get(revealIndex);
                burst(Chars.get(np.id).rarity);
                ui.sfx.reveal(Chars.get(np.id).rarity);
            } else {
                state = pulls.size() > 1 ? 2 : 0;
                ui.host.teamChanged();
            }
            return true;
        }
        // In the summary, only the OK button responds.
        if (state == 2) {
            if (Ui.hit(okBtn, x, y)) {
                state = 0;
                ui.host.teamChanged();
                ui.sfx.pick();
            }
            return true;
        }
        // In idle, a tap outside both buttons does nothing.
        if (Ui.hit(btn1, x, y)) doDraw(1);
        else if (Ui.hit(btn10, x, y)) doDraw(10);
        return true;
    }

    private void doDraw(int n) {
        // A null result means the draw was refused; the chest shakes, a sound plays and the state
        // stays idle.
        List<Profile.Pull> res = ui.profile.draw(n);
        if (res == null) {
            chestShake = ui.unit * 3f;
            ui.sfx.noDrop();
            return;
        }
        // The state is set before the burst and sounds. pulls.get(0) requires a successful draw to
        // return at least one pull.
        pulls = res;
        revealIndex = 0;
        state = 1;
        revealStart = SystemClock.uptimeMillis();
        int firstRarity = Chars.get(pulls.get(0).id).rarity;
        burst(firstRarity);
        ui.sfx.chest();
        ui.sfx.reveal(firstRarity);
        ui.host.saveAll();
    }

    @Override
    public boolean animating(long now) { return true; }

    /**
     * These return the live rects that layout fills, so tests see the current positions.
     */
    public RectF btn1ForTest() { return btn1; }
    public RectF btn10ForTest() { return btn10; }
    public RectF okBtnForTest() { return okBtn; }
    /**
     * True during both the reveal and the summary.
     */
    public boolean revealingForTest() { return state != 0; }
}
