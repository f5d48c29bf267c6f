/*
 * Holds the rules and state of an 8x8 block puzzle: a grid of cells, a tray of three pieces, and
 * the score, combo and shield counters. place() is the main path. It checks the target cells,
 * takes a one-step undo snapshot, writes the piece, clears every full row and column, scores the
 * move, refills the tray once all three slots are used, and updates gameOver. Callers set team,
 * scoreMult and comboShieldOwned from outside; reset() and restore() read comboShieldOwned, so it
 * should be set before they run. serialize() and restore() round-trip score, combo, grid and tray
 * as one string.
 */
package de.brabelio.blockpuzzle;

import de.brabelio.pnkit.Chars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Spielzustand und Regeln des Blockpuzzles.
 * Eingabe-unabhängig: Der Kern weiß nichts von Pixeln — Views/Controller
 * verdrahten nur über die Public-API.
 */
public class Game {
    /**
     * Board side length; a cell (col,row) lives at grid index row*N+col, so 64 cells.
     */
    public static final int N = 8;
    public static final int TRAY = 3;

    public final int[] grid = new int[N * N];   // 0 leer, sonst charId+1
    /**
     * best is never cleared by reset(), so it carries across rounds.
     */
    public int score, best, linesTotal, combo, maxCombo;
    public boolean gameOver;
    /**
     * Both multipliers scale the points of every placed move; reset() puts feverMult back to 1 but
     * leaves scoreMult alone.
     */
    public float scoreMult = 1f;
    public float feverMult = 1f;

    /** Einmal-Schild: hält die Kombo-Kette bei einem Zug ohne Clear. */
    private boolean shieldReady;
    /**
     * Decides whether the shield is recharged: reset(), restore() and every clearing move copy
     * this flag into shieldReady.
     */
    public boolean comboShieldOwned;

    public final Piece[] tray = new Piece[TRAY];

    // Ein Schritt Undo: Zustand vor dem letzten Platzieren
    private int[] undoGrid;
    private Piece[] undoTray;
    private int undoScore, undoCombo, undoLines, undoMaxCombo;
    private boolean undoShield;
    private boolean undoAvailable;

    /**
     * Defaults to a single charId 0, so pieces can be drawn before setTeam() is called.
     */
    private int[] team = {0};
    private final Random rnd = new Random();
    /**
     * Sum of all shape weights (206 for the current table), the bound for the weighted draw in
     * randomShape().
     */
    private final int totalWeight;

    public Game() {
        int tw = 0;
        for (Shapes.Shape s : Shapes.ALL) tw += s.weight;
        totalWeight = tw;
        // Runs after totalWeight is set, because refillTray() draws shapes with
        // rnd.nextInt(totalWeight), which needs a positive bound.
        reset();
    }

    public void setTeam(int[] chars) {
        // A null or empty array is ignored and the previous team stays; otherwise the array itself
        // is kept, not a copy.
        if (chars != null && chars.length > 0) team = chars;
    }

    public void reset() {
        Arrays.fill(grid, 0);
        score = 0;
        combo = 0;
        maxCombo = 0;
        linesTotal = 0;
        gameOver = false;
        feverMult = 1f;
        shieldReady = comboShieldOwned;
        undoAvailable = false;
        // Refilled last so fitsAnywhere() tests pieces against the emptied grid.
        refillTray();
    }

    /**
     * Expects 0 <= col, row < N; there is no range check here.
     */
    public int at(int col, int row) { return grid[row * N + col]; }

    // ---------------- Steine ----------------

    private Shapes.Shape randomShape() {
        // Weighted pick: subtract each weight until r goes negative. Example: r=55 passes shapes 0
        // to 4 (55-50=5), then shape 5 (weight 8) brings it to -3, so shape 5 is returned.
        int r = rnd.nextInt(totalWeight);
        for (Shapes.Shape s : Shapes.ALL) {
            r -= s.weight;
            if (r < 0) return s;
        }
        // Fallback only; with r below the sum of all weights, the loop returns first.
        return Shapes.ALL[0];
    }

