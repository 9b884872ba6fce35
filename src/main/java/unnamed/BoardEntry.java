/*
 * Plain record of public fields, filled and read directly by other code.
 */
package unnamed;

public final class BoardEntry {
    public byte id;
    public byte kind;
    public byte level;
    public boolean open;
    public int cost;
    public String title;
    public byte ownerLevel;
}
