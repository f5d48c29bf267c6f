/*
 * Defines the fixed catalogue of 24 mascot characters and the integer codes that describe them:
 * bonus kinds, eye shapes, accessories and four rarity levels. A static initializer builds ALL
 * once, in id order, so each character's id equals its array index, and get relies on this. Rarity
 * codes double as indices into the rarity label, colour and duplicate-coin tables. Ch holds each
 * character's look, which BlockArt reads, and its bonus, which valueAt scales by level.
 */
package de.brabelio.pnkit;

import android.graphics.Color;

import java.util.ArrayList;

public final class Chars {

    /**
     * Bonus kinds. bonusRes maps each one to a label, and valueAt treats B_COMBO as a fixed value.
     */
    public static final int B_PUNKTE = 0;
    public static final int B_MUENZEN = 1;
    public static final int B_BOOSTER = 2;
    public static final int B_COMBO = 3;

    /**
     * Eye shapes read by BlockArt.drawEyes; values it does not match draw round eyes.
     */
    public static final int E_ROUND = 0;
    public static final int E_HAPPY = 1;
    public static final int E_WINK = 2;
    public static final int E_SLEEPY = 3;
    public static final int E_STAR = 4;

    /**
     * Accessory codes matched by BlockArt.drawAccessory; A_NONE and unknown codes draw nothing.
     */
    public static final int A_NONE = 0;
    public static final int A_CAP = 1;
    public static final int A_BOW = 2;
    public static final int A_GLASSES = 3;
    public static final int A_HORN = 4;
    public static final int A_CROWN = 5;
    public static final int A_LEAF = 6;
    public static final int A_EARS = 7;
    public static final int A_FLAME = 8;

    /**
     * Rarity levels 0..3 are used directly as indices into RARITY_RES, RARITY_COLOR and
     * DUPE_COINS, so a new level needs an entry in each array.
     */
    public static final int NORMAL = 0;
    public static final int SELTEN = 1;
    public static final int EPISCH = 2;
    public static final int LEGENDAER = 3;

    // ===== Seltenheits‑Anzeige =====
    public static final int[] RARITY_RES = {
            R.string.rarity_normal, R.string.rarity_rare,
            R.string.rarity_epic, R.string.rarity_legendary};
    /**
     * These are display colours per rarity, listed in the same order as the rarity constants.
     */
    public static final int[] RARITY_COLOR = {
            0xFF9FB0C9, 0xFF4FA3FF, 0xFFB45CFF, 0xFFFFB22E}; // grau, blau, lila, gold

    /* Münzen für doppelte Figur (nach Seltenheit). */
    public static final int[] DUPE_COINS = {25, 70, 180, 500};

    /**
     * Immutable description of one character; both colours are parsed once into ARGB ints.
     */
    public static final class Ch {
        public final int id;
        public final int nameRes;   // String-Ressource (landessprachlich)
        public final int rarity;
        public final int color;
        public final int eyes;      // Augenform (E_*)
        public final int accessory; // Deko (A_*)
        public final int accColor;  // Farbe der Deko (ARGB)
        public final int bonusKind; // Charme-Bonus (B_*)
        public final int bonusValue; // Charme-Wert bei Stufe 0

        Ch(int id, int nameRes, int rarity, String hex, int eyes, int acc,
           String accHex, int bonusKind, int bonusValue) {
            this.id = id;
            this.nameRes = nameRes;
            this.rarity = rarity;
            // Color.parseColor throws IllegalArgumentException on a malformed hex string. Because
            // this runs during the static initializer, a single bad entry would stop the class
            // from loading.
            this.color = Color.parseColor(hex);
            this.eyes = eyes;
            this.accessory = acc;
            this.accColor = Color.parseColor(accHex);
            this.bonusKind = bonusKind;
            this.bonusValue = bonusValue;
        }

        public int bonusRes() {
            // Unknown kinds fall back to the score label, like B_PUNKTE.
            switch (bonusKind) {
                case B_MUENZEN:
                    return R.string.bonus_coins;
                case B_BOOSTER:
                    return R.string.bonus_start_booster;
                case B_COMBO:
                    return R.string.bonus_combo_shield;
                case B_PUNKTE:
                default:
                    return R.string.bonus_score;
            }
        }

        /** Charme‑Wirkung auf Stufe {@code level} (+25 % je Stufe). */
        public int valueAt(int level) {
            // The combo shield stays at one charge whatever the level.
            if (bonusKind == B_COMBO) return 1;
            int lv = Math.max(0, level);
            // Adds a quarter of the base per level, then rounds. Base 4 gives 6 at level 2 and 7
            // at level 3. Base 2 at level 1 gives 2.5, which rounds to 3. Negative levels count as
            // 0, and the floor of 1 applies even to a zero base.
            return Math.max(1, Math.round(bonusValue * (1f + 0.25f * lv)));
        }
    }

    public static final Ch[] ALL;

