/*
 * One map cell: a short id with its x and y position.
 */
package unnamed;

public final class SectorCell {
    public short id;
    public int x;
    public int y;
}
