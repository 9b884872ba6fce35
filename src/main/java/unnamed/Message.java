/*
 * Maps picture ids to PictureEntry objects in a static Hashtable. find never returns null: an
 * unknown id gets a new entry under the same Integer key, so the next call returns that entry.
 */
package unnamed;

import java.util.Hashtable;

public final class Message {

    public static Hashtable pictures = new Hashtable();

    public static PictureEntry find(short id) {
        PictureEntry picture = (PictureEntry) pictures.get(new Integer(id));
        if (picture == null) {
            picture = new PictureEntry();
            picture.id = id;
            pictures.put(new Integer(id), picture);
        }
        return picture;
    }
}
