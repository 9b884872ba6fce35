/*
 * Holds one global, mutable switch, enabled, which starts false.
 */
package unnamed;

public final class Debug {
    public static boolean enabled = false;
}
