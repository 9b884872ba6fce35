/*
 * Plain mission record: id, level, name, reward text, and the require and have counts.
 */
package unnamed;

public final class Mission {
    public byte id;
    public byte level;
    public String name;
    public String reward;
    public int require;
    public int have;
}
