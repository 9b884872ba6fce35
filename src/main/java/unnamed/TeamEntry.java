/*
 * A squad offer: id, name, gold and gem prices, level required and hours.
 */
package unnamed;

public final class TeamEntry {
    public byte id;
    public String name;
    public int goldPrice;
    public int gemPrice;
    public byte requiredLevel;
    public byte hours;
}
