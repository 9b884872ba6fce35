/*
 * Frames per second used by ScreenBase.run; the default is 24.
 */
package unnamed;

public final class Settings {
    public static int fps = 24;
}
