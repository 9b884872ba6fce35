package unnamed;

/**
 * Plain data with no behaviour of its own.
 */
public final class ClanEntry {
    public short id;
    public int money;
    public int cup;
}
