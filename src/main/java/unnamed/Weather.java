/*
 * Moves a cloud offset one pixel per update, wrapping past screen width plus 120. Draws two white
 * ellipses from it, only in high quality.
 */
package unnamed;

// Clouds drifting over the sky, behind the terrain.
public final class Weather {
    public static int cloudX;

    public static void update() {
        cloudX++;
        if (cloudX > BaseScreen.screenWidth + 120) {
            cloudX = 0;
        }
    }

    public static void draw(Canvas2D g) {
        if (!Background.highQuality) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.graphics.fillArc(cloudX - 80, 30, 70, 22, 0, 360);
        // The second cloud sits half a screen further on and wraps the same way.
        g.graphics.fillArc((cloudX + BaseScreen.screenWidth / 2) % (BaseScreen.screenWidth + 120) - 80, 60, 90, 26, 0, 360);
    }

    public static void drawOverlay(Canvas2D g) {
    }
}
