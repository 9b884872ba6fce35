/*
 * Couples an attribute, held as an ItemCategory, with a value. The attribute constructor takes the
 * name from TrainingScreen.slots when that table exists and reaches the id; otherwise the name
 * stays empty.
 */
package unnamed;

public final class ItemStat {
    public ItemCategory type;
    public int value;
    public int delta;
    public boolean fromEquip;

    public ItemStat() {
    }

    public ItemStat(final byte attrId, final int value) {
        type = new ItemCategory();
        type.id = attrId;
        type.name = "";
        if (TrainingScreen.slots != null && attrId < TrainingScreen.slots.length) {
            type.name = TrainingScreen.slots[attrId].name;
        }
        this.value = value;
    }

    public final String describePrefix() {
        return type.name + ": ";
    }

    // "" when there is nothing to show
    public final String describe() {
        // The no-argument constructor leaves type null, and this check covers that case too.
        if (type == null || value == 0) {
            return "";
        }
        // A name of "Power" with value 12 gives "Power: 12".
        return describePrefix() + value;
    }
}
