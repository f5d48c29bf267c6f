/*
 * Table of the 35 piece shapes the game draws from. Each shape is given as (x,y) cell offsets from
 * the top-left of its bounding box, plus a weight for Game's weighted random pick. The id of each
 * shape equals its index in ALL, which byId() and the saved tray format rely on.
 */
package de.brabelio.blockpuzzle;

import java.util.ArrayList;
import java.util.List;

/** 35 Stein-Formen. */
public final class Shapes {
    public static final class Shape {
        public final int id, weight, w, h, cells;
        public final int[] xs, ys;
        /**
         * Coordinates come as flat x,y pairs; an odd trailing value is ignored by c.length/2.
         * Width and height are the largest offset plus one, which assumes every offset is 0 or
         * more. Example: shape 18 (2,0 2,1 0,2 1,2 2,2) gives w=3, h=3, cells=5.
         */
        Shape(int id, int weight, int... c) {
            this.id = id; this.weight = weight;
            int n = c.length / 2;
            xs = new int[n]; ys = new int[n];
            int mw = 0, mh = 0;
            for (int i = 0; i < n; i++) {
                xs[i] = c[i * 2]; ys[i] = c[i * 2 + 1];
                if (xs[i] > mw) mw = xs[i];
                if (ys[i] > mh) mh = ys[i];
            }
            w = mw + 1; h = mh + 1; cells = n;
        }
    }

    public static final Shape[] ALL;
    static {
        List<Shape> s = new ArrayList<>();
        // Weights are relative and sum to 206, so the single cell comes up about 10 times in 206
        // draws.
        s.add(new Shape(0, 10, 0, 0));                              // 1
        s.add(new Shape(1, 10, 0, 0, 1, 0));                        // 2 horizontal
        s.add(new Shape(2, 10, 0, 0, 0, 1));                        // 2 vertikal
        s.add(new Shape(3, 10, 0, 0, 1, 0, 2, 0));                  // 3 horizontal
        s.add(new Shape(4, 10, 0, 0, 0, 1, 0, 2));                  // 3 vertikal
        s.add(new Shape(5, 8, 0, 0, 1, 0, 2, 0, 3, 0));             // 4 horizontal
        s.add(new Shape(6, 8, 0, 0, 0, 1, 0, 2, 0, 3));             // 4 vertikal
        s.add(new Shape(7, 5, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0));       // 5 horizontal
        s.add(new Shape(8, 5, 0, 0, 0, 1, 0, 2, 0, 3, 0, 4));       // 5 vertikal
        s.add(new Shape(9, 11, 0, 0, 1, 0, 0, 1, 1, 1));            // 2x2
        // Weight 3 makes the 3x3 block about 3 in 206 draws.
        s.add(new Shape(10, 3, 0, 0, 1, 0, 2, 0, 0, 1, 1, 1, 2, 1, 0, 2, 1, 2, 2, 2)); // 3x3 (seltener)
        s.add(new Shape(11, 9, 0, 0, 1, 0, 0, 1));                  // L klein
        s.add(new Shape(12, 9, 0, 0, 1, 0, 1, 1));                  // J klein
        s.add(new Shape(13, 9, 0, 0, 0, 1, 1, 1));                  // L klein rot
        s.add(new Shape(14, 9, 1, 0, 0, 1, 1, 1));                  // J klein rot
        s.add(new Shape(15, 5, 0, 0, 1, 0, 2, 0, 0, 1, 0, 2));      // L gross
        s.add(new Shape(16, 5, 0, 0, 1, 0, 2, 0, 2, 1, 2, 2));      // J gross
        s.add(new Shape(17, 5, 0, 0, 0, 1, 0, 2, 1, 2, 2, 2));      // L gross rot
        s.add(new Shape(18, 5, 2, 0, 2, 1, 0, 2, 1, 2, 2, 2));      // J gross rot
        s.add(new Shape(19, 4, 0, 0, 0, 1, 0, 2, 1, 2));            // L
        s.add(new Shape(20, 4, 1, 0, 1, 1, 0, 2, 1, 2));            // J
        s.add(new Shape(21, 4, 0, 0, 1, 0, 0, 1, 0, 2));            // L klein
        s.add(new Shape(22, 4, 0, 0, 1, 0, 1, 1, 1, 2));            // J klein
        s.add(new Shape(23, 4, 0, 0, 0, 1, 1, 1, 2, 1));            // L klein rot
        s.add(new Shape(24, 4, 2, 0, 0, 1, 1, 1, 2, 1));            // J klein rot
        s.add(new Shape(25, 4, 0, 0, 1, 0, 2, 0, 0, 1));            // L mittel
        s.add(new Shape(26, 4, 0, 0, 1, 0, 2, 0, 2, 1));            // J mittel
        s.add(new Shape(27, 3, 1, 0, 2, 0, 0, 1, 1, 1));            // hohe Treppe
        s.add(new Shape(28, 3, 0, 0, 1, 0, 1, 1, 2, 1));            // normale Treppe
        s.add(new Shape(29, 3, 0, 0, 0, 1, 1, 1, 1, 2));            // Treppe (↙ ↗)
        s.add(new Shape(30, 3, 1, 0, 0, 1, 1, 1, 0, 2));            // Treppe (↖ ↘)
        s.add(new Shape(31, 4, 0, 0, 1, 0, 2, 0, 1, 1));            // T nach unten
        s.add(new Shape(32, 4, 1, 0, 0, 1, 1, 1, 2, 1));            // T nach oben
        s.add(new Shape(33, 4, 1, 0, 0, 1, 1, 1, 1, 2));            // T nach links
        s.add(new Shape(34, 4, 0, 0, 0, 1, 1, 1, 0, 2));            // T nach rechts
        // Shapes are added in id order 0..34, so ALL[id].id == id.
        ALL = s.toArray(new Shape[0]);
    }

    public static Shape byId(int id) {
        // Any out-of-range id falls back to the single-cell shape instead of failing, which
        // restore() depends on for bad saved ids.
        return (id < 0 || id >= ALL.length) ? ALL[0] : ALL[id];
    }

    private Shapes() {}
}
