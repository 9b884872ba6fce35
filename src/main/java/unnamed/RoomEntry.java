/*
 * One room row: id, slot, mode, player count text, money, title and order.
 */
package unnamed;

public final class RoomEntry {
    public byte id;
    public byte slot;
    public byte mode;
    public String playerCount;
    public int money;
    public String title;
    public byte order;
}
