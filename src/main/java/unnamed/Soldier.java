/*
 * Models one soldier in a turn-based shooting match: its place on destructible terrain, walking,
 * falling and flying, its aim angle and the two-stage charge-and-fire input, hit points and
 * experience popups, and drawing from per-frame body-part offsets. update() is the per-tick
 * driver; it runs weapon swaps, stun and hurt poses, flying, the aim vector, catch-up walking for
 * remote soldiers, falling, smoke, and the arrival wake-up. handleInput() turns keys and pointer
 * into move(), aim steps and processCharge()/releaseCharge(), which end in fireShot() and
 * sendShot() to the Controller; onShot() then applies the shot that comes back. The statics busy,
 * fired and shotFired are shared by all soldiers and gate firing. Arrival and death notify
 * PacketHandler.lock so a waiting network thread can go on. updateState() is a separate
 * idle-animation cycle that needs none of the match logic.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Soldier {
 /**
  * Set by setup() from playerIndex parity; draw() compares it with the current player's value to
  * decide whether a hidden soldier is shown.
  */
 public boolean teamEven;
 public boolean tracked;
 /**
  * Shared by every soldier: set by fireShot() and onShot(), cleared only when a soldier falls
  * below the map; while it is set, processCharge() does nothing.
  */
 public static boolean busy;
 public boolean recoiling;
 public int recoilTimer;
 public static boolean shotFired = false;
 public boolean immobile;
 public boolean visible = true;
 public String extraText;
 public boolean anchored;
 public static Image pairSideImage;
 public static Image pairBaseImage;
 public static Image pairCenterImage;
 public static Image spareImage;
 public static Image firstVariantImage;
 public static Image secondVariantImage;
 public static Image flickerBaseImage;
 public static Image flickerSparkImage;
 public static Image stackedImage;
 public int soldierId;
 public static Soldier lastSoldier;
 public static Image bongImage;
 public static Image arrowImage;
 public boolean holdPosition;
 public int posX;
 public int posY;
 public boolean falling;
 public int[] bulletIds;
 /**
  * Item id waiting to change the next shot, or -1 for none; useItem() sets it and fireShot()
  * consumes it by resetting it to -1.
  */
 public int fireWeapon = -1;
 public boolean itemUsed;
 public boolean itemAnim;
 /**
  * Copies of chargeTime and chargeTimeAlt taken by sendShot() at the moment a shot is sent.
  */
 public float savedCharge = 0.0F;
 public float savedChargeAlt = 0.0F;
 public float moveDistance = 0.0F;
 public int spare;
 public byte playerIndex;
 public int spareSlot;
 public byte gunId = 0;
 public boolean landed;
 public boolean wasFalling;
 public boolean fallRequested;
 public boolean placed;
 public boolean chargeHeld = false;
 public boolean fireReady = false;
 public float chargeTime = 0.0F;
 public float chargeTimeAlt = 0.0F;
 /**
  * Charge cap. chargeTime grows by chargeRate per tick, so at a chargeRate of 0.5 reaching 30
  * takes 60 ticks, and at 0.25 it takes 120 ticks.
  */
 public int maxCharge = 30;
 public int aimRadius = 50;
 /**
  * Aim angle in degrees. With facing 0 the clamps keep it at or below 89; with facing 2 they keep
  * it at or above 91 (or 90 for pointer aiming).
  */
 public int angle = 0;
 /**
  * The angle opposite to angle, kept as angle plus or minus 180: an angle of 30 gives 210, and an
  * angle of 200 gives 20.
  */
 public int backAngle = 0;
 public int aimStep = 1;
 /**
  * Screen offsets of the aim marker, computed in update() from aimRadius and the two angles.
  */
 public int dxCos;
 public int dxCosBack;
 public int dySin;
 public int dySinBack;
 /**
  * Pose codes used by the methods below: 4 and 5 alternate while walking, 8 and 9 while stunned, 7
  * after death, and 3 when an item fixes the angle.
  */
 public int pose = 5;
 public int poseTimer;
 /**
  * 0 or 2. move(0) increases x and move(2) decreases it; facing 0 pairs with angles below 90 and
  * facing 2 with angles above 90.
  */
 public int facing = 2;
 /**
  * Direction the sprite is mirrored to, or -1 to use facing; updateAim() can set it to the other
  * side when the aim crosses the vertical.
  */
 public int lastFacing = -1;
 /**
  * State codes as the code uses them: 0 standing, 1 walking or flying, 2 just fired on release, 3
  * charging, 4 shot received, 5 dead, 7 stunned, 8 hurt.
  */
 public byte state = 0;
 public int moveLimit = 0;
 public boolean aimed = false;
 public boolean fellOutReported = false;
 public int hp;
 public int maxHp;
 public String hpText;
 public String expText;
 public byte weaponKind = 0;
 public byte shotMultiplier;
 public byte powerLevel;
 public byte shownPowerLevel;
 public boolean powerFull;
 public boolean itemEffectActive;
 public boolean boosted;
 public boolean smoking;
 public int smokeTimer;
 public boolean remote;
 public short lastX;
 public String nameLabel;
 public int fallSpeed = 0;
 public int gravity = 1;
 public int nextX;
 public int nextY;
 public boolean awaitingArrival = false;
 public static Image auraImage;
 /**
  * Indexed by gunId. With facing 0 the lowest allowed angle is the limit; with facing 2 the
  * highest is 180 minus the limit. For gunId 3 (limit 30) that gives 30..89 and 91..150.
  */
 public static int[] gunAngleLimits;
 public static Image stackIconImage;
 public static Image stackTopImage;
 public static Image stackBaseImage;
 public int[] idleFrames;
 public int[] walkFrames;
 public int[] reloadFrames;
 public int[] fireFrames;
 public int[] aimFrames;
 public int[] shootFrames;
 public int[] recoilFrames;
 public int stateFrame;
 public int idleTimer;
 public int animState;
 public int reloadTimer;
 public boolean fadingOut;
 public int recoilIndex;
 public static int cacheA;
 public static int cacheB;
 public static int frameSetCount;
 public static int animFlagA;
 public static int animFlagB;
 public static int animFlagC;
 public static short[] stepOffsets;
 public static short[] frameSetA;
 public static short[] frameSetB;
 public static short[] frameSetC;
 public static short[] frameSetD;
 public static short[] frameSetE;
 public boolean fallStopped;
 public int targetX;
 public int originX;
 public int spareCounter;
 public int arrivalTimer;
 public int destX;
 public int destY;
 public int delayCount;
 public float chargeRate;
 public boolean fireButtonPressed;
 public boolean inChargeAim;
 public int clickCount;
 public static int windX;
 public static int windY;
 public static boolean fired;
 public String auxText;
 public String auxText2;
 public int auraTimer;
 public int auraFrame;
 public int drawY;
 public short gunSlot1;
 public short gunSlot2;
 public short gunSlot3;
 public short weaponId;
 public short gunSlot5;
 public short gunSlot6;
 /**
  * Indexed by frameIndex, so every frame number stored in the frame arrays (0..29) must have a row
  * here; drawBody() reads slot 0 for the head, 1 and 2 for gunSlot2 and gunSlot3, 3 for the
  * weapon, 4 for gunSlot5 and 5 for gunSlot6.
  */
 public static final int[][][] frameOffsets;
 public boolean spareFlag;
 public byte spareByte;
 public int lastSlopeAngle;
 public int frameIndex;
 /**
  * Parallel to levelThresholds: entry i is the level reached once experience is at or above
  * threshold i.
  */
 public static String[] levelNames;
 public static int[] levelThresholds;
 public short levelIcon;
 public int levelPercent;
 /**
  * Walking budget that stays within 125..250: each local walking tick drains 10, and each
  * aimAtPointer() call refills 10.
  */
 private int moveEnergy;
 public int screenX;
 public static Image circleImage;
 public int hpBarWidth;
 public boolean showHpText;
 public boolean showExpText;
 public int experience;
 public int lastDamage;
 public int hpTextY;
 public int expTextY;
 public byte moveSpeed;
 public int probeX;
 public int probeY;
 public int slopeAngle;
 public boolean moving;
 public boolean reloading;
 public float floatX;
 /**
  * Bobbing state shared by drawBobbingStack() and drawBobbingPair(), so both effects move in step.
  */
 public static int bobOffset;
 public static int bobTick;
 public static int sideOffsetX;
 public static int cycleTick;
 public static ShopItem[][] weaponTable;
 public static Soldier[][] allSoldiers;
 public static ShopItem[] weaponSetsA;
 public static ShopItem[] weaponSetsB;
 public static ShopItem[] weaponSets;
 /**
  * Zero-length array; setup() sizes bulletIds from its length.
  */
 public static ShopItem[] emptyWeapons;
 public static int[] bonusTable;
 public static short[] iconTable;
 public boolean swappingWeapon;
 public short pendingWeaponId;
 public int spareX;
 public int spareY;
 public short spareShort;
 public int skillPoints;
 public String titleText;
 public String subtitleText;
 public byte rank;
 public boolean removed;
 public boolean alive = true;
 public boolean flying;
 public boolean marked;

 static {
  MainCanvas.loadImage("/armytemp.png");
  bongImage = MainCanvas.loadImage("/gui2/bong.png");
  arrowImage = MainCanvas.loadImage("/gui2/arrow.png");
  // Reading Effect.aura first runs Effect's static initialiser, so this copies whatever reference
  // that initialiser left there.
  auraImage = Effect.aura;
  gunAngleLimits = new int[] { -45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20 };
  stepOffsets = new short[] { 0, 6, 11, 16, 21 };
  frameSetA = new short[] { 1, 7, 13, 43, 23, 33, 38, 47, 18, 51 };
  frameSetB = new short[] { 2, 8, 12, 42, 22, 34, 39, 46, 17, 50 };
  frameSetC = new short[] { 3, 9, 14, 44, 24, 35, 40, 48, 19, 52 };
  frameSetD = new short[] { 4, 10, 15, 45, 25, 36, 41, 49, 20, 53 };
  frameSetE = new short[] { 57, 58, 56, 55, 54, 27, 5 };
  // per animation frame: {sprite frame, dx, dy} for each of the six body part slots
  frameOffsets = new int[][][] {
   { { 0, -9, -33 }, { 0, -5, -8 }, { 0, -6, -15 }, { 5, -17, -24 }, { 0, -9, -33 }, { 0, -14, -20 }, { 0, -17, -33 } },
   { { 0, -9, -32 }, { 0, -5, -8 }, { 0, -6, -14 }, { 5, -17, -23 }, { 0, -9, -32 }, { 0, -14, -19 }, { 0, -17, -32 } },
   { { 0, -4, -33 }, { 1, -4, -11 }, { 1, -3, -16 }, { 3, -14, -44 }, { 0, -4, -34 }, { 0, -11, -21 }, { 0, -14, -44 } },
   { { 0, -6, -32 }, { 2, -7, -9 }, { 2, -7, -16 }, { 3, -16, -44 }, { 0, -6, -33 }, { 0, -13, -22 }, { 0, -16, -44 } },
   { { 0, -5, -32 }, { 3, -6, -9 }, { 3, -4, -16 }, { 3, -13, -44 }, { 0, -5, -33 }, { 0, -11, -22 }, { 0, -13, -44 } },
   { { 0, -6, -33 }, { 4, -8, -10 }, { 4, -7, -16 }, { 3, -15, -46 }, { 0, -6, -34 }, { 0, -14, -23 }, { 0, -15, -46 } },
   { { 0, -8, -33 }, { 5, -7, -10 }, { 5, -6, -17 }, { 3, -17, -46 }, { 0, -8, -34 }, { 0, -15, -22 }, { 0, -17, -46 } },
   { { 0, -10, -33 }, { 0, -6, -8 }, { 0, -7, -15 }, { 3, -19, -42 }, { 0, -10, -33 }, { 0, -15, -20 }, { 0, -19, -42 } },
   { { 1, -12, -33 }, { 0, -6, -8 }, { 0, -7, -17 }, { 3, -19, -44 }, { 1, -13, -33 }, { 0, -13, -20 }, { 0, -19, -44 } },
   { { 1, -12, -33 }, { 0, -6, -8 }, { 5, -6, -17 }, { 3, -16, -48 }, { 1, -13, -33 }, { 0, -13, -20 }, { 0, -16, -48 } },
   { { 1, -12, -33 }, { 0, -6, -8 }, { 7, -6, -19 }, { 1, -17, -30 }, { 1, -13, -33 }, { 0, -13, -20 }, { 0, -17, -33 } },
   { { 0, -6, -32 }, { 6, -7, -10 }, { 6, -3, -15 }, { 0, -15, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -33 } },
   { { 1, -8, -33 }, { 6, -7, -10 }, { 7, -3, -18 }, { 1, -10, -27 }, { 1, -10, -33 }, { 0, -13, -19 }, { 0, -12, -33 } },
   { { 2, -12, -30 }, { 7, -7, -8 }, { 8, -3, -18 }, { 2, -9, -33 }, { 1, -12, -30 }, { 0, -13, -18 }, { 0, -12, -33 } },
   { { 3, -12, -31 }, { 7, -7, -8 }, { 9, -2, -23 }, { 3, -2, -43 }, { 1, -14, -31 }, { 0, -12, -18 }, { 0, -14, -43 } },
   { { 3, -12, -32 }, { 7, -7, -8 }, { 9, -4, -24 }, { 4, 2, -45 }, { 1, -14, -32 }, { 0, -11, -18 }, { 0, -14, -43 } },
   { { 0, -7, -33 }, { 6, -7, -10 }, { 5, -4, -17 }, { 5, -16, -28 }, { 0, -7, -34 }, { 0, -14, -22 }, { 0, -15, -34 } },
   { { 0, -7, -33 }, { 6, -7, -10 }, { 5, -3, -14 }, { 6, -11, -36 }, { 0, -7, -34 }, { 0, -15, -22 }, { 0, -12, -36 } },
   { { 0, -6, -31 }, { 6, -7, -10 }, { 6, -3, -14 }, { 0, -15, -18 }, { 0, -6, -32 }, { 0, -14, -19 }, { 0, -15, -31 } },
   { { 0, -6, -32 }, { 8, -3, -8 }, { 6, -3, -15 }, { 0, -15, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -32 } },
   { { 0, -6, -31 }, { 9, -3, -7 }, { 6, -3, -14 }, { 0, -15, -18 }, { 0, -6, -32 }, { 0, -14, -19 }, { 0, -15, -31 } },
   { { 0, -6, -30 }, { 7, -7, -8 }, { 6, -3, -13 }, { 0, -15, -17 }, { 0, -6, -31 }, { 0, -14, -18 }, { 0, -15, -30 } },
   { { 0, -6, -32 }, { 8, -3, -8 }, { 6, -3, -15 }, { 0, -15, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -32 } },
   { { 0, -6, -32 }, { 6, -7, -10 }, { 6, -3, -15 }, { 0, -17, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -33 } },
   { { 1, -8, -33 }, { 6, -7, -10 }, { 7, -3, -18 }, { 1, -12, -26 }, { 1, -10, -33 }, { 0, -13, -19 }, { 0, -12, -33 } },
   { { 2, -12, -30 }, { 7, -7, -8 }, { 8, -3, -18 }, { 2, -11, -31 }, { 1, -12, -30 }, { 0, -13, -18 }, { 0, -12, -33 } },
   { { 3, -12, -31 }, { 7, -7, -8 }, { 9, -2, -23 }, { 3, -3, -41 }, { 1, -14, -31 }, { 0, -12, -18 }, { 0, -14, -43 } },
   { { 3, -12, -32 }, { 7, -7, -8 }, { 9, -4, -24 }, { 4, 2, -43 }, { 1, -14, -32 }, { 0, -11, -18 }, { 0, -14, -43 } },
   { { 0, -7, -33 }, { 6, -7, -10 }, { 5, -4, -17 }, { 5, -18, -29 }, { 0, -7, -34 }, { 0, -14, -22 }, { 0, -15, -34 } },
   { { 0, -7, -33 }, { 6, -7, -10 }, { 5, -3, -14 }, { 6, -13, -38 }, { 0, -7, -34 }, { 0, -15, -22 }, { 0, -12, -36 } }
  };
  circleImage = MainCanvas.loadImage("/circle.png");
  emptyWeapons = new ShopItem[0];
 }

 /**
  * Gives a new random bound on every call, so a timer compared against it passes once it beats
  * that tick's draw, which is somewhere in the 50..100 range.
  */
 private static int randomDelay() {
  return MathUtil.randRange(50, 100);
 }

 /**
  * Takes the weapon part from the template of weaponSets[5]; that slot must exist and be filled.
  */
 public final void refreshWeapon() {
  weaponId = weaponSets[5].template.partId;
 }

 /**
  * Idle showcase cycle. From idle (0) it randomly picks: 1 plays fireFrames once and then walks in
  * state 4 until a random delay starts the reload frames (3); 2 sweeps the angle from 250 down to
  * 100 and back in steps of 10, 15 ticks each way; 3 plays the reload frames and returns to idle.
  * A roll of 0 just restarts the idle timer.
  */
 public final void updateState() {
  if (animState == 0) {
   idleTimer++;
   if (idleTimer > randomDelay()) {
    animState = (byte) MathUtil.randRange(0, 3);
    idleTimer = 0;
    switch (animState) {
     case 1:
      stateFrame = 0;
      frameIndex = fireFrames[0];
      moving = true;
      break;
     case 2:
      stateFrame = 0;
      frameIndex = aimFrames[0];
      angle = 250;
      inChargeAim = true;
      fadingOut = true;
      break;
     case 3:
      stateFrame = 0;
      frameIndex = reloadFrames[0];
      reloading = true;
      break;
     default:
      break;
    }
   }
  }
  switch (animState) {
   case 0:
    advanceIdleFrames();
    return;
   case 1:
    if (!moving) {
     animState = 4;
     // Falls out of the switch to advanceWalkFrames(), so state 4 starts walking on the same tick.
     break;
    }
    advanceShootFrames();
    return;
   case 2:
    if (fadingOut) {
     if (angle > 100) {
      angle -= 10;
      updateAim();
      return;
     }
     fadingOut = false;
     return;
    }
    if (angle < 250) {
     angle += 10;
     updateAim();
     return;
    }
    animState = 0;
    advanceIdleFrames();
    inChargeAim = false;
    return;
   case 3:
    if (!reloading) {
     animState = 0;
     advanceIdleFrames();
     return;
    }
    advanceFireFrames();
    return;
   case 4:
    reloadTimer++;
    if (reloadTimer > randomDelay()) {
     stateFrame = 0;
     frameIndex = reloadFrames[0];
     reloading = true;
     reloadTimer = 0;
     animState = 3;
     return;
    }
    // While waiting for the reload, state 4 keeps the walk loop running below.
    break;
   default:
    return;
  }
  advanceWalkFrames();
 }

 /**
  * Loops walkFrames, each shown for fc ticks (6 at the fast frame rate, else 3, so the speed on
  * screen stays the same). With 5 frames and fc 3, stateFrame runs up to 12 and then wraps, so the
  * last frame shows for one tick only.
  */
 private void advanceWalkFrames() {
  int fc = BaseScreen.isFastFrameRate() ? 6 : 3;
  stateFrame++;
  if (stateFrame > (walkFrames.length - 1) * fc) {
   stateFrame = 0;
  }
  frameIndex = walkFrames[stateFrame / fc];
 }

 /**
  * Loops shootFrames at 8 or 4 ticks per frame with the same wrap rule; move() uses it for a
  * normal walk.
  */
 private void advanceReloadFrames() {
  int fc = BaseScreen.isFastFrameRate() ? 8 : 4;
  stateFrame++;
  if (stateFrame > (shootFrames.length - 1) * fc) {
   stateFrame = 0;
  }
  frameIndex = shootFrames[stateFrame / fc];
 }

 /**
  * Loops idleFrames at 10 or 5 ticks per frame.
  */
 private void advanceIdleFrames() {
  int fc = BaseScreen.isFastFrameRate() ? 10 : 5;
  stateFrame++;
  if (stateFrame > (idleFrames.length - 1) * fc) {
   stateFrame = 0;
  }
  frameIndex = idleFrames[stateFrame / fc];
 }

 /**
  * Plays reloadFrames once. The end test uses >= length*fc, so the last frame gets its full fc
  * ticks; then it clears reloading and lets updateAim() choose the aim frame from the angle.
  */
 private void advanceFireFrames() {
  int fc = BaseScreen.isFastFrameRate() ? 6 : 3;
  stateFrame++;
  if (stateFrame >= reloadFrames.length * fc) {
   stateFrame = 0;
   reloading = false;
   updateAim();
   return;
  }
  frameIndex = reloadFrames[stateFrame / fc];
 }

 /**
  * Plays fireFrames once and clears moving at the end; move() refuses to walk while moving is set.
  */
 private void advanceShootFrames() {
  int fc = BaseScreen.isFastFrameRate() ? 6 : 3;
  stateFrame++;
  if (stateFrame >= fireFrames.length * fc) {
   stateFrame = 0;
   moving = false;
   return;
  }
  frameIndex = fireFrames[stateFrame / fc];
 }

 /**
  * True when the current frame is one of the aim frames (11..17) or walk-loop frames (18..22);
  * callers use it to decide whether a reload animation must run first.
  */
 private boolean isAimingOrShooting() {
  for (int i = 0; i < aimFrames.length; i++) {
   if (frameIndex == aimFrames[i]) {
    return true;
   }
  }
  for (int i = 0; i < shootFrames.length; i++) {
   if (frameIndex == shootFrames[i]) {
    return true;
   }
  }
  return false;
 }

 /**
  * Returns the frame's position in aimFrames, or -1. recoilFrames has the same length, so aim
  * frame 11+i maps to recoil frame 23+i.
  */
 private int findAimIndex(int frame) {
  for (int i = 0; i < aimFrames.length; i++) {
   if (frame == aimFrames[i]) {
    return i;
   }
  }
  return -1;
 }

 /**
  * Picks one of the seven aim frames from the angle plus the ground slope. A slope of 45 or less
  * is added as it is; a larger slope counts as negative, so 315 becomes -45. For example, an angle
  * of 140 on flat ground gives frame 13; the same angle with slope 315 gives 95 and frame 15.
  * Angles outside both ranges keep the current frame. stateFrame is reset so that looping
  * animations restart.
  */
 public final void updateAim() {
  stateFrame = 0;
  lastFacing = facing;
  int aimAngle = angle + (slopeAngle <= 45 ? slopeAngle : -(360 - slopeAngle));
  // Facing-2 range. If the sloped aim falls below 90, lastFacing flips to 0 and the mirrored
  // thresholds below choose the frame.
  if (angle <= 255 && angle > 90) {
   if (aimAngle > 225) {
    frameIndex = 17;
   } else if (aimAngle > 200) {
    frameIndex = 16;
   } else if (aimAngle > 170) {
    frameIndex = 11;
   } else if (aimAngle > 150) {
    frameIndex = 12;
   } else if (aimAngle > 130) {
    frameIndex = 13;
   } else if (aimAngle > 110) {
    frameIndex = 14;
   } else {
    frameIndex = 15;
    if (aimAngle < 90) {
     lastFacing = 0;
    }
   }
   if (lastFacing == 0) {
    if (aimAngle < 30) {
     frameIndex = 12;
    } else if (aimAngle < 50) {
     frameIndex = 13;
    } else if (aimAngle < 70) {
     frameIndex = 14;
    }
   }
  } else if (angle > -45 && angle <= 89) {
   if (aimAngle > 70) {
    new StringBuffer("angle = ").append(aimAngle).toString();
    frameIndex = 15;
    if (aimAngle > 90) {
     lastFacing = 2;
    }
   } else if (aimAngle > 60) {
    frameIndex = 14;
   } else if (aimAngle > 30) {
    frameIndex = 13;
   } else if (aimAngle > 10) {
    frameIndex = 12;
   } else if (aimAngle > -10) {
    frameIndex = 11;
   } else if (aimAngle > -40) {
    frameIndex = 16;
   } else {
    frameIndex = 17;
   }
   if (lastFacing == 2) {
    if (aimAngle > 150) {
     frameIndex = 12;
    } else if (aimAngle > 130) {
     frameIndex = 13;
    } else if (aimAngle > 110) {
     frameIndex = 14;
    }
   }
  }
  if (angle - 180 >= 0) {
   backAngle = angle - 180;
   return;
  }
  backAngle = angle + 180;
 }

 /**
  * Prepares the soldier for a match. falling is set so the first update drops it onto the ground.
  * nextX/nextY and destX/destY equal the start position so that neither remote catch-up nor flying
  * moves it. hp starts full and the power bar is emptied.
  */
 public final void setup(int x, int y, boolean remote, int facing, int maxHp, int moveLimit) {
  this.remote = remote;
  this.facing = facing;
  teamEven = playerIndex % 2 == 0;
  new StringBuffer("ID BULLET = ").append(soldierId).append(" gun= ").append(gunId).toString();
  falling = true;
  fallRequested = false;
  placed = true;
  posX = x;
  posY = y;
  nextX = x;
  nextY = y;
  lastX = (short) posX;
  fireWeapon = -1;
  bulletIds = new int[emptyWeapons.length];
  this.maxHp = maxHp;
  hp = this.maxHp;
  new StringBuffer("MAX HP= ").append(maxHp)
    .append("--------------------------------------------------------------------").toString();
  this.moveLimit = moveLimit;
  powerLevel = 0;
  powerFull = false;
  hpBarWidth = 25;
  destX = posX;
  destY = posY;
 }

 /**
  * Loads gunId from the weapon part and sets the starting angle at the gun's limit. Facing 0 uses
  * the limit, raised to at least 0; the other facing uses 180 minus the limit. gunId 0 (limit -45)
  * gives 0 or 225, and gunId 3 (limit 30) gives 30 or 150. An unknown weaponId leaves everything
  * unchanged.
  */
 public final void loadGunAngle() {
  ImageBank weapon;
  if ((weapon = ImageBank.find(weaponId)) == null) {
   return;
  }
  gunId = weapon.gunType;
  angle = facing == 0 ? gunAngleLimits[gunId] < 0 ? 0 : gunAngleLimits[gunId] : 180 - gunAngleLimits[gunId];
  new StringBuffer("gun= ").append(gunId).append("my angle= ").append(angle)
    .append(" ----------------------------------------------").toString();
 }

 public Soldier() {
  idleFrames = new int[] { 0, 1, 1, 0 };
  walkFrames = new int[] { 2, 3, 4, 5, 6 };
  reloadFrames = new int[] { 7, 8, 9, 10 };
  fireFrames = new int[] { 10, 9, 8, 7 };
  aimFrames = new int[] { 11, 12, 13, 14, 15, 16, 17 };
  shootFrames = new int[] { 18, 19, 20, 21, 22, 21, 20, 19 };
  recoilFrames = new int[] { 23, 24, 25, 26, 27, 28, 29 };
  stateFrame = 0;
  fallStopped = false;
  delayCount = 0;
  // Halving the rate at higher frame rates keeps the charge time on screen the same: 30 is reached
  // after 60 ticks at 0.5 or 120 ticks at 0.25.
  chargeRate = Settings.fps < 48 ? 0.5F : 0.25F;
  spareFlag = false;
  int[] unusedFrames = { 2, 3, 4, 5, 6 };
  levelPercent = 0;
  moveEnergy = 250;
  hpBarWidth = 25;
  showHpText = false;
  showExpText = false;
  lastDamage = 0;
  moveSpeed = 1;
  probeX = 0;
  probeY = 0;
  slopeAngle = 0;
  // Default appearance: part rows for the head, gunSlot2, gunSlot3 and the weapon; -1 in gunSlot5
  // and gunSlot6 means drawBody() skips them.
  gunSlot1 = 0;
  gunSlot3 = 17;
  gunSlot2 = 1;
  weaponId = 5;
  gunSlot5 = -1;
  gunSlot6 = -1;
 }

 /**
  * Sets fallStopped, which makes updateFalling() stop a living soldier at its next call, and asks
  * the canvas for a pause.
  */
 public final void stopFalling(byte reason) {
  fallStopped = true;
  MainCanvas.pausePending = true;
  MainCanvas.pauseTicks = 0;
 }

 // "FLY" (packet 93): move through the air to (x, y); the arrival code in update() releases the network wait
 public final void moveTo(short x, short y) {
  // nextX is set to the destination too, so the remote catch-up in update() does not walk the
  // soldier away once the flight ends.
  destX = x;
  destY = y;
  nextX = x;
  nextY = y;
  awaitingArrival = true;
  arrivalTimer = 0;
  flying = true;
 }

 // true when every one of the count pixels below (x, y) is solid
 private static boolean isSolidColumn(int count, int x, int y) {
  int checkY = y;
  for (int i = 0; i < count; i++) {
   if (!TrainingScreen.effects.isOccupied(x, checkY)) {
    return false;
   }
   checkY++;
  }
  return true;
 }

 /**
  * True unless all 60 pixels from the soldier's feet downward are solid.
  */
 private boolean hasClearance() {
  if (isSolidColumn(60, posX, posY)) {
   return false;
  }
  return true;
 }

 /**
  * Records the target and the starting x. A target with a greater x gives facing 2; an equal or
  * smaller one gives facing 0.
  */
 public final void faceTarget(int targetX, int targetY) {
  this.targetX = targetX;
  originX = posX;
  if (this.targetX > originX) {
   facing = 2;
   return;
  }
  facing = 0;
 }

 /**
  * Per-tick update. While a weapon swap is running, nothing else in this method happens.
  */
 public final void update() {
  if (swappingWeapon) {
   advanceWeaponSwap();
   return;
  }
  if (PlayerManager.nextPlayerIndex == TrainingScreen.myIndex) {
   // During the local player's turn, the power bar on screen climbs 2 per tick toward powerLevel.
   // The clamp stops overshoot: 99 goes to 101 and is cut back to 100.
   if (shownPowerLevel < powerLevel) {
    shownPowerLevel += 2;
   }
   if (shownPowerLevel > powerLevel) {
    shownPowerLevel = powerLevel;
   }
  }
  switch (state) {
   case 7:
    advanceStunnedPose();
    break;
   case 8:
    updateHurt();
    break;
   default:
    break;
  }
  if (flying) {
   // Moves up to 3 or 6 pixels per tick on each axis, and the min/max lands it exactly on the
   // destination: a target 10 pixels away at step 6 is reached in two ticks, 6 and then 4.
   int step = BaseScreen.isFastFrameRate() ? 3 : 6;
   // Marks the soldier as moving so the arrival check below can release the waiting network
   // thread.
   state = 1;
   falling = false;
   posX += Math.max(-step, Math.min(step, destX - posX));
   posY += Math.max(-step, Math.min(step, destY - posY));
   floatX = posX;
   flying = posX != destX || posY != destY;
  }
  if (state != 1) {
   // move() builds up fractional steps in floatX; syncing it whenever the soldier is not walking
   // keeps the next walk from starting at a stale position.
   floatX = posX;
  }
  // The shift by 10 divides by 1024, so the sine and cosine values are treated as scaled by 1024.
  // If a cosine of 512 comes back, 50*512>>10 gives 25 pixels.
  dxCos = aimRadius * MathUtil.cos(angle) >> 10;
  dySin = aimRadius * MathUtil.sin(angle) >> 10;
  dxCosBack = aimRadius * MathUtil.cos(backAngle) >> 10;
  dySinBack = aimRadius * MathUtil.sin(backAngle) >> 10;
  // Remote soldiers walk toward the x received from the network through move(), so they obey the
  // same terrain rules. Once x matches, y snaps directly.
  if (remote && !anchored && !holdPosition) {
   if (nextX < posX && !falling) {
    new StringBuffer("x= ").append(posX).append(" nextx= ").append(nextX).toString();
    move(2);
   } else if (nextX > posX && !falling) {
    move(0);
   }
   if (nextX == posX && nextY != posY && state == 0 && !falling) {
    posY = nextY;
   }
  }
  // A requested fall is held back while targeting is active.
  if (fallRequested && !TargetManager.targeting) {
   falling = true;
   fallRequested = false;
   wasFalling = true;
  }
  if (falling) {
   updateFalling();
  }
  // Keeps the local player's angle within the gun's limit unless an item has taken over the angle.
  if (!itemUsed && playerIndex == TrainingScreen.myIndex) {
   clampAngleToGun();
  }
  // Smoke lasts 20 ticks and adds a puff every other tick, somewhere in a box 10 pixels to each
  // side of posX and from 20 above to 2 below posY.
  if (smoking) {
   smokeTimer++;
   if (smokeTimer == 20) {
    smokeTimer = 0;
    smoking = false;
    MainCanvas.pausePending = true;
   }
   if (MainCanvas.tickCount % 2 == 0) {
    new Effect(MathUtil.randRange(posX - 10, posX + 10), MathUtil.randRange(posY - 20, posY + 2), (byte) 10);
   }
  }
  // The flight reached its destination, so the thread waiting on PacketHandler.lock is woken.
  if (state == 1 && posX == destX && posY == destY && awaitingArrival) {
   awaitingArrival = false;
   new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(posX).append("y = ").append(posY).toString();
   synchronized (PacketHandler.lock) {
    PacketHandler.lock.notify();
   }
  }
  if (moving) {
   advanceShootFrames();
  }
  if (reloading) {
   advanceFireFrames();
  }
  // Fallback: if arrival has not happened within 200 ticks, the soldier snaps to the destination
  // and the waiting thread is woken anyway, so it is never held longer than that.
  if (awaitingArrival) {
   arrivalTimer++;
   if (arrivalTimer == 200) {
    arrivalTimer = 0;
    posX = destX;
    posY = destY;
    arrivalTimer = 0;
    awaitingArrival = false;
    synchronized (PacketHandler.lock) {
     PacketHandler.lock.notify();
    }
   }
  }
  // Shows the recoil frame that matches the aim frame for 10 ticks after a shot.
  if (recoiling) {
   recoilTimer++;
   showRecoilFrame();
   if (recoilTimer == 10) {
    recoilTimer = 0;
    recoiling = false;
   }
  }
 }

 /**
  * Plays fireFrames once and then installs the pending weapon and starts the reload animation.
  * Unlike updateWeaponKind(), there is no null check on the lookup, so pendingWeaponId must
  * resolve to a known part.
  */
 private void advanceWeaponSwap() {
  int fc = BaseScreen.isFastFrameRate() ? 6 : 3;
  stateFrame++;
  if (stateFrame >= fireFrames.length * fc) {
   stateFrame = 0;
   swappingWeapon = false;
   reloading = true;
   weaponId = pendingWeaponId;
   gunId = ImageBank.find(weaponId).gunType;
   return;
  }
  frameIndex = fireFrames[stateFrame / fc];
 }

 /**
  * Clamps only the outer bound of the angle, for gunIds 0..9; larger ids leave the angle alone.
  * For limit 20: with facing 2 an angle of 170 becomes 160; with facing 0 an angle of 5 becomes
  * 20.
  */
 public final void clampAngleToGun() {
  if (gunId > 9) {
   return;
  }
  if (gunId == 15) {
   return;
  }
  if (gunId == 17) {
   return;
  }
  if (facing == 2 && angle > 180 - gunAngleLimits[gunId]) {
   angle = 180 - gunAngleLimits[gunId];
  }
  if (facing == 0 && angle < gunAngleLimits[gunId]) {
   angle = gunAngleLimits[gunId];
  }
 }

 /**
  * Clamps to both bounds: facing 2 to 91..180-limit, facing 0 to limit..89. With limit 30, an
  * angle of 95 under facing 0 becomes 89. gunId must be below 11 to index gunAngleLimits.
  */
 private void clampAimAngle() {
  if (facing == 2) {
   if (angle > 180 - gunAngleLimits[gunId]) {
    angle = 180 - gunAngleLimits[gunId];
   }
   if (angle < 91) {
    angle = 91;
   }
  }
  if (facing == 0) {
   if (angle < gunAngleLimits[gunId]) {
    angle = gunAngleLimits[gunId];
   }
   if (angle > 89) {
    angle = 89;
   }
  }
 }

 /**
  * While an item is in use, items 20, 22 and 23 impose their own angles. Item 20 allows 180..225
  * or -45..0; item 22 fixes 91 or 89 and sets pose 3 when it changes; item 23 fixes -269 (the same
  * direction as 91 modulo 360) or -89. Every other case falls back to the gun clamp.
  */
 public final void clampAngleForItem() {
  if (itemUsed) {
   if (facing == 2) {
    if (fireWeapon == 20) {
     if (angle > 225) {
      angle = 225;
     }
     if (angle < 180) {
      angle = 180;
     }
    } else if (fireWeapon == 22) {
     if (angle != 91) {
      angle = 91;
      pose = 3;
     }
    } else if (fireWeapon == 23) {
     angle = -269;
    } else {
     clampAimAngle();
    }
   }
   if (facing != 0) {
    return;
   }
   if (fireWeapon == 20) {
    if (angle > 0) {
     angle = 0;
    }
    if (angle < -45) {
     angle = -45;
    }
    return;
   }
   if (fireWeapon == 22) {
    if (angle != 89) {
     angle = 89;
     pose = 3;
    }
    return;
   }
   if (fireWeapon == 23) {
    angle = -89;
    return;
   }
  }
  clampAimAngle();
 }

 /**
  * Gravity and landing. A soldier held by anchored or fallStopped stops falling unless it is dead;
  * with gunId 25 or 26 it always stops, and a dead one leaves an effect and becomes invisible.
  */
 private void updateFalling() {
  if (anchored || fallStopped) {
   if (gunId == 25 || gunId == 26) {
    falling = false;
    wasFalling = false;
    if (state == 5) {
     new Effect(posX, posY, (byte) 1);
     visible = false;
    }
    return;
   }
   if (state != 5) {
    falling = false;
    wasFalling = false;
    return;
   }
  }
  if (posY <= EffectManager.height + 200) {
   // At the fast frame rate gravity is added only on alternate ticks, so the build-up per second
   // matches the slow rate.
   if (BaseScreen.isFastFrameRate() && BaseScreen.isAlternateTick() || !BaseScreen.isFastFrameRate()) {
    fallSpeed += gravity;
   }
   int targetY;
   int distance = Math.abs((targetY = posY + fallSpeed) - posY);
   // Scans each pixel from posY down to posY+fallSpeed and stops at the first solid one. With posY
   // 100 and fallSpeed 3 it tests rows 100..103 and, if all are empty, ends at 104.
   for (int step = 0; step <= distance; step++) {
    if (TrainingScreen.effects.isOccupied(posX, posY)) {
     fallSpeed = 0;
     falling = false;
     if (wasFalling) {
      landed = true;
      wasFalling = false;
     }
     nextY = posY;
     if (Debug.enabled) {
      new StringBuffer(String.valueOf(nameLabel)).append(" ").append(posX).append(" ").append(posY).toString();
     }
     // With item 23, the local player reports its landing spot once it settles, unless it is
     // walking or targeting.
     if (playerIndex == TrainingScreen.myIndex && state != 1 && !TargetManager.targeting && placed && fireWeapon == 23) {
      PlayerManager.placePlayer(playerIndex, (short) posX, (short) posY);
     }
     return;
    }
    posY++;
   }
  } else {
   // More than 200 pixels below the map: the shared busy flag is cleared, and a living local
   // soldier reports falling out, only once thanks to fellOutReported.
   busy = false;
   if (wasFalling) {
    landed = true;
    wasFalling = false;
    if (state != 5 && TrainingScreen.myIndex == playerIndex && !fellOutReported) {
     Controller.getInstance().sendFellOut((short) posX, (short) posY);
     fellOutReported = true;
    }
    falling = false;
   }
   nextY = posY;
  }
  if (EffectManager.touched && !tracked && EffectManager.isTouchHeld()) {
   tracked = true;
  }
 }

 /**
  * Runs each tick while fire is held. Ticks add chargeRate to chargeTime; after it passes 1 the
  * soldier enters state 3 and decides whether the charge has two stages. At 0.5 per tick this
  * happens on the fourth tick. A one-stage charge fires by itself at maxCharge. A two-stage charge
  * fills chargeTime, sets chargeHeld, then fills chargeTimeAlt and fires when that is full.
  */
 private void processCharge() {
  // If the soldier is not in an aim or walk pose, the reload animation plays first.
  if (!isAimingOrShooting()) {
   reloading = true;
  }
  if (busy) {
   return;
  }
  MainCanvas.pressedKeys[12] = false;
  MainCanvas.pressedKeys[13] = false;
  if (state != 3 && chargeTime > 1.0F) {
   state = 3;
   updateWeaponKind();
   // Bomb-type weapons get the second stage unless an item is in use; an item with the animation
   // flag uses the bomb test for the weapon as it stands.
   if (Projectile.isBombType(weaponKind) && !itemUsed) {
    fireReady = true;
   } else if (itemAnim) {
    fireReady = Projectile.isBombType(weaponKind);
   } else {
    fireReady = false;
   }
   TrainingScreen.hud.begin();
   System.out.println("READY SHOOT");
   return;
  }
  if (!fireReady) {
   chargeTime += chargeRate;
   if (chargeTime >= maxCharge) {
    fireShot();
    if (Projectile.isBombType(weaponKind)) {
     fireReady = true;
    }
    BaseScreen.resetKeys();
    fired = true;
    return;
   }
  } else if (!chargeHeld) {
   chargeTime += chargeRate;
   if (chargeTime >= maxCharge) {
    chargeHeld = true;
    return;
   }
  } else {
   chargeTimeAlt += chargeRate;
   if (chargeTimeAlt >= maxCharge) {
    fireShot();
    chargeHeld = false;
    BaseScreen.resetKeys();
    fired = true;
   }
  }
 }

 /**
  * Runs each tick fire is not held. One stage: releasing after chargeTime passes 1 in state 3
  * fires; a shorter tap is thrown away. Two stages: the first release in state 3 locks the first
  * charge, and a later release after chargeTimeAlt passes 1 fires. Outside state 3 both timers
  * reset.
  */
 private void releaseCharge() {
  if (!fireReady) {
   if (chargeTime > 1.0F && state == 3) {
    state = 2;
    fireShot();
    BaseScreen.resetKeys();
    return;
   }
   chargeTime = 0.0F;
   return;
  }
  if (state == 3) {
   if (!chargeHeld) {
    chargeHeld = true;
    return;
   }
   if (chargeTimeAlt > 1.0F) {
    state = 2;
    fireShot();
    chargeHeld = false;
    BaseScreen.resetKeys();
    return;
   }
  } else {
   chargeTime = 0.0F;
   chargeTimeAlt = 0.0F;
  }
 }

 /**
  * Input for the soldier whose turn it is. Nothing happens after a shot (fired), while a dialog is
  * open, or in camera mode 0.
  */
 public final void handleInput() {
  if (fired) {
   return;
  }
  if (MainCanvas.dialogHolder != null) {
   return;
  }
  if (Camera.mode == 0) {
   return;
  }
  if (!remote && aimed || TrainingScreen.moveMode) {
   if (state != 5 && PlayerManager.nextPlayerIndex == TrainingScreen.myIndex) {
    // Key 2 raises the barrel on both sides: with facing 2 the angle is above 90, so lowering it
    // moves the aim upward. delayCount counts held ticks, and after 20 the step doubles.
    if (MainCanvas.heldKeys[2] && !falling) {
     delayCount++;
     if (facing == 0) {
      aimUpStep();
     } else {
      aimDownStep();
     }
    }
    if (MainCanvas.heldKeys[8] && !falling) {
     delayCount++;
     if (facing == 0) {
      aimDownStep();
     } else {
      aimUpStep();
     }
    }
    // Each move key works only alone, so holding both move keys or the fire key with them does
    // nothing.
    if (MainCanvas.heldKeys[4] && !falling && !MainCanvas.heldKeys[6] && !MainCanvas.heldKeys[5]) {
     move(2);
    }
    if (MainCanvas.heldKeys[6] && !falling && !MainCanvas.heldKeys[4] && !MainCanvas.heldKeys[5]) {
     move(0);
    }
    if (MainCanvas.releasedKeys[2] || MainCanvas.releasedKeys[8]) {
     delayCount = 0;
    }
    // Without a pointer the fire key drives the charge; with a pointer the fire button below takes
    // over.
    if (!MainCanvas.hasPointer) {
     if (MainCanvas.heldKeys[5] && !falling && !MainCanvas.heldKeys[4] && !MainCanvas.heldKeys[6]) {
      processCharge();
     } else {
      releaseCharge();
     }
    }
    // Ends a walk once the key for the current facing is let go, or once a drag ends on a pointer
    // device. If x changed, the new position goes to the server, and lastX records it so the next
    // stop sends again only after another move.
    if (state == 1 && (!MainCanvas.hasPointer && (!MainCanvas.heldKeys[4] && facing == 2 || !MainCanvas.heldKeys[6] && facing == 0)
      || MainCanvas.hasPointer && MainCanvas.dragging && !MainCanvas.pointerPressed)) {
     state = 0;
     // Frame 7 is the first reload frame; otherwise the aim frame is chosen from the angle.
     if (!isAimingOrShooting()) {
      frameIndex = 7;
     } else {
      updateAim();
     }
     if (lastX != posX && !MainCanvas.pointerPressed) {
      new StringBuffer("INPUT x= ").append((short) posX).append(" y= ").append((short) posY).toString();
      Controller.getInstance().sendMove((short) posX, (short) posY);
      new StringBuffer("change location= ").append(hasClearance()).toString();
     }
     lastX = (short) posX;
    }
    // A quick tap of an aim key that is no longer held clears the keys and the acceleration count.
    if ((MainCanvas.pressedKeys[2] || MainCanvas.pressedKeys[8]) && !MainCanvas.heldKeys[2] && !MainCanvas.heldKeys[8]) {
     MainCanvas.clearKeys();
     delayCount = 0;
    }
   }
   // A drag cancels pointer aiming and fire-button state.
   if (MainCanvas.dragging) {
    inChargeAim = false;
    fireButtonPressed = false;
    TrainingScreen.selectedAction = -1;
    clickCount = 0;
    MainCanvas.dragging = false;
   }
   if (!MainCanvas.hasPointer) {
    return;
   }
   if (Camera.mode == 0) {
    return;
   }
   if (PlayerManager.isNextPlayerCurrent()) {
    if (MainCanvas.pointerHeld && TrainingScreen.myIndex == playerIndex && state != 8) {
     // 33x33 touch areas above and below the soldier nudge the angle by 1 per press; clearing
     // pointerHeld makes each press count once. The sign flips with facing, as with the keys.
     if (MainCanvas.pointerInArea(screenX - Camera.offsetX, posY - Camera.offsetY - 11, 33, 33)) {
      TrainingScreen.selectedAction = 12;
      MainCanvas.pointerHeld = false;
      MainCanvas.pointerPressed = false;
      if (facing == 0) {
       angle++;
       backAngle++;
      } else {
       angle--;
       backAngle--;
      }
      updateAim();
     }
     if (MainCanvas.pointerInArea(screenX - Camera.offsetX, posY - Camera.offsetY + 20, 33, 33)) {
      TrainingScreen.selectedAction = 13;
      MainCanvas.pointerHeld = false;
      MainCanvas.pointerPressed = false;
      if (facing == 0) {
       angle--;
       backAngle--;
      } else {
       angle++;
       backAngle++;
      }
      updateAim();
     }
    }
    if (MainCanvas.pointerPressed) {
     clickCount++;
     // The fire button is the 40x34 box in the bottom-right corner; it counts only on the first
     // tick of a press.
     if (clickCount == 1 && MainCanvas.pointerInArea(BaseScreen.screenWidth - 40, BaseScreen.screenHeight - 34, 40, 34)) {
      fireButtonPressed = true;
      TrainingScreen.selectedAction = 4;
     }
     if (MainCanvas.pointerInArea(0, MainCanvas.screenHeight - 50, MainCanvas.screenWidth, 50) && PlayerManager.isNextPlayerCurrent()) {
      // Move buttons are two 35x34 boxes at the bottom left: the first calls move(2) and the
      // second move(0).
      if (MainCanvas.pointerInArea(0, BaseScreen.screenHeight - 34, 35, 34)) {
       move(2);
       TrainingScreen.selectedAction = 5;
      }
      if (MainCanvas.pointerInArea(35, BaseScreen.screenHeight - 34, 35, 34)) {
       move(0);
       TrainingScreen.selectedAction = 6;
      }
     }
    }
    if (MainCanvas.pointerPressed) {
     if (!inChargeAim && MainCanvas.pointerInArea(BaseScreen.screenWidth - 40, BaseScreen.screenHeight - 34, 40, 34) && !falling) {
      processCharge();
      return;
     }
    } else {
     // Releasing the pointer also clears the fire key so no charge stays latched.
     MainCanvas.heldKeys[5] = false;
     if (MainCanvas.hasPointer) {
      releaseCharge();
     }
    }
   }
  }
 }

 /**
  * Sends the shot. Most pending items replace the gun's shot kind with a fixed kind and multiplier
  * 1; for example item 30 sends kind 56. Item 2 doubles the multiplier and sends the gun's own
  * kind. Every item branch resets fireWeapon to -1, so an item affects one shot only.
  */
 private void fireShot() {
  aimed = false;
  busy = true;
  shotMultiplier = 1;
  shotFired = true;
  System.out.println("itemUsed: " + itemUsed);
  new StringBuffer("GUN= ").append(gunId).toString();
  updateWeaponKind();
  if (fireWeapon == 2) {
   shotMultiplier *= 2;
   fireWeapon = -1;
  } else if (fireWeapon == 1) {
   fireWeapon = -1;
   sendShot((byte) 5, (byte) 1);
   return;
  } else if (fireWeapon == 8) {
   fireWeapon = -1;
   sendShot((byte) 4, (byte) 1);
   return;
  } else if (fireWeapon == 11) {
   fireWeapon = -1;
   sendShot((byte) 16, (byte) 1);
   return;
  } else if (fireWeapon == 6) {
   fireWeapon = -1;
   sendShot((byte) 6, (byte) 1);
   return;
  } else if (fireWeapon == 7) {
   fireWeapon = -1;
   sendShot((byte) 7, (byte) 1);
   return;
  } else if (fireWeapon == 8) {
   fireWeapon = -1;
   sendShot((byte) 4, (byte) 1);
   return;
  } else if (fireWeapon == 9) {
   fireWeapon = -1;
   sendShot((byte) 8, (byte) 1);
   return;
  } else if (fireWeapon == 30) {
   fireWeapon = -1;
   sendShot((byte) 56, (byte) 1);
   return;
  } else if (fireWeapon == 16) {
   fireWeapon = -1;
   sendShot((byte) 14, (byte) 1);
   return;
  } else if (fireWeapon == 17) {
   fireWeapon = -1;
   sendShot((byte) 13, (byte) 1);
   return;
  } else if (fireWeapon == 18) {
   fireWeapon = -1;
   sendShot((byte) 22, (byte) 1);
   return;
  } else if (fireWeapon == 19) {
   fireWeapon = -1;
   sendShot((byte) 26, (byte) 1);
   return;
  } else if (fireWeapon == 20) {
   fireWeapon = -1;
   sendShot((byte) 25, (byte) 1);
   return;
  } else if (fireWeapon == 21) {
   fireWeapon = -1;
   sendShot((byte) 23, (byte) 1);
   return;
  } else if (fireWeapon == 22) {
   fireWeapon = -1;
   sendShot((byte) 28, (byte) 1);
   return;
  } else if (fireWeapon == 23) {
   fireWeapon = -1;
   sendShot((byte) 30, (byte) 1);
   return;
  } else if (fireWeapon == 24) {
   fireWeapon = -1;
   sendShot((byte) 50, (byte) 1);
   return;
  } else if (fireWeapon == 25) {
   fireWeapon = -1;
   sendShot((byte) 51, (byte) 1);
   return;
  } else if (fireWeapon == 26) {
   fireWeapon = -1;
   sendShot((byte) 52, (byte) 1);
   return;
  } else if (fireWeapon == 27) {
   fireWeapon = -1;
   sendShot((byte) 53, (byte) 1);
   return;
  } else if (fireWeapon == 28) {
   fireWeapon = -1;
   sendShot((byte) 54, (byte) 1);
   return;
  } else if (fireWeapon == 29) {
   fireWeapon = -1;
   sendShot((byte) 55, (byte) 1);
   return;
  } else if (fireWeapon == 31) {
   fireWeapon = -1;
   sendShot((byte) 57, (byte) 1);
   return;
  }
  sendShot(weaponKind, shotMultiplier);
 }

 /**
  * Applies a shot received from the network. The shooter snaps to the reported position, wind is
  * updated, and a remote shooter turns to face the first point of the first path. The angle and
  * aim frame are set, and recoil is armed from the current aim frame. The paths go to
  * targets.fire, and the soldier enters state 4.
  */
 public final void onShot(byte shotType, byte shooterIndex, short x, short y, byte weapon, short[][] xPaths,
   short[][] yPaths, byte shotFlags, byte shotCount, short shotAngle, short[][] xPaths2, short[][] yPaths2,
   int newWindX, int newWindY) {
  busy = true;
  recoiling = true;
  recoilTimer = 0;
  recoilIndex = findAimIndex(frameIndex);
  if (PlayerManager.isNextPlayerCurrent() && playerIndex == TrainingScreen.myIndex) {
   aimed = false;
  }
  this.lastX = x;
  nextX = x;
  posX = x;
  nextY = y;
  posY = y;
  windX = newWindX;
  windY = newWindY;
  new StringBuffer("ASDASDASD=").append(xPaths.length).toString();
  if (playerIndex != TrainingScreen.myIndex) {
   if (xPaths[0][0] > posX) {
    facing = 0;
   } else {
    facing = 2;
   }
  }
  weaponKind = weapon;
  angle = shotAngle;
  new StringBuffer("ban goc ").append(shotAngle)
    .append(" --------------------------------------------------------------").toString();
  if (isAimingOrShooting()) {
   updateAim();
  }
  new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++").toString();
  TrainingScreen.targets.fire(shotType, shooterIndex, weapon, xPaths, yPaths, shotFlags, shotCount, xPaths2, yPaths2, soldierId);
  state = 4;
  // Weapon 43 also places the shooter 100 pixels right of the map's left edge, at the height where
  // the first path starts.
  if (weapon == 43) {
   PlayerManager.placePlayer(shooterIndex, (short) (EffectManager.left + 100), yPaths[0][0]);
  }
 }

 /**
  * Four particles start 12 pixels above the feet, two with positive and two with negative x speed,
  * all with upward y speed.
  */
 public final void spawnSparks() {
  TrainingScreen.pickupList.addLimitedParticle(posX, posY - 12, MathUtil.randInt(4), MathUtil.randRange(-8, -5), (byte) 20);
  TrainingScreen.pickupList.addLimitedParticle(posX, posY - 12, MathUtil.randInt(3), MathUtil.randRange(-8, -4), (byte) 20);
  TrainingScreen.pickupList.addLimitedParticle(posX, posY - 12, -MathUtil.randInt(4), MathUtil.randRange(-8, -5), (byte) 20);
  TrainingScreen.pickupList.addLimitedParticle(posX, posY - 12, -MathUtil.randInt(3), MathUtil.randRange(-8, -4), (byte) 20);
  MainCanvas.pauseTicks = 0;
  MainCanvas.pausePending = true;
 }

 /**
  * Maps the weapon part's gunType 0..9 to a shot kind; other gunTypes, and unknown parts, leave
  * weaponKind as it was.
  */
 public final void updateWeaponKind() {
  new StringBuffer("wp= ").append(weaponId).toString();
  ImageBank weapon;
  if ((weapon = ImageBank.find(weaponId)) == null) {
   return;
  }
  switch (weapon.gunType) {
   case 0:
    weaponKind = 0;
    return;
   case 1:
    weaponKind = 1;
    return;
   case 2:
    weaponKind = 2;
    return;
   case 3:
    weaponKind = 9;
    return;
   case 4:
    weaponKind = 10;
    return;
   case 5:
    weaponKind = 11;
    return;
   case 6:
    weaponKind = 19;
    return;
   case 7:
    weaponKind = 21;
    return;
   case 8:
    weaponKind = 17;
    return;
   case 9:
    weaponKind = 49;
    break;
   default:
    break;
  }
 }

 /**
  * The charge values are cut down to whole bytes, so 17.5 is sent as 17; the unrounded values are
  * kept in savedCharge and savedChargeAlt.
  */
 private void sendShot(byte kind, byte multiplier) {
  Controller.getInstance().sendShot(kind, (short) posX, (short) posY, (short) angle, (byte) (int) chargeTime, (byte) (int) chargeTimeAlt, multiplier);
  savedCharge = chargeTime;
  savedChargeAlt = chargeTimeAlt;
 }

 /**
  * Works in two phases. An unconfirmed call asks the server once, ignoring repeats while itemUsed
  * is set, and empties the slot unless in room type 7. The confirmed call shows the item's
  * effects, sets flags and angles, stores the id in fireWeapon for the next shot, and resets the
  * charge.
  */
 public final void useItem(int itemId, boolean confirmed, int slot, short value) {
  if (!confirmed) {
   if (itemUsed) {
    return;
   }
   Controller.getInstance().sendItem((byte) itemId);
   if (Dialogs.roomType != 7) {
    bulletIds[slot] = -1;
   }
   itemUsed = true;
   return;
  }
  switch (itemId) {
   case 0:
   case 2:
   case 32:
   case 33:
    itemAnim = true;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   case 1:
   case 6:
   case 7:
   case 8:
   case 9:
   case 11:
   case 16:
   case 17:
   case 18:
   case 19:
   case 21:
   case 24:
   case 25:
   case 26:
   case 27:
   case 28:
   case 29:
   case 30:
    itemAnim = false;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   case 3:
    itemAnim = true;
    boosted = true;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    if (!itemEffectActive) {
     new Effect(posX, posY, (byte) 4, playerIndex, (byte) itemId, value);
    }
    break;
   case 4:
   case 34:
    itemAnim = true;
    itemEffectActive = true;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    new Effect(posX, posY, (byte) 4, playerIndex, (byte) itemId, value);
    break;
   case 5:
    itemAnim = true;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   case 10:
    itemAnim = true;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   // Item 20 levels the aim: 0 for facing 0, 180 for facing 2. clampAngleForItem() then keeps it
   // within that item's range.
   case 20:
    if (facing == 0) {
     angle = 0;
    }
    if (facing == 2) {
     angle = 180;
    }
    itemAnim = false;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   case 22:
    angle = 89;
    itemAnim = false;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   case 23:
    angle = -89;
    itemAnim = false;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    break;
   case 35:
    itemAnim = true;
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) itemId, value);
    new Effect(posX, posY, (byte) 4, playerIndex, (byte) itemId, value);
    break;
   // Item 100 shows effect 38 rather than its own id.
   case 100:
    new Effect(posX, posY - 17, (byte) 5, playerIndex, (byte) 38, value);
    break;
   default:
    break;
  }
  fireWeapon = itemId;
  new StringBuffer("ITEM USE= ").append(fireWeapon).toString();
  state = 0;
  if (!itemEffectActive) {
   new Effect(posX, posY - 17, (byte) 3, playerIndex, (byte) itemId, value);
  }
  chargeTime = 0.0F;
  chargeTimeAlt = 0.0F;
  if (fireWeapon != 100 && chargeHeld) {
   chargeHeld = false;
  }
 }

 /**
  * In room type 7 a dead or zero-hp soldier is not drawn. While this soldier's item effect is
  * active, body, bar and name are hidden from others unless the result text is showing, the
  * soldier is the local player's, or it is on the current player's team.
  */
 public final void draw(Canvas2D g) {
  if (!visible) {
   return;
  }
  if (Dialogs.roomType != 7 || Dialogs.roomType == 7 && state != 5 && hp != 0) {
   if (!TrainingScreen.resultText.equals("") || !itemEffectActive || playerIndex == TrainingScreen.myIndex
     || teamEven == PlayerManager.getNextPlayer().teamEven) {
    drawAtPosition(g);
    drawHpBar(g);
    drawName(g);
   }
   drawHpText(g);
   drawExpText(g);
   g.setColor(0);
  }
 }

 /**
  * Leaves the frame unchanged when the shot came from a non-aim frame (index -1).
  */
 private void showRecoilFrame() {
  new StringBuffer("frame fire= ").append(recoilIndex).toString();
  if (recoilIndex != -1) {
   frameIndex = recoilFrames[recoilIndex];
  }
 }

 /**
  * Returns the name of the last level whose threshold experience reaches, or the first name when
  * none does.
  */
 public final String getLevelName() {
  String name = levelNames[0];
  for (int i = 0; i < levelNames.length; i++) {
   if (experience >= levelThresholds[i]) {
    name = levelNames[i];
   }
  }
  return name;
 }

 /**
  * Finds the level index in the same way and the progress toward the next threshold. With
  * thresholds 0, 100, 300 and 150 experience: level 1, percent 100-(150*100/200) = 25, so "Lv
  * 1+25%". 100 is shown as 99. At the top level levelPercent keeps its earlier value. The level
  * also picks levelIcon.
  */
 public final String getLevelText() {
  int level = 0;
  for (int i = 0; i < levelNames.length; i++) {
   if (experience >= levelThresholds[i]) {
    level = i;
    if (i < levelNames.length - 1) {
     int next = levelThresholds[i + 1];
     levelPercent = 100 - (levelThresholds[i + 1] - experience) * 100 / (next - levelThresholds[i]);
     if (levelPercent == 100) {
      levelPercent = 99;
     }
    }
   }
  }
  levelIcon = iconTable[level];
  return "Lv " + level + "+" + levelPercent + "%";
 }

 /**
  * Draws only the head slot at a fixed anchor. With no head part but a gunSlot5 part, it draws the
  * default head row 59 and then the gunSlot5 cell over it.
  */
 public final void drawHead(Canvas2D g, float x, float y) {
  SectorRow slot1Set = null;
  SectorRow slot5Set = null;
  if (gunSlot1 != -1) {
   slot1Set = MainCanvas.sectorRows[gunSlot1];
  }
  if (gunSlot5 != -1) {
   slot5Set = MainCanvas.sectorRows[gunSlot5];
  }
  if (gunSlot1 != -1) {
   GameClock.drawIcon(g, slot1Set.cells[frameOffsets[frameIndex][0][0]].id, x, y, 0, 3);
  }
  if (gunSlot5 != -1 && gunSlot1 == -1) {
   GameClock.drawIcon(g, MainCanvas.sectorRows[59].cells[frameOffsets[frameIndex][0][0]].id, x, y, 0, 3);
   GameClock.drawIcon(g, slot5Set.cells[frameOffsets[frameIndex][4][0]].id, x, y, 0, 3);
  }
 }

 /**
  * Draws the body from parts. Each part's cell comes from frameOffsets[frameIndex][slot][0],
  * offset by that slot's dx/dy plus the cell's own x/y. Drawing order is weapon, gunSlot6, head,
  * gunSlot2, gunSlot3, so later parts cover earlier ones. For the mirrored direction the x offsets
  * are subtracted and anchor 24 is used.
  */
 public final void drawBody(Canvas2D g, float x, float y) {
  // With full power and a living soldier, the aura cycles through frames 0..3, advancing every 2
  // ticks; each frame is 47 pixels tall in the aura sheet.
  if (state != 5 && gunId < 11 && powerFull) {
   auraTimer++;
   if (auraTimer == 2) {
    auraTimer = 0;
    auraFrame++;
    if (auraFrame > 3) {
     auraFrame = 0;
    }
   }
   g.drawRegion(auraImage, 0, auraFrame * 47, 41, 47, 0, x, y, 33);
  }
  SectorRow slot1Set = null;
  SectorRow slot2Set = null;
  SectorRow slot3Set = null;
  SectorRow weaponSet = null;
  SectorRow slot5Set = null;
  SectorRow slot6Set = null;
  if (gunSlot1 != -1) {
   slot1Set = MainCanvas.sectorRows[gunSlot1];
  }
  if (gunSlot2 != -1) {
   slot2Set = MainCanvas.sectorRows[gunSlot2];
  }
  if (gunSlot3 != -1) {
   slot3Set = MainCanvas.sectorRows[gunSlot3];
  }
  if (weaponId != -1) {
   weaponSet = MainCanvas.sectorRows[weaponId];
  }
  if (gunSlot5 != -1) {
   slot5Set = MainCanvas.sectorRows[gunSlot5];
  }
  if (gunSlot6 != -1) {
   slot6Set = MainCanvas.sectorRows[gunSlot6];
  }
  // lastFacing overrides facing so the sprite mirrors once updateAim() sees the aim cross the
  // vertical.
  int dir = facing;
  if (lastFacing != -1) {
   dir = lastFacing;
  }
  if (dir == 0) {
   // Hurt and dead soldiers are drawn as one fixed icon rather than from parts.
   if (state == 8) {
    if (lastFacing != -1) {
     dir = lastFacing;
    }
    GameClock.drawIcon(g, 1298, x, y, dir, 33);
    return;
   }
   if (state == 5) {
    if (lastFacing != -1) {
     dir = lastFacing;
    }
    GameClock.drawIcon(g, 1299, x, y, dir, 33);
    return;
   }
   if (weaponId != -1) {
    GameClock.drawIcon(g, weaponSet.cells[frameOffsets[frameIndex][3][0]].id, x + frameOffsets[frameIndex][3][1] + weaponSet.cells[frameOffsets[frameIndex][3][0]].x,
      y + frameOffsets[frameIndex][3][2] + weaponSet.cells[frameOffsets[frameIndex][3][0]].y, dir, 0);
   }
   if (gunSlot6 != -1) {
    GameClock.drawIcon(g, slot6Set.cells[frameOffsets[frameIndex][5][0]].id, x + frameOffsets[frameIndex][5][1] + slot6Set.cells[frameOffsets[frameIndex][5][0]].x,
      y + frameOffsets[frameIndex][5][2] + slot6Set.cells[frameOffsets[frameIndex][5][0]].y, dir, 0);
   }
   if (gunSlot1 != -1) {
    GameClock.drawIcon(g, slot1Set.cells[frameOffsets[frameIndex][0][0]].id, x + frameOffsets[frameIndex][0][1] + slot1Set.cells[frameOffsets[frameIndex][0][0]].x,
      y + frameOffsets[frameIndex][0][2] + slot1Set.cells[frameOffsets[frameIndex][0][0]].y, dir, 0);
   }
   if (gunSlot5 != -1 && gunSlot1 == -1) {
    SectorRow defaultHeadSet = MainCanvas.sectorRows[59];
    GameClock.drawIcon(g, defaultHeadSet.cells[frameOffsets[frameIndex][0][0]].id, x + frameOffsets[frameIndex][0][1] + defaultHeadSet.cells[frameOffsets[frameIndex][0][0]].x,
      y + frameOffsets[frameIndex][0][2] + defaultHeadSet.cells[frameOffsets[frameIndex][0][0]].y, dir, 0);
    GameClock.drawIcon(g, slot5Set.cells[frameOffsets[frameIndex][4][0]].id, x + frameOffsets[frameIndex][4][1] + slot5Set.cells[frameOffsets[frameIndex][4][0]].x,
      y + frameOffsets[frameIndex][4][2] + slot5Set.cells[frameOffsets[frameIndex][4][0]].y, dir, 0);
   }
   if (gunSlot2 != -1) {
    GameClock.drawIcon(g, slot2Set.cells[frameOffsets[frameIndex][1][0]].id, x + frameOffsets[frameIndex][1][1] + slot2Set.cells[frameOffsets[frameIndex][1][0]].x,
      y + frameOffsets[frameIndex][1][2] + slot2Set.cells[frameOffsets[frameIndex][1][0]].y, dir, 0);
   }
   if (gunSlot3 != -1) {
    GameClock.drawIcon(g, slot3Set.cells[frameOffsets[frameIndex][2][0]].id, x + frameOffsets[frameIndex][2][1] + slot3Set.cells[frameOffsets[frameIndex][2][0]].x,
      y + frameOffsets[frameIndex][2][2] + slot3Set.cells[frameOffsets[frameIndex][2][0]].y, dir, 0);
    return;
   }
  } else {
   if (state == 8) {
    if (lastFacing != -1) {
     dir = lastFacing;
    }
    GameClock.drawIcon(g, 1298, x, y, dir, 33);
    return;
   }
   if (state == 5) {
    if (lastFacing != -1) {
     dir = lastFacing;
    }
    GameClock.drawIcon(g, 1299, x, y, dir, 33);
    return;
   }
   if (weaponId != -1) {
    GameClock.drawIcon(g, weaponSet.cells[frameOffsets[frameIndex][3][0]].id, x - frameOffsets[frameIndex][3][1] - weaponSet.cells[frameOffsets[frameIndex][3][0]].x,
      y + frameOffsets[frameIndex][3][2] + weaponSet.cells[frameOffsets[frameIndex][3][0]].y, dir, 24);
   }
   if (gunSlot6 != -1) {
    GameClock.drawIcon(g, slot6Set.cells[frameOffsets[frameIndex][5][0]].id, x - frameOffsets[frameIndex][5][1] - slot6Set.cells[frameOffsets[frameIndex][5][0]].x,
      y + frameOffsets[frameIndex][5][2] + slot6Set.cells[frameOffsets[frameIndex][5][0]].y, dir, 24);
   }
   if (gunSlot1 != -1) {
    GameClock.drawIcon(g, slot1Set.cells[frameOffsets[frameIndex][0][0]].id, x - frameOffsets[frameIndex][0][1] - slot1Set.cells[frameOffsets[frameIndex][0][0]].x,
      y + frameOffsets[frameIndex][0][2] + slot1Set.cells[frameOffsets[frameIndex][0][0]].y, dir, 24);
   }
   if (gunSlot5 != -1 && gunSlot1 == -1) {
    SectorRow defaultHeadSet = MainCanvas.sectorRows[59];
    GameClock.drawIcon(g, defaultHeadSet.cells[frameOffsets[frameIndex][0][0]].id, x - frameOffsets[frameIndex][0][1] - defaultHeadSet.cells[frameOffsets[frameIndex][0][0]].x,
      y + frameOffsets[frameIndex][0][2] + defaultHeadSet.cells[frameOffsets[frameIndex][0][0]].y, dir, 24);
    GameClock.drawIcon(g, slot5Set.cells[frameOffsets[frameIndex][4][0]].id, x - frameOffsets[frameIndex][4][1] - slot5Set.cells[frameOffsets[frameIndex][4][0]].x,
      y + frameOffsets[frameIndex][4][2] + slot5Set.cells[frameOffsets[frameIndex][4][0]].y, dir, 24);
   }
   if (gunSlot2 != -1) {
    GameClock.drawIcon(g, slot2Set.cells[frameOffsets[frameIndex][1][0]].id, x - frameOffsets[frameIndex][1][1] - slot2Set.cells[frameOffsets[frameIndex][1][0]].x,
      y + frameOffsets[frameIndex][1][2] + slot2Set.cells[frameOffsets[frameIndex][1][0]].y, dir, 24);
   }
   if (gunSlot3 != -1) {
    GameClock.drawIcon(g, slot3Set.cells[frameOffsets[frameIndex][2][0]].id, x - frameOffsets[frameIndex][2][1] - slot3Set.cells[frameOffsets[frameIndex][2][0]].x,
      y + frameOffsets[frameIndex][2][2] + slot3Set.cells[frameOffsets[frameIndex][2][0]].y, dir, 24);
   }
  }
 }

 private void drawAtPosition(Canvas2D g) {
  // Uses floatX rather than posX so sub-pixel walking moves smoothly.
  drawY = posY + 1;
  drawBody(g, floatX, drawY);
 }

 public final void drawAt(Canvas2D g, int x, int y) {
  drawBody(g, (float) x, (float) (y + 1));
 }

 public final void drawLevelIcon(Canvas2D g, int x, int y) {
  GameClock.drawIcon(g, levelIcon, x, y, 0, 24);
 }

 /**
  * Draws the allowed aim sector for gunIds below 10. Its span is 90 plus the absolute limit when
  * the limit is negative, else 90 minus the limit: limit -45 gives 135 and limit 30 gives 60. It
  * starts at 270 and runs one way or the other by facing. Pointer devices get a second arc
  * starting at 90.
  */
 private void drawAimArc(Canvas2D g, int x, int y) {
  if (gunId >= 10) {
   return;
  }
  if (gunId > gunAngleLimits.length - 1) {
   return;
  }
  int width;
  int width2;
  if (circleImage != null) {
   width = Canvas2D.imageWidth(circleImage);
   width2 = Canvas2D.imageWidth(circleImage);
  } else {
   width = 100;
   width2 = 100;
  }
  if (facing == 0) {
   int limit;
   int arc;
   if ((limit = gunAngleLimits[gunId]) < 0) {
    arc = 90 + MathUtil.abs(limit);
   } else {
    arc = 90 - limit;
   }
   g.drawArc(x - width / 2 - 3, y - width / 2 - 12, 270, arc);
   if (MainCanvas.hasPointer) {
    g.drawArc(x - width2 / 2, y - width2 / 2 - 12, 90, arc);
   }
  } else {
   int limit;
   int arc;
   if ((limit = gunAngleLimits[gunId]) < 0) {
    arc = 90 + MathUtil.abs(limit);
   } else {
    arc = 90 - limit;
   }
   g.drawArc(x - width / 2 - 3, y - width / 2 - 12, 270, -arc);
   if (MainCanvas.hasPointer) {
    g.drawArc(x - width2 / 2, y - width2 / 2 - 12, 90, -arc);
   }
  }
 }

 /**
  * At zoom 1 the aim marker sits at the aim vector, lifted 11 pixels to shoulder height. At other
  * zooms an arrow over the soldier replaces it, except in camera mode 0. Walking soldiers show no
  * aim.
  */
 public final void drawAim(Canvas2D g) {
  if (state == 1) {
   return;
  }
  if (Canvas2D.zoomLevel == 1) {
   drawAimArc(g, posX, posY);
   g.drawImage(TrainingScreen.aimMarker, posX + dxCos, posY - dySin - 11, 3);
   if (MainCanvas.hasPointer) {
    g.drawImage(TrainingScreen.backAimMarker, posX + dxCosBack, posY - dySinBack - 11, 3);
   }
   return;
  }
  if (Camera.mode == 0) {
   return;
  }
  drawAimArc(g, posX, posY);
  g.drawImage(arrowImage, posX, posY - 12, 6);
  g.drawImage(TrainingScreen.backAimMarker, posX + dxCosBack, posY - dySinBack - 11, 3);
 }

 /**
  * The left image is the empty bar. The right image is drawn under a clip hpBarWidth*27/25 pixels
  * wide: 25 gives 27 and 10 gives 10. The clip is then reset to the camera view.
  */
 private void drawHpBar(Canvas2D g) {
  if (!TrainingScreen.resultText.equals("")) {
   return;
  }
  if (gunId == 15) {
   return;
  }
  if (state != 5 && hp > 0) {
   g.drawImage(TrainingScreen.hpLeftImage, posX - 16, posY + 5 - 60, 0);
   g.setClip(posX - 16, posY + 5 - 60, hpBarWidth * 27 / 25, 7);
   g.drawImage(TrainingScreen.hpRightImage, posX - 16, posY + 5 - 60, 0);
   g.setClip(Camera.offsetX, Camera.offsetY, MainCanvas.screenWidth, MainCanvas.screenHeight);
  }
 }

 private void drawName(Canvas2D g) {
  if (!TrainingScreen.resultText.equals("")) {
   return;
  }
  if (state == 5) {
   return;
  }
  // Shown on 4 of every 10 ticks (remainders 6..9).
  if (PlayerManager.nextPlayerIndex == playerIndex) {
   Fonts font = playerIndex % 2 == 0 ? Fonts.teamFontEven : Fonts.teamFontOdd;
   Fonts outline = Fonts.outlineFont;
   // the name blinks while it is this soldier's turn
   if (MainCanvas.tickCount % 10 > 5) {
    font.drawString(g, nameLabel, posX, posY - 48, 2, outline);
   }
  } else {
   Fonts font = playerIndex % 2 == 0 ? Fonts.teamFontEven : Fonts.teamFontOdd;
   Fonts outline = Fonts.outlineFont;
   font.drawString(g, nameLabel, posX, posY - 48, 2, outline);
  }
 }

 /**
  * powerFull is set only at exactly 100, and the same state is copied to targets as 1 or 0.
  */
 public final void setPowerLevel(byte level) {
  powerLevel = level;
  if (powerLevel == 100) {
   powerFull = true;
  }
  if (powerLevel != 100) {
   powerFull = false;
  }
  TrainingScreen.targets.fullPower = powerFull ? (byte) 1 : (byte) 0;
 }

 /**
  * A drop shows "- n", moves the camera to the soldier and refreshes the HUD. A rise or no change
  * shows "+ n" and skips both. Reaching 0 or less kills the soldier. The popup starts 25 pixels
  * up.
  */
 public final void updateHp(int newHp, byte barWidth) {
  new StringBuffer("UPDATE HP nexHP= ").append(newHp).toString();
  int healed = 0;
  showHpText = true;
  hpBarWidth = barWidth;
  if (newHp < hp) {
   lastDamage = Math.abs(hp - newHp);
   hpText = "- " + lastDamage;
   TrainingScreen.camera.moveTo(posX, posY);
  } else {
   lastDamage = Math.abs(newHp - hp);
   hpText = "+ " + lastDamage;
   healed = 1;
  }
  hpTextY = 25;
  hp = newHp;
  if (newHp <= 0) {
   die();
  }
  if (healed != 0) {
   return;
  }
  TrainingScreen.hud.refresh();
 }

 public final void updateExp(int exp) {
  showExpText = true;
  experience = exp;
  expTextY = 50;
  // Negative values already carry their minus sign, so only non-negative ones get "+".
  if (exp >= 0) {
   expText = "exp: +" + exp;
  } else {
   expText = "exp: " + exp;
  }
  TrainingScreen.camera.moveTo(posX, posY);
  TrainingScreen.hud.refresh();
 }

 /**
  * Marks the soldier dead, drops its item flags and wakes the thread waiting on
  * PacketHandler.lock.
  */
 private void die() {
  state = 5;
  hp = 0;
  pose = 7;
  if (itemEffectActive) {
   itemEffectActive = false;
  }
  if (boosted) {
   boosted = false;
  }
  synchronized (PacketHandler.lock) {
   PacketHandler.lock.notify();
  }
 }

 /**
  * The text rises 1 pixel per draw from 50 to 200 above the feet, which is 151 draws, and then
  * disappears.
  */
 private void drawExpText(Canvas2D g) {
  if (showExpText) {
   g.setColor(16711680);
   Fonts.damage.drawString(g, expText, posX, posY - expTextY, 3, Fonts.damageOutline);
   expTextY++;
   if (expTextY > 200) {
    showExpText = false;
    expText = "";
   }
  }
 }

 /**
  * Rises from 25 to 50 pixels, which is 26 draws, then disappears and asks for a pause.
  */
 private void drawHpText(Canvas2D g) {
  if (showHpText) {
   g.setColor(16711680);
   Fonts.damage.drawString(g, hpText, posX, posY - hpTextY, 3, Fonts.damageOutline);
   hpTextY++;
   if (hpTextY > 50) {
    showHpText = false;
    hpText = "";
    MainCanvas.pausePending = true;
   }
  }
 }

 // probes the ground a few steps ahead to find the slope the soldier stands on
 private void updateSlope() {
  // Not run at zoom 1, and only on ticks where isAlternateTick() is false.
  if (Canvas2D.zoomLevel == 1) {
   return;
  }
  if (BaseScreen.isAlternateTick()) {
   return;
  }
  // The probe sits 3*zoom pixels ahead in the walking direction. An old probe is kept while the
  // soldier walks and is still more than half that distance from it; at zoom 2 the probe is 6
  // pixels ahead and is renewed within 3.
  int probeDistance = 3 * Canvas2D.zoomLevel;
  int probe = 1;
  if (facing == 2) {
   if (probeX != 0 && posX > probeX + probeDistance / 2 && state != 0) {
    probe = 0;
   } else {
    probeX = posX - probeDistance;
   }
  } else if (facing == 0) {
   if (probeX != 0 && posX < probeX - probeDistance / 2 && state != 0) {
    probe = 0;
   } else {
    probeX = posX + probeDistance;
   }
  }
  if (probe != 0) {
   // Starts 3*zoom above the feet and moves in zoom-sized steps, at most 100: down until ground if
   // the start is empty, up out of the ground if it is solid.
   probeY = posY - 3 * Canvas2D.zoomLevel;
   int steps = 0;
   if (!TrainingScreen.effects.isOccupied(probeX, probeY)) {
    while (!TrainingScreen.effects.isOccupied(probeX, probeY) && steps < 100) {
     steps++;
     probeY += Canvas2D.zoomLevel;
    }
   } else {
    while (TrainingScreen.effects.isOccupied(probeX, probeY) && steps < 100) {
     steps++;
     probeY -= Canvas2D.zoomLevel;
    }
   }
   // Ground more than 10*zoom above the feet counts as a wall, and the previous slope is kept.
   if (probeY < posY - 10 * Canvas2D.zoomLevel) {
    return;
   }
   if (facing == 2) {
    slopeAngle = MathUtil.angle(posX - probeX, posY - probeY);
    // Limits the slope to 0..45 or 315..360, the two ranges updateAim() knows how to fold in.
    if (probeY < posY && slopeAngle > 45) {
     slopeAngle = 45;
    } else if (probeY > posY && slopeAngle < 315) {
     slopeAngle = 315;
    }
   }
   if (facing == 0) {
    slopeAngle = MathUtil.angle(probeX - posX, probeY - posY);
    if (probeY > posY && slopeAngle > 45) {
     slopeAngle = 45;
    } else if (probeY < posY && slopeAngle < 315) {
     slopeAngle = 315;
    }
   }
   lastSlopeAngle = slopeAngle;
  }
 }

 /**
  * One walking tick in direction dir (0 raises x, 2 lowers it). Turning mirrors the angle, so 30
  * becomes 150. No turn happens while charging (state 3). An immobile soldier may turn but not
  * move.
  */
 private void move(int dir) {
  // A boosted soldier in an aim pose first plays fireFrames; while moving is set, no step is
  // taken.
  if (isAimingOrShooting() && boosted && !moving) {
   moving = true;
   frameIndex = fireFrames[0];
  }
  if (moving) {
   return;
  }
  updateSlope();
  if (state == 0 || state == 2 || state == 8) {
   state = 1;
   pose = 4;
  }
  if (state != 3) {
   lastFacing = facing;
   if (dir == 2) {
    if (facing != 2) {
     angle = 180 - angle;
    }
    facing = 2;
   } else if (dir == 0) {
    if (facing != 0) {
     angle = 180 - angle;
    }
    facing = 0;
   }
  }
  if (immobile) {
   return;
  }
  if (state == 1) {
   if (playerIndex == TrainingScreen.myIndex) {
    moveEnergy -= 10;
    if (moveEnergy < 125) {
     moveEnergy = 125;
    }
   }
   if (!wasFalling) {
    wasFalling = true;
   }
   if (EffectManager.touched) {
    TrainingScreen.targets.targetList.size();
   }
   // Step is moveSpeed, or 2 when boosted, halved at the fast frame rate so speed per second stays
   // the same.
   float step = moveSpeed;
   if (boosted) {
    step = 2.0F;
   }
   if (BaseScreen.isFastFrameRate()) {
    step /= 2.0F;
   }
   // The local soldier's distance counts only on ticks where isAlternateTick() is false and stops
   // at moveLimit; remote soldiers have no limit.
   if (!remote) {
    if (moveDistance >= moveLimit) {
     return;
    }
    if (!BaseScreen.isAlternateTick()) {
     moveDistance += 1.0F;
    }
   }
   if (boosted) {
    advanceWalkFrames();
   } else {
    advanceReloadFrames();
   }
   advanceWalkPose();
   if (dir == 2) {
    floatX -= step;
   } else if (dir == 0) {
    floatX += step;
   }
   // Assumes a fall until ground is found, so a step over an edge hands off to updateFalling().
   falling = true;
   posX = (int) floatX;
   // If the pixel 5 above the new feet is empty, the soldier stands on the highest solid pixel
   // among the 4 above down to the feet. With ground 3 pixels up it rises 3. If none is solid it
   // stays falling.
   if (!TrainingScreen.effects.isOccupied(posX, posY - 5)) {
    // climb a step of up to four pixels
    for (int rise = 4; rise >= 0; rise--) {
     if (TrainingScreen.effects.isOccupied(posX, posY - rise)) {
      posY -= rise;
      nextY = posY;
      falling = false;
      posX = (int) floatX;
      if (remote && posX == nextX && posY != nextY) {
       posY = nextY;
      }
      return;
     }
    }
    return;
   }
   // the wall is too high: step back
   if (!remote && !BaseScreen.isAlternateTick()) {
    // Undoes both the distance count and the step, leaving the soldier where it was.
    moveDistance -= 1.0F;
   }
   if (dir == 2) {
    floatX += step;
   } else if (dir == 0) {
    floatX -= step;
   }
   falling = false;
   posX = (int) floatX;
   if (remote && posX == nextX && posY != nextY) {
    posY = nextY;
   }
  }
 }

 /**
  * Raises the angle by 1, or by 2 once the key has been held 20 ticks. It does nothing while
  * walking; otherwise the result is clamped and the aim frame chosen.
  */
 private void aimUpStep() {
  new StringBuffer("delayCount = ").append(delayCount).toString();
  if (delayCount < 20) {
   aimStep = 1;
  } else {
   aimStep = 2;
  }
  if (state != 1) {
   angle += aimStep;
   clampAngleForItem();
   new StringBuffer("aU= ").append(angle).toString();
   updateAim();
  }
 }

 private void aimDownStep() {
  new StringBuffer("delayCount = ").append(delayCount).toString();
  if (delayCount < 20) {
   aimStep = 1;
  } else {
   aimStep = 2;
  }
  if (state != 1) {
   angle -= aimStep;
   clampAngleForItem();
   updateAim();
  }
 }

 /**
  * Alternates pose 4 and 5, changing every 3 ticks.
  */
 private void advanceWalkPose() {
  poseTimer++;
  if (poseTimer > 2) {
   pose++;
   if (pose == 6) {
    pose = 4;
   }
   poseTimer = 0;
  }
 }

 /**
  * Alternates pose 8 and 9, changing every 5 ticks.
  */
 private void advanceStunnedPose() {
  poseTimer++;
  if (poseTimer > 4) {
   pose++;
   if (pose == 10) {
    pose = 8;
   }
   poseTimer = 0;
  }
 }

 /**
  * Ignored when already hurt or dead, so a second hit does not restart the timer.
  */
 public final void startHurt() {
  if (state == 8) {
   return;
  }
  if (state == 5) {
   return;
  }
  state = 8;
  poseTimer = 0;
 }

 /**
  * Requests a pause and faces 2 when fromX is larger, else 0.
  */
 public final void faceBetween(int fromX, int toX) {
  MainCanvas.pausePending = true;
  MainCanvas.pauseTicks = 0;
  if (fromX > toX) {
   facing = 2;
   return;
  }
  facing = 0;
 }

 /**
  * After 26 ticks of hurt, the soldier dies if hp is gone, otherwise stands again with its aim
  * frame.
  */
 private void updateHurt() {
  poseTimer++;
  if (poseTimer > 25) {
   if (hp <= 0) {
    die();
    return;
   }
   state = 0;
   updateAim();
   poseTimer = 0;
  }
 }

 // back to the room's standing idle pose (Dialogs.onEnter after a match)
 public final void resetPose() {
  animState = 0;
  stateFrame = 0;
  frameIndex = idleFrames[0];
  moving = false;
  reloading = false;
  recoiling = false;
  inChargeAim = false;
  flying = false;
 }

 public final void startStunned() {
  pose = 8;
  state = 7;
 }

 /**
  * bobTick runs 0..9. The offset is 1 from tick 5 and 0 from tick 0, so the top and icon bob 1
  * pixel every 5 draws. The counter is shared, so drawing both bobbing effects in one frame
  * advances it twice.
  */
 private static void drawBobbingStack(Canvas2D g, int x, int y) {
  bobTick++;
  if (bobTick == 10) {
   bobTick = 0;
  }
  if (bobTick == 5) {
   bobOffset = 1;
  }
  if (bobTick == 0) {
   bobOffset = 0;
  }
  int topX = x + 4;
  int topY = y - 10 + bobOffset;
  int iconX = x - 15;
  int iconY = y - 15 + bobOffset;
  g.drawRegion(stackTopImage, 0, 0, 42, 30, 0, topX, topY, 33);
  g.drawRegion(stackBaseImage, 0, 0, 44, 25, 0, x, y, 33);
  g.drawRegion(stackIconImage, 0, 15, 15, 15, 0, iconX, iconY, 33);
 }

 private static void drawBobbingPair(Canvas2D g, int x, int y) {
  bobTick++;
  if (bobTick == 10) {
   bobTick = 0;
  }
  if (bobTick == 5) {
   bobOffset = 1;
  }
  if (bobTick == 0) {
   bobOffset = 0;
  }
  g.drawImage(pairBaseImage, x, y, 33);
  sideOffsetX = -20;
  g.drawRegion(pairSideImage, 0, 0, 35, 40, 0, x + sideOffsetX, y - 22 + bobOffset, 3);
  g.drawImage(pairCenterImage, x - 1, y - 10 + bobOffset, 33);
  g.drawRegion(pairSideImage, 0, 0, 35, 40, 0, x, y - 20 + bobOffset, 3);
 }

 /**
  * The spark shows its first 11-pixel row one tick in three and its second row otherwise.
  */
 private static void drawFlicker(Canvas2D g, int x, int y) {
  g.drawRegion(flickerBaseImage, 0, 0, 51, 46, 0, x, y, 33);
  if (MainCanvas.tickCount % 3 == 0) {
   g.drawRegion(flickerSparkImage, 0, 0, 16, 11, 0, x, y - 5, 17);
   return;
  }
  g.drawRegion(flickerSparkImage, 0, 11, 16, 11, 0, x, y - 5, 17);
 }

 /**
  * Only advances a counter that wraps at 20; nothing is drawn.
  */
 private static void advanceCycle() {
  cycleTick++;
  if (cycleTick == 20) {
   cycleTick = 0;
  }
 }

 /**
  * Draws the effect for items 13, 15, 16, 22, 25 and 26 at (x, y); item 17 only advances the
  * cycle, and any other id draws nothing.
  */
 public static void drawItemEffect(int itemId, int x, int y, Canvas2D g) {
  if (itemId == 13) {
   drawBobbingStack(g, x, y);
   return;
  }
  if (itemId == 15) {
   drawBobbingPair(g, x, y);
   return;
  }
  if (itemId == 16) {
   drawFlicker(g, x, y);
   return;
  }
  if (itemId == 17) {
   advanceCycle();
   return;
  }
  if (itemId == 22) {
   drawStacked(g, x, y);
   return;
  }
  if (itemId == 25) {
   drawVariant(g, 0, x, y);
   return;
  }
  if (itemId == 26) {
   drawVariant(g, 1, x, y);
  }
 }

 private static void drawStacked(Canvas2D g, int x, int y) {
  g.setColor(8026746);
  // Draws two copies stacked 22 pixels apart, the lower one with transform 1.
  g.drawRegion(stackedImage, 0, 0, 41, 22, 1, x + 1, y, 33);
  g.drawRegion(stackedImage, 0, 0, 41, 22, 0, x, y - 22, 33);
 }

 private static void drawVariant(Canvas2D g, int variant, int x, int y) {
  g.drawRegion(variant == 0 ? firstVariantImage : secondVariantImage, 0, 0, 35, 32, 0, x, y, 33);
 }

 private void startReload() {
  reloading = true;
  stateFrame = 0;
  frameIndex = reloadFrames[0];
 }

 /**
  * Aims from the pointer position in world coordinates, where camera offsets are added. It refills
  * walking energy, waits for any reload, and starts one first if the soldier is not in an aim
  * pose. Action 14 mirrors the x part of the vector instead of the y part.
  */
 public final void aimAtPointer() {
  moveEnergy += 10;
  if (moveEnergy > 250) {
   moveEnergy = 250;
  }
  if (reloading) {
   return;
  }
  if (!fireButtonPressed) {
   if (!isAimingOrShooting() && !reloading) {
    startReload();
    return;
   }
   int pointerAngle;
   if (TrainingScreen.selectedAction == 14) {
    pointerAngle = MathUtil.angle(-(posX - MainCanvas.pointerX - Camera.offsetX), posY - MainCanvas.pointerY - Camera.offsetY);
   } else {
    pointerAngle = MathUtil.angle(posX - MainCanvas.pointerX - Camera.offsetX, -(posY - MainCanvas.pointerY - Camera.offsetY));
   }
   // Facing 0 takes pointer angles 90..270 and subtracts 180, then clamps to limit..89: 200
   // becomes 20, and with limit 30 it becomes 30.
   if (facing == 0 && pointerAngle >= 90 && pointerAngle <= 270) {
    angle = pointerAngle - 180;
    if (angle < gunAngleLimits[gunId]) {
     angle = gunAngleLimits[gunId];
    }
    if (angle > 89) {
     angle = 89;
    }
   }
   // Facing 2 takes pointer angles in 0..90 or 270..360 and turns them by 180, then clamps to
   // 90..180-limit: 30 becomes 210 and, with limit 20, 160; 300 becomes 120.
   if (facing == 2 && (pointerAngle >= 0 && pointerAngle <= 90 || pointerAngle >= 270 && pointerAngle <= 360)) {
    if (pointerAngle - 180 >= 0) {
     angle = pointerAngle - 180;
    } else {
     angle = pointerAngle + 180;
    }
    if (angle > 180 - gunAngleLimits[gunId]) {
     angle = 180 - gunAngleLimits[gunId];
    }
    if (angle < 90) {
     angle = 90;
    }
   }
   if (angle - 180 >= 0) {
    backAngle = angle - 180;
   } else {
    backAngle = angle + 180;
   }
   if (state != 1) {
    updateAim();
   }
  }
 }

 /**
  * Starts the swap animation; update() installs the new weapon when it ends. The clamp here uses
  * the current gunId, because gunId changes only when the swap finishes.
  */
 public final void swapWeapon(short newWeaponId) {
  pendingWeaponId = newWeaponId;
  swappingWeapon = true;
  clampAngleToGun();
 }
}