    private Piece randomPiece() {
        // Shape by weight, letter uniformly from the team.
        return new Piece(randomShape(), team[rnd.nextInt(team.length)]);
    }

    /** Tray neu füllen; mit Retry, damit mind. ein Stein irgendwo passt. */
    public void refillTray() {
        Piece[] chosen = null;
        // Up to 40 random trays are rolled. The first is kept as a fallback, and setting attempt
        // to 99 ends the outer loop as soon as one piece of a tray fits. If none fit, the first
        // tray is used and the game may end right after the refill.
        for (int attempt = 0; attempt < 40; attempt++) {
            Piece[] t = new Piece[TRAY];
            for (int i = 0; i < TRAY; i++) t[i] = randomPiece();
            if (chosen == null) chosen = t;
            for (int i = 0; i < TRAY; i++) {
                if (fitsAnywhere(t[i])) { chosen = t; attempt = 99; break; }
            }
        }
        System.arraycopy(chosen, 0, tray, 0, TRAY);
    }

    /** Neu-Würfeln: alle belegten Slots neu, mit Retry, bis mind. ein Stein passt. */
    public void shuffleTray() {
        // Only occupied slots are rerolled, up to 40 times. The last roll stays even if nothing
        // fits. With every slot empty nothing changes, and noMovesLeft() then reports true.
        for (int attempt = 0; attempt < 40; attempt++) {
            boolean any = false;
            for (int i = 0; i < TRAY; i++) {
                if (tray[i] == null) continue;
                tray[i] = randomPiece();
                if (fitsAnywhere(tray[i])) any = true;
            }
            if (any) break;
        }
        gameOver = noMovesLeft();
    }

    /**
     * Entfernt einen Stein und gibt seinen Buchstaben zurück.
     * Prüft den Game-Over-Zustand neu. Rückgabe -1 wenn die Zelle leer oder außerhalb ist.
     */
    public int removeCell(int col, int row) {
        // Does not touch the undo snapshot, so a later undo() restores the grid from before the
        // last place(), including this cell. gameOver is recomputed because a freed cell can open
        // a move again.
        if (col < 0 || row < 0 || col >= N || row >= N) return -1;
        int v = grid[row * N + col];
        if (v == 0) return -1;
        grid[row * N + col] = 0;
        gameOver = noMovesLeft();
        return v - 1;
    }

    public boolean trayEmpty() {
        // A null slot is a piece already placed.
        for (Piece p : tray) if (p != null) return false;
        return true;
    }

    // ---------------- Platzieren ----------------

    public boolean canPlace(Piece p, int col, int row) {
        if (p == null) return false;
        // Shape offsets are relative to the top-left of the shape's bounding box, anchored at
        // (col,row); any cell off the board or already filled rejects the spot.
        for (int i = 0; i < p.shape.cells; i++) {
            int x = col + p.shape.xs[i], y = row + p.shape.ys[i];
            if (x < 0 || y < 0 || x >= N || y >= N) return false;
            if (grid[y * N + x] != 0) return false;
        }
        return true;
    }

    public boolean fitsAnywhere(Piece p) {
        if (p == null) return false;
        // Only anchors where the bounding box fits are tried. Example: a horizontal 5-bar (w=5,
        // h=1) is tested at x 0..3 on each of the 8 rows, 32 anchors.
        for (int y = 0; y <= N - p.shape.h; y++)
            for (int x = 0; x <= N - p.shape.w; x++)
                if (canPlace(p, x, y)) return true;
        return false;
    }

    public boolean noMovesLeft() {
        // Also true when all slots are empty.
        for (Piece p : tray)
            if (p != null && fitsAnywhere(p)) return false;
        return true;
    }

    // ---------------- Undo ----------------

    private void snapshot() {
        // Buffers are allocated once. The tray copy shares the Piece objects, whose fields are
        // final.
        if (undoGrid == null) undoGrid = new int[N * N];
        if (undoTray == null) undoTray = new Piece[TRAY];
        System.arraycopy(grid, 0, undoGrid, 0, grid.length);
        System.arraycopy(tray, 0, undoTray, 0, TRAY);
        undoScore = score;
        undoCombo = combo;
        undoLines = linesTotal;
        undoMaxCombo = maxCombo;
        undoShield = shieldReady;
        undoAvailable = true;
    }

