package unnamed;

public final class Pacer {
    // a short hold after an explosion, counted down by MainCanvas
    public static void delay(int ticks) {
        // Replaces any hold still running instead of adding to it.
        MainCanvas.delayTicks = ticks;
    }
}
