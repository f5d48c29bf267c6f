/*
 * Pairs a shape with one letter id; both fields are fixed at construction.
 */
package de.brabelio.blockpuzzle;

public class Piece {
    public final Shapes.Shape shape;
    public final int charId;

    public Piece(Shapes.Shape shape, int charId) {
        this.shape = shape;
        this.charId = charId;
    }
}
