/*
 * Keeps received ClanEntry items in a Vector. contains scans it by id, and add appends without
 * checking, so callers must test contains first to avoid storing an id twice.
 */
package unnamed;

import java.util.Vector;

// Cache of the clan icons already received.
public final class HudPanel {
    public Vector entries = new Vector();

    public final boolean contains(final int id) {
        for (int i = 0; i < entries.size(); i++) {
            if (((ClanEntry) entries.elementAt(i)).id == id) {
                return true;
            }
        }
        return false;
    }

    public final void add(final ClanEntry entry) {
        entries.addElement(entry);
    }
}
