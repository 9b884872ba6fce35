/*
 * Moves one shot along a precomputed list of screen points, one point per update call, and applies
 * its landing consequences when the path ends. Construction stores the kind, path and owning
 * player layer. It then sets per-kind drawing and trail flags in setType, fires launch side
 * effects in checkEvents, and at the fast frame rate doubles the path with midpoints. The game
 * loop calls update, which takes the point at pathIndex, emits particles, runs kind-specific steps
 * and advances the index. It also calls draw, which renders the image, frame strip or animation
 * and, for kind 49, drives the laser in moveLaser. Most endings go through onDestroyed, which
 * writes static state in TrainingScreen, TargetManager, Camera and PlayerManager and reports to
 * the target list; leaving the bounds reports through onMove instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Projectile {
    /**
     * Current position. update copies it from the path point at pathIndex at the start of each
     * tick, and setup seeds it from the first path point so that setType can already read it.
     */
    public int x;
    public int y;
    /**
     * Exit point recorded when the shot leaves the play bounds in update, then passed to the
     * target list's onMove.
     */
    public int lastX;
    public int lastY;
    /**
     * Positions of the two inner side particles that updateSpin places on either side of the shot.
     */
    public int trailX1;
    public int trailX2;
    public int trailY1;
    public int trailY2;
    public int velocityY;
    /**
     * Ticks counted while an invisible kind 15 shot updates. It schedules that kind's destruction
     * calls and the narrowing of the beam drawn by drawTrail.
     */
    public int fallTimer;
    /**
     * Sprite transform handed to drawRegion for frame-strip images. updateFacing sets it to 0
     * (Sprite.TRANS_NONE) or 2 (Sprite.TRANS_MIRROR).
     */
    public int direction = 0;
    /**
     * Coordinates passed to TargetManager.onRecord when a kind 26 shot ends with wasHitA set.
     */
    public int recordX1;
    public int recordY1;
    public int recordX2;
    public int recordY2;
    /**
     * Hit markers for kinds 26 (A) and 17 (B). update sets them when the hit condition is met,
     * onDestroyed reads them, and clearFlags resets them.
     */
    public boolean wasHitA = false;
    public boolean wasHitB = false;
    /**
     * Set when a kind 28 shot runs past its last point; countdown then ends it 20 ticks later.
     */
    public boolean landed = false;
    /**
     * Index into PlayerManager.players of the player this shot belongs to. Both update and draw
     * return at once while that player is removed.
     */
    public byte layer;
    /**
     * rotating takes the draw angle from the direction of travel each tick, while spinning turns
     * it 18 degrees per tick. update tests rotating first, so a shot with both flags set uses the
     * travel angle.
     */
    public boolean rotating = false;
    public boolean spinning = false;
    public boolean hasAngleTrack = false;
    /**
     * Drawing sources for draw. image serves plain or frame-strip drawing, animation serves
     * AnimSprite frames, and both are drawn when both are set.
     */
    public Image image = null;
    public AnimSprite animation = null;
    public int frame = 0;
    /**
     * Call counter for emitEffect; one particle is spawned per four calls.
     */
    public int frameTicks = 0;
    /**
     * Trail flags set by setType. update spawns particles for each flag that is set, and dust and
     * fire also fill the gap when the shot jumps 10 pixels or more on either axis.
     */
    public boolean smokeTrail = false;
    public boolean dustTrail = false;
    public boolean fireTrail = false;
    public boolean sparkTrail = false;
    /**
     * When set, update replaces frame with a two-step clock value, and draw cuts one of frameCount
     * horizontal bands from the image.
     */
    public boolean usesFrames = false;
    /**
     * Set for kinds 14 and 40, which run updateSpin every tick.
     */
    public boolean usesSpread = false;
    public boolean usesReverseAnim = false;
    public boolean bonusFlag;
    /**
     * For kind 15, a request that update turns into an onDestroyed call in the same tick.
     */
    public boolean pendingRemove = false;
    /**
     * Cleared for kind 15. While it is false, draw adds the vertical beam from drawTrail.
     */
    public boolean visible = true;
    /**
     * When set, each update spawns a type 1 particle at the shot through drawMark.
     */
    public boolean drawsEffect = false;
    public boolean glowing = false;
    /**
     * Number of horizontal bands in a frame-strip image. draw divides the image height by it, so
     * it must be nonzero whenever usesFrames is set and an image is drawn.
     */
    public int frameCount;
    /**
     * Per-step laser motion shared by all shots. moveLaser adds it first to the rise offsets and
     * then to the fall offsets. update holds kind 49 for the laser only when both values are
     * nonzero.
     */
    public static int laserDx;
    public static int laserDy;
    /**
     * Read by the rotating branch of update to pick a frame: speed is doubled and then divided by
     * 45.
     */
    public int speed;
    /**
     * Scales debris particle speeds, where radius / 3 is added to their ranges, and sets
     * fallDown's duration to radius * 2 counted ticks. With the default of 10, these come to 3 and
     * 20.
     */
    public int radius = 10;
    /**
     * Set when the shot sits exactly on Soldier.windX/windY; draw then overlays the blinking
     * noImage cells.
     */
    public boolean resetMan;
    public int blinkFrame = 0;
    /**
     * Images shared by every instance, loaded once during class initialisation, partly here and
     * partly in the static block.
     */
    public static Image bombImage = MainCanvas.loadImage("/item/bomb.png");
    public static Image specialBulletImage = MainCanvas.loadImage("/item/specialbullet.png");
    public static Image grenadeImage = MainCanvas.loadImage("/item/grenade.png");
    public static Image webImage = MainCanvas.loadImage("/item/web.png");
    public static Image rocketImage;
    public static Image goldEggImage;
    public static Image mouseBulletImage;
    public static Image meteorImage;
    public static Image missileImage;
    public static Image mineImage;
    public static Image bladeImage;
    public static Image blade2Image;
    public static Image gunImage;
    public static Image bigMissileImage;
    public static Image laserImage;
    public static Image chainImage;
    public static Image noImage;
    public static Image acidImage;
    public static Image balloonImage;
    /**
     * Kind number that selects behaviour across setType, update, draw and onDestroyed.
     */
    public byte kind;
    /**
     * Path points, one per update tick. After setup at the fast frame rate these are newly built
     * doubled arrays rather than the caller's arrays.
     */
    public short[] pathX;
    public short[] pathY;
    public int pathIndex = 0;
    /**
     * Waypoints for kind 48, filled by builtPath. update moves the animation base each time the
     * shot lands exactly on the next one.
     */
    private NamedList path;
    /**
     * For kind 49, the point where the laser turns from rising to falling. It starts as the
     * highest path point and is later replaced by the hold point set in update.
     */
    public int exportX;
    public int exportY;
    /**
     * exportCount counts ticks spent at the kind 49 hold point, and exportOk is set once that
     * count reaches 10 (20 at the fast rate).
     */
    public boolean laserFalling;
    public int exportCount;
    /**
     * Accumulated laser offsets. Rise offsets are measured from the first path point; fall offsets
     * are measured from exportX/exportY, with fallDy subtracted from y.
     */
    public int riseDx;
    public int riseDy;
    public int fallDx;
    public int fallDy;
    /**
     * Set for kind 22 so that update calls trackLandAngle, which writes homingAngle.
     */
    private boolean homing;
    private int homingAngle;
    private Image lightImage;
    /**
     * Hit-box corner that onDestroyed reuses for each player it tests.
     */
    public int targetX;
    public int targetY;
    /**
     * Oscillation state shared by moveLaser and updateSpin. swingAngle moves by a step per call in
     * swingDir's direction, and swingTick counts non-alternate ticks until the direction flips.
     */
    public boolean swingDir = false;
    public int swingAngle = 0;
    public int swingTick = 0;
    public int swingStep = 4;
    /**
     * Ends of the laser beam, or of the outer particle pair in updateSpin; the two ends are
     * symmetric about the centre point.
     */
    public int beamX1;
    public int beamY1;
    public int beamX2;
    public int beamY2;
    /**
     * General tick counter, used by checkBounds, countdown, fallDown and the bomb timer in update.
     */
    public int age = 0;
    /**
     * Look-ahead target and clamp limit for trackLandAngle, which keeps the angle within maxAngle
     * of 0 on either side.
     */
    private int aimAngle;
    private int lastTargetX;
    private short lastTargetY;
    private int maxAngle = 40;
    /**
     * Next waypoint to match for kind 48. frameBase rises by 4 at each match, and offsetFrame plus
     * offsetDir are added on top of it for a few ticks.
     */
    public int waypointIndex;
    public int frameBase;
    public int offsetTicks;
    public boolean exportOk;
    public boolean offsetActive = false;
    public int offsetFrame;
    public int offsetDir;
    public static int nextId;
    /**
     * Set by checkLevelFlag; draw skips the shot while it is set, though update still moves it.
     */
    public boolean visited = false;
    /**
     * Draw angle in degrees, passed to drawRotated.
     */
    public int angle;

    static {
        MainCanvas.loadImage("/item/chuoi2.png");
        MainCanvas.loadImage("/item/gaBull2.png");
        rocketImage = MainCanvas.loadImage("/item/rocket2.png");
        goldEggImage = MainCanvas.loadImage("/item/trungvang.png");
        MainCanvas.loadImage("/item/trung2.png");
        mouseBulletImage = MainCanvas.loadImage("/item/chuotBull.png");
        meteorImage = MainCanvas.loadImage("/item/thienthach.png");
        MainCanvas.loadImage("/item/dan.png");
        missileImage = MainCanvas.loadImage("/item/13Missile.png");
        mineImage = MainCanvas.loadImage("/item/khoang.png");
        bladeImage = MainCanvas.loadImage("/item/daodat.png");
        blade2Image = MainCanvas.loadImage("/item/daodat2.png");
        MainCanvas.loadImage("/item/saobang.png");
        gunImage = MainCanvas.loadImage("/item/gunIcon.png");
        bigMissileImage = MainCanvas.loadImage("/item/bigMissile.png");
        laserImage = MainCanvas.loadImage("/item/laser.png");
        MainCanvas.loadImage("/item/cannon.png");
        chainImage = MainCanvas.loadImage("/item/chatlong.png");
        MainCanvas.loadImage("/item/boomerang-big.png");
        noImage = MainCanvas.loadImage("/eff/no.png");
        acidImage = MainCanvas.loadImage("/item/axit.png");
        balloonImage = MainCanvas.loadImage("/item/balloonBull.png");
        byte[] values = {10, 5, 6, 7, 8, 9, 8, 7, 9, 8, 9, 8, 12, 5, 5, 10, 10, 10, 5, 3, 5};
        // Ids for the Shot objects that onDestroyed creates start from this value.
        nextId = 200;
    }

    /**
     * Every constructor goes through setup, which reads the first path element. pathX and pathY
     * must therefore be non-empty, and at the fast rate they must be the same length because the
     * doubling loop reads both at the same indices.
     */
    public Projectile(byte kind, short[] pathX, short[] pathY, byte layer) {
        setup(kind, pathX, pathY, layer);
    }

    public Projectile(byte kind, short[] pathX, short[] pathY, byte layer, int extra) {
        setup(kind, pathX, pathY, layer);
    }

    /**
     * The waypoint list is filled only for kind 48; other kinds get an empty list.
     */
    public Projectile(byte kind, short[] pathX, short[] pathY, byte layer, short[] waypointX, short[] waypointY) {
        setup(kind, pathX, pathY, layer);
        builtPath(waypointX, waypointY);
    }

    private void setup(byte kind, short[] pathX, short[] pathY, byte layer) {
        // Fields are assigned before setType because case 9 calls updateFacing, which reads x, and
        // because the launch checks read pathX[0].
        this.kind = kind;
        this.layer = layer;
        this.pathX = pathX;
        this.pathY = pathY;
        x = this.pathX[0];
        y = this.pathY[0];
        setType(kind);
        // Kind 49 starts with its turn point at the highest path point, the one with the smallest
        // y.
        if (kind == 49) {
            exportX = topPoint(pathX, pathY)[0];
            exportY = topPoint(pathX, pathY)[1];
        }
        // Camera.state is reset before checkEvents, which can set it to 2 through onDestroyed for
        // kinds that end immediately.
        Camera.state = 0;
        checkEvents();
        // Runs after checkEvents, so launch effects use the original first point. At the fast
        // rate, update's kind 49 hold index of length - 4 instead of length - 2 relies on this
        // doubling.
        if (BaseScreen.isFastFrameRate()) {
            // double the path resolution by inserting midpoints between neighbouring points
            short[] denseX = new short[this.pathX.length * 2];
            short[] denseY = new short[this.pathY.length * 2];
            for (int i = 0; i < denseX.length; i++) {
                if (i == 0) {
                    denseX[i] = this.pathX[0];
                    denseY[i] = this.pathY[0];
                } else if (i == denseX.length - 1) {
                    denseX[i] = this.pathX[this.pathX.length - 1];
                    denseY[i] = this.pathY[this.pathY.length - 1];
                } else if (i % 2 != 0) {
                    // Original point i lands at index 2i, each odd index holds the truncated
                    // average of its two neighbours, and the last slot repeats the final point.
                    // For example, pathX {0, 10, 20} becomes {0, 5, 10, 15, 20, 20}.
                    denseX[i] = (short) ((this.pathX[(i + 1) / 2] + this.pathX[(i + 1) / 2 - 1]) / 2);
                    denseY[i] = (short) ((this.pathY[(i + 1) / 2] + this.pathY[(i + 1) / 2 - 1]) / 2);
                } else {
                    denseX[i] = this.pathX[i / 2];
                    denseY[i] = this.pathY[i / 2];
                }
            }
            // The references are replaced with new arrays, so the arrays passed by the caller are
            // not written.
            this.pathX = new short[denseX.length];
            this.pathY = new short[denseY.length];
            for (int i = 0; i < denseX.length; i++) {
                this.pathX[i] = denseX[i];
                this.pathY[i] = denseY[i];
            }
        }
    }

    private void builtPath(short[] waypointX, short[] waypointY) {
        path = new NamedList("postion");
        if (kind == 48) {
            for (int i = 0; i < waypointX.length; i++) {
                path.addElement(new PathPoint(waypointX[i], waypointY[i]));
            }
        }
        new StringBuffer("POSTION LENGHT= ").append(path.size()).toString();
    }

    // returns the path point with the smallest y
    private static int[] topPoint(short[] xs, short[] ys) {
        // Screen y grows downward, so the smallest y is the highest point. The first index holding
        // it wins: ys {50, 20, 30, 20} gives the point at index 1.
        short top = minOf(ys);
        for (int i = 0; i < ys.length; i++) {
            if (ys[i] == top) {
                return new int[]{xs[i], ys[i]};
            }
        }
        return null;
    }

    private void checkEvents() {
        // Kinds 31, 32 and 35 run onDestroyed at construction, at the first path point, before any
        // update.
        if (kind == 31 || kind == 32 || kind == 35) {
            onDestroyed();
            if (PlayerManager.getNextPlayer().gunId != 15) {
                Camera.state = 2;
            }
        }
        checkLevelFlag();
        // In targets mode 1, kinds other than 11 and 18 get a launch Effect at the first point. In
        // other modes, kinds other than 42 and 47 get a type 0 particle there.
        if (TrainingScreen.targets.mode == 1) {
            if (kind != 11 && kind != 18) {
                new Effect(pathX[0], pathY[0], (byte) 0);
            }
        } else if (kind != 42 && kind != 47) {
            TrainingScreen.pickupList.spawnParticle(pathX[0], pathY[0], (byte) 0);
        }
        // Kind 45 asks MainCanvas to pause and restarts its pause tick count.
        if (kind == 45) {
            MainCanvas.pausePending = true;
            MainCanvas.pauseTicks = 0;
        }
    }

    private void moveLaser() {
        new StringBuffer("dx lazse = ").append(laserDx).append(" dy lazer= ").append(laserDy).toString();
        // Rising phase: the laser point starts at the first path point and moves by the shared
        // step. Once its y passes above exportY, the offsets snap it onto the turn point and the
        // phase switches to falling.
        if (!laserFalling) {
            riseDx += laserDx;
            riseDy += laserDy;
            TrainingScreen.camera.moveTo(pathX[0] + riseDx, pathY[0] + riseDy);
            if (pathY[0] + riseDy < exportY) {
                riseDy = exportY - pathY[0];
                riseDx = exportX - pathX[0];
                laserFalling = true;
            }
        } else {
            // The falling phase subtracts fallDy from exportY, so the negative laserDy that
            // carried the point up now carries it down. With laserDy -4, y goes exportY + 4, + 8
            // and so on until it reaches the last path point's y; the shot then takes that last
            // point and ends.
            fallDx += laserDx;
            fallDy += laserDy;
            TrainingScreen.camera.moveTo(exportX + fallDx, exportY - fallDy);
            if (exportY - fallDy >= pathY[pathY.length - 1]) {
                x = pathX[pathX.length - 1];
                y = pathY[pathY.length - 1];
                onDestroyed();
            }
        }
        // swingAngle changes by 2 per call and the direction flips after two counted ticks.
        // Starting from 0 with swingDir false and no alternate ticks, it runs -2, -4, then -2, 0,
        // then -2, -4.
        if (swingDir) {
            swingAngle += 2;
        } else {
            swingAngle -= 2;
        }
        swingStep = 2;
        // Each beam end is the laser point plus or minus cos and sin of TargetManager.angle times
        // swingAngle, shifted right by 9 (divided by 512). The sine term is negated for y.
        beamX1 = (laserFalling ? exportX : (int) pathX[0]) + (laserFalling ? fallDx : riseDx)
                + (MathUtil.cos(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
        beamY1 = (laserFalling ? exportY : (int) pathY[0]) + (laserFalling ? -fallDy : riseDy)
                + -(MathUtil.sin(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
        beamX2 = (laserFalling ? exportX : (int) pathX[0]) + (laserFalling ? fallDx : riseDx)
                - (MathUtil.cos(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
        beamY2 = (laserFalling ? exportY : (int) pathY[0]) + (laserFalling ? -fallDy : riseDy)
                - (MathUtil.sin(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
        TrainingScreen.pickupList.spawnParticle(beamX2, beamY2, (byte) 7);
        // On alternate ticks the angle still moves but swingTick does not advance, so a swing can
        // span more than two steps.
        if (BaseScreen.isAlternateTick()) {
            return;
        }
        swingTick++;
        if (swingTick == 2) {
            swingTick = 0;
            swingDir = !swingDir;
        }
    }

    /**
     * Needs at least one element; an empty array fails on the first read.
     */
    public static short minOf(short[] values) {
        short minVal = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] < minVal) {
                minVal = values[i];
            }
        }
        return minVal;
    }

    private void checkLevelFlag() {
        // A kind 36 shot fired while the next player holds gun 13 or 14 is marked visited, which
        // hides it in draw.
        if (PlayerManager.getNextPlayer().gunId == 13 && kind == 36) {
            visited = true;
        }
        if (PlayerManager.getNextPlayer().gunId == 14 && kind == 36) {
            visited = true;
        }
    }

    private void setType(int type) {
        new StringBuffer("type = ").append(type).toString();
        // The targets mode is read once, and several cases give mode 0 and mode 1 different
        // trails. Kinds that reach the default branch keep their field defaults.
        byte mode = TrainingScreen.targets.mode;
        switch (type) {
            case 0:
                if (mode == 0) {
                    dustTrail = true;
                }
                if (mode == 1) {
                    fireTrail = true;
                }
                break;
            case 1:
                rotating = true;
                if (mode == 0) {
                    smokeTrail = true;
                }
                if (mode == 1) {
                    fireTrail = true;
                }
                break;
            case 2:
                if (mode == 0) {
                    usesFrames = true;
                }
                if (mode == 1) {
                    usesFrames = true;
                }
                frameCount = 2;
                break;
            case 3:
                image = bombImage;
                usesFrames = true;
                sparkTrail = true;
                frameCount = 2;
                break;
            case 4:
            case 16:
                image = specialBulletImage;
                smokeTrail = true;
                usesFrames = true;
                frameCount = 2;
                break;
            case 5:
            case 36:
                image = specialBulletImage;
                usesFrames = true;
                // Kinds 5 and 36 leave smoke only when the next player is not anchored.
                if (!PlayerManager.getNextPlayer().anchored) {
                    smokeTrail = true;
                }
                frameCount = 2;
                break;
            case 6:
            case 12:
                image = grenadeImage;
                spinning = true;
                break;
            case 7:
            case 31:
                image = grenadeImage;
                spinning = true;
                smokeTrail = true;
                break;
            case 8:
            case 56:
                image = webImage;
                smokeTrail = true;
                usesFrames = true;
                frameCount = 2;
                break;
            case 9:
                spinning = true;
                // updateFacing here reads the x that setup assigned from the first path point.
                updateFacing();
                if (mode == 1) {
                    fireTrail = true;
                }
                break;
            case 10:
                if (mode == 0) {
                    rotating = true;
                }
                if (mode == 1) {
                    rotating = true;
                    fireTrail = true;
                }
                break;
            case 11:
                if (mode == 0) {
                    sparkTrail = true;
                    spinning = true;
                }
                if (mode == 1) {
                    spinning = true;
                    fireTrail = true;
                }
                break;
            case 13:
                drawsEffect = true;
                break;
            case 14:
            case 40:
                usesSpread = true;
                break;
            case 15:
                // Kind 15 starts invisible with a removal already pending, so its first update
                // calls onDestroyed; later calls and the beam width follow fallTimer.
                pendingRemove = true;
                visible = false;
                break;
            case 17:
            case 18:
                if (mode == 0) {
                    spinning = true;
                }
                if (mode == 1) {
                    fireTrail = true;
                    spinning = true;
                }
                hasAngleTrack = true;
                break;
            case 19:
                if (mode == 1) {
                    dustTrail = true;
                }
                rotating = true;
                break;
            case 20:
                if (mode == 0) {
                    image = goldEggImage;
                }
                if (mode == 1) {
                    image = goldEggImage;
                }
                fireTrail = true;
                usesFrames = true;
                frameCount = 2;
                break;
            case 21:
                if (mode == 0) {
                    spinning = true;
                }
                if (mode == 1) {
                    spinning = true;
                    fireTrail = true;
                }
                break;
            case 22:
                // Kind 22 is the only kind that sets homing, and it also updates its facing every
                // tick.
                homing = true;
                image = mouseBulletImage;
                usesFrames = true;
                frameCount = 2;
                hasAngleTrack = true;
                break;
            case 23:
                usesFrames = true;
                rotating = true;
                break;
            case 24:
                image = meteorImage;
                usesFrames = true;
                frameCount = 2;
                break;
            case 25:
                image = bladeImage;
                usesFrames = true;
                frameCount = 3;
                break;
            case 26:
            case 27:
            case 33:
                image = rocketImage;
                rotating = true;
                smokeTrail = true;
                break;
            case 28:
                image = missileImage;
                usesFrames = true;
                frameCount = 2;
                break;
            case 29:
                image = rocketImage;
                rotating = true;
                break;
            case 30:
                // Kinds 30, 37, 44, 47 and 48 are drawn from an AnimSprite rather than from image.
                animation = new AnimSprite(Projectile.mineImage, 32, 32);
                usesFrames = true;
                break;
            case 32:
            case 41:
                image = lightImage;
                smokeTrail = true;
                break;
            case 34:
                drawsEffect = true;
                break;
            case 37:
                animation = new AnimSprite(bigMissileImage, 18, 39);
                usesFrames = true;
                break;
            case 43:
                image = Soldier.bongImage;
                break;
            case 44:
                animation = new AnimSprite(laserImage, 19, 19);
                rotating = true;
                break;
            case 47:
                animation = new AnimSprite(acidImage, 15, 15);
                rotating = true;
                break;
            case 48:
                animation = new AnimSprite(balloonImage, 14, 14);
                break;
            case 49:
                if (TrainingScreen.state == 0) {
                    dustTrail = true;
                }
                break;
            case 51:
            case 53:
                dustTrail = true;
                break;
            case 52:
                image = blade2Image;
                usesFrames = true;
                frameCount = 2;
                break;
            case 54:
                rotating = true;
                break;
            case 55:
                image = chainImage;
                usesFrames = true;
                frameCount = 4;
                break;
            case 57:
                drawsEffect = true;
                break;
            default:
                break;
        }
        if (animation != null) {
            return;
        } else if (image != null) {
            image.getWidth();
            image.getHeight();
        }
    }

    private void updateFacing() {
        // Uses transform 0 when the shot is right of the next player, and mirrors it (2) when the
        // shot is left of or level with that player.
        if (x > PlayerManager.getNextPlayer().posX) {
            direction = 0;
        } else {
            direction = 2;
        }
    }

    /**
     * Builds a sideways sweep around the shot for kinds 14 (dir 0) and 40 (dir 1). Two particles
     * of type 7 or 13 go at plus and minus (value >> 10) from the shot. For dir 1, two more type 7
     * particles go at twice that offset (>> 9).
     */
    private void updateSpin(int dir) {
        // swingStep starts at 4, so the first call moves 4 and later calls move 2. With no
        // alternate ticks the angle runs -4, -6, -8, flips, -6, -4, -2, flips, and so on.
        if (swingDir) {
            swingAngle += swingStep;
        } else {
            swingAngle -= swingStep;
        }
        swingStep = 2;
        trailX1 = x + (MathUtil.cos(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 10);
        trailY1 = y + -(MathUtil.sin(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 10);
        trailX2 = x - (MathUtil.cos(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 10);
        // y - -(term) equals y plus the term, so the second point mirrors the first through the
        // shot.
        trailY2 = y - -(MathUtil.sin(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 10);
        TrainingScreen.pickupList.spawnParticle(trailX1, trailY1, dir == 0 ? (byte) 7 : (byte) 13);
        TrainingScreen.pickupList.spawnParticle(trailX2, trailY2, dir == 0 ? (byte) 7 : (byte) 13);
        if (dir == 1) {
            beamX1 = x + (MathUtil.cos(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
            beamY1 = y + -(MathUtil.sin(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
            beamX2 = x - (MathUtil.cos(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
            beamY2 = y - -(MathUtil.sin(MathUtil.toRad(TargetManager.angle)) * swingAngle >> 9);
            TrainingScreen.pickupList.spawnParticle(beamX1, beamY1, (byte) 7);
            TrainingScreen.pickupList.spawnParticle(beamX2, beamY2, (byte) 7);
        }

        if (BaseScreen.isAlternateTick()) {
            return;
        }
        if (++swingTick == 3) {
            swingTick = 0;
            swingDir = !swingDir;
        }
    }

    private void drawMark() {
        TrainingScreen.pickupList.spawnParticle(x, y, (byte) 1);
    }

    private void trackLandAngle() {
        // Needs pathIndex + 2 to be a valid look-ahead index, so for the last three points the
        // angle is left unchanged.
        if (pathIndex >= 0 && pathIndex < pathX.length - 3) {
            // The target is refreshed to the point two ahead unless the shot has already passed
            // the stored target by more than half of 3 * zoomLevel. Which side counts as passed
            // depends on where the path starts relative to the layer's player. A lastTargetX of 0
            // counts as no target yet.
            int range = 3 * Canvas2D.zoomLevel;
            boolean ok = true;
            if (pathX[0] <= PlayerManager.players[layer].posX) {
                if (lastTargetX != 0 && x > lastTargetX + range / 2) {
                    ok = false;
                } else {
                    lastTargetX = pathX[pathIndex + 2];
                }
            } else if (lastTargetX != 0 && x < lastTargetX - range / 2) {
                ok = false;
            } else {
                lastTargetX = pathX[pathIndex + 2];
            }
            if (ok) {
                lastTargetY = pathY[pathIndex + 2];
                // Left of the player the vector runs target to shot; right of it, shot to target.
                // The angle is capped at maxAngle one way and raised to at least 360 - maxAngle
                // the other, so 60 becomes 40 and 300 becomes 320. An unclamped 270 returns
                // without storing, and a second path point level with the player stores the
                // previous aimAngle.
                if (pathX[1] < PlayerManager.players[layer].posX) {
                    aimAngle = MathUtil.angle(x - lastTargetX, y - lastTargetY);
                    if (lastTargetY < y && aimAngle > maxAngle) {
                        aimAngle = maxAngle;
                    } else if (lastTargetY > y && aimAngle < 360 - maxAngle) {
                        aimAngle = 360 - maxAngle;
                    } else if (aimAngle == 270) {
                        return;
                    }
                } else if (pathX[1] > PlayerManager.players[layer].posX) {
                    aimAngle = MathUtil.angle(lastTargetX - x, lastTargetY - y);
                    if (lastTargetY > y && aimAngle > maxAngle) {
                        aimAngle = maxAngle;
                    } else if (lastTargetY < y && aimAngle < 360 - maxAngle) {
                        aimAngle = 360 - maxAngle;
                    } else if (aimAngle == 270) {
                        return;
                    }
                }
                new StringBuffer("angle land= ").append(homingAngle).toString();
                homingAngle = aimAngle;
            }
        }
    }

    private void checkBounds() {
        age++;
        // With the default radius of 10, debris gets randInt(7) sideways and randRange(-11, -8)
        // vertical speed, and the occupied point is marked for this kind.
        if (TrainingScreen.effects.isOccupied(x, y)) {
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3), MathUtil.randRange(-8 - radius / 3, -5 - radius / 3),
                    (byte) 2);
            TrainingScreen.effects.mark(x, y, kind);
        }
        // The shot ends once it is left of 0 or right of the width, below the height, or above y
        // 100.
        if (x < 0 || x > EffectManager.width || y > EffectManager.height || y < 100) {
            onDestroyed();
        }
    }

    private void countdown() {
        // age counts only after landing; on the 20th tick it resets and the shot ends.
        if (landed) {
            age++;
            if (age == 20) {
                age = 0;
                onDestroyed();
            }
        }
    }

    private void fallDown() {
        // Runs only on non-alternate ticks. It shifts y down 2 from this tick's path point, marks
        // and bursts 5 pixels above when that spot is occupied, and counts age. With radius 10 the
        // shot ends on the 20th counted tick.
        if (BaseScreen.isAlternateTick()) {
            return;
        }
        y += 2;
        if (TrainingScreen.effects.isOccupied(x, y)) {
            TrainingScreen.effects.mark(x, y - 5, kind);
            drawExplosion();
        }
        age++;
        if (age == radius * 2) {
            onDestroyed();
        }
    }

    private void clearFlags() {
        // Called from the clamp branch and the out-of-bounds branch of update. Kinds 26 and 17
        // drop their hit marker and set the targets' next state to 1.
        if (kind == 26) {
            wasHitA = false;
            TrainingScreen.targets.nextState = 1;
        }
        if (kind == 17) {
            wasHitB = false;
            TrainingScreen.targets.nextState = 1;
        }
    }

    public final void update() {
        // While the owning player is removed, the shot neither moves nor advances its index.
        if (PlayerManager.players[layer].removed) {
            return;
        }
        // The previous position drives the movement-based effects later in this method:
        // gap-filling particles, the kind 48 sweep and the travel angle.
        int prevX = x;
        int prevY = y;
        x = pathX[pathIndex];
        y = pathY[pathIndex];

        // With both laser steps nonzero, kind 49 stops at its hold point and returns before
        // advancing. On a 30-point path that is index 28; doubled to 60 points, it is index 56,
        // the same original point. Without laser motion, kind 49 simply ends on its last point.
        if (kind == 49) {
            if (laserDx != 0 && laserDy != 0) {
                if (pathIndex == pathX.length - (BaseScreen.isFastFrameRate() ? 4 : 2)) {
                    exportX = pathX[pathIndex];
                    exportY = pathY[pathIndex];
                    if (exportX < 0 || exportX > EffectManager.width) {
                        onDestroyed();
                    }
                    exportCount++;
                    if (exportCount == (BaseScreen.isFastFrameRate() ? 20 : 10)) {
                        exportCount = 0;
                        exportOk = true;
                    }
                    return;
                }
            } else if (pathIndex == pathX.length - 1) {
                onDestroyed();
                return;
            }
        }

        // Dust lands within 3 pixels of the shot except while TrainingScreen.state is 2.
        if (TrainingScreen.state != 2 && dustTrail) {
            TrainingScreen.pickupList.spawnParticle(x + MathUtil.randRange(-3, 3), y + MathUtil.randRange(-3, 3), (byte) 19);
        }

        // Forcing pathIndex to at least 1 keeps pathIndex - 1 valid. An anchored next player is
        // pulled to the point one step behind the shot.
        if (kind == 36) {
            if (pathIndex < 1) {
                pathIndex = 1;
            }
            if (PlayerManager.getNextPlayer().anchored) {
                PlayerManager.getNextPlayer().posX = pathX[pathIndex - 1];
                PlayerManager.getNextPlayer().posY = pathY[pathIndex - 1];
            }
        }

        // Clamps an index that has run past the end. Kind 28 lands and waits for countdown instead
        // of ending here.
        if (pathIndex > pathX.length - 1) {
            pathIndex = pathX.length - 1;
            if (kind == 27) {
                new Effect(x, y, (byte) 0);
            }

            clearFlags();

            x = pathX[pathIndex];
            y = pathY[pathIndex];

            if (kind != 28) {
                onDestroyed();
            }
            if (kind == 28) {
                landed = true;
                usesFrames = true;
            }
        }

        // emitEffect throttles these to one particle per four ticks.
        if (smokeTrail) {
            emitEffect((byte) 0);
        }
        if (sparkTrail) {
            emitEffect((byte) 1);
        }

        // One fire particle per tick within 7 pixels on each axis.
        if (fireTrail) {
            int dx = MathUtil.randRange(-7, 7);
            int dy = MathUtil.randRange(-7, 7);
            TrainingScreen.pickupList.spawnParticle(x + dx, y + dy, (byte) 21);
        }

        // Requires an exact match with the wind position; resetMan then switches on the blinking
        // overlay in draw.
        if (x == Soldier.windX && y == Soldier.windY) {
            new Effect(x, y, (byte) 0);
            resetMan = true;
        }

        // The sweep of the move since the last tick picks offsetDir 3 when it is 0 or 1, and 1
        // otherwise. A match needs exact equality with the current path point; densifying keeps
        // every original point, at even indices.
        if (kind == 48 && waypointIndex < path.size()) {
            PathPoint pointer = (PathPoint) path.elementAt(waypointIndex);
            int wpX = pointer.x;
            int wpY = pointer.y;
            int sweep = Collision.sweep(prevX, prevY, x, y);
            int dir;
            if (sweep != 0 && sweep != 1) {
                dir = 1;
            } else {
                dir = 3;
            }
            if (x == wpX && y == wpY) {
                setFrameOffsets(0, dir);
                waypointIndex++;
                frameBase += 4;
            }
        }

        // After the first waypoint match frameBase is 4, so frame shows 5 or 7. When offsetTicks
        // reaches 3, frame settles at 4; a second match moves the base to 8.
        if (offsetActive) {
            frame = offsetFrame + offsetDir + frameBase;
            offsetTicks++;
            if (offsetTicks == 3) {
                offsetTicks = 0;
                offsetActive = false;
                frame = frameBase;
            }
            new StringBuffer("CURR FRAME= ").append(frame).toString();
        }

        // Fills a jump of 10 pixels or more with a particle at the midpoint. A move from (100, 50)
        // to (112, 50) spawns near (106, 50), jittered by up to 3 pixels.
        if (dustTrail) {
            if (Math.abs(x - prevX) >= 10 || Math.abs(y - prevY) >= 10) {
                TrainingScreen.pickupList.spawnParticle((x + prevX) / 2 + MathUtil.randRange(-3, 3),
                        (y + prevY) / 2 + MathUtil.randRange(-3, 3), (byte) 19);
            }
        }

        // Glowing shots emit a type 8 particle on every tenth MainCanvas tick.
        if (glowing && MainCanvas.tickCount % 10 == 0) {
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3),
                    MathUtil.randRange(-8 - radius / 3, -5 - radius / 3), (byte) 8);
        }

        if (fireTrail) {
            int dx = MathUtil.randRange(-7, 7);
            int dy = MathUtil.randRange(-7, 7);
            if (Math.abs(x - prevX) >= 10 || Math.abs(y - prevY) >= 10) {
                TrainingScreen.pickupList.spawnParticle((x + prevX) / 2 + dx, (y + prevY) / 2 + dy, (byte) 21);
            }
        }

        // For kinds 17 and 19, age counts non-alternate ticks. At stage above 1, the tick where
        // age equals forceTicks hits kind 17, adding 3 to nextState and ending the shot, and calls
        // onStep for kind 19. An age that has already passed forceTicks never fires.
        if (isBombType(kind) && !BaseScreen.isAlternateTick()) {
            age++;
            new StringBuffer("TIME COUNT= ").append(age).append(" FORCE2= ").append(TargetManager.forceTicks).toString();
            if (TargetManager.stage > 1) {
                if (age == TargetManager.forceTicks && kind == 17) {
                    wasHitB = true;
                    TrainingScreen.targets.nextState += 3;
                    onDestroyed();
                }
                if (age == TargetManager.forceTicks && kind == 19) {
                    TargetManager.onStep(x, y);
                }
            }
        }

        if (usesSpread) {
            if (kind == 14) {
                updateSpin(0);
            }
            if (kind == 40) {
                updateSpin(1);
            }
        }

        if (kind == 25) {
            checkBounds();
        }

        if (kind == 52 && TrainingScreen.effects.isOccupied(x, y)) {
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3), MathUtil.randRange(-8 - radius / 3, -5 - radius / 3),
                    (byte) 2);
            new Effect(x, y, (byte) 0);
            TrainingScreen.effects.mark(x, y, kind);
        }

        if (kind == 28) {
            countdown();
        }

        if (kind == 30) {
            fallDown();
        }

        if (drawsEffect) {
            drawMark();
        }

        if (homing) {
            trackLandAngle();
        }

        // The travel angle comes from the move since the last tick. A speed of 90 gives frame 4;
        // for kind 44 a frame above 7 becomes 15 - frame, so 9 becomes 6. usesFrames below
        // overwrites frame, as it does for kind 23.
        if (rotating) {
            frame = (speed << 1) / 45;
            angle = Canvas2D.angleBetween(x, prevX, y, prevY);
            if (kind == 44 && frame > 7) {
                frame = 15 - frame;
            }
        } else if (spinning) {
            // Turns 18 degrees per tick in the direction of the layer player's facing, so a full
            // turn takes 20 ticks; past plus or minus 360 the angle restarts at 0.
            if (PlayerManager.players[layer].facing == 0) {
                angle += 18;
                if (angle > 360) {
                    angle = 0;
                }
            } else {
                angle -= 18;
                if (angle < -360) {
                    angle = 0;
                }
            }
        }

        if (hasAngleTrack) {
            updateFacing();
        }

        // (gameClock / 2) % 2, or / 4 at the fast rate, alternates between 0 and 1 every 2 or 4
        // clock ticks.
        if (usesFrames) {
            int speed = BaseScreen.isFastFrameRate() ? 4 : 2;
            frame = (TrainingScreen.gameClock / speed) % 2;
            if (frame == frameCount) {
                frame = 0;
            }
        } else if (usesReverseAnim) {
            // Reverse stepping through animate, which reads animation and so needs it set.
            animate(true);
        }

        // Kind 4 raises roundOver while TrainingScreen.state is 0; leaving the bounds lowers it
        // again.
        if (kind == 4 && TrainingScreen.state == 0) {
            TrainingScreen.roundOver = true;
        }

        // Three type 11 particles scattered within 5 pixels each tick.
        if (kind == 23 || kind == 54) {
            TrainingScreen.pickupList.spawnParticle(x - MathUtil.randInt(5), y - MathUtil.randInt(5), (byte) 11);
            TrainingScreen.pickupList.spawnParticle(x + MathUtil.randInt(5), y + MathUtil.randInt(5), (byte) 11);
            TrainingScreen.pickupList.spawnParticle(x + MathUtil.randInt(5), y - MathUtil.randInt(5), (byte) 11);
        }

        // An invisible kind 15 shot calls onDestroyed on its first tick and at fallTimer 5 and 8.
        // At fallTimer 26 it reports its end to the target list and returns without advancing.
        if (kind == 15) {
            if (!visible) {
                fallTimer++;
                if (fallTimer == 26) {
                    TrainingScreen.targets.onMove(this, true, x, y, lastX, lastY, layer);
                    return;
                }
                if (fallTimer == 5 || fallTimer == 8) {
                    pendingRemove = true;
                }
            }
            if (pendingRemove) {
                pendingRemove = false;
                onDestroyed();
            }
        }

        // bonusFlag latches on the first tick a touch is held.
        if (EffectManager.touched && !bonusFlag && EffectManager.isTouchHeld()) {
            bonusFlag = true;
        }

        // Kind 19 may stray 500 pixels past the sides; other kinds may stray 100.
        int border = kind != 19 ? 100 : 500;

        // Inside the bounds the index advances one point per tick. At the last point, kind 26
        // records a hit unless stage is 1, and the shot ends. No check limits how far up y may go.
        if (x >= -border && x <= EffectManager.width + border && y <= EffectManager.height + 100) {
            if (pathIndex < pathX.length - 1) {
                pathIndex++;
            } else {
                if (kind == 26) {
                    if (TargetManager.stage != 1) {
                        wasHitA = true;
                        TrainingScreen.targets.nextState = 4;
                    } else {
                        TrainingScreen.targets.nextState = 1;
                    }
                }
                onDestroyed();
            }
        } else {
            // Leaving the bounds clears roundOver, records the exit point as lastX/lastY and
            // reports to the target list with false; onDestroyed is not called.
            if (TrainingScreen.roundOver) {
                TrainingScreen.roundOver = false;
            }
            lastX = x;
            lastY = y;
            clearFlags();
            TrainingScreen.targets.onMove(this, false, x, y, lastX, lastY, layer);
        }
    }

    private void setFrameOffsets(int offsetFrame, int offsetDir) {
        this.offsetFrame = offsetFrame;
        this.offsetDir = offsetDir;
        offsetActive = true;
    }

    /**
     * Throws type 2 and 3 debris upward from the shot. Kinds 1 and 9 get eight particles split
     * left and right, kind 2 gets eight with wide sideways speed, kinds 10 and 11 get six
     * faster-rising ones, and all other kinds get twelve. It is called from fallDown and from the
     * generic branch of onDestroyed.
     */
    private void drawExplosion() {
        if (kind == 1 || kind == 9) {
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-5, -2), MathUtil.randRange(-15, -10),
                    (byte) 2);
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-4, -1), MathUtil.randRange(-15, -10),
                    (byte) 3);

            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-5, -2), MathUtil.randRange(-15, -10),
                    (byte) 2);
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-4, -1), MathUtil.randRange(-15, -10),
                    (byte) 3);
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(2, 5), MathUtil.randRange(-15, -10), (byte) 2);
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 4), MathUtil.randRange(-15, -10),
                    (byte) 3);
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(2, 5), MathUtil.randRange(-15, -10), (byte) 2);
            TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 4), MathUtil.randRange(-15, -10),
                    (byte) 3);
        } else {
            if (kind == 2) {
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-15, -10), MathUtil.randRange(-10, -8),
                        (byte) 3);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-12, -8), MathUtil.randRange(-10, -8),
                        (byte) 2);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-15, -10), MathUtil.randRange(-10, -8),
                        (byte) 3);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(4, 6), MathUtil.randRange(-10, -8), (byte) 2);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(8, 12), MathUtil.randRange(-10, -8), (byte) 2);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(5, 8), MathUtil.randRange(-10, -8), (byte) 3);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-10, -5), MathUtil.randRange(-10, -8),
                        (byte) 3);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-6, -4), MathUtil.randRange(-10, -8), (byte) 2);
            } else {
                if (kind == 10 || kind == 11) {
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-3, -1), MathUtil.randRange(-20, -15),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-2, -1), MathUtil.randRange(-20, -15),
                            (byte) 3);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 3), MathUtil.randRange(-20, -15),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 2), MathUtil.randRange(-20, -15),
                            (byte) 3);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 3), MathUtil.randRange(-20, -15),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 2), MathUtil.randRange(-20, -15),
                            (byte) 3);
                } else {
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-10, -4), MathUtil.randRange(-20, -15),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-5, -2), MathUtil.randRange(-15, -10),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-4, -1), MathUtil.randRange(-15, -10),
                            (byte) 3);

                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-10, -4), MathUtil.randRange(-20, -15),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-5, -2), MathUtil.randRange(-15, -10),
                            (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(-4, -1), MathUtil.randRange(-15, -10),
                            (byte) 3);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(4, 10), MathUtil.randRange(-20, -15), (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(2, 5), MathUtil.randRange(-15, -10), (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 4), MathUtil.randRange(-15, -10),
                            (byte) 3);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(4, 10), MathUtil.randRange(-20, -15), (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(2, 5), MathUtil.randRange(-15, -10), (byte) 2);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randRange(1, 4), MathUtil.randRange(-15, -10),
                            (byte) 3);
                }
            }
        }
    }

    private void onDestroyed() {
        Camera.state = 2;

        boolean explodes = true;
        // Kinds 6, 5, 22 and 30 skip the player test. For other kinds, the first player whose box,
        // passed to MathUtil.overlaps from (posX - 15, posY - 40) at 30 by 45, contains the shot
        // is hurt, and drawExplosion is suppressed below. A player at (200, 300) gives a box
        // starting at (185, 260).
        if (kind != 6 && kind != 5 && kind != 22 && kind != 30) {
            for (int i = 0; i < PlayerManager.players.length; i++) {
                if (PlayerManager.players[i] != null) {
                    targetX = PlayerManager.players[i].posX - 10;
                    targetY = PlayerManager.players[i].posY - 35;
                    if (MathUtil.overlaps(x, y, targetX - 5, targetY - 5, 30, 45)) {
                        explodes = false;
                        PlayerManager.players[i].startHurt();
                        break;
                    }
                }
            }
        }

        // Exactly one branch of this chain runs. The final else covers kinds without a branch of
        // their own and holds the common terrain mark and explosion.
        if (kind == 34) {
            new Effect(x, y, (byte) 1);
        } else if (kind == 4) {
            TargetManager.onHit(x, y);
        } else if (kind == 14) {
            TargetManager.onBomb(x, y);
        } else if (kind == 13) {
            TargetManager.onDrop(x, y);
        } else if (kind == 23) {
            TargetManager.onFall(x, y);
        } else if (kind == 16) {
            new Effect(x, y, (byte) 0);
            TrainingScreen.targets.onPlace(x, y);
        } else if (kind == 17) {
            // The shot callback fires only when the bomb timer in update set wasHitB.
            if (wasHitB) {
                TrainingScreen.targets.onShoot(x, y, (byte) radius, speed);
            }
            new Effect(x, y, (byte) 0);
            TrainingScreen.effects.mark(x, y, kind);
        } else if (kind == 26) {
            System.out.println("VY= " + velocityY);

            // The record callback fires only when the in-bounds path end in update set wasHitA.
            if (wasHitA) {
                TargetManager.onRecord(recordX1, recordY1, recordX2, recordY2);
            }
            new Effect(x, y, (byte) 0);
            TrainingScreen.effects.mark(x, y, kind);
        } else if (kind == 28) {
            TargetManager.onShatter(x, y);
            new Effect(x, y, (byte) 0);
        } else if (kind == 30) {
            new Effect(x, y, (byte) 1);
        } else if (kind == 5 || kind == 36) {
            // Kinds 5 and 36 move the owning layer's player to the landing point and start it
            // falling. The landing burst depends on whether the next player is anchored and which
            // gun it holds.
            PlayerManager.placePlayer(this.layer, (short) x, (short) y);
            PlayerManager.players[this.layer].falling = true;
            PlayerManager.players[this.layer].aimed = false;
            if (!PlayerManager.getNextPlayer().anchored) {
                new Effect(x, y, (byte) 1);
            } else {
                if (PlayerManager.getNextPlayer().gunId == 13) {
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3),
                            MathUtil.randRange(-8 - radius / 3, -5 - radius / 3), (byte) 3);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(3 + radius / 3),
                            MathUtil.randRange(-8 - radius / 3, -4 - radius / 3), (byte) 3);
                    TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(2 + radius / 3),
                            MathUtil.randRange(-8 - radius / 3, -4 - radius / 3), (byte) 3);
                }
                if (PlayerManager.getNextPlayer().gunId == 14) {
                }
            }
        } else if (kind == 8 || kind == 56) {
            // The new Shot sits 21 pixels left of and 20 pixels above the landing point, and takes
            // the next id.
            EffectManager.addShot(new Shot(nextId++, x - 21, y - 20, Shot.defaultKind, true));
            new Effect(x, y, (byte) 1);
        } else if (kind == 57) {
            new Effect(x, y, (byte) 1);
        } else if (kind == 53) {

        } else if (kind == 47) {
            new Effect(x, y, (byte) 10);
            TrainingScreen.effects.mark(x, y, kind);
        } else {
            new StringBuffer("x Last= ").append(x).append(" y Last= ").append(y).toString();
            TrainingScreen.effects.mark(x, y, kind);

            // Kinds 31 and 32 mark the next player as not alive. checkEvents ends these kinds at
            // construction, so this happens at the first path point.
            if (kind == 31 || kind == 32) {
                PlayerManager.getNextPlayer().alive = false;
            }

            if (kind == 31) {
                new Effect(x - 30, y + 5, (byte) 0);
                new Effect(x, y, (byte) 0);
                new Effect(x + 30, y + 5, (byte) 0);
                TrainingScreen.pickupList.spawnParticle(x - 30, y + 5, (byte) 4);
                TrainingScreen.pickupList.spawnParticle(x, y, (byte) 4);
                TrainingScreen.pickupList.spawnParticle(x + 30, y + 5, (byte) 4);

                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3),
                        MathUtil.randRange(-8 - radius / 3, -5 - radius / 3), (byte) 3);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(3 + radius / 3),
                        MathUtil.randRange(-8 - radius / 3, -4 - radius / 3), (byte) 3);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(2 + radius / 3),
                        MathUtil.randRange(-8 - radius / 3, -4 - radius / 3), (byte) 3);
            }

            // Skipped when the player test above has already hurt someone.
            if (explodes) {
                drawExplosion();
            }

            if (kind == 3) {
                new Effect(x - 30, y + 5, (byte) 0);
                new Effect(x, y, (byte) 0);
                new Effect(x + 30, y + 5, (byte) 0);
                TrainingScreen.pickupList.spawnParticle(x - 30, y + 5, (byte) 4);
                TrainingScreen.pickupList.spawnParticle(x, y, (byte) 4);
                TrainingScreen.pickupList.spawnParticle(x + 30, y + 5, (byte) 4);
            } else if (kind == 15) {
                new Effect(x, y + 20, (byte) 0);
                TrainingScreen.pickupList.spawnParticle(x, y, (byte) 4);
            } else if (kind == 13) {

            } else if (kind == 19) {
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3),
                        MathUtil.randRange(-8 - radius / 3, -5 - radius / 3),
                        (byte) 10);
            } else if (kind == 22) {
                new Effect(x - 30, y + 5, (byte) 0);
                new Effect(x, y, (byte) 0);
                new Effect(x + 30, y + 5, (byte) 0);
                TrainingScreen.pickupList.addLimitedParticle(x, y, MathUtil.randInt(4 + radius / 3),
                        MathUtil.randRange(-8 - radius / 3, -5 - radius / 3),
                        (byte) 9);
            } else if (kind == 35) {
                if (PlayerManager.getNextPlayer().gunId != 15) {
                    new Effect(x - 15, y + 15, (byte) 0);
                    new Effect(x + 15, y + 15, (byte) 0);
                }
            } else if (kind == 37) {
                TrainingScreen.fireOn = true;
                TrainingScreen.fireX = x;
                TrainingScreen.fireY = y;
            } else if (kind == 40) {
                TrainingScreen.smokeOn = true;
                TrainingScreen.smokeX = x;
                TrainingScreen.smokeY = y;
            } else if (kind == 54) {
                TrainingScreen.blastOn = true;
                TrainingScreen.blastX = x;
                TrainingScreen.blastY = y;
            } else if (kind == 50) {
                TrainingScreen.flashOn = true;
                TrainingScreen.flashX = x;
                TrainingScreen.flashY = y;
                Camera.state = 2;
            } else if (kind == 55) {
                TrainingScreen.sparkOn = true;
                TrainingScreen.sparkX = x;
                TrainingScreen.sparkY = y;
            } else if (kind == 55) {
                new Effect(x, y, (byte) 15);
            } else if (kind == 54) {
                new Effect(x, y, (byte) 14);
            } else if (kind == 42) {
                // Each player holding gun 16 and not in state 5 queues a PathPoint from its
                // position to the landing point. shotReady then tells TargetManager that the queue
                // is filled.
                for (int i = 0; i < PlayerManager.players.length; i++) {
                    Soldier soldier;
                    if ((soldier = PlayerManager.players[i]) != null && soldier.gunId == 16 && soldier.state != 5) {
                        TargetManager.pendingShots.addElement(new PathPoint(soldier.posX, soldier.posY, x, y));
                    }
                }
                TargetManager.shotReady = true;
            } else if (kind == 45) {
                TrainingScreen.pickupList.addParticle(PlayerManager.players[layer].posX,
                        PlayerManager.players[layer].posY, x, y, 0);
                TrainingScreen.smokeOn = true;
                TrainingScreen.smokeX = x;
                TrainingScreen.smokeY = y;
            } else if (kind == 43) {
                new Effect(x, y, (byte) 7);
            } else if (kind == 44) {
                new Effect(x, y, (byte) 9);
            } else if (kind == 48) {
                new Effect(x, y, (byte) 7);
            } else if (kind == 51) {
                new Effect(x, y, (byte) 12);
            } else if (kind == 53) {

            } else {
                // For kinds without a branch of their own: targets mode 0 shows a single effect,
                // while mode 1 picks the effect by kind and sets the camera state.
                if (TrainingScreen.targets.mode == 0) {
                    if (kind == 49) {
                        new Effect(x, y, (byte) 9);
                    } else {
                        Messenger.send(new Effect(25, x, y + 20, 3, 1, 1));
                    }
                } else {
                    if (kind == 0) {
                        new Effect(x, y, (byte) 0);
                        new Effect(x - 35, y, (byte) 0);
                        new Effect(x + 35, y, (byte) 0);
                    } else if (kind == 10) {
                        new Effect(x, y, (byte) 7);
                    } else if (kind == 49) {
                        // Queues three shots from random x positions across the visible screen
                        // width, shifted by the camera offset, starting at y 0 and aimed at the
                        // landing point.
                        for (int i = 0; i < 3; i++) {
                            TargetManager.pendingShots.addElement(new PathPoint(
                                    MathUtil.randRange(Camera.offsetX, MainCanvas.screenWidth + Camera.offsetX), 0, x, y));
                        }
                        TargetManager.shotReady = true;
                        new Effect(x, y, (byte) 0);
                    } else if (kind != 20 && kind != 9) {
                        new Effect(x, y, (byte) 0);
                        TrainingScreen.pickupList.spawnParticle(x, y, (byte) 4);
                    } else {
                        new Effect(x, y, (byte) 7);
                    }
                    Camera.state = 2;
                }
            }

            if (TargetManager.hasHoles) {
                System.out.println("voi rong ");
                Vector holes = TargetManager.holes;
                for (int i = 0; i < holes.size(); i++) {
                    Hole hole = (Hole) holes.elementAt(i);
                    if (x < hole.x + 10) {
                    }
                }
            }
            Pacer.delay(100);
        }

        // Kind 15 is not reported here; update reports it at fallTimer 26, while this method runs
        // for it at fallTimer 1, 5 and 8.
        if (kind != 15) {
            TrainingScreen.targets.onMove(this, true, x, y, lastX, lastY, layer);
        }

        // Player positions are synced once per firing, and the flag is cleared after the sync.
        if (Soldier.fired) {
            PlayerManager.syncPositions();
            Soldier.fired = false;
        }
    }

    /**
     * Groups kinds 4, 14, 16, 23 and 28, each of which calls a TargetManager or target-list hook
     * from onDestroyed.
     */
    public static boolean isStrikeType(int kind) {
        return kind == 4 || kind == 14 || kind == 16 || kind == 23 || kind == 28;
    }

    /**
     * Kinds 17 and 19 run the forceTicks timer in update.
     */
    public static boolean isBombType(int kind) {
        return kind == 17 || kind == 19;
    }

    private void animate(boolean reverse) {
        if (reverse) {
            // Reverse mode: a frame that has gone below zero wraps to the last animation frame on
            // the next call. Kind 4 follows the two-step clock instead of counting down.
            if (frame < 0) {
                frame = animation.frameCount - 1;
                return;
            } else {
                if (kind == 4) {
                    int speed = BaseScreen.isFastFrameRate() ? 4 : 2;
                    int frame = (TrainingScreen.gameClock / speed) % 2;
                    this.frame = frame;
                    return;
                } else if (!BaseScreen.isAlternateTick()) {
                    frame--;
                }
            }
        } else {
            // In forward mode, kinds 3, 4 and 20 take the clock value of 0 or 1, kind 55 steps on
            // even tickCount, and other kinds step on non-alternate ticks. Reaching
            // animation.frameCount wraps the frame to 0.
            if (kind == 3) {
                int speed = BaseScreen.isFastFrameRate() ? 4 : 2;
                int frame = (TrainingScreen.gameClock / speed) % 2;
                this.frame = frame;
            } else if (kind == 4) {
                int speed = BaseScreen.isFastFrameRate() ? 4 : 2;
                int frame = (TrainingScreen.gameClock / speed) % 2;
                this.frame = frame;
            } else if (kind == 20) {
                int speed = BaseScreen.isFastFrameRate() ? 4 : 2;
                int frame = (TrainingScreen.gameClock / speed) % 2;
                this.frame = frame;
            } else if (kind == 55) {
                if (MainCanvas.tickCount % 2 == 0) {
                    frame++;
                }
            } else {
                if (!BaseScreen.isAlternateTick()) {
                    frame++;
                }
            }
            if (frame == animation.frameCount) {
                frame = 0;
                return;
            }
        }
    }

    private void emitEffect(byte type) {
        // Spawns on every fourth call and then resets. Smoke and spark calls share this counter,
        // so with both flags set they advance the same count.
        frameTicks++;
        if (frameTicks > 3) {
            TrainingScreen.pickupList.spawnParticle(x, y, type);
            frameTicks = 0;
        }
    }

    // vertical beam above the projectile, narrowing as fallTimer advances
    private void drawTrail(Canvas2D g) {
        int start = x - 10;
        // Every band is centred on x and runs from y -500 down to y + 20. Before fallTimer 15
        // there are four nested bands up to 20 wide; at 15-16 there are three up to 14 wide. At
        // 17-19 there are two up to 8 wide, at 20-22 a single band 4 wide, and from 23 nothing.
        if (fallTimer < 15) {
            g.setColor(16771821);
            g.fillRect(start, -500, 20, y + 20 - (-500));
            g.setColor(16756407);
            g.fillRect(start + 2, -500, 16, y + 20 - (-500));
            g.setColor(16737907);
            g.fillRect(start + 5, -500, 10, y + 20 - (-500));
            g.setColor(15745615);
            g.fillRect(start + 8, -500, 4, y + 20 - (-500));
        }
        if (fallTimer >= 15 && fallTimer < 17) {
            g.setColor(16771821);
            g.fillRect(start + 3, -500, 14, y + 20 - (-500));
            g.setColor(16737907);
            g.fillRect(start + 5, -500, 10, y + 20 - (-500));
            g.setColor(15745615);
            g.fillRect(start + 8, -500, 4, y + 20 - (-500));
        }
        if (fallTimer >= 17 && fallTimer < 20) {
            g.setColor(16771821);
            g.fillRect(start + 6, -500, 8, y + 20 - (-500));
            g.setColor(15745615);
            g.fillRect(start + 8, -500, 4, y + 20 - (-500));
        }
        if (fallTimer >= 20 && fallTimer < 23) {
            g.setColor(16771821);
            g.fillRect(start + 8, -500, 4, y + 20 - (-500));
        }
    }

    private boolean isGroundItem() {
        // These kinds draw the layer player's weapon image in place of their own image field.
        if (kind == 0 || kind == 11 || kind == 1 || kind == 2 || kind == 10 || kind == 9 || kind == 19 || kind == 17
                || kind == 21 || kind == 49 || kind == 18) {
            return true;
        }
        return false;
    }

    public final void draw(Canvas2D g) {
        // Nothing is drawn while the owning player is removed, while visited is set, or for kind
        // 31.
        if (PlayerManager.players[layer].removed) {
            return;
        }

        if (visited) {
            return;
        }

        if (kind == 31) {
            return;
        }

        if (resetMan) {
            blinkFrame++;
            if (blinkFrame == 5) {
                blinkFrame = 0;
            }
            // blinkFrame advances once per draw and wraps after 4. It selects the 32 by 32 cell at
            // y 0, 32, 64, 96 or 128 of noImage.
            g.drawRegion(noImage, 0, 32 * blinkFrame, 32, 32, Sprite.TRANS_NONE, x, y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        Image img;
        if (isGroundItem()) {
            // The weapon image is looked up through ImageBank on every draw, from the layer
            // player's current weaponId.
            img = ImageBank.find(PlayerManager.players[layer].weaponId).image;
        } else {
            img = image;
        }

        // Frame-strip drawing ignores rotation. Otherwise, rotating or spinning shots are drawn
        // turned by angle, and the rest are drawn centred as they are.
        if (img != null) {
            if (!usesFrames) {
                if (rotating || spinning) {
                    Canvas2D.drawRotated(img, angle, g, x, y, true);
                } else {
                    g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                // Source y is frame * height / frameCount. A strip 64 pixels high with frameCount
                // 2 gives the band from 32 to 63 for frame 1, mirrored when direction is 2.
                g.drawRegion(img, 0, frame * Canvas2D.imageHeight(img) / frameCount, Canvas2D.imageWidth(img),
                        Canvas2D.imageHeight(img) / frameCount, direction, x, y,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // An animation is drawn in addition to any image, and it is turned only when rotating is
        // set.
        if (animation != null && animation.image != null) {
            Image frameImage = animation.frame(frame);
            if (rotating) {
                Canvas2D.drawRotated(frameImage, angle, g, x, y, true);
            } else {
                g.drawImage(frameImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // Invisible kind 15 shots still draw their beam.
        if (!visible) {
            drawTrail(g);
        }
        if (kind == 49 && exportOk) {
            // The kind 49 laser moves once per draw call rather than per update, and only after
            // update's hold has set exportOk.
            moveLaser();
        }
    }

    // walks the line from (x1, y1) to (x2, y2) and returns the first occupied point, or null
    public static int[] traceLine(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int straightY = 0;
        int straightX = 0;
        int diagY = 0;
        int diagX = 0;
        // Diagonal steps move one unit on both axes toward the end; straight steps move one unit
        // along the major axis only.
        if (dx < 0) {
            straightX = -1;
            diagX = -1;
        } else if (dx > 0) {
            straightX = 1;
            diagX = 1;
        }
        if (dy < 0) {
            diagY = -1;
        } else if (dy > 0) {
            diagY = 1;
        }
        int longest = Math.abs(dx);
        int shortest = Math.abs(dy);
        // When |dy| is at least |dx|, y becomes the major axis, so a tie such as (0, 0) to (3, 3)
        // is walked along y, with every step diagonal.
        if (!(longest > shortest)) {
            longest = Math.abs(dy);
            shortest = Math.abs(dx);
            if (dy < 0) {
                straightY = -1;
            } else if (dy > 0) {
                straightY = 1;
            }
            straightX = 0;
        }
        // Starting the error at half the major length rounds minor-axis steps to the nearest
        // point. From (0, 0) to (4, 2), the points checked are (0, 0), (1, 1), (2, 1), (3, 2) and
        // (4, 2).
        int numerator = longest >> 1;
        // Checks longest + 1 points with both ends included; a zero-length line checks only its
        // start.
        for (int i = 0; i <= longest; i++) {
            if (TrainingScreen.effects.isOccupied(x1, y1)) {
                return new int[]{x1, y1};
            }
            numerator += shortest;
            if (!(numerator < longest)) {
                numerator -= longest;
                x1 += diagX;
                y1 += diagY;
            } else {
                x1 += straightX;
                y1 += straightY;
            }
        }
        return null;
    }
}
