/*
 * A ranked player's id, name, rank, boss byte and a 128-by-5 score table.
 */
package unnamed;

public final class RankEntry {
    public int id;
    public String name;
    public byte rank;
    public short[][] scores = new short[128][5];
    public byte boss;
}
