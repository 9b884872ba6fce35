/*
 * A row of cells; the constructor leaves every array entry null.
 */
package unnamed;

public final class SectorRow {
    public SectorCell[] cells;

    public SectorRow(int count) {
        this.cells = new SectorCell[count];
    }
}
