/*
 * Shows a fixed welcome text over the current screen as a widget in MainCanvas.widgets. show wraps
 * the text, remembers the screen it opened on and adds itself. update removes it when that screen
 * changes, or when a listed key or a tap arrives. paint draws a box centred vertically. Both do
 * nothing while a dialog holder is set, so the notice waits behind that dialog.
 */
package unnamed;

// Tutorial notice (packet -99), closed by a key or a tap.
public final class OverlayScreen extends Widget {
    public boolean showing;
    public String[] lines;
    public BaseScreen screen;

    public final void show() {
        // Wrapped 36 pixels narrower than the screen, while the box is 20 narrower, leaving 8
        // pixels on each side.
        lines = Fonts.font.wrapText("Chào mừng bạn đến với phần chơi luyện tập! Hãy chọn Chơi và chiến thắng đối thủ để hoàn thành.", MainCanvas.screenWidth - 36);
        showing = true;
        // Kept so update can tell when the player has moved to another screen.
        screen = MainCanvas.currentScreen;
        MainCanvas.widgets.addElement(this);
    }

    public final void update() {
        // a modal dialog keeps its keys and taps; another screen closes the notice
        if (!showing || MainCanvas.dialogHolder != null) {
            return;
        }
        if (MainCanvas.currentScreen != screen) {
            showing = false;
            MainCanvas.widgets.removeElement(this);
        } else if (MainCanvas.pressedKeys[5] || MainCanvas.pressedKeys[12] || MainCanvas.pressedKeys[13] || MainCanvas.dragging) {
            showing = false;
            MainCanvas.widgets.removeElement(this);
            MainCanvas.clearKeys();
            MainCanvas.clearPointer();
        }
    }

    public final void paint(final Canvas2D g) {
        if (MainCanvas.dialogHolder != null) {
            return;
        }
        MainCanvas.resetClip(g);
        int lineHeight = Fonts.font.height + 2;
        // 12 pixels of padding: three lines at font height 12 give 3 × 14 + 12 = 54.
        int height = lines.length * lineHeight + 12;
        int top = (MainCanvas.screenHeight - height) / 2;
        g.setColor(0x035476);
        g.fillRect(10, top, MainCanvas.screenWidth - 20, height);
        g.setColor(0xFFFFFF);
        g.drawRect(10, top, MainCanvas.screenWidth - 20, height);
        for (int i = 0; i < lines.length; i++) {
            // Lines start 6 pixels inside the box, centred across the screen.
            Fonts.font.drawString(g, lines[i], MainCanvas.screenWidth / 2, top + 6 + i * lineHeight, 2);
        }
    }
}
