/*
 * Holds a single horizontal position, x, with no behaviour of its own.
 */
package unnamed;

public final class Hole {
    public int x;
}
