/*
 * Checks the first screen after start, and that a relaunch, which pauses and destroys the activity
 * and then builds a new one, brings back the saved round and profile. An ended round is not
 * resumed: a fresh one starts, but the best score is kept.
 */
package de.brabelio.blockpuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.brabelio.pnkit.GameHost;
import de.brabelio.pnkit.Profile;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppCase {

    @Test
    public void startShowsTheHubWithTheGameTabAndAFullTray() {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(GameHost.TAB_GAME, view.tabForTest());
        for (Piece p : view.gameForTest().tray) assertNotNull(p);
    }

    @Test
    public void aNewStartResumesTheRoundAndTheProfile() {
        Game game = view.gameForTest();
        Profile p = view.profileForTest();
        // Cells of every figure, the penguin's (value 11) among them.
        for (int i = 0; i < 24; i++) game.grid[i] = i + 1;
        game.score = 1234;
        game.best = 2000;
        // The field at index 3 of the serialised game is kept as text for comparison; the -1 limit
        // keeps trailing empty fields.
        String tray = game.serialize().split(";", -1)[3];
        p.coins = 777;
        p.owned[10] = 2;
        p.stars[10] = 1;
        // Figure 10 joins a team that the later check shows already held figures 0, 1 and 2.
        p.toggleTeam(10);
        p.boosters[2] = 4;
        p.missions[0].progress = 1;
        int kind = p.missions[0].kind;

        relaunch();
        game = view.gameForTest();
        p = view.profileForTest();
        for (int i = 0; i < 24; i++) assertEquals(i + 1, game.grid[i]);
        // Cells past the first 24 stay empty after the reload.
        assertEquals(0, Arrays.stream(game.grid).skip(24).sum());
        assertEquals(tray, game.serialize().split(";", -1)[3]);
        assertEquals(1234, game.score);
        assertEquals(2000, game.best);
        assertEquals(777, p.coins);
        assertEquals(2, p.owned[10]);
        assertEquals(1, p.stars[10]);
        assertArrayEquals(new int[]{0, 1, 2, 10}, p.teamIds());
        // Undo and shuffle keep their start counts, and the remover keeps the 4 set above.
        assertArrayEquals(new int[]{2, 2, 4}, p.boosters);
        assertEquals(kind, p.missions[0].kind);
        assertEquals(1, p.missions[0].progress);
    }

    @Test
    public void aFinishedRoundStartsFreshAndKeepsTheBest() {
        Game game = view.gameForTest();
        game.grid[0] = 1;
        game.score = 500;
        game.best = 500;
        game.gameOver = true;
        relaunch();
        game = view.gameForTest();
        assertEquals(0, game.grid[0]);
        assertEquals(0, game.score);
        assertEquals(500, game.best);
    }
}
