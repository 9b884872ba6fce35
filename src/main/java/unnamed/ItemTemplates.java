/*
 * Indexes templates by id in a static Hashtable with Short keys. Adding a template with an
 * existing id replaces the old one, and an unknown id yields null.
 */
package unnamed;

import java.util.Hashtable;

public final class ItemTemplates {
    public static Hashtable items = new Hashtable();

    public static void addTemplate(final ItemTemplate template) {
        items.put(new Short(template.id), template);
    }

    public static ItemTemplate getTemplate(final short id) {
        return (ItemTemplate) items.get(new Short(id));
    }
}
