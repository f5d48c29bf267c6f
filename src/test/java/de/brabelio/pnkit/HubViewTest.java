/*
 * Tests the hub's tab bar and settings panel. Tab taps switch screens and out-of-range indexes are
 * ignored. Panel rows toggle sound, vibration and theme and start a new round, a last row lets the
 * tab bar take taps again, and the settings survive a relaunch.
 */
package de.brabelio.pnkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import de.brabelio.blockpuzzle.Game;

import org.junit.Test;

public class HubViewTest extends HubCase {

    @Test
    public void aTapOnATabShowsItsScreen() {
        for (int tab : new int[]{GameHost.TAB_CHARS, GameHost.TAB_GACHA, GameHost.TAB_TASKS, GameHost.TAB_GAME}) {
            tapTab(tab);
            assertEquals(tab, view.tabForTest());
        }
        // Indexes 4 and -1 lie outside the four tabs, so the game tab, shown last by the loop,
        // must stay.
        view.showTab(4);
        view.showTab(-1);
        assertEquals(GameHost.TAB_GAME, view.tabForTest());
    }

    /** Taps the settings panel {@code rows} row heights below its top, as the panel lays its rows out. */
    private void tapPanel(float rows) {
        // Row height is the larger of 11 units and 6% of the screen height. The 6.8-row panel is
        // centred vertically, so its top is (h - 6.8 rowH) / 2.
        float rowH = Math.max(ui.unit * 11f, ui.h * 0.060f);
        tap(ui.w / 2f, (ui.h - rowH * 6.8f) / 2f + rows * rowH);
    }

    private void openSettings() {
        // Two pixels in from the right edge, vertically midway between topInset and top, hits the
        // settings control; frame() follows before any row is tapped.
        tap(ui.w - 2f, (ui.topInset + ui.top) / 2f);
        frame();
    }

    @Test
    public void settingsToggleCycleStartANewRoundAndComeBackOnTheNextStart() {
        Game game = view.gameForTest();
        tapTab(GameHost.TAB_TASKS);
        openSettings();
        // The fractional offsets land mid-row: these three rows turn off sound, turn off vibration
        // and move to the second theme.
        tapPanel(1.6f);
        tapPanel(2.6f);
        tapPanel(3.6f);
        assertFalse(view.sfx.soundOn);
        assertFalse(view.sfx.vibrateOn);
        assertSame(Theme.ALL[1], ui.theme);

        game.score = 50;
        game.grid[0] = 1;
        // This row starts a new round, clearing the score and the first grid cell and showing the
        // game tab.
        tapPanel(4.9f);
        assertEquals(GameHost.TAB_GAME, view.tabForTest());
        assertEquals(0, game.score);
        assertEquals(0, game.grid[0]);

        openSettings();
        tapPanel(6.1f);
        tapTab(GameHost.TAB_GACHA);
        assertEquals(GameHost.TAB_GACHA, view.tabForTest());

        // After the relaunch the three settings must read back as they were set.
        relaunch();
        assertFalse(view.sfx.soundOn);
        assertFalse(view.sfx.vibrateOn);
        assertSame(Theme.ALL[1], view.ui().theme);
    }
}
