/*
 * Draws the tasks page: a seven-day reward calendar with a collect button, up to three mission
 * rows with progress bars and claim buttons, and a lifetime stats list. layout() derives box and
 * row geometry from Ui's unit and screen band. draw() renders from the shared Profile and also
 * records each mission's claim rectangle. touch() hit-tests those same rectangles, so a claim tap
 * only lands where the last frame drew a button. A successful claim updates the profile, plays a
 * sound and saves through the host, and animating() keeps frames coming while anything can be
 * collected.
 */
package de.brabelio.pnkit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/** Daily-reward calendar, the daily missions, and lifetime stats. */
public class TasksScreen implements Ui.Screen {

    /**
     * Indexed by Mission.kind; draw clamps the kind into 0..5, so an out-of-range kind shows the
     * first or last text instead of throwing.
     */
    private static final int[] MISSION_RES = {
            R.string.mission_lines, R.string.mission_score, R.string.mission_combo,
            R.string.mission_pieces, R.string.mission_games, R.string.mission_coins};

    private final Ui ui;
    private final RectF dailyBtn = new RectF();
    /**
     * Three slots, filled per row during draw; a slot whose mission is null is never set and stays
     * an empty rect, which RectF.contains never reports as hit.
     */
    private final RectF[] claimBtn = {new RectF(), new RectF(), new RectF()};
    /**
     * Reused for every box and bar in draw, so no RectF is allocated per frame.
     */
    private final RectF scratch = new RectF();
    private float dayTop, dayBoxW, dayBoxH;
    private float missionTop, rowH, statTop;

