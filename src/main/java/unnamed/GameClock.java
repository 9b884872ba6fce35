/*
 * Keeps one slot per icon id, each holding its image and a requested flag. setData sizes the table
 * from the first short of the "dataImage" bytes, falling back to the stored record when given
 * null. drawIcon draws a loaded icon, or asks the server once for a missing one and draws nothing
 * until its image is set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

// The icon atlas: icon ids from "dataImage", images fetched from the server on first use.
public final class GameClock {
    public static byte[] data;
    public static GameClock[] entries;
    public Image image;
    public boolean requested;

    public static void reset() {
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.length; ++i) {
            // New entries drop every loaded image and let each icon be requested again.
            entries[i] = new GameClock();
        }
    }

    public static void setData(byte[] bytes) {
        if (bytes == null) {
            bytes = DataStore.loadRecord("dataImage");
        }
        try {
            // Only the leading count is read here; a read failure is printed and keeps the
            // previous table.
            entries = new GameClock[new DataInputStream(new ByteArrayInputStream(bytes)).readShort()];
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tick() {
    }

    public static void drawIcon(Canvas2D g, int id, float x, float y, int transform, int anchor) {
        // Ids outside the table, or no table yet, draw nothing.
        if (entries == null || id < 0 || id >= entries.length) {
            return;
        }
        GameClock entry = entries[id];
        if (entry.image == null) {
            if (!entry.requested) {
                entry.requested = true;
                Controller.getInstance().requestIcon((short) id);
            }
            return;
        }
        g.drawRegion(entry.image, 0, 0, entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
    }
}
