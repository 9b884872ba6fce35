/*
 * Holds the map catalogue and the destructible terrain of the shown map. loadMap reads the
 * catalogue into shopItems. show(mapId) lays out that map's pieces, building each from a cached
 * material image or requesting it, and setIcon fills in pieces when a requested image arrives.
 * Each piece keeps an ARGB pixel array as its collision mask: isOccupied reads it, and mark cuts
 * round holes in it. The static tick and draw rebuild and paint the images of
 * TrainingScreen.effects.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// The terrain of the current map (pixel masks of its pieces) and the map catalogue ("dataMap").
public final class EffectManager {
    public static int width;
    public static int height;
    public static int left;
    public static int mapCount;
    public static boolean touched;
    public static short[] layoutIds;
    /**
     * Holds one ItemInfo per catalogue map, in file order.
     */
    public static Vector shopItems = new Vector();
    public static NamedList effectList = new NamedList("effects");
    /**
     * Material images keyed by Short id, kept across maps so a later show can build pieces at
     * once.
     */
    public static Hashtable materials = new Hashtable();
    /**
     * Ids already asked of the server; each id is requested at most once, since nothing in this
     * class removes entries.
     */
    public static Hashtable requested = new Hashtable();
    // hole radius per bullet kind (kinds 0..20), doubled to pixels
    public static byte[] holeRadius = {10, 5, 6, 7, 8, 9, 8, 7, 9, 8, 9, 8, 12, 5, 5, 10, 10, 10, 5, 3, 5};
    public ItemInfo map;
    /**
     * These arrays run in parallel, one slot per piece of the shown map; pieceIds is the map
     * entry's own array.
     */
    public short[] pieceIds;
    public int[] pieceX;
    public int[] pieceY;
    public int[] pieceW;
    public int[] pieceH;
    /**
     * A null mask means the piece's image has not arrived; collision, holes and drawing all skip
     * such pieces.
     */
    public int[][] masks;
    public Image[] images;
    public boolean[] dirty;

    public static void loadMap(DataInputStream in) {
        try {
            // Layout per map: a tier byte (used as its id by find), a UTF name, width and height
            // shorts, a background byte, an icon short and a piece-count byte, then for each piece
            // a material id and x and y shorts.
            shopItems.removeAllElements();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                ItemInfo info = new ItemInfo();
                info.tier = in.readByte();
                info.name = in.readUTF();
                info.width = in.readShort();
                info.height = in.readShort();
                info.background = in.readByte();
                info.iconId = in.readShort();
                int pieces = in.readUnsignedByte();
                info.materialIds = new short[pieces];
                info.pieceX = new short[pieces];
                info.pieceY = new short[pieces];
                for (int j = 0; j < pieces; j++) {
                    info.materialIds[j] = in.readShort();
                    info.pieceX[j] = in.readShort();
                    info.pieceY[j] = in.readShort();
                }
                shopItems.addElement(info);
            }
            mapCount = shopItems.size();
        } catch (Exception e) {
            // A read error leaves the maps read so far in shopItems, while mapCount keeps its old
            // value.
            e.printStackTrace();
        }
    }

    public static ItemInfo find(int id) {
        for (int i = 0; i < shopItems.size(); i++) {
            ItemInfo info = (ItemInfo) shopItems.elementAt(i);
            // Maps are looked up by tier and the first match wins; an unknown id gives null.
            if (info.tier == id) {
                return info;
            }
        }
        return null;
    }

    public static ItemInfo getItem(int index) {
        // Out-of-range indices throw from Vector.elementAt.
        return (ItemInfo) shopItems.elementAt(index);
    }

    public static void addShot(Shot shot) {
        effectList.addElement(shot);
    }

    public static boolean isTouchHeld() {
        return touched;
    }

    // builds the terrain of a map; materials not downloaded yet are requested (reply 126 -> setIcon)
    public final void show(int mapId) {
        ItemInfo info = find(mapId);
        if (info == null) {
            // An unknown map id leaves the current terrain as it was.
            return;
        }
        int n = info.materialIds.length;
        pieceIds = info.materialIds;
        pieceX = new int[n];
        pieceY = new int[n];
        pieceW = new int[n];
        pieceH = new int[n];
        masks = new int[n][];
        images = new Image[n];
        dirty = new boolean[n];
        map = info;
        width = info.width;
        height = info.height;
        for (int i = 0; i < n; i++) {
            pieceX[i] = info.pieceX[i];
            pieceY[i] = info.pieceY[i];
            Short key = new Short(pieceIds[i]);
            // A cached image builds the piece now; otherwise the piece stays empty until setIcon
            // delivers it.
            Image image = (Image) materials.get(key);
            if (image != null) {
                build(i, image);
            } else if (requested.get(key) == null) {
                requested.put(key, key);
                Controller.getInstance().requestMaterial(pieceIds[i]);
            }
        }
        Background.setIndex(info.background);
    }

    public final void setIcon(short id, Image image) {
        materials.put(new Short(id), image);
        // With no map shown, the image is only cached for later.
        if (pieceIds == null) {
            return;
        }
        for (int i = 0; i < pieceIds.length; i++) {
            // Every piece using this material is built, so a material used twice is copied into
            // two separate masks.
            if (pieceIds[i] == id) {
                build(i, image);
            }
        }
    }

    private void build(int i, Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        // The mask is a fresh copy of the pixels, so holes cut in it never change the cached
        // material image.
        image.getRGB(argb, 0, w, 0, 0, w, h);
        pieceW[i] = w;
        pieceH[i] = h;
        // images[i] shows the untouched material until a hole marks the piece dirty.
        images[i] = image;
        masks[i] = argb;
    }

    public final boolean isOccupied(int x, int y) {
        int[][] m = masks;
        if (m == null) {
            return false;
        }
        // Pieces are tested last to first, and a pixel counts as solid when its alpha byte is
        // non-zero; a piece at (100,50), 40 wide, hit at (110,60) reads index 10*40+10 = 410.
        for (int i = m.length - 1; i >= 0; i--) {
            int px = x - pieceX[i];
            int py = y - pieceY[i];
            if (m[i] != null && px >= 0 && py >= 0 && px < pieceW[i] && py < pieceH[i] && (m[i][py * pieceW[i] + px] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    // cuts the round hole of a bullet kind; the holed pieces are redrawn in tick()
    public final void mark(int x, int y, byte kind) {
        if (masks == null) {
            return;
        }
        // Radius is twice the table value, so kind 2 gives 12 pixels; kinds outside 0..20 use 20.
        int r = (kind >= 0 && kind < holeRadius.length ? holeRadius[kind] : 10) * 2;
        for (int i = 0; i < masks.length; i++) {
            int[] m = masks[i];
            if (m == null) {
                continue;
            }
            int cx = x - pieceX[i];
            int cy = y - pieceY[i];
            // The hole's bounding square is clipped to the piece, so a hole near an edge touches
            // only pixels inside it.
            int x0 = Math.max(0, cx - r);
            int x1 = Math.min(pieceW[i] - 1, cx + r);
            int y0 = Math.max(0, cy - r);
            int y1 = Math.min(pieceH[i] - 1, cy + r);
            for (int py = y0; py <= y1; py++) {
                for (int px = x0; px <= x1; px++) {
                    // Only non-zero pixels are cleared, so a piece turns dirty only when the hole
                    // removed something. isOccupied sees the hole at once; the image catches up at
                    // the next tick.
                    if ((px - cx) * (px - cx) + (py - cy) * (py - cy) <= r * r && m[py * pieceW[i] + px] != 0) {
                        m[py * pieceW[i] + px] = 0;
                        dirty[i] = true;
                    }
                }
            }
        }
    }

    public static void tick() {
        EffectManager e = TrainingScreen.effects;
        if (e == null || e.dirty == null) {
            return;
        }
        for (int i = 0; i < e.dirty.length; i++) {
            if (e.dirty[i]) {
                // Each dirty piece gets a new image from its mask, with alpha kept so cleared
                // pixels become see-through.
                e.dirty[i] = false;
                e.images[i] = Image.createRGBImage(e.masks[i], e.pieceW[i], e.pieceH[i], true);
            }
        }
    }

    public static void draw(Canvas2D g) {
        EffectManager e = TrainingScreen.effects;
        if (e != null && e.images != null) {
            for (int i = 0; i < e.images.length; i++) {
                // Pieces wholly outside the camera's screen-sized view are skipped; visible ones
                // are drawn at their map coordinates.
                if (e.images[i] != null && e.pieceX[i] < Camera.offsetX + BaseScreen.screenWidth && e.pieceX[i] + e.pieceW[i] > Camera.offsetX
                        && e.pieceY[i] < Camera.offsetY + BaseScreen.screenHeight && e.pieceY[i] + e.pieceH[i] > Camera.offsetY) {
                    g.drawImage(e.images[i], e.pieceX[i], e.pieceY[i], 0);
                }
            }
        }
        // Shots in effectList are drawn on every call, with no view check.
        for (int i = 0; i < effectList.size(); i++) {
            ((Shot) effectList.elementAt(i)).draw(g);
        }
    }
}