    public boolean undo() {
        // After one undo the flag is cleared, so a second call returns false. best and feverMult
        // are not part of the snapshot.
        if (!undoAvailable) return false;
        System.arraycopy(undoGrid, 0, grid, 0, grid.length);
        System.arraycopy(undoTray, 0, tray, 0, TRAY);
        score = undoScore;
        combo = undoCombo;
        linesTotal = undoLines;
        maxCombo = undoMaxCombo;
        shieldReady = undoShield;
        undoAvailable = false;
        gameOver = noMovesLeft();
        return true;
    }

    /**
     * Result of one placement for the view. clearedCells are grid indices in ascending order,
     * clearedChars gives the charId for each at the same position, basePoints is before and points
     * after the multipliers.
     */
    public static class Move {
        public final List<Integer> clearedCells = new ArrayList<>(); // Indizes
        public final List<Integer> clearedChars = new ArrayList<>();
        public final List<Integer> clearedRows = new ArrayList<>();
        public final List<Integer> clearedCols = new ArrayList<>();
        public int points, basePoints, combo, lines;
        public boolean trayRefilled;
    }

    public Move place(int slot, int col, int row) {
        Piece p = tray[slot];
        // The check comes before snapshot(), so a rejected placement keeps the earlier undo state.
        if (!canPlace(p, col, row)) return null;
        snapshot();

        for (int i = 0; i < p.shape.cells; i++) {
            int x = col + p.shape.xs[i], y = row + p.shape.ys[i];
            grid[y * N + x] = p.charId + 1;
        }
        tray[slot] = null;

        Move m = new Move();
        int cellPts = p.shape.cells;

        // Full rows and columns are found after the piece is written and before anything is
        // cleared, so one placement can complete a row and a column together.
        for (int y = 0; y < N; y++) {
            boolean full = true;
            for (int x = 0; x < N; x++) if (grid[y * N + x] == 0) { full = false; break; }
            if (full) m.clearedRows.add(y);
        }
        for (int x = 0; x < N; x++) {
            boolean full = true;
            for (int y = 0; y < N; y++) if (grid[y * N + x] == 0) { full = false; break; }
            if (full) m.clearedCols.add(x);
        }

        int lines = m.clearedRows.size() + m.clearedCols.size();
        m.lines = lines;

        if (lines > 0) {
            combo++;
            shieldReady = comboShieldOwned; // Schild lädt sich bei Clear wieder auf
            linesTotal += lines;
            // Zeilen/Spalten dürfen sich schneiden — Zellen dedupen
            boolean[] clear = new boolean[N * N];
            // Marking first and collecting afterwards lists a cell shared by a full row and column
            // only once.
            for (int y : m.clearedRows) for (int x = 0; x < N; x++) clear[y * N + x] = true;
            for (int x : m.clearedCols) for (int y = 0; y < N; y++) clear[y * N + x] = true;
            for (int i = 0; i < N * N; i++) {
                if (!clear[i]) continue;
                m.clearedCells.add(i);
                m.clearedChars.add(Math.max(0, grid[i] - 1));
                grid[i] = 0;
            }
            // Triangular line bonus: 1 line gives 100, 2 give 300, 3 give 600. Example: a 4-cell
            // piece clearing 2 lines at combo 3 yields 4 + round(300*3) = 904 base points.
            int clearBase = 100 * lines * (lines + 1) / 2;
            cellPts += Math.round(clearBase * comboFactor(combo));
        } else if (combo > 0 && shieldReady) {
            shieldReady = false; // Schild hält die Kette, verliert sich dabei
        } else {
            combo = 0;
        }
        if (combo > maxCombo) maxCombo = combo;
        m.combo = combo;
        m.basePoints = cellPts;
        // Rounded after both multipliers and at least 1. Example: 904 base at scoreMult 1.5 and
        // feverMult 1 gives 1356.
        m.points = Math.max(1, Math.round(cellPts * scoreMult * feverMult));
        score += m.points;
        if (score > best) best = score;

        // The tray refills only once all three pieces are used. gameOver is only ever set to true
        // here.
        if (trayEmpty()) { refillTray(); m.trayRefilled = true; }
        if (noMovesLeft()) gameOver = true;
        return m;
    }

