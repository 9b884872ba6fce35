/*
 * A speech-bubble tooltip. show wraps the text to 90 pixels and adds the widget to
 * MainCanvas.widgets. update counts down one per call and removes it at zero, and paint draws it
 * in screen coordinates.
 */
package unnamed;

public final class FloatText extends Widget {
    public int time;
    public int x;
    public int y;
    public String[] lines;

    public final void show(final int duration, final int x, final int y, final String text) {
        time = duration;
        this.x = x;
        this.y = y;
        lines = Fonts.fontSmall.wrapText(text, 90);
        MainCanvas.widgets.addElement(this);
    }

    public final void update() {
        time--;
        if (time <= 0) {
            MainCanvas.widgets.removeElement(this);
        }
    }

    public final void paint(final Canvas2D g) {
        // Undoing the current translation draws the bubble in screen coordinates, whatever offset
        // the caller had set.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            int w = Fonts.fontSmall.textWidth(lines[i]);
            if (w > width) {
                width = w;
            }
        }
        // The box is the widest line plus 8 pixels, and its height adds 6, so two 12-pixel lines
        // give 30.
        width += 8;
        int height = lines.length * Fonts.fontSmall.height + 6;
        // The bubble sits above (x, y), centred on x, with a small corner mark at the point.
        int top = y - height;
        g.setColor(0xFFFFFF);
        g.fillRect(x - width / 2, top, width, height);
        g.drawLine(x, y, x - 4, y);
        g.drawLine(x, y + 4, x, y);
        g.setColor(0x000000);
        g.drawRect(x - width / 2, top, width, height);
        for (int i = 0; i < lines.length; i++) {
            Fonts.fontSmall.drawString(g, lines[i], x, top + 3 + i * Fonts.fontSmall.height, 2);
        }
    }
}
