/*
 * Plays the game tab through touches on a started app. Each test begins from an empty grid with a
 * single block in tray slot 0. Tests set grid, tray or profile fields directly, act through drag
 * and tap on the screen's layout rectangles, and then check the Game and Profile fields that
 * result.
 */
package de.brabelio.blockpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import de.brabelio.pnkit.Profile;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class BoardScreenTest extends AppCase {
    private Game game;
    private BoardScreen board;
    private Profile profile;

    @Before
    public void emptyBoard() {
        // These are the same Game, BoardScreen and Profile objects the view uses, so direct edits
        // show up in play.
        game = view.gameForTest();
        board = view.boardForTest();
        profile = view.profileForTest();
        // Emptied so that each test starts from a known grid.
        Arrays.fill(game.grid, 0);
        game.tray[0] = single();
    }

    /**
     * Shape 0 as figure 0; the tests use it as a one-cell piece, whose cell reads 1 on the grid.
     */
    private static Piece single() { return new Piece(Shapes.byId(0), 0); }

    /** Row 7 filled but for its last cell, and a single block in slot 0 to finish it. */
    private void rowReady() {
        // Columns 0 to N - 2 of row 7 hold 2; column N - 1 is the gap the single block fills.
        for (int col = 0; col < Game.N - 1; col++) game.grid[7 * Game.N + col] = 2;
        game.tray[0] = single();
    }

    private void tapCell(int col, int row) {
        RectF b = board.boardForTest();
        float cell = b.width() / Game.N;
        // Taps the centre of the cell.
        tap(b.left + (col + 0.5f) * cell, b.top + (row + 0.5f) * cell);
    }

    @Test
    public void aPieceDraggedFromTheTrayLandsOnTheBoard() {
        game.tray[0] = new Piece(Shapes.byId(9), 1);
        drag(0, 2, 3);
        // Shape 9 as figure 1 fills (2, 3) and (3, 4) but not (4, 4), as a 2 x 2 block would, and
        // each cell reads 2.
        assertEquals(2, game.at(2, 3));
        assertEquals(2, game.at(3, 4));
        assertEquals(0, game.at(4, 4));
        assertTrue(game.score > 0);
        assertEquals(null, game.tray[0]);
    }

    @Test
    public void aDropWhereThePieceDoesNotFitChangesNothing() {
        Piece square = new Piece(Shapes.byId(9), 1);
        game.tray[0] = square;
        game.grid[3 * Game.N + 3] = 1;
        int[] before = game.grid.clone();
        // The first drop overlaps the block at (3, 3). The second, at the last column and row,
        // runs past the edge for a piece two cells wide.
        drag(0, 2, 2);
        drag(0, 7, 7);
        assertTrue(Arrays.equals(before, game.grid));
        assertEquals(0, game.score);
        assertSame(square, game.tray[0]);
    }

    @Test
    public void aFullRowClearsAndScores() {
        rowReady();
        drag(0, 7, 7);
        for (int col = 0; col < Game.N; col++) assertEquals(0, game.at(col, 7));
        assertEquals(1, game.linesTotal);
        assertTrue(game.score >= 100);

        // Undo right after the clear brings the row back and rolls the line total and the best
        // combo back to zero.
        tap(board.boosterForTest(0));
        assertEquals(2, game.at(0, 7));
        assertEquals(0, game.linesTotal);
        assertEquals(0, game.maxCombo);
    }

    @Test
    public void aMoveThatLeavesNoFitEndsTheRoundAndTheOverlayStartsANewOne() {
        // A checkerboard: cells whose row plus column is odd are filled, so no two empty cells
        // touch, and no 2 x 2 square fits anywhere once the single block takes (0, 0).
        for (int i = 0; i < Game.N * Game.N; i++) game.grid[i] = (i / Game.N + i % Game.N) % 2;
        game.tray[1] = new Piece(Shapes.byId(9), 0);
        game.tray[2] = new Piece(Shapes.byId(9), 0);
        int games = profile.gamesPlayed;
        drag(0, 0, 0);
        assertTrue(board.isOver());
        assertEquals("", view.getContext().getSharedPreferences("blockpuzzle", 0).getString("state", null));
        // The finished round is counted in the profile exactly once.
        assertEquals(games + 1, profile.gamesPlayed);

        // The overlay's button starts a fresh round with an empty grid, zero score and a full
        // tray.
        tap(board.overBtnForTest());
        assertFalse(board.isOver());
        assertEquals(0, game.score);
        assertEquals(0, Arrays.stream(game.grid).sum());
        for (Piece p : game.tray) assertNotNull(p);
    }

    @Test
    public void eachBoosterDoesItsActAndSpendsOneOfItsCount() {
        drag(0, 0, 0);
        // Undo takes the single block back from (0, 0) into its slot; the count left implies that
        // a fresh profile starts with two undos.
        tap(board.boosterForTest(0));
        assertEquals(0, game.at(0, 0));
        assertNotNull(game.tray[0]);
        assertEquals(1, profile.boosters[0]);

        Piece[] tray = game.tray.clone();
        tap(board.boosterForTest(1));
        // Shuffle replaces every tray piece with a new object.
        for (int i = 0; i < Game.TRAY; i++) assertNotSame(tray[i], game.tray[i]);
        assertEquals(1, profile.boosters[1]);

        game.grid[4 * Game.N + 4] = 3;
        // The remover is armed by one tap and spent by the tap on the filled cell.
        tap(board.boosterForTest(2));
        tapCell(4, 4);
        assertEquals(0, game.at(4, 4));
        assertEquals(0, profile.boosters[2]);
    }

    @Test
    public void aBoosterThatCannotActSpendsNothing() {
        // Undo with no move to undo is refused, and the remover then misses on the empty cell (5,
        // 5) and disarms for free. Armed again, it is disarmed by the tap on slot 1, so the tap on
        // (0, 0) meets no armed remover and the block stays.
        tap(board.boosterForTest(0));
        tap(board.boosterForTest(2));
        tapCell(5, 5);
        game.grid[0] = 1;
        tap(board.boosterForTest(2));
        tap(board.slotForTest(1));
        tapCell(0, 0);
        assertEquals(1, game.at(0, 0));
        assertEquals(2, profile.boosters[0]);
        assertEquals(1, profile.boosters[2]);
    }

    @Test
    public void aUsedUpBoosterCostsItsPriceOrNothingHappens() {
        profile.boosters[1] = 0;
        profile.coins = 100;
        // With no shuffles left, the shuffle is paid in coins.
        tap(board.boosterForTest(1));
        assertEquals(100 - Profile.BOOSTER_COST[1], profile.coins);

        Piece[] tray = game.tray.clone();
        // This second tap is refused only if the price is above 50, so that 100 minus the price
        // falls below it.
        tap(board.boosterForTest(1));
        assertEquals(100 - Profile.BOOSTER_COST[1], profile.coins);
        assertTrue(Arrays.equals(tray, game.tray));
    }

    @Test
    public void restartGrantsTheTeamsStartBoosters() {
        profile.owned[19] = 1;
        profile.toggleTeam(19);
        // From the counts of 2, 2 and 1 that a fresh profile starts with, this expects figure 19
        // to add one to each.
        board.restart();
        assertEquals(3, profile.boosters[0]);
        assertEquals(3, profile.boosters[1]);
        assertEquals(2, profile.boosters[2]);
    }

    @Test
    public void aClearPaysCoinsXpAndMovesTheMissions() {
        profile.owned[22] = 1;
        profile.toggleTeam(22);
        int[] kinds = {0, 2, 3};
        for (int i = 0; i < 3; i++) {
            profile.missions[i].kind = kinds[i];
            profile.missions[i].progress = 0;
        }
        int coins = profile.coins;
        rowReady();
        drag(0, 7, 7);
        // Twelve coins for one line means round(10 * multiplier) = 12, so figure 22 must put the
        // coin multiplier between 1.15 and just under 1.25.
        assertEquals(12, profile.coins - coins);
        // XP grows by each move's points, and this round began at zero score.
        assertEquals(game.score, profile.xp);
        for (int i = 0; i < 3; i++) assertEquals(1, profile.missions[i].progress);
    }

    @Test
    public void threeClearsInARowStartFeverAndAMoveWithoutAClearEndsIt() {
        for (int k = 0; k < 3; k++) {
            // Each clear raises the combo; fever starts only once the third clear lifts the combo
            // to 3.
            assertFalse(board.rainbowBackground(0));
            rowReady();
            drag(0, 7, 7);
        }
        assertEquals(2f, game.feverMult, 0f);
        assertTrue(board.rainbowBackground(0));
        game.tray[0] = single();
        // A drop with no clear breaks the combo, and fever ends with it.
        drag(0, 0, 0);
        assertEquals(1f, game.feverMult, 0f);
        assertFalse(board.rainbowBackground(0));
    }
}
