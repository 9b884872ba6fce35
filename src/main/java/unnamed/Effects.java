/*
 * Keeps a single pending flag: show sets it, dismiss and reset clear it, and paint draws the busy
 * icon at screen centre while it is set; update does nothing.
 */
package unnamed;

// The waiting spinner shown while a request is outstanding.
public final class Effects {
    public static boolean pending;

    public static void show() {
        pending = true;
    }

    public static void dismiss() {
        pending = false;
    }

    public static void reset() {
        pending = false;
    }

    public static void update() {
    }

    public static void paint(Canvas2D g) {
        if (pending) {
            MainCanvas.drawBusyIcon(MainCanvas.halfWidth, MainCanvas.halfHeight, g);
        }
    }
}
