/*
 * Keeps the last three chat lines and shows them as a widget for 100 updates after each show call.
 * The newest line sits at the chat box's y, with older lines above it. The widget removes itself
 * once its time runs out.
 */
package unnamed;

// Team chat lines shown in the battle's chat bar for a while.
public final class ChatOverlay extends Widget {
    public static boolean visible;
    public NamedList lines = new NamedList("team chat");
    public int time;

    public final void addLine(final String line) {
        lines.addElement(line);
        if (lines.size() > 3) {
            lines.removeElementAt(0);
        }
    }

    public final void show() {
        visible = true;
        time = 100;
        // Calling show again only restarts the timer; the contains check keeps the widget from
        // being listed twice.
        if (!MainCanvas.widgets.contains(this)) {
            MainCanvas.widgets.addElement(this);
        }
    }

    public final void update() {
        time--;
        if (time <= 0) {
            visible = false;
            MainCanvas.widgets.removeElement(this);
        }
    }

    public final void paint(final Canvas2D g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int lineY = Dialogs.chatBox.y;
        for (int i = lines.size() - 1; i >= 0; i--) {
            Fonts.font.drawString(g, (String) lines.elementAt(i), Dialogs.chatBox.x + 2, lineY, 0);
            lineY -= Fonts.font.height + 2;
        }
    }
}
