/*
 * A Vector that also carries a name fixed at construction.
 */
package unnamed;

import java.util.Vector;

public final class NamedList extends Vector {
    public String name;

    public NamedList(final String name) {
        this.name = name;
    }
}
