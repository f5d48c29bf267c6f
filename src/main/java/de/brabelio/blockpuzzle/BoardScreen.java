/*
 * Runs the game tab. layout places the board, tray slots, booster buttons and game-over button
 * from the Ui measures, draw paints them from the Game state each frame, and touch turns finger
 * events into drags, booster uses and cell removals. A legal drop is reported to the Profile and
 * leaves timed effects in a list that drawFx ages by uptime and prunes. afterAct follows each
 * successful drop or spend: it sets fever from the combo and, once Game reports the round over,
 * latches the overlay, finishes the game in the profile and saves. Every rectangle and the cell
 * size come from layout, so it must run before draw or touch.
 */
package de.brabelio.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import de.brabelio.pnkit.BlockArt;
import de.brabelio.pnkit.Chars;
import de.brabelio.pnkit.Profile;
import de.brabelio.pnkit.Theme;
import de.brabelio.pnkit.Ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Game tab: score line, the 8x8 board, the tray and the three boosters under it. */
public class BoardScreen implements Ui.Screen {

    /** A dragged piece floats this many board cells above the finger, so the finger leaves it visible. */
    static final float LIFT = 1.5f;
    /** Coins a cleared line pays before the team's coin bonus. */
    private static final int COINS_PER_LINE = 10;
    /**
     * Label of each booster, indexed like boosterBtn, Profile.boosters and Profile.BOOSTER_COST: 0
     * undo, 1 shuffle, 2 remover.
     */
    private static final int[] BOOSTER_RES = {
            R.string.booster_undo, R.string.booster_shuffle, R.string.booster_remove};
    /**
     * Effect kinds; each one is also the index of its lifetime in FX_MS.
     */
    private static final int FLASH = 0, POP = 1, COIN = 2;
    /** Lifetime in ms of each effect kind. */
    private static final float[] FX_MS = {400f, 900f, 650f};

    private final Ui ui;
    private final Game game;
    /**
     * box is scratch space, reused for the board frame in draw and for the overlay panel in
     * drawOver.
     */
    private final RectF board = new RectF(), overBtn = new RectF(), box = new RectF();
    private final RectF[] slots = {new RectF(), new RectF(), new RectF()};
    private final RectF[] boosterBtn = {new RectF(), new RectF(), new RectF()};
    /**
     * cell is the side of one board cell in pixels; the drag, drop and effect math all scale by
     * it.
     */
    private float cell, scoreY;

    /**
     * Tray index of the piece under the finger, or -1 when nothing is dragged; dragX and dragY
     * hold the finger's last position.
     */
    private int dragSlot = -1;
    private float dragX, dragY;
    /**
     * Set by the remover booster and consumed by the very next touch-down, whatever that
     * touch-down hits.
     */
    private boolean removeArmed;
    /**
     * Latched by afterAct when Game first reports the round over, and cleared only by restart;
     * while it is set, touch serves only the new-game button.
     */
    private boolean over;

    /** A cleared cell flashing, points popping up, or a coin flying to the coin pill. */
    private static final class Fx {
        /**
         * color is read only by FLASH effects, and text only by POP effects.
         */
        final int kind, color;
        final float x, y;
        /**
         * Uptime in ms when the effect starts; a COIN may start in the future, so that coins fly
         * one after another.
         */
        final long start;
        final String text;

        Fx(int kind, float x, float y, int color, long start, String text) {
            this.kind = kind; this.x = x; this.y = y; this.color = color; this.start = start; this.text = text;
        }
    }

    /**
     * Live effects: drop and removeAt add them, drawFx removes them once expired, and restart
     * clears them.
     */
    private final List<Fx> fx = new ArrayList<>();

    public BoardScreen(Ui ui, Game game) {
        this.ui = ui;
        this.game = game;
    }

    // ---- Geometry ----------------------------------------------------------

