/*
 * Creating an instance copies BaseScreen.barHeight into the shared static height.
 */
package unnamed;

public final class Layout {
    public static int height;

    public Layout() {
        height = BaseScreen.barHeight;
    }
}
