/*
 * A command that is drawn as a label or an image and that passes its id and data to its listener
 * when performed. Its image and position decide where BaseScreen hit-tests it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ButtonAction {
    public static Image buttonImage;
    public String label;
    public ActionListener listener;
    public int id;
    public Object data;
    public int x;
    public int y;
    public Image image;
    public String[] lines;
    public int delay;

    static {
        // A missing or unreadable image leaves buttonImage null instead of failing class loading.
        try {
            buttonImage = MainCanvas.loadImage("/gui2/btnMenu.png");
        } catch (Exception e) {
        }
    }

    public ButtonAction(final String label, final ActionListener listener, final int id, final Object data) {
        this.label = label;
        this.listener = listener;
        this.id = id;
        this.data = data;
    }

    /**
     * This constructor and the positioned one set no listener, so perform does nothing until
     * listener is assigned.
     */
    public ButtonAction(final String label, final int id) {
        this.label = label;
        this.id = id;
    }

    public ButtonAction(final String label, final int id, final int x, final int y) {
        this.label = label;
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public final void perform() {
        if (listener != null) {
            listener.onCommand(id, data);
        }
    }

    public final void paint(final Canvas2D g) {
        if (image != null) {
            g.drawImage(image, x, y, 0);
        } else if (label != null && !label.equals("")) {
            Fonts.font.drawString(g, label, x, y, 0);
        }
    }
}
