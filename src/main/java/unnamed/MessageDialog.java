/*
 * Shows a modal box of wrapped text above up to three buttons. show stores the buttons and sizes
 * the box from the text. open installs the box as MainCanvas.dialogHolder. update maps a tap in
 * the bottom row, and onKeyPress maps key codes, to the left, center or right button and hands it
 * to run. paint draws the box, the lines and the buttons, or a busy icon while waiting is set.
 */
package unnamed;

public final class MessageDialog extends DialogHolder {
    public String[] lines;
    public ButtonAction left;
    public ButtonAction center;
    public ButtonAction right;
    public boolean waiting;

    /**
     * Stores the buttons as given (null buttons are simply not drawn), clears waiting, then sizes
     * the box.
     */
    public final void show(final String text, final ButtonAction left, final ButtonAction center, final ButtonAction right) {
        this.left = left;
        this.center = center;
        this.right = right;
        waiting = false;
        // The box is 20 pixels narrower than the screen but at most 220 wide: a 176-pixel screen
        // gives 156, a 320-pixel screen gives 220.
        boxWidth = Math.min(MainCanvas.screenWidth - 20, 220);
        // Text wraps 16 pixels narrower than the box, leaving 8 pixels on each side of the centred
        // lines.
        lines = Fonts.font.wrapText(text, boxWidth - 16);
        // Height is lines × (font height + 2) + 40, so 3 lines at height 12 ask for 82. The extra
        // 40 holds the top margin and the button row.
        centreBox(lines.length * (Fonts.font.height + 2) + 40);
    }

    /**
     * Being MainCanvas.dialogHolder makes the box modal; OverlayScreen, for one, stops updating
     * and painting while it is set.
     */
    public final void open() {
        MainCanvas.dialogHolder = this;
    }

    public final void update() {
        if (MainCanvas.dragging) {
            // The bottom 24 pixels form the button row, split into three columns from left to
            // right; width 156 gives 52-pixel columns.
            int rowY = boxY + boxHeight - 24;
            int third = boxWidth / 3;
            ButtonAction hit = null;
            if (MainCanvas.pointerInFocusArea(boxX, rowY, third, 24)) {
                hit = left;
            } else if (MainCanvas.pointerInFocusArea(boxX + third, rowY, third, 24)) {
                hit = center;
            } else if (MainCanvas.pointerInFocusArea(boxX + 2 * third, rowY, third, 24)) {
                hit = right;
            }
            // The pointer is cleared even when the tap misses all three columns, and run then gets
            // null.
            MainCanvas.clearPointer();
            run(hit);
        }
    }

    public final void onKeyPress(final int key) {
        // Each button answers to two key codes: the first pair runs left, the next center, the
        // last right. Any other key is ignored.
        if (key == -6 || key == -21) {
            run(left);
        } else if (key == -5 || key == 10) {
            run(center);
        } else if (key == -7 || key == -22) {
            run(right);
        }
    }

    private static void drawButton(final Canvas2D g, final ButtonAction button, final int x, final int y, final int align) {
        if (button != null && button.label != null) {
            Fonts.font.drawString(g, button.label, x, y, align);
        }
    }

    public final void paint(final Canvas2D g) {
        MainCanvas.resetClip(g);
        g.setColor(0x035476);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(0xFFFFFF);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        for (int i = 0; i < lines.length; i++) {
            Fonts.font.drawString(g, lines[i], boxX + boxWidth / 2, boxY + 8 + i * (Fonts.font.height + 2), 2);
        }
        int rowY = boxY + boxHeight - 20;
        // While waiting, a busy icon replaces all three buttons.
        if (waiting) {
            MainCanvas.drawBusyIcon(boxX + boxWidth / 2, rowY + 6, g);
            return;
        }
        // The left label starts 8 pixels in, the center one sits at the middle, and the right one
        // ends 8 pixels before the edge.
        drawButton(g, left, boxX + 8, rowY, 0);
        drawButton(g, center, boxX + boxWidth / 2, rowY, 2);
        drawButton(g, right, boxX + boxWidth - 8, rowY, 1);
    }
}
