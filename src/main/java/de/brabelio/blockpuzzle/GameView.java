/*
 * Hosts the puzzle inside the shared hub view. It loads best, team, score multiplier and shield
 * ownership from the profile, resumes a saved round or starts a new one, and attaches the board
 * screen. On save it writes best and the serialized round, or an empty state once the round is
 * over.
 */
package de.brabelio.blockpuzzle;

import android.content.Context;
import android.content.SharedPreferences;

import de.brabelio.pnkit.HubView;

/** Blockpuzzle: 8x8 Buchstaben-Grid, 3er-Tray. */
public class GameView extends HubView {
    private final BoardScreen board;
    private final Game game = new Game();

    public GameView(Context ctx) {
        super(ctx, "blockpuzzle");
        game.best = getInt("best", 0);
        game.setTeam(profile().teamIds());
        game.scoreMult = profile().scoreMultiplier();
        game.comboShieldOwned = profile().hasComboShield();
        // Restoring happens before BoardScreen is built, so the board starts from the resumed grid
        // and tray.
        if (!game.restore(prefs().getString("state", null)))
            game.reset();
        board = new BoardScreen(ui(), game);
        setGameScreen(board);
    }

    @Override protected void saveGameState(SharedPreferences.Editor ed) {
        ed.putString("best", String.valueOf(game.best));
        // An empty string marks a finished round, which Game.restore() rejects on the next launch.
        ed.putString("state", (game.gameOver || board.isOver()) ? "" : game.serialize());
    }

    @Override protected void newGame() { board.restart(); }

    /**
     * Only pieces drawn later use the new team; the current tray keeps its letters.
     */
    @Override protected void onTeamChanged(int[] ids) {
        game.setTeam(ids);
        game.scoreMult = profile().scoreMultiplier();
        game.comboShieldOwned = profile().hasComboShield();
    }

    public BoardScreen boardForTest() { return board; }
    public Game gameForTest() { return game; }
}