    @Override
    public void layout() {
        float u = ui.unit, avail = ui.bottom - ui.top, inner = ui.w - ui.pad * 2f;
        scoreY = ui.top + u * 8f;
        // With u = 10, avail = 1800, inner = 1000 and three tray slots: boosterH = min(130, 162) =
        // 130, trayH = min(266.7, 306) = 266.7, and size = min(1000, 1800 - 220 - 266.7 - 130) =
        // 1000, so the board is bound by the width.
        float boosterH = Math.min(u * 13f, avail * 0.09f);
        float trayH = Math.min(inner / Game.TRAY * 0.8f, avail * 0.17f);
        // The board takes what the score line, tray and boosters leave, up to the full width.
        float size = Math.min(inner, avail - u * 22f - trayH - boosterH);
        cell = size / Game.N;
        // The 22 units kept out of the board's height are 16 above it for the score line, 2 before
        // the tray, 2 before the boosters and at least 2 left below.
        float left = (ui.w - size) / 2f, top = ui.top + u * 16f;
        board.set(left, top, left + size, top + size);

        // Slots split the padded width evenly and start 2 units under the board.
        float slotW = inner / Game.TRAY, trayTop = board.bottom + u * 2f;
        for (int i = 0; i < Game.TRAY; i++)
            slots[i].set(ui.pad + i * slotW, trayTop, ui.pad + (i + 1) * slotW, trayTop + trayH);
        // Three buttons share the width once two gaps of 3 units are taken out.
        float gap = u * 3f, bw = (inner - gap * 2f) / 3f, bt = trayTop + trayH + u * 2f;
        for (int k = 0; k < 3; k++)
            boosterBtn[k].set(ui.pad + k * (bw + gap), bt, ui.pad + k * (bw + gap) + bw, bt + boosterH);

        float cy = (ui.top + ui.bottom) / 2f;
        // The button sits inside the panel that drawOver spans from cy - 24 to cy + 25 units,
        // below the panel's score lines.
        overBtn.set(ui.w * 0.22f, cy + u * 10f, ui.w * 0.78f, cy + u * 21f);
    }

    // ---- Drawing -----------------------------------------------------------

    @Override
    public void draw(Canvas c, long now) {
        Theme t = ui.theme;
        float u = ui.unit;
        ui.txt(c, String.valueOf(game.score), ui.w / 2f, scoreY, u * 8f, t.textMain,
                Paint.Align.CENTER, 0.12f);
        ui.txt(c, ui.s(R.string.best, game.best), ui.pad, scoreY, u * 3.8f, t.textDim,
                Paint.Align.LEFT, 0.08f);
        // Shown only above 1; it cycles rainbow colours while fever is on, meaning feverMult is
        // above 1.
        int mult = game.shownMultiplier();
        if (mult > 1) ui.txt(c, "x" + mult, ui.w - ui.pad, scoreY, u * 6f,
                game.feverMult > 1f ? Ui.rainbow(now / 300f) : t.accent, Paint.Align.RIGHT, 0.1f);

        box.set(board.left - u * 1.5f, board.top - u * 1.5f, board.right + u * 1.5f, board.bottom + u * 1.5f);
        ui.panel(c, box, t.boardBg, u * 2.5f);
        ui.p.setStyle(Paint.Style.STROKE);
        ui.p.setStrokeWidth(u * 0.5f);
        ui.p.setColor(t.boardEdge);
        c.drawRoundRect(box, u * 2.5f, u * 2.5f, ui.p);
        for (int row = 0; row < Game.N; row++) {
            for (int col = 0; col < Game.N; col++) {
                float x = board.left + col * cell, y = board.top + row * cell;
                // game.at gives 0 for an empty cell and otherwise the figure id plus one, hence v
                // - 1.
                int v = game.at(col, row);
                if (v != 0) { block(c, x, y, cell, v - 1, 255); continue; }
                // Empty cells get a fill and an outline, both inset by 5% of the cell.
                float in = cell * 0.05f;
                ui.p.setStyle(Paint.Style.FILL);
                ui.p.setColor(t.cellEmpty);
                c.drawRoundRect(x + in, y + in, x + cell - in, y + cell - in, cell * 0.15f, cell * 0.15f, ui.p);
                ui.p.setStyle(Paint.Style.STROKE);
                ui.p.setStrokeWidth(cell * 0.03f);
                ui.p.setColor(t.cellEmptyEdge);
                c.drawRoundRect(x + in, y + in, x + cell - in, y + cell - in, cell * 0.15f, cell * 0.15f, ui.p);
            }
        }
        // Back to fill, because the flash squares in drawFx set no style of their own.
        ui.p.setStyle(Paint.Style.FILL);

        Piece dragged = dragSlot >= 0 ? game.tray[dragSlot] : null;
        // A faint preview marks where the drop would land, but only while canPlace accepts that
        // spot.
        if (dragged != null && game.canPlace(dragged, dropCol(dragged), dropRow(dragged)))
            piece(c, dragged, board.left + dropCol(dragged) * cell, board.top + dropRow(dragged) * cell, cell, 70);

        for (int i = 0; i < Game.TRAY; i++) {
            Piece pc = game.tray[i];
            if (pc == null || i == dragSlot) continue;
            RectF s = slots[i];
            // Tray pieces shrink to fit their slot. With cell 125 and a 333 x 267 slot, a 3-wide
            // piece gets cells of min(68.75, 267 * 0.9 / 3 = 80.1) = 68.75 px.
            float tc = Math.min(cell * 0.55f,
                    Math.min(s.width(), s.height()) * 0.9f / Math.max(pc.shape.w, pc.shape.h));
            piece(c, pc, s.centerX() - pc.shape.w * tc / 2f, s.centerY() - pc.shape.h * tc / 2f, tc, 255);
        }
        drawBoosters(c);
        // The dragged piece is drawn at full board size after the tray and boosters, so it covers
        // them; effects and the overlay still go over it.
        if (dragged != null) piece(c, dragged, pieceLeft(dragged), pieceTop(dragged), cell, 255);
        drawFx(c, now);
        if (over) drawOver(c);
    }

