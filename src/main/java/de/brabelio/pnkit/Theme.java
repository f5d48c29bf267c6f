/*
 * Defines three fixed color palettes, Classic, Zoo and Midnight, each with background, board, text
 * and accent colors, a face flag and seven block colors. The constructor is private, so ALL,
 * filled once in the static initializer, holds the only instances. get() maps any stored int onto
 * one of them.
 */
package de.brabelio.pnkit;

/** One of the interchangeable color themes. */
public class Theme {

    public final String name;
    /** Background gradient and base colors. */
    public final int bgTop, bg;
    /** Board frame, empty cells and their highlight edges. */
    public final int boardBg, cellEmpty, cellEmptyEdge, boardEdge;
    /** Main text color and dimmed/secondary text. */
    public final int textMain, textDim;
    /** Accent color. */
    public final int accent;
    /** Whether blocks are drawn with faces. */
    public final boolean faces;
    /** Block colors. */
    public final int[] blocks;

    private Theme(String name, int bgTop, int bg, int boardBg, int cellEmpty, int cellEmptyEdge,
                  int boardEdge, int textMain, int textDim, int accent, boolean faces, int[] blocks) {
        this.name = name;
        this.bgTop = bgTop;
        this.bg = bg;
        this.boardBg = boardBg;
        this.cellEmpty = cellEmpty;
        this.cellEmptyEdge = cellEmptyEdge;
        this.boardEdge = boardEdge;
        this.textMain = textMain;
        this.textDim = textDim;
        this.accent = accent;
        this.faces = faces;
        this.blocks = blocks;
    }

    /**
     * Sized to three, and get() wraps by its length, so each palette added below needs the size
     * raised to match.
     */
    public static final Theme[] ALL = new Theme[3];

    static {
        int[] classic = {
                0xFF33CFC9, 0xFF3C8CF0, 0xFF5BC94B, 0xFFF2B32C, 0xFFF0772B, 0xFFE8453C, 0xFF9B59E8
        };
        ALL[0] = new Theme("Classic", 0xFF4A5ED6, 0xFF3647AE, 0xFF2B3488, 0xFF151A45, 0xFF3C47A8,
                0xFF6B7DF0, 0xFFFFFFFF, 0xFFB9C4FF, 0xFFFFC21E, false, classic);
        int[] zoo = {
                0xFFF7C53F, 0xFFF58FA5, 0xFFC88035, 0xFF7ED06A, 0xFF6FC3E8, 0xFFD96F6F, 0xFFB79BE8
        };
        // Zoo is the only palette drawn with block faces.
        ALL[1] = new Theme("Zoo", 0xFF55A845, 0xFF3F8A32, 0xFF36722B, 0xFF1D4517, 0xFF4C8F3C,
                0xFF7FD866, 0xFFFFFFFF, 0xFFD6F5C8, 0xFFFFC21E, true, zoo);
        int[] midnight = {
                0xFF2DE1D0, 0xFF4D7CFE, 0xFF56E07A, 0xFFFFD23F, 0xFFFF7A45, 0xFFFF4F6E, 0xFFB46BFF
        };
        ALL[2] = new Theme("Midnight", 0xFF1B2140, 0xFF11162C, 0xFF161D3E, 0xFF090C1C,
                0xFF232C5C, 0xFF3E4C96, 0xFFFFFFFF, 0xFF8C97C9, 0xFFFFD25E, false, midnight);
    }

    /** Theme for a stored index, wrapped into range. */
    public static Theme get(int index) {
        int n = ALL.length;
        // The double modulo keeps negative indexes in range: get(-1) gives ((-1 % 3) + 3) % 3 = 2,
        // Midnight, and get(4) gives 1, Zoo.
        return ALL[((index % n) + n) % n];
    }
}
