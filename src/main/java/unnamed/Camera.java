/*
 * Keeps the world offset used to draw the map in static fields. In free mode, each update adds the
 * pending drag to the offset. Otherwise update eases the offset toward a target point, taken from
 * a soldier seat, a projectile or a point set by moveTo. The offset is then clamped to the map,
 * and draw applies it to the graphics before world drawing.
 */
package unnamed;

// The view onto the map: follows a soldier, a bullet or a point (mode 1) or is dragged freely (mode 0).
public final class Camera {
    public static int offsetX;
    public static int offsetY;
    public static int mode;
    public static int dragX;
    public static int dragY;
    public static int state;
    public int kind;
    public byte seat;
    public Projectile target;
    public int pointX;
    public int pointY;

    public Camera() {
        // Creating a camera resets the static mode to following and drops any pending drag.
        mode = 1;
        dragX = 0;
        dragY = 0;
        state = 0;
    }

    public final void follow(byte seat) {
        this.seat = seat;
        kind = 0;
        // In free mode update never follows a target, so the view is moved onto it once here.
        if (mode == 0) {
            snap();
        }
    }

    public final void follow(Projectile target) {
        this.target = target;
        kind = 1;
        if (mode == 0) {
            snap();
        }
    }

    public final void moveTo(int x, int y) {
        pointX = x;
        pointY = y;
        kind = 2;
    }

    private boolean findTarget() {
        if (kind == 0) {
            Soldier soldier;
            // An empty player table, a seat out of range or an empty seat means no target, and the
            // offset is left as it is.
            if (PlayerManager.players == null || seat < 0 || seat >= PlayerManager.players.length || (soldier = PlayerManager.players[seat]) == null) {
                return false;
            }
            // The view aims 20 pixels above the soldier's position.
            pointX = soldier.posX;
            pointY = soldier.posY - 20;
        } else if (kind == 1) {
            if (target == null) {
                return false;
            }
            pointX = target.x;
            pointY = target.y;
        }
        // kind 2 keeps the point set by moveTo and always counts as found.
        return true;
    }

    private void snap() {
        if (findTarget()) {
            offsetX = pointX - BaseScreen.screenWidth / 2;
            offsetY = pointY - BaseScreen.screenHeight / 2;
            clamp();
        }
    }

    public final void update() {
        if (mode == 0) {
            offsetX += dragX;
            offsetY += dragY;
            dragX = 0;
            dragY = 0;
        } else if (findTarget()) {
            int dx = pointX - BaseScreen.screenWidth / 2 - offsetX;
            int dy = pointY - BaseScreen.screenHeight / 2 - offsetY;
            // Closes half the remaining gap per update for a projectile and a quarter otherwise.
            // Gaps smaller than the divisor close at once, so the view settles exactly; e.g. dx
            // -10 with divisor 4 moves -2, and dx 3 moves 3.
            int div = kind == 1 ? 2 : 4;
            offsetX += Math.abs(dx) < div ? dx : dx / div;
            offsetY += Math.abs(dy) < div ? dy : dy / div;
        }
        clamp();
    }

    private static void clamp() {
        // The upper bound is tested before the lower one, so on a map narrower than the screen
        // offsetX ends at 0. offsetY may go as far as one screen above the map top.
        if (offsetX > EffectManager.width - BaseScreen.screenWidth) {
            offsetX = EffectManager.width - BaseScreen.screenWidth;
        }
        if (offsetX < 0) {
            offsetX = 0;
        }
        if (offsetY > EffectManager.height - BaseScreen.screenHeight) {
            offsetY = EffectManager.height - BaseScreen.screenHeight;
        }
        if (offsetY < -BaseScreen.screenHeight) {
            offsetY = -BaseScreen.screenHeight;
        }
    }

    // world drawing follows: translate so that world (offsetX, offsetY) is the screen's top-left
    public static void draw(Canvas2D g) {
        // Subtracting the current translation makes the result absolute, so repeated calls do not
        // add up.
        g.translate(-offsetX - g.getTranslateX(), -offsetY - g.getTranslateY());
        g.setClip(offsetX, offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
    }
}