    /** A filled cell: the figure's mascot block on themes with faces, else a plain block. */
    private void block(Canvas c, float x, float y, float size, int charId, int alpha) {
        if (ui.theme.faces) {
            BlockArt.draw(c, ui.p, x, y, size, Chars.get(charId), 0.94f, alpha);
            return;
        }
        // A plain block is a darker full tile, then its true colour over all but a strip at the
        // bottom (inset three times as deep), which leaves a shaded lower edge.
        int col = blockColor(charId);
        float in = size * 0.05f, rad = size * 0.16f;
        ui.p.setStyle(Paint.Style.FILL);
        ui.p.setColor(Ui.alpha(Ui.shade(col, 0.7f), alpha));
        c.drawRoundRect(x + in, y + in, x + size - in, y + size - in, rad, rad, ui.p);
        ui.p.setColor(Ui.alpha(col, alpha));
        c.drawRoundRect(x + in, y + in, x + size - in, y + size - in * 3f, rad, rad, ui.p);
    }

    private int blockColor(int charId) {
        // Faces themes take the figure's own colour. Other themes wrap the id around the theme
        // palette, so id 9 with a 4-colour palette uses colour 1.
        return ui.theme.faces ? Chars.get(charId).color
                : ui.theme.blocks[charId % ui.theme.blocks.length];
    }

    private void piece(Canvas c, Piece pc, float left, float top, float size, int alpha) {
        for (int i = 0; i < pc.shape.cells; i++)
            block(c, left + pc.shape.xs[i] * size, top + pc.shape.ys[i] * size, size, pc.charId, alpha);
    }

    private void drawBoosters(Canvas c) {
        Profile p = ui.profile;
        for (int k = 0; k < 3; k++) {
            RectF b = boosterBtn[k];
            float h = b.height();
            // The remover button turns accent while it is armed.
            ui.panel(c, b, k == 2 && removeArmed ? ui.theme.accent : Ui.shade(ui.theme.boardBg, 1.4f), h * 0.3f);
            ui.txt(c, ui.s(BOOSTER_RES[k]), b.centerX(), b.top + h * 0.42f, h * 0.28f,
                    ui.theme.textMain, Paint.Align.CENTER, 0.08f);
            if (p.boosters[k] > 0) {
                ui.txt(c, "x" + p.boosters[k], b.centerX(), b.top + h * 0.82f, h * 0.3f,
                        0xFFFFD24A, Paint.Align.CENTER, 0.08f);
            } else {
                // Used up: the button shows its price in coins.
                BlockArt.coin(c, ui.p, b.centerX() - h * 0.3f, b.top + h * 0.72f, h * 0.13f, 255);
                ui.txt(c, String.valueOf(Profile.BOOSTER_COST[k]), b.centerX() - h * 0.12f,
                        b.top + h * 0.82f, h * 0.3f, 0xFFFFD24A, Paint.Align.LEFT, 0.08f);
            }
        }
    }

