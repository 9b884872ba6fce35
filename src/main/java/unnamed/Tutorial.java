package unnamed;

// Global overlay widget, painted after every other widget.
public final class Tutorial extends Widget {
    public Tutorial() {
        // Each new instance adds itself to the list again.
        MainCanvas.widgets.addElement(this);
    }

    public final void update() {
    }

    public final void paint(final Canvas2D g) {
    }
}