    static {
        // Rows are grouped by rarity: 8 normal, 8 rare, 5 epic and 3 legendary, with ids 0..23 and
        // no gaps.
        ArrayList<Ch> list = new ArrayList<>();
        //           id, name,              seltenheit, farbe, augen, deko, deko-farbe, bonus, wert
        // ---- Normal 0..7 ----
        list.add(new Ch( 0, R.string.fig_chick,   NORMAL, "#F7C53F", E_ROUND, A_NONE, "#F58FA5", B_PUNKTE,  2));
        list.add(new Ch( 1, R.string.fig_frog,    NORMAL, "#6FC45A", E_HAPPY, A_NONE, "#FFFFFF", B_MUENZEN, 3));
        list.add(new Ch( 2, R.string.fig_fish,    NORMAL, "#49C6E0", E_ROUND, A_NONE, "#FFFFFF", B_PUNKTE,  2));
        list.add(new Ch( 3, R.string.fig_piglet,  NORMAL, "#F58FA5", E_HAPPY, A_NONE, "#FFFFFF", B_MUENZEN, 3));
        list.add(new Ch( 4, R.string.fig_mouse,   NORMAL, "#A9B6D6", E_ROUND, A_EARS, "#F0B9C8", B_PUNKTE,  2));
        list.add(new Ch( 5, R.string.fig_bee,     NORMAL, "#F0A32B", E_HAPPY, A_NONE, "#3A2A2A", B_MUENZEN, 3));
        list.add(new Ch( 6, R.string.fig_apple,   NORMAL, "#E2544B", E_ROUND, A_LEAF, "#5BC94B", B_PUNKTE,  2));
        list.add(new Ch( 7, R.string.fig_cloud,   NORMAL, "#DCE6F7", E_SLEEPY, A_NONE, "#FFFFFF", B_MUENZEN, 3));
        // ---- Selten 8..15 ----
        list.add(new Ch( 8, R.string.fig_fox,     SELTEN, "#F07B2B", E_WINK, A_EARS, "#FFE1C4", B_PUNKTE,  4));
        list.add(new Ch( 9, R.string.fig_panda,   SELTEN, "#EDEFF5", E_ROUND, A_EARS, "#2F3440", B_MUENZEN, 6));
        list.add(new Ch(10, R.string.fig_penguin, SELTEN, "#3C5B9B", E_ROUND, A_NONE, "#F7C53F", B_PUNKTE,  4));
        list.add(new Ch(11, R.string.fig_koala,   SELTEN, "#9AA7B8", E_SLEEPY, A_EARS, "#C6D1DE", B_MUENZEN, 6));
        list.add(new Ch(12, R.string.fig_hedgehog,SELTEN, "#9C6B45", E_HAPPY, A_NONE, "#5E412A", B_PUNKTE,  4));
        list.add(new Ch(13, R.string.fig_seal,    SELTEN, "#7FC8E8", E_HAPPY, A_NONE, "#FFFFFF", B_MUENZEN, 6));
        list.add(new Ch(14, R.string.fig_mushroom,   SELTEN, "#E05B6A", E_WINK, A_CAP, "#FFF2F2", B_PUNKTE, 4));
        list.add(new Ch(15, R.string.fig_cactus,  SELTEN, "#4FA85E", E_HAPPY, A_LEAF, "#8BE07A", B_MUENZEN, 6));
        // ---- Episch 16..20 ----
        list.add(new Ch(16, R.string.fig_tiger,   EPISCH, "#F59120", E_WINK, A_EARS, "#3A2A2A", B_PUNKTE,  7));
        list.add(new Ch(17, R.string.fig_owl,     EPISCH, "#9B6BE8", E_STAR, A_GLASSES, "#FFE066", B_MUENZEN, 10));
        list.add(new Ch(18, R.string.fig_whale,   EPISCH, "#3D7FE0", E_HAPPY, A_NONE, "#BFE2FF", B_PUNKTE,  7));
        list.add(new Ch(19, R.string.fig_unicorn, EPISCH, "#F58FD2", E_STAR, A_HORN, "#FFE066", B_BOOSTER, 1));
        list.add(new Ch(20, R.string.fig_robot,   EPISCH, "#8FA0B8", E_ROUND, A_GLASSES, "#49E0C0", B_MUENZEN, 10));
        // ---- Legendär 21..23 ----
        list.add(new Ch(21, R.string.fig_dragon,  LEGENDAER, "#2FBF7A", E_STAR, A_HORN, "#FFE066", B_PUNKTE, 12));
        list.add(new Ch(22, R.string.fig_phoenix, LEGENDAER, "#FF6A2B", E_STAR, A_FLAME, "#FFD24A", B_MUENZEN, 18));
        list.add(new Ch(23, R.string.fig_starcat, LEGENDAER, "#FFC83D", E_STAR, A_CROWN, "#FFF0A8", B_COMBO, 1));
        ALL = list.toArray(new Ch[0]);
    }

    public static int[] idsOfRarity(int rarity) {
        // Two passes, counting and then filling, give an array of exactly the right length; a
        // rarity with no characters yields an empty array. For example, SELTEN gives ids 8..15.
        int n = 0;
        for (Ch ch : ALL) if (ch.rarity == rarity) n++;
        int[] out = new int[n];
        int i = 0;
        for (Ch ch : ALL) if (ch.rarity == rarity) out[i++] = ch.id;
        return out;
    }

    public static Ch get(int id) {
        // Out-of-range ids such as -1 or 24 return the first character instead of throwing.
        if (id < 0 || id >= ALL.length) return ALL[0];
        return ALL[id];
    }

    private Chars() {
    }
}
