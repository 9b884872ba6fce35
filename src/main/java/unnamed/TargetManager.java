/*
 * Tracks the bullets of the shot in flight. fire builds one Projectile per path into targetList
 * and points the camera at the first one. onMove, called for a bullet that exploded or left the
 * map, drops it and moves the camera on. Once the list is empty, endShot either launches the
 * queued straight bullets or closes the turn: soldiers with no ground under them start falling,
 * pendingFlush is set and a pause is armed. The static flags are shared with the rest of the
 * match, and the static on* methods place terrain marks and effects.
 */
package unnamed;

import java.util.Vector;

// The bullets of the current shot: one Projectile per path of packet 22/84.
public final class TargetManager {
    /**
     * True from fire until endShot closes the turn; update also clears it at match start.
     */
    public static boolean targeting;
    /**
     * Set by endShot once soldiers with no ground under them have been told to fall.
     */
    public static boolean pendingFlush;
    /**
     * When set, endShot launches pendingShots once before the turn can end.
     */
    public static boolean shotReady;
    public static boolean hasHoles;
    public static int targetIndex;
    public static int angle;
    public static int bulletCount;
    public static int forceTicks;
    public static int stage;
    /**
     * PathPoint entries waiting for endShot; emptied after launching and at match start.
     */
    public static Vector pendingShots = new Vector();
    public static Vector holes = new Vector();
    public NamedList targetList = new NamedList("bullets");
    public byte mode;
    public int nextState;
    public int cursor;
    public byte fullPower;
    public byte shooter;
    public byte kind;
    public Projectile ended;

    // match start: no shot in flight
    public static void update() {
        targeting = false;
        pendingFlush = false;
        shotReady = false;
        pendingShots.removeAllElements();
    }

    public final void fire(byte shotType, byte shooter, byte kind, short[][] xs, short[][] ys, byte flags, byte count, short[][] xs2, short[][] ys2, int soldierId) {
        mode = shotType;
        this.shooter = shooter;
        this.kind = kind;
        stage = count;
        // stage and forceTicks both start from the count byte of the packet.
        forceTicks = count;
        nextState = 0;
        targeting = true;
        for (int i = 0; i < xs.length; i++) {
            Projectile p;
            // Kind 48 also carries a second set of paths, xs2 and ys2, indexed the same way as xs.
            if (kind == 48) {
                p = new Projectile(kind, xs[i], ys[i], shooter, xs2[i], ys2[i]);
            } else {
                p = new Projectile(kind, xs[i], ys[i], shooter);
            }
            if (p != ended) {
                targetList.addElement(p);
            }
        }
        // A shot with no paths ends the turn at once instead of leaving targeting set.
        if (targetList.size() > 0) {
            TrainingScreen.camera.follow((Projectile) targetList.elementAt(0));
        } else {
            endShot();
        }
    }

    public final void tickTargeting() {
        // Walks backward with a size check because a bullet's update may shrink the list during
        // the loop.
        for (int i = targetList.size() - 1; i >= 0; i--) {
            if (i < targetList.size()) {
                ((Projectile) targetList.elementAt(i)).update();
            }
        }
    }

    public final void paint(Canvas2D g) {
        for (int i = targetList.size() - 1; i >= 0; i--) {
            if (i < targetList.size()) {
                ((Projectile) targetList.elementAt(i)).draw(g);
            }
        }
    }

    // a bullet exploded or left the map
    public final void onMove(Projectile p, boolean exploded, int x, int y, int lastX, int lastY, byte shooter) {
        // A bullet that is not in the list is only remembered, so a repeated report cannot end the
        // shot twice.
        if (!targetList.removeElement(p)) {
            ended = p;
            return;
        }
        if (targetList.size() > 0) {
            // The camera moves only if it was following the removed bullet; otherwise it keeps its
            // target.
            if (TrainingScreen.camera.target == p) {
                TrainingScreen.camera.follow((Projectile) targetList.elementAt(0));
            }
            return;
        }
        endShot();
    }

    private void endShot() {
        if (shotReady) {
            // shotReady is cleared before launching, so the next time the list empties the turn
            // ends.
            shotReady = false;
            for (int i = 0; i < pendingShots.size(); i++) {
                // Kind 49 sends bullets of kind 24; any other kind sends kind 41.
                launch((PathPoint) pendingShots.elementAt(i), kind == 49 ? (byte) 24 : (byte) 41);
            }
            pendingShots.removeAllElements();
            if (targetList.size() > 0) {
                TrainingScreen.camera.follow((Projectile) targetList.elementAt(0));
                return;
            }
        }
        targeting = false;
        Soldier.fired = false;
        // soldiers standing over a new hole fall; PlayerManager flushes once they landed
        for (int i = 0; i < PlayerManager.players.length; i++) {
            Soldier soldier = PlayerManager.players[i];
            // A soldier that is not in state 5 and whose position effects.isOccupied reports as
            // free is set falling.
            if (soldier != null && soldier.state != 5 && !TrainingScreen.effects.isOccupied(soldier.posX, soldier.posY)) {
                soldier.falling = true;
            }
        }
        pendingFlush = true;
        // The camera turns to the next player, and a pause is armed with its tick counter reset.
        TrainingScreen.camera.follow(PlayerManager.nextPlayerIndex);
        MainCanvas.pausePending = true;
        MainCanvas.pauseTicks = 0;
    }

    // a straight bullet from (x, y) to (toX, toY): lightning of kind 42, meteors of kind 49
    private void launch(PathPoint point, byte kind) {
        // One point every 12 px along the longer axis, plus both ends: a 60 px jump gives 60 / 12
        // + 2 = 7 points.
        int n = Math.max(Math.abs(point.toX - point.x), Math.abs(point.toY - point.y)) / 12 + 2;
        short[] xs = new short[n];
        short[] ys = new short[n];
        for (int i = 0; i < n; i++) {
            // Linear steps where i = n - 1 lands exactly on toX and toY; n is at least 2, so n - 1
            // is never zero.
            xs[i] = (short) (point.x + (point.toX - point.x) * i / (n - 1));
            ys[i] = (short) (point.y + (point.toY - point.y) * i / (n - 1));
        }
        Projectile p = new Projectile(kind, xs, ys, shooter);
        if (p != ended) {
            targetList.addElement(p);
        }
    }

    /**
     * Marks the terrain with the given kind and spawns a kind-0 effect at the same spot.
     */
    private static void burst(int x, int y, byte kind) {
        TrainingScreen.effects.mark(x, y, kind);
        new Effect(x, y, (byte) 0);
    }

    public static void onHit(int x, int y) {
        burst(x, y, (byte) 4);
    }

    public static void onBomb(int x, int y) {
        burst(x, y, (byte) 14);
    }

    public static void onDrop(int x, int y) {
        burst(x, y, (byte) 13);
    }

    public static void onFall(int x, int y) {
        burst(x, y, (byte) 12);
    }

    public static void onShatter(int x, int y) {
        burst(x, y, (byte) 12);
    }

    public static void onStep(int x, int y) {
        new Effect(x, y, (byte) 1);
    }

    public static void onRecord(int x1, int y1, int x2, int y2) {
        // One kind-0 burst at each of the two points.
        burst(x1, y1, (byte) 0);
        burst(x2, y2, (byte) 0);
    }

    public final void onPlace(int x, int y) {
        TrainingScreen.effects.mark(x, y, (byte) 16);
    }

    public final void onShoot(int x, int y, byte radius, int speed) {
        new Effect(x - 20, y, (byte) 0);
        new Effect(x + 20, y, (byte) 0);
    }
}
