/*
 * Holds a picture's id, raw bytes and Image; load stores only the bytes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PictureEntry {

    public short id;
    public byte[] data;
    public Image image;

    public final void load(byte[] data) {
        this.data = data;
    }
}