    private void drawFx(Canvas c, long now) {
        // Coins fly toward the coin pill's current centre, fetched once per frame.
        float[] pill = ui.host.coinPillCenter();
        for (Iterator<Fx> it = fx.iterator(); it.hasNext(); ) {
            Fx f = it.next();
            // t is the share of the lifetime gone: 0 at the start, 1 at the end, and negative
            // before a delayed start.
            float t = (now - f.start) / FX_MS[f.kind];
            if (t >= 1f) {
                // Pruning goes through the iterator so the list can shrink during the loop. An
                // expiring coin plays its sound and bumps the pill as it arrives.
                it.remove();
                if (f.kind == COIN) {
                    ui.sfx.coin();
                    ui.host.bumpCoinPill();
                }
                continue;
            }
            // A coin waits for its turn before it flies.
            if (t < 0f) continue;
            if (f.kind == FLASH) {
                // The flash grows from one cell wide at t = 0 to 1.6 cells at t = 1, fading from
                // opaque to clear.
                float half = cell * (0.5f + t * 0.3f);
                ui.p.setColor(Ui.alpha(f.color, (int) (255 * (1f - t))));
                c.drawRoundRect(f.x - half, f.y - half, f.x + half, f.y + half, half * 0.3f, half * 0.3f, ui.p);
            } else if (f.kind == POP) {
                // The points rise 8 units, overshoot in size during the first third and stay
                // opaque until t = 2/3; at t = 0.8 the alpha is 255 * 0.6 = 153.
                ui.txt(c, f.text, f.x, f.y - t * ui.unit * 8f, ui.unit * 7f * Ui.overshoot(t * 3f),
                        Ui.alpha(0xFFFFFFFF, (int) (255 * Math.min(1f, (1f - t) * 3f))),
                        Paint.Align.CENTER, 0.12f);
            } else {
                // Quadratic easing: the coin starts slow and speeds up, covering a quarter of the
                // way at t = 0.5.
                float e = t * t;
                BlockArt.coin(c, ui.p, f.x + (pill[0] - f.x) * e, f.y + (pill[1] - f.y) * e,
                        ui.unit * 2.6f, 255);
            }
        }
    }

    private void drawOver(Canvas c) {
        float u = ui.unit, cy = (ui.top + ui.bottom) / 2f;
        ui.p.setStyle(Paint.Style.FILL);
        ui.p.setColor(Ui.alpha(0xFF000000, 150));
        c.drawRect(0f, ui.top, ui.w, ui.bottom, ui.p);
        box.set(ui.w * 0.12f, cy - u * 24f, ui.w * 0.88f, cy + u * 25f);
        ui.panel(c, box, ui.theme.boardBg, u * 4f);
        ui.txt(c, ui.s(R.string.game_over), ui.w / 2f, cy - u * 13f, u * 8f, ui.theme.textMain,
                Paint.Align.CENTER, 0.12f);
        ui.txt(c, String.valueOf(game.score), ui.w / 2f, cy, u * 10f, 0xFFFFD24A,
                Paint.Align.CENTER, 0.12f);
        ui.txt(c, ui.s(R.string.best, game.best), ui.w / 2f, cy + u * 6f, u * 4f, ui.theme.textDim,
                Paint.Align.CENTER, 0.08f);
        ui.button(c, overBtn, ui.s(R.string.new_game), 0xFF43CC63, 0xFFFFFFFF, true);
    }

    // ---- Input -------------------------------------------------------------

    private float pieceLeft(Piece pc) { return dragX - pc.shape.w * cell / 2f; }

    /**
     * The piece is centred across the finger, and its bottom edge sits LIFT cells above it. A 2 x
     * 2 piece with cell 100 and the finger at (450, 900) gets left 350 and top 900 - 3.5 * 100 =
     * 550.
     */
    private float pieceTop(Piece pc) { return dragY - (pc.shape.h + LIFT) * cell; }

    /** The board cell under the dragged piece's top-left cell. */
    private int dropCol(Piece pc) { return Math.round((pieceLeft(pc) - board.left) / cell); }

    /**
     * Rounding snaps to the nearest cell: with board.left 50 and board.top 160, that piece maps to
     * column round(3.0) = 3 and row round(3.9) = 4. Values outside the board are passed on as they
     * are.
     */
    private int dropRow(Piece pc) { return Math.round((pieceTop(pc) - board.top) / cell); }