    public TasksScreen(Ui ui) {
        this.ui = ui;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void layout() {
        float u = ui.unit;
        float h = ui.bottom - ui.top;
        float gap = u * 1.6f;
        dayTop = ui.top + u * 8f;
        // Seven boxes and six gaps fit between the side paddings; for example w=1080, pad=40 and
        // unit=10 give a gap of 16 and a width of (1080-80-96)/7 ≈ 129.
        dayBoxW = (ui.w - ui.pad * 2f - gap * 6f) / 7f;
        // Boxes aim for a 1.3 aspect ratio but are capped at 13% of the usable height on short
        // screens.
        dayBoxH = Math.min(dayBoxW * 1.3f, h * 0.13f);

        dailyBtn.set(ui.w / 2f - ui.w * 0.30f, dayTop + dayBoxH + u * 3f,
                ui.w / 2f + ui.w * 0.30f, dayTop + dayBoxH + u * 3f + u * 11f);

        missionTop = dailyBtn.bottom + u * 7f;
        rowH = Math.min(u * 17f, h * 0.135f);
        // Reserves room for three mission rows (header offset, then row height plus spacing for
        // each) so the stats start at a fixed place; draw pushes them lower if the drawn rows run
        // further.
        statTop = missionTop + u * 3f + 3 * (rowH + u * 2.5f) + u * 4f;
    }

    @Override
    public void draw(Canvas c, long now) {
        Profile p = ui.profile;
        float u = ui.unit;
        float cx = ui.w / 2f;
        float gap = u * 1.6f;

        // --- Daily reward calendar ------------------------------------------------
        ui.txt(c, ui.s(R.string.daily_reward), ui.pad, ui.top + u * 4.5f, u * 5f,
                Color.WHITE, Paint.Align.LEFT, 0.1f);
        for (int day = 1; day <= 7; day++) {
            float x = ui.pad + (day - 1) * (dayBoxW + gap);
            scratch.set(x, dayTop, x + dayBoxW, dayTop + dayBoxH);
            // With dayStreak 3 and a reward pending, days 1-2 are done and day 3 is today; once
            // claimed, day 3 turns done while still being marked as today.
            boolean done = day < p.dayStreak || (day == p.dayStreak && !p.dayPending);
            boolean today = day == p.dayStreak;
            // Done days are green, today is blue, and later days get a lighter board color.
            int fill = done ? 0xFF2E7D45 : today ? 0xFF3C58C8 : Ui.shade(ui.theme.boardBg, 1.2f);
            ui.panel(c, scratch, fill, dayBoxW * 0.2f);
            if (today) {
                // Switches the shared paint to stroke for the outline and back to fill afterwards,
                // because panel and BlockArt draw with the same paint.
                ui.p.setStyle(Paint.Style.STROKE);
                ui.p.setStrokeWidth(dayBoxW * 0.07f);
                // The hue advances with time (now/500), so the outline only cycles while
                // animating() keeps frames coming.
                ui.p.setColor(Ui.rainbow(now / 500f));
                c.drawRoundRect(scratch, dayBoxW * 0.2f, dayBoxW * 0.2f, ui.p);
                ui.p.setStyle(Paint.Style.FILL);
            }
            int[] reward = Profile.rewardForDay(day);
            // reward[1] > 0 marks a day shown as a star with "+1"; otherwise the coin count
            // reward[0] is shown under a coin.
            if (reward[1] > 0) {
                BlockArt.star(c, ui.p, x + dayBoxW / 2f, dayTop + dayBoxH * 0.42f,
                        dayBoxW * 0.26f, 0xFF, 0xFFD9A3FF);
            } else {
                BlockArt.coin(c, ui.p, x + dayBoxW / 2f, dayTop + dayBoxH * 0.40f,
                        dayBoxW * 0.24f, 0xFF);
            }
            ui.txt(c, reward[1] > 0 ? "+1" : String.valueOf(reward[0]), x + dayBoxW / 2f,
                    dayTop + dayBoxH * 0.78f, dayBoxW * 0.26f, 0xFFFFD24A, Paint.Align.CENTER, 0.1f);
            ui.txt(c, ui.s(R.string.day_short, day), x + dayBoxW / 2f, dayTop + dayBoxH * 0.96f,
                    dayBoxW * 0.20f, Ui.alpha(Color.WHITE, 170), Paint.Align.CENTER, 0);
        }
        if (p.dayPending) {
            ui.button(c, dailyBtn, ui.s(R.string.collect), 0xFF43CC63, Color.WHITE, true);
        } else {
            ui.txt(c, ui.s(R.string.come_back_tomorrow, p.dayStreak), cx,
                    dailyBtn.centerY() + u * 1.4f, u * 3.6f, ui.theme.textDim,
                    Paint.Align.CENTER, 0.08f);
        }

        // --- Missions ----------------------------------------------------------------
        ui.txt(c, ui.s(R.string.tasks_today), ui.pad, missionTop, u * 5f, Color.WHITE,
                Paint.Align.LEFT, 0.1f);
        float y = missionTop + u * 3f;
        float btnW = u * 24f;
        // y starts below the header and advances by one row plus spacing per non-null mission, so
        // null entries leave no gap.
        for (int i = 0; i < p.missions.length; i++) {
            Profile.Mission m = p.missions[i];
            if (m == null) continue;
            scratch.set(ui.pad, y, ui.w - ui.pad, y + rowH);
            ui.panel(c, scratch, Ui.shade(ui.theme.boardBg, m.claimed ? 0.85f : 1.25f),
                    rowH * 0.22f);
            float textRight = ui.w - ui.pad - btnW - u * 4f;
            // The mission text is formatted with its target as the argument.
            ui.txt(c, ui.s(MISSION_RES[Math.min(MISSION_RES.length - 1, Math.max(0, m.kind))],
                            m.target), ui.pad + u * 3.5f, y + rowH * 0.38f, u * 3.8f,
                    m.claimed ? ui.theme.textDim : Color.WHITE, Paint.Align.LEFT, 0.08f);
            // Progress bar.
            scratch.set(ui.pad + u * 3.5f, y + rowH * 0.56f, textRight, y + rowH * 0.72f);
            // Progress beyond the target gives a ratio above 1, which progress() clamps, and the
            // counter below likewise caps the shown count at the target.
            ui.progress(c, scratch, m.progress / (float) m.target, Ui.alpha(Color.BLACK, 90),
                    0xFF3FA9E8, 0xFF7FE0FF);
            ui.txt(c, Math.min(m.progress, m.target) + "/" + m.target, ui.pad + u * 3.5f,
                    y + rowH * 0.94f, u * 3f, ui.theme.textDim, Paint.Align.LEFT, 0f);
            // Missions with a ticket use the reward text that includes a draw.
            String reward = m.ticket > 0
                    ? ui.s(R.string.reward_with_draw, m.reward)
                    : String.valueOf(m.reward);
            ui.txt(c, reward, textRight, y + rowH * 0.94f, u * 3.2f, 0xFFFFD24A,
                    Paint.Align.RIGHT, 0.08f);
            // Claim button.
            claimBtn[i].set(ui.w - ui.pad - btnW - u * 1.5f, y + rowH * 0.22f,
                    ui.w - ui.pad - u * 1.5f, y + rowH * 0.78f);
            if (m.claimed) {
                ui.txt(c, ui.s(R.string.done), claimBtn[i].centerX(),
                        claimBtn[i].centerY() + u * 1.2f, u * 3.2f, 0xFF7FE09A, Paint.Align.CENTER, 0.08f);
            } else {
                // Unfinished missions get a dimmed "running" button that still hit-tests, so touch
                // answers a tap on it with the no-drop sound when claimMission returns false.
                ui.button(c, claimBtn[i], ui.s(m.done() ? R.string.collect : R.string.running),
                        m.done() ? 0xFF43CC63 : 0xFF4A5278, Color.WHITE, m.done());
            }
            y += rowH + u * 2.5f;
        }

        // --- Stats ---------------------------------------------------------------------
        float sy = Math.max(statTop, y + u * 3f);
        // The whole stats block is dropped if its header would land within ten units of the
        // bottom, and each later line stops once it passes 1.5 units above the bottom.
        if (sy > ui.bottom - u * 10f) return;
        ui.txt(c, ui.s(R.string.statistics), ui.pad, sy, u * 4.4f, Color.WHITE, Paint.Align.LEFT, 0.1f);
        sy += u * 5f;
        String[] stats = {
                ui.s(R.string.stat_games, p.gamesPlayed),
                ui.s(R.string.stat_lines, p.totalLines),
                ui.s(R.string.stat_combo, p.bestCombo),
                ui.s(R.string.stat_pieces, p.piecesPlaced),
                ui.s(R.string.stat_coins, p.coinsEarned)};
        for (String line : stats) {
            if (sy > ui.bottom - u * 1.5f) break;
            ui.txt(c, line, ui.pad, sy, u * 3.6f, ui.theme.textDim, Paint.Align.LEFT, 0f);
            sy += u * 4.4f;
        }
    }

    @Override
    public boolean touch(MotionEvent e) {
        // Only ACTION_DOWN acts, yet every event, handled or not, is reported as consumed.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        float x = e.getX(), y = e.getY();
        Profile p = ui.profile;
        // The daily button only counts while a reward is pending, because otherwise draw shows
        // text in its place.
        if (p.dayPending && Ui.hit(dailyBtn, x, y)) {
            p.claimDaily();
            ui.sfx.coin();
            ui.host.bumpCoinPill();
            ui.host.saveAll();
            return true;
        }
        for (int i = 0; i < claimBtn.length; i++) {
            if (Ui.hit(claimBtn[i], x, y)) {
                // The claim-rect index is the mission index, matching how draw filled claimBtn.
                if (p.claimMission(i)) {
                    ui.sfx.coin();
                    ui.host.bumpCoinPill();
                    ui.host.saveAll();
                } else {
                    ui.sfx.noDrop();
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean animating(long now) {
        // True while a daily reward or a finished mission waits, keeping the outline and buttons
        // redrawn; otherwise the screen may stay still.
        return ui.profile.dayPending || ui.profile.claimableMissions() > 0;
    }

    /** Test hook: the Daily button. */
    public RectF dailyBtnForTest() {
        return dailyBtn;
    }

    /** Test hook: the claim button of mission {@code index}. */
    public RectF claimBtnForTest(int index) {
        return claimBtn[index];
    }
}
