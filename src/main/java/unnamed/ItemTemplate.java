/*
 * Holds one item definition: id, kind, category, name, description, required level, gender, icon
 * id and part id. Each field is copied from the matching constructor argument, and ItemTemplates
 * indexes these by id.
 */
package unnamed;

public final class ItemTemplate {
    public short id;
    public byte kind;
    public byte category;
    public String name;
    public String description;
    public byte requiredLevel;
    public byte gender;
    public short iconId;
    public short partId;

    public ItemTemplate(final short id, final byte kind, final byte category, final String name, final String description,
            final byte requiredLevel, final byte gender, final short iconId, final short partId, final boolean unused) {
        this.id = id;
        this.kind = kind;
        this.category = category;
        this.name = name;
        this.description = description;
        this.requiredLevel = requiredLevel;
        this.gender = gender;
        this.iconId = iconId;
        this.partId = partId;
    }
}
