/*
 * Plain data with no behaviour: name, tier, size, background, icon id and three arrays of short
 * values.
 */
package unnamed;

public final class ItemInfo {
    public byte tier;
    public String name;
    public int width;
    public int height;
    public byte background;
    public short iconId;
    public short[] materialIds;
    public short[] pieceX;
    public short[] pieceY;
}
