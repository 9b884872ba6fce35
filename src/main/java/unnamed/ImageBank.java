/*
 * Each instance pairs a short id with an image and a gun type, and the static entries Vector holds
 * them all. find scans entries in order and returns the first instance whose id matches, or null
 * when none does. contains only tests that result.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// Downloaded gun images (reply -40) with their gun type.
public final class ImageBank {
    public static Vector entries = new Vector();
    public static int pending;
    public short id;
    public Image image;
    public byte gunType;

    public ImageBank(short id, Image image, byte gunType) {
        this.id = id;
        this.image = image;
        this.gunType = gunType;
    }

    public static ImageBank find(short id) {
        for (int i = 0; i < entries.size(); i++) {
            ImageBank bank = (ImageBank) entries.elementAt(i);
            if (bank.id == id) {
                return bank;
            }
        }
        return null;
    }

    public static boolean contains(short id) {
        return find(id) != null;
    }
}