    @Override
    public boolean touch(MotionEvent e) {
        int act = e.getActionMasked();
        float x = e.getX(), y = e.getY();
        // After the round ends, only a touch-down on the new-game button does anything; every
        // event is still consumed.
        if (over) {
            if (act == MotionEvent.ACTION_DOWN && Ui.hit(overBtn, x, y)) restart();
            return true;
        }
        if (act == MotionEvent.ACTION_DOWN) {
            // An armed remover takes the next tap: a filled cell is removed, anything else disarms.
            if (removeArmed) {
                removeArmed = false;
                // A hit inside the board truncates to the cell under the finger; removeAt decides
                // whether that cell held a block.
                if (Ui.hit(board, x, y)) removeAt((int) ((x - board.left) / cell), (int) ((y - board.top) / cell));
                return true;
            }
            // Booster buttons are tested before tray slots; a touch-down on neither starts
            // nothing.
            for (int k = 0; k < 3; k++) if (Ui.hit(boosterBtn[k], x, y)) { useBooster(k); return true; }
            for (int i = 0; i < Game.TRAY; i++) {
                if (game.tray[i] != null && Ui.hit(slots[i], x, y)) {
                    dragSlot = i;
                    dragX = x;
                    dragY = y;
                    ui.sfx.pick();
                    return true;
                }
            }
        } else if (act == MotionEvent.ACTION_MOVE && dragSlot >= 0) {
            dragX = x;
            dragY = y;
        } else if (act == MotionEvent.ACTION_UP && dragSlot >= 0) {
            // The lift position is stored first, so the drop uses the spot where the finger left
            // the screen.
            dragX = x;
            dragY = y;
            drop();
        } else if (act == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture ends the drag without placing, and the piece stays in its slot
            // because the tray was never changed.
            dragSlot = -1;
        }
        return true;
    }

    private void drop() {
        int slot = dragSlot;
        // Cleared before anything else, so the piece stops being drawn as dragged whether the drop
        // succeeds or not.
        dragSlot = -1;
        Piece pc = game.tray[slot];
        // The pop position, the piece's top centre, is taken before place, because place empties
        // the slot on success.
        float popX = pieceLeft(pc) + pc.shape.w * cell / 2f, popY = pieceTop(pc);
        Game.Move m = game.place(slot, dropCol(pc), dropRow(pc));
        // Not legal: the piece goes back to its slot.
        if (m == null) {
            ui.sfx.noDrop();
            return;
        }
        ui.sfx.place();
        Profile p = ui.profile;
        // The profile hears of every legal drop, even one that clears nothing.
        p.onPiecePlaced();
        p.onCombo(m.combo);
        p.onGameScore(game.score);
        long now = SystemClock.uptimeMillis();
        if (m.lines > 0) {
            ui.sfx.boom(m.lines);
            p.onLinesCleared(m.lines);
            // Coins are rounded after the team bonus: two lines with a multiplier of 1.2 pay
            // round(24.0) = 24.
            p.onCoins(Math.round(COINS_PER_LINE * m.lines * p.coinMultiplier()));
            int n = m.clearedCells.size();
            // clearedCells and clearedChars run in parallel, so each cleared cell flashes in the
            // colour of the figure it held.
            for (int i = 0; i < n; i++)
                fx.add(new Fx(FLASH, cellX(m.clearedCells.get(i)), cellY(m.clearedCells.get(i)),
                        blockColor(m.clearedChars.get(i)), now, null));
            // One coin a cleared line flies to the coin pill, each a little after the one before.
            for (int k = 0; k < m.lines; k++) {
                // k * n / lines spreads the coins evenly over the cleared cells: two lines of 16
                // cells pick indices 0 and 8, and the second coin starts 90 ms later.
                int idx = m.clearedCells.get(k * n / m.lines);
                fx.add(new Fx(COIN, cellX(idx), cellY(idx), 0, now + k * 90L, null));
            }
        }
        fx.add(new Fx(POP, popX, popY, 0, now, "+" + m.points));
        // A positive return from addXp plays the level-up sound.
        if (p.addXp(m.points) > 0) ui.sfx.levelUp();
        if (m.trayRefilled) ui.sfx.whoosh();
        afterAct();
    }

