/*
 * Shows every figure in a grid four columns wide and lets the player edit the team. layout sizes
 * one rectangle per figure id. draw paints a header for the selected figure, then each cell as a
 * dim silhouette or as an owned card with name, stars and team place. touch maps a touch-down to a
 * figure id and calls Profile.toggleTeam. A toggle that leaves membership unchanged counts as
 * refused: the refusal sound plays and nothing is saved.
 */
package de.brabelio.pnkit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/** All figures in rarity order; a tap on an owned one puts it into the team or takes it out. */
public class CollectionScreen implements Ui.Screen {

    private static final int COLS = 4;

    private final Ui ui;
    /**
     * One rectangle per figure, indexed by figure id; draw and touch both look cells up by id.
     */
    private final RectF[] cells = new RectF[Chars.ALL.length];
    /** The figure whose rarity and bonus the header shows: the last one tapped. */
    private int selected;

    public CollectionScreen(Ui ui) {
        this.ui = ui;
        for (int i = 0; i < cells.length; i++) cells[i] = new RectF();
        // Starts on the first team member, so the team must hold at least one figure when the
        // screen is built.
        selected = ui.profile.team.get(0);
    }

    @Override
    public void layout() {
        float gridTop = ui.top + ui.unit * 16f;
        // Ceiling division: 26 figures in 4 columns need 7 rows.
        int rows = (cells.length + COLS - 1) / COLS;
        float cw = (ui.w - ui.pad * 2f) / COLS;
        // Cells are a bit taller than wide for the name and stars, but shrink to fit short screens.
        float ch = Math.min(cw * 1.3f, (ui.bottom - gridTop - ui.unit * 2f) / rows);
        for (int i = 0; i < cells.length; i++) {
            // Row-major placement: figure 5 goes to column 1, row 1.
            float x = ui.pad + (i % COLS) * cw, y = gridTop + (i / COLS) * ch;
            cells[i].set(x, y, x + cw, y + ch);
        }
    }

    @Override
    public void draw(Canvas c, long now) {
        Profile p = ui.profile;
        float u = ui.unit;
        ui.txt(c, ui.s(R.string.team_count, p.teamSize(), Profile.TEAM_MAX), ui.w / 2f,
                ui.top + u * 7f, u * 6f, ui.theme.textMain, Paint.Align.CENTER, 0.12f);
        Chars.Ch sel = Chars.get(selected);
        ui.txt(c, ui.s(sel.nameRes) + "  " + ui.s(Chars.RARITY_RES[sel.rarity]), ui.pad,
                ui.top + u * 12.5f, u * 3.6f, Chars.RARITY_COLOR[sel.rarity], Paint.Align.LEFT, 0.08f);
        // The bonus text is filled with the figure's bonus value at its current star count.
        ui.txt(c, ui.s(sel.bonusRes(), sel.valueAt(p.stars[selected])), ui.w - ui.pad,
                ui.top + u * 12.5f, u * 3.6f, 0xFF9BE8A0, Paint.Align.RIGHT, 0.08f);

        for (Chars.Ch ch : Chars.ALL) {
            RectF cell = cells[ch.id];
            // The figure art takes 58% of the cell's shorter side, near the top.
            float block = Math.min(cell.width(), cell.height()) * 0.58f;
            float bx = cell.centerX() - block / 2f, by = cell.top + cell.height() * 0.08f;
            // ui.r is shared scratch space holding the card, inset one unit at the sides and half
            // a unit at the top and bottom.
            ui.r.set(cell.left + u, cell.top + u * 0.5f, cell.right - u, cell.bottom - u * 0.5f);
            if (!p.has(ch.id)) {
                // Not owned: a dim silhouette, nameless.
                ui.p.setStyle(Paint.Style.FILL);
                ui.p.setColor(Ui.alpha(0xFF000000, 60));
                c.drawRoundRect(ui.r, u * 2f, u * 2f, ui.p);
                ui.p.setColor(Ui.alpha(0xFF000000, 110));
                c.drawRoundRect(bx, by, bx + block, by + block, block * 0.17f, block * 0.17f, ui.p);
                continue;
            }
            boolean member = p.inTeam(ch.id);
            ui.p.setStyle(Paint.Style.FILL);
            // Team members get an accent tint at alpha 70 and other owned figures black at alpha
            // 60; every owned card is outlined in its rarity colour.
            ui.p.setColor(Ui.alpha(member ? ui.theme.accent : 0xFF000000, member ? 70 : 60));
            c.drawRoundRect(ui.r, u * 2f, u * 2f, ui.p);
            ui.p.setStyle(Paint.Style.STROKE);
            ui.p.setStrokeWidth(u * 0.7f);
            ui.p.setColor(Chars.RARITY_COLOR[ch.rarity]);
            c.drawRoundRect(ui.r, u * 2f, u * 2f, ui.p);
            ui.p.setStyle(Paint.Style.FILL);
            BlockArt.draw(c, ui.p, bx, by, block, ch, 1f, 255);

            String name = ui.s(ch.nameRes);
            float size = u * 3.2f, room = cell.width() - u * 3f, tw = ui.textWidth(name, size);
            // Long names shrink to the room: a 120 px name in 90 px of room is drawn at three
            // quarters of the size.
            if (tw > room) size *= room / tw;
            ui.txt(c, name, cell.centerX(), by + block + u * 4f, size, ui.theme.textMain,
                    Paint.Align.CENTER, 0.08f);
            ui.stars(c, cell.centerX(), by + block + u * 7f, u * 2.4f, p.stars[ch.id], Profile.STAR_MAX);
            if (member) {
                // Team members carry their place in the team.
                float r = u * 2.6f, mx = cell.right - u * 3f, my = cell.top + u * 3f;
                ui.p.setColor(ui.theme.accent);
                c.drawCircle(mx, my, r, ui.p);
                // The badge shows the figure's team place, counted from 1.
                ui.txt(c, String.valueOf(p.team.indexOf(ch.id) + 1), mx, my + r * 0.45f, r * 1.3f,
                        0xFF101A3A, Paint.Align.CENTER, 0f);
            }
        }
    }

    @Override
    public boolean touch(MotionEvent e) {
        // Only touch-down acts; other events are swallowed.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        for (int id = 0; id < cells.length; id++) {
            if (!Ui.hit(cells[id], e)) continue;
            Profile p = ui.profile;
            if (!p.has(id)) {
                ui.sfx.noDrop();
                return true;
            }
            // The tapped figure becomes the header's subject even if the toggle is refused.
            selected = id;
            boolean was = p.inTeam(id);
            p.toggleTeam(id);
            // toggleTeam keeps the last member and refuses a sixth one.
            if (p.inTeam(id) != was) {
                ui.sfx.pick();
                // The host hears of the change before the profile is saved.
                ui.host.teamChanged();
                ui.host.saveAll();
            } else {
                ui.sfx.noDrop();
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean animating(long now) { return false; }

    @Override
    public void onShow() {
    }

    /**
     * Public access to a cell's rectangle for tests.
     */
    public RectF cellForTest(int id) { return cells[id]; }
}
