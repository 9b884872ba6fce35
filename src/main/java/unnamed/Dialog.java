/*
 * Shows a timed message box near the top of the screen. open wraps the text and makes the new
 * dialog current. update counts its time down by one per call, and handleInput drops it once time
 * runs out, on key 13 or on a tap. onCommand sends an SMS for command 1000 and closes the dialog
 * when the send reports back with 1001.
 */
package unnamed;

public final class Dialog implements ActionListener {
    public static Dialog current;
    public String[] lines;
    public int time;

    public static void open(final String text, final int time) {
        Dialog dialog = new Dialog();
        // Wrapping 36 pixels narrower than the screen leaves room inside the 10-pixel margins that
        // paint draws.
        dialog.lines = Fonts.font.wrapText(text, MainCanvas.screenWidth - 36);
        dialog.time = time;
        current = dialog;
    }

    public final void update() {
        time--;
    }

    public final void handleInput() {
        if (time <= 0) {
            current = null;
        }
        if (MainCanvas.pressedKeys[13] || MainCanvas.dragging) {
            current = null;
            // Keys and pointer are cleared so the press that closed the dialog is consumed here.
            MainCanvas.clearKeys();
            MainCanvas.clearPointer();
        }
    }

    public final void paint(final Canvas2D g) {
        MainCanvas.resetClip(g);
        int lineHeight = Fonts.font.height + 2;
        // Each line takes the font height plus 2 pixels, and the box adds 12 pixels of padding;
        // three lines of a 12-pixel font give 3*14+12 = 54.
        int height = lines.length * lineHeight + 12;
        g.setColor(0x035476);
        g.fillRect(10, 10, MainCanvas.screenWidth - 20, height);
        g.setColor(0xFFFFFF);
        g.drawRect(10, 10, MainCanvas.screenWidth - 20, height);
        for (int i = 0; i < lines.length; i++) {
            Fonts.font.drawString(g, lines[i], MainCanvas.screenWidth / 2, 16 + i * lineHeight, 2);
        }
    }

    public final void onCommand(final int id, final Object data) {
        if (id == 1000) {
            // the button's label is the number to send to
            String to = "";
            NamedList items = MainCanvas.transition.items;
            for (int i = 0; items != null && i < items.size(); i++) {
                ButtonAction item = (ButtonAction) items.elementAt(i);
                // Items match by the very same data object (reference equality), and the last
                // match's label becomes the number.
                if (item.id == 1000 && item.data == data) {
                    to = item.label;
                }
            }
            // Both callbacks use id 1001, so success and failure alike close the dialog.
            SmsSender.send((String) data, "sms://" + to, new ButtonAction("", this, 1001, null), new ButtonAction("", this, 1001, null));
        }
        if (id == 1001) {
            current = null;
        }
    }
}
