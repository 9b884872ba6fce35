/*
 * Paints the sky over the whole screen: it drops any translation, clips to the screen and fills
 * with one of six colours picked by index. With highQuality set it draws eight horizontal bands
 * instead, each one lower down blended further toward white.
 */
package unnamed;

// The sky behind the map (a plain fill, in bands when the graphic option is high).
public final class Background {
    public static boolean highQuality;
    public static boolean noEffects;
    public static int index;
    public static int count = 6;
    public static int[] skyColors = {0x87CEEB, 0x9AD3F5, 0xF4C27A, 0x2C3E66, 0xB5E3F8, 0xF5A66D};

    public static void init(int n) {
        count = n;
    }

    public static void setIndex(int i) {
        index = i;
    }

    public static void draw(Canvas2D g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // Reduces index by count, then by the table size, and corrects negatives; e.g. index 7
        // with count 6 gives 1, the second colour.
        int color = skyColors[(index % count % skyColors.length + skyColors.length) % skyColors.length];
        if (!highQuality) {
            g.setColor(color);
            g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            return;
        }
        // The +1 makes eight bands cover the full height despite integer division. Band i moves
        // each channel i tenths of the way to 255; e.g. red 135 in band 5 becomes 135 + 120*5/10 =
        // 195.
        int band = MainCanvas.screenHeight / 8 + 1;
        for (int i = 0; i < 8; i++) {
            int r = (color >> 16 & 255) + (255 - (color >> 16 & 255)) * i / 10;
            int gr = (color >> 8 & 255) + (255 - (color >> 8 & 255)) * i / 10;
            int b = (color & 255) + (255 - (color & 255)) * i / 10;
            g.setColor(r << 16 | gr << 8 | b);
            g.fillRect(0, i * band, MainCanvas.screenWidth, band);
        }
    }
}