    /**
     * Cell indices are row-major: with N = 8, index 61 is column 5, row 7, and the centre lies
     * half a cell in from its corner.
     */
    private float cellX(int idx) { return board.left + (idx % Game.N + 0.5f) * cell; }

    private float cellY(int idx) { return board.top + (idx / Game.N + 0.5f) * cell; }

    /** Fever while the combo holds at 3 or more; the round ends once no piece fits. */
    private void afterAct() {
        boolean fever = game.combo >= 3;
        // The fever sound plays only on the move that starts fever, not on each move while it
        // lasts.
        if (fever && game.feverMult <= 1f) ui.sfx.fever();
        game.feverMult = fever ? 2f : 1f;
        // over latches, so onGameFinished and its save happen once per round.
        if (game.gameOver && !over) {
            over = true;
            ui.sfx.gameOver();
            ui.profile.onGameFinished();
            ui.host.saveAll();
        }
    }

    // ---- Boosters ----------------------------------------------------------

    /** Booster 0 undoes the last move, 1 draws a new tray, 2 arms the remover for the next tap. */
    private void useBooster(int k) {
        Profile p = ui.profile;
        // A booster with no count and too few coins is refused before it acts, so nothing is
        // spent.
        if (p.boosters[k] <= 0 && p.coins < Profile.BOOSTER_COST[k]) {
            ui.sfx.noDrop();
            return;
        }
        if (k == 2) {
            // Arming costs nothing yet. removeAt spends only after a block is really removed, and
            // a missed tap just disarms.
            removeArmed = true;
            ui.sfx.pick();
            return;
        }
        // A failed undo is refused and spends nothing.
        if (k == 0 && !game.undo()) {
            ui.sfx.noDrop();
            return;
        }
        if (k == 1) {
            game.shuffleTray();
            ui.sfx.whoosh();
        } else {
            ui.sfx.pick();
        }
        spend(k);
    }

    private void removeAt(int col, int row) {
        // removeCell gives the removed block's figure id, or a negative value when there was
        // nothing to remove.
        int ch = game.removeCell(col, row);
        if (ch < 0) {
            ui.sfx.noDrop();
            return;
        }
        int idx = row * Game.N + col;
        fx.add(new Fx(FLASH, cellX(idx), cellY(idx), blockColor(ch), SystemClock.uptimeMillis(), null));
        ui.sfx.boom(1);
        spend(2);
    }

    /** One of the booster's count, or its price in coins once the count is used up. */
    private void spend(int k) {
        Profile p = ui.profile;
        // The count is used first; coins are charged only once the count is zero.
        if (p.boosters[k] > 0) {
            p.boosters[k]--;
        } else {
            p.coins -= Profile.BOOSTER_COST[k];
            ui.host.bumpCoinPill();
        }
        // afterAct re-reads the combo and game-over state the booster left, and then everything is
        // saved.
        afterAct();
        ui.host.saveAll();
    }

    // ---- Round -------------------------------------------------------------

    public boolean isOver() { return over; }

    /** A fresh round; the team's start-booster bonus adds to each booster. */
    public void restart() {
        game.reset();
        over = false;
        dragSlot = -1;
        removeArmed = false;
        fx.clear();
        // The bonus adds to whatever counts are left from before the restart.
        int bonus = ui.profile.startBoosterBonus();
        for (int k = 0; k < 3; k++) ui.profile.boosters[k] += bonus;
        ui.host.saveAll();
    }

    @Override
    public boolean rainbowBackground(long now) { return game.feverMult > 1f; }

    @Override
    public boolean animating(long now) {
        // Frames keep coming while a piece is dragged, while effects are live, or while fever
        // colours the background.
        return dragSlot >= 0 || !fx.isEmpty() || rainbowBackground(now);
    }

    /**
     * A drag still open when the tab was hidden is dropped on return, without placing the piece.
     */
    @Override
    public void onShow() { dragSlot = -1; }

    /**
     * Package-private access to the layout rectangles for tests.
     */
    RectF boardForTest() { return board; }
    RectF slotForTest(int i) { return slots[i]; }
    RectF boosterForTest(int k) { return boosterBtn[k]; }
    RectF overBtnForTest() { return overBtn; }
}
