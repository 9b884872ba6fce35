/*
 * Draws a bottom bar with up to three command labels (left, centred and right) and skips null
 * commands. Unlike BaseScreen, it uses its own colour and the plain font and ignores command
 * images.
 */
package unnamed;

// The soft-key bar of the battle screen in free camera mode.
public final class ControlPad {
    public static void draw(Canvas2D g, ButtonAction left, ButtonAction center, ButtonAction right) {
        int y = MainCanvas.screenHeight - BaseScreen.barHeight;
        g.setColor(0x203040);
        g.fillRect(0, y, MainCanvas.screenWidth, BaseScreen.barHeight);
        y += (BaseScreen.barHeight - Fonts.font.height) / 2;
        if (left != null) {
            Fonts.font.drawString(g, left.label, 4, y, 0);
        }
        if (center != null) {
            Fonts.font.drawString(g, center.label, MainCanvas.screenWidth / 2, y, 2);
        }
        if (right != null) {
            Fonts.font.drawString(g, right.label, MainCanvas.screenWidth - 4, y, 1);
        }
    }
}
