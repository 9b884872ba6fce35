/*
 * One item entry: template, stats, quantity, both prices, durability, bound flag, slot and menu
 * indexes.
 */
package unnamed;

public final class ShopItem {
    public ItemTemplate template;
    public ItemStat[] stats;
    public byte quantity;
    public int goldPrice;
    public int gemPrice;
    public byte durability;
    public boolean bound;
    public byte slotIndex;
    public int menuIndex;
}
