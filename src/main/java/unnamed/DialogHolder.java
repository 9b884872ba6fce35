package unnamed;

public abstract class DialogHolder {
    public abstract void update();

    public abstract void paint(Canvas2D g);

    public abstract void onKeyPress(int key);

    static void run(final ButtonAction button) {
        if (button != null) {
            button.perform();
        }
    }
}
