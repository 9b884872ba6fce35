/*
 * Holds a point, or with the four-argument constructor a segment from (x, y) to (toX, toY); the
 * two-argument form leaves toX and toY at 0.
 */
package unnamed;

public final class PathPoint {
    public int x;
    public int y;
    public int toX;
    public int toY;

    public PathPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public PathPoint(int fromX, int fromY, int toX, int toY) {
        x = fromX;
        y = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
