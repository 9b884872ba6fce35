/*
 * Base for overlay parts: subclasses give a per-frame update and a paint.
 */
package unnamed;

public abstract class Widget {
    public abstract void update();

    public abstract void paint(Canvas2D g);
}
