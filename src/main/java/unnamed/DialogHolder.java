/*
 * Base for modal boxes: subclasses update, paint and take keys, keeping their box position and
 * size in the shared fields that centreBox sets.
 */
package unnamed;

public abstract class DialogHolder {
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;

    public abstract void update();

    public abstract void paint(Canvas2D g);

    public abstract void onKeyPress(int key);

    // the box of boxWidth and this height, centred on the screen
    final void centreBox(int height) {
        boxHeight = height;
        boxX = (MainCanvas.screenWidth - boxWidth) / 2;
        boxY = (MainCanvas.screenHeight - boxHeight) / 2;
    }

    /**
     * Performs a button's action, doing nothing when the button is null.
     */
    static void run(final ButtonAction button) {
        if (button != null) {
            button.perform();
        }
    }
}
