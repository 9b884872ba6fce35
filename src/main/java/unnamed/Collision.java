package unnamed;

public final class Collision {
    // quadrant of a move: 0 right-up, 1 right-down, 2 left-down, 3 left-up
    public static int sweep(int x0, int y0, int x1, int y1) {
        // A purely vertical move counts as right, and a purely horizontal one as up.
        if (x1 >= x0) {
            return y1 <= y0 ? 0 : 1;
        }
        return y1 > y0 ? 2 : 3;
    }
}
