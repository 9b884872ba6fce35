/*
 * Pairs a numeric id with a display name; ItemStat builds one for each stat.
 */
package unnamed;

public final class ItemCategory {
    public int id;
    public String name;
}
