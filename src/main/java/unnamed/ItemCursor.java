package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Static only: one cursor for the item bar, shared by the whole client.
 */
public final class ItemCursor {
    // selected column of the room's item bar
    public static int index;
    public static Image image;
}