    // ---------------- Score & Mehr-Linien-Regel ----------------

    /** Combo-Faktor: linear, mindestens x1. */
    public static float comboFactor(int combo) {
        // Combo 0 and 1 both give x1, combo 4 gives x4.
        return Math.max(1, combo);
    }

    /** Komplett-Multiplikator für die Anzeige (Kombi x Mult x Fever). */
    public int shownMultiplier() {
        // Example: combo 0, scoreMult 1.5, feverMult 2 shows 3.
        return Math.max(1, Math.round(comboFactor(Math.max(1, combo)) * scoreMult * feverMult));
    }

    // ---------------- Persistenz (Runde fortsetzen) ----------------

    public String serialize() {
        // Format: score;combo;64 grid letters;tray. The tray part holds three comma-separated
        // shapeId:charId entries with -1:0 for an empty slot, e.g. 120;2;<64
        // letters>;3:0,-1:0,9:2.
        StringBuilder sb = new StringBuilder();
        sb.append(score).append(';').append(combo).append(';');
        // Each cell is written as one char, 'A' + v, so the 64-cell grid is a fixed-length string.
        // Letters keep clear of the ';' separator, which '0' + 11 would be.
        for (int v : grid) sb.append((char) ('A' + v));
        sb.append(';');
        for (int i = 0; i < TRAY; i++) {
            if (i > 0) sb.append(',');
            Piece p = tray[i];
            if (p == null) sb.append("-1:0");
            else sb.append(p.shape.id).append(':').append(p.charId);
        }
        return sb.toString();
    }

    public boolean canUndo() { return undoAvailable; }

    public boolean restore(String data) {
        // GameView stores an empty string for a finished round, so that case returns false here
        // and the caller starts fresh.
        if (data == null || data.isEmpty()) return false;
        try {
            String[] f = data.split(";");
            if (f.length < 4) return false;
            int s = Integer.parseInt(f[0]), c = Integer.parseInt(f[1]);
            String g = f[2];
            // The grid field must hold exactly one letter per cell.
            if (g.length() != N * N) return false;
            int[] ng = new int[N * N];
            for (int i = 0; i < ng.length; i++) {
                ng[i] = g.charAt(i) - 'A';
                // Stored values are charId+1, so the valid range is 0 to Chars.ALL.length
                // inclusive.
                if (ng[i] < 0 || ng[i] > Chars.ALL.length) return false;
            }
            Piece[] nt = new Piece[TRAY];
            String[] parts = f[3].split(",");
            // Missing entries leave the remaining slots empty. An unknown shape id becomes shape 0
            // through byId(), and charId is clamped into range.
            for (int i = 0; i < TRAY && i < parts.length; i++) {
                String[] pr = parts[i].split(":");
                int shapeId = Integer.parseInt(pr[0]);
                int charId = Integer.parseInt(pr[1]);
                if (shapeId < 0) nt[i] = null;
                else nt[i] = new Piece(Shapes.byId(shapeId), Math.max(0, Math.min(Chars.ALL.length - 1, charId)));
            }
            // Everything is parsed into temporaries first, so a parse failure returns false with
            // the game unchanged.
            System.arraycopy(ng, 0, grid, 0, ng.length);
            System.arraycopy(nt, 0, tray, 0, TRAY);
            score = s;
            combo = c;
            // linesTotal and maxCombo are not part of the format and keep their current values;
            // undo history is dropped.
            shieldReady = comboShieldOwned;
            undoAvailable = false;
            if (trayEmpty()) refillTray();
            gameOver = noMovesLeft();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
