/*
 * Central game canvas that holds the program's shared state in static fields: screen size, the
 * active screen and panels, dialog slots, key and pointer state. The constructor must run first,
 * since it creates the transition and shop menu that update and paint use without null checks;
 * createScreens builds the remaining screens separately. Each update tick routes input and updates
 * by priority: transition, then shop menu, then dialog, then current screen. Each paint draws the
 * same layers bottom to top. Key codes map into three 14-slot arrays, and pointer callbacks fill
 * the pointer fields that the area tests read.
 */
package unnamed;

import coreLG.MyMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends ScreenBase implements ActionListener {
   /**
    * Set in init; showMessage passes it as the listener for the OK button, so that button's
    * command 1000 reaches onCommand.
    */
   public static MainCanvas instance;
   public Canvas2D canvas = new Canvas2D();
   /**
    * Increased once per update and reset to 0 once it passes 100,000,000, so it never overflows an
    * int.
    */
   public static int tickCount;
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Set by integer division in initScreenSize, so an odd height such as 321 gives 160.
    */
   public static int halfHeight;
   public static int halfWidth;
   public static BaseScreen currentScreen;
   public static TileMap tileMap;
   public static EffectManager2 effectManager;
   public static TrainingScreen gameState;
   public static PausePanel pausePanel;
   public static MenuPanel menuPanel;
   public static HudPanel hudPanel;
   public static TileMapHolder tileMapHolder;
   public static Dialogs roomScreen;
   public static ShopScreen shopScreen;
   public static OverlayScreen overlayScreen;
   public static MenuItem menuItem;
   public static TransitionScreen transition;
   public static boolean ready;
   /**
    * One dialog shared by every show method; each call replaces its text and buttons and makes it
    * the open dialog.
    */
   public static MessageDialog messageDialog = new MessageDialog();
   public static ChatOverlay dialog = new ChatOverlay();
   public static HighScores highScores;
   public static DialogHolder dialogHolder;
   public static ShopMenuScreen shopMenu;
   public static ShopMenuScreen subMenu;
   public static boolean keysEnabled = true;
   /**
    * Every widget here is updated at the start of each tick and painted last, with the first
    * Tutorial drawn above the rest.
    */
   public static NamedList widgets = new NamedList("currPopup");
   public static DialogScreen dialogScreen;
   /**
    * Counts down by one per update and stops at 0.
    */
   public static int delayTicks;
   public static Layout layout;
   /**
    * Slots 0 to 13 are shared by pressedKeys, releasedKeys and heldKeys. Pressed is set on key
    * down, released on key up, and held stays true between the two. Pressed 12 and 13 in the same
    * tick together trigger soft-key handling.
    */
   public static boolean[] pressedKeys = new boolean[14];
   public static boolean[] releasedKeys = new boolean[14];
   public static boolean[] heldKeys = new boolean[14];
   public static int pointerX;
   public static int pointerY;
   public static int pressX;
   public static int pressY;
   /**
    * Pointer state: pointerPressed is true only between press and release, while pointerHeld stays
    * true from a press until clearPointer. dragging turns true on release and false on press.
    */
   public static boolean pointerPressed;
   public static boolean pointerHeld;
   public static boolean hasPointer;
   public static boolean dragging;
   public static Cursor cursor;
   /**
    * Animation counter for drawBusyIcon, advanced on every draw and wrapped at 1000.
    */
   public static int busyTick;
   public static Image busyFrame0;
   public static Image busyFrame1;
   public static Image busyFrame2;
   public static Image busyFrame3;
   public static Image busyFrame4;
   public static Image busyFrame5;
   public static Image busyFrame6;
   public static Image busyFrame7;
   public static Image busyFrame8;
   public static Image busyFrame9;
   public static Image busyFrame10;
   public static Image busyFrame11;
   /**
    * Filled by loadSectors; one row per record, each row holding its cells.
    */
   public static SectorRow[] sectorRows;
   /**
    * When pausePending is set, update counts pauseTicks to 20 and then wakes one thread waiting on
    * PacketHandler.lock.
    */
   public static boolean pausePending;
   public static int pauseTicks;

   /**
    * Loads the twelve spinner frames through loadImage, so they come from the current zoom folder;
    * a frame whose resource is missing stays null.
    */
   private static void loadBusyFrames() {
      busyFrame0 = loadImage("/gui2/busy0.png");
      busyFrame1 = loadImage("/gui2/busy1.png");
      busyFrame2 = loadImage("/gui2/busy2.png");
      busyFrame3 = loadImage("/gui2/busy3.png");
      busyFrame4 = loadImage("/gui2/busy4.png");
      busyFrame5 = loadImage("/gui2/busy5.png");
      busyFrame6 = loadImage("/gui2/busy6.png");
      busyFrame7 = loadImage("/gui2/busy7.png");
      busyFrame8 = loadImage("/gui2/busy8.png");
      busyFrame9 = loadImage("/gui2/busy9.png");
      busyFrame10 = loadImage("/gui2/busy10.png");
      busyFrame11 = loadImage("/gui2/busy11.png");
   }

   public MainCanvas() {
      this.init();
   }

   /**
    * Translating by the negated current offsets returns the origin to 0,0, so the clip that
    * follows covers the whole screen in screen coordinates.
    */
   public static void resetClip(Canvas2D target) {
      target.translate(-target.getTranslateX(), -target.getTranslateY());
      target.setClip(0, 0, screenWidth, screenHeight);
   }

   //loadLevels
   public static void loadLevels(byte[] data) {
      // Reads a count byte, then one record per entry: a UTF string, an int threshold and a short
      // icon id, stored in three parallel arrays at the same index. With null data the stored
      // record "dataLevel" is read instead. Any exception is swallowed, so arrays already created
      // keep whatever entries were read before the failure.
      try {
         DataInputStream stream;
         if (data == null) {
            stream = new DataInputStream(new ByteArrayInputStream(DataStore.loadRecord("dataLevel")));
         } else {
            stream = new DataInputStream(new ByteArrayInputStream(data));
         }

         // A signed byte, so a count of 3 reads three records, while a byte above 127 is negative
         // and makes the array creation throw into the catch.
         byte count = stream.readByte();
         String summary = "lent ex= " + count;
         Soldier.levelNames = new String[count];
         Soldier.levelThresholds = new int[count];
         Soldier.iconTable = new short[count];

         for (int index = 0; index < count; ++index) {
            Soldier.levelNames[index] = stream.readUTF();
            Soldier.levelThresholds[index] = stream.readInt();
            Soldier.iconTable[index] = stream.readShort();
            String line = "level img= " + Soldier.iconTable[index];
         }
      } catch (Exception ignored) {
      }

   }

   //loadSectors
   public static void loadSectors(byte[] data) {
      // Format: a short row count, then for each row a byte cell count followed by that many cells
      // of short id, byte x and byte y (4 bytes per cell). Example: a row with 2 cells takes 1 + 2
      // × 4 = 9 bytes. Null data reads the stored record "dataPart". The stream is closed in
      // finally whether or not reading fails.
      DataInputStream stream = null;

      try {
         if (data == null) {
            stream = new DataInputStream(new ByteArrayInputStream(DataStore.loadRecord("dataPart")));
         } else {
            stream = new DataInputStream(new ByteArrayInputStream(data));
         }

         short count = stream.readShort();
         sectorRows = new SectorRow[count];
         String summary = "sum= " + count;

         for (int row = 0; row < count; ++row) {
            byte cellCount = stream.readByte();
            sectorRows[row] = new SectorRow(cellCount);

            // Bounded by the array that SectorRow built from cellCount, so the bytes read per row
            // follow that array's length.
            for (int cell = 0; cell < sectorRows[row].cells.length; ++cell) {
               sectorRows[row].cells[cell] = new SectorCell();
               sectorRows[row].cells[cell].id = stream.readShort();
               sectorRows[row].cells[cell].x = stream.readByte();
               sectorRows[row].cells[cell].y = stream.readByte();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

      }

   }

   /**
    * Screen size must be set before the bar height because initScreenSize also creates the tile
    * map and background. Pointer devices get a bar height of 26. Devices without a pointer get 20
    * only at zoom level 1; otherwise the bar height keeps its existing value.
    */
   private void init() {
      instance = this;
      if (this.hasPointerEvents()) {
         hasPointer = true;
         this.initScreenSize();
         BaseScreen.barHeight = 26;
      } else {
         hasPointer = false;
         this.initScreenSize();
      }

      if (!hasPointer) {
         if (Canvas2D.zoomLevel == 1) {
            BaseScreen.barHeight = 20;
         }
      }

      // update and paint dereference transition and shopMenu directly, so both must exist before
      // the first tick.
      transition = new TransitionScreen();
      shopMenu = new ShopMenuScreen();
      BaseScreen.preload();
      BaseScreen.preload();
      BaseScreen.preload();
      loadBusyFrames();
      // High-quality backgrounds only when the stored "graphic" byte equals 1.
      Background.highQuality = DataStore.loadByte("graphic") == 1;
   }

   // Loads a zoom-specific image; if the resource is missing, tries the stored data under the file's base name.
   public static Image loadImageWithFallback(String name) {
      // For zoom 2 and name "/gui/a.png" the path is "/x2/gui/a.png". On IOException, the record
      // name is the last "/" piece of the first "." piece of that path, and the record bytes are
      // decoded as the image. The result is null if neither source yields an image.
      String path = "/x" + Canvas2D.zoomLevel + name;
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (IOException e) {
         try {
            String[] parts = MathUtil.split(path, ".", 0);
            String[] segments;
            String storeName = (segments = MathUtil.split(parts[0], "/", 0))[segments.length - 1];
            String line = "rms Path= " + storeName;
            byte[] bytes;
            if ((bytes = DataStore.loadRecord(storeName)) != null) {
               image = Image.createImage(bytes, 0, bytes.length);
            }
         } catch (Exception ignored) {
         }
      }

      return image;
   }

   /**
    * Loads the given path exactly, with no zoom prefix; returns null when the resource cannot be
    * read.
    */
   public static Image loadImageAt(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
         return image;
      } catch (IOException e) {
         try {
            String line = "path load = " + path;
            return image;
         } catch (Exception ignored) {
            return image;
         }
      }
   }

   // Loads an image from the folder of the current zoom level.
   public static Image loadImage(String name) {
      // Returns null when the resource is missing, so callers such as loadBusyFrames may hold null
      // images.
      name = "/x" + Canvas2D.zoomLevel + name;
      Image image = null;

      try {
         image = Image.createImage(name);
         return image;
      } catch (IOException e) {
         try {
            String line = "path load = " + name;
            return image;
         } catch (Exception ignored) {
            return image;
         }
      }
   }

   private void initScreenSize() {
      // Full-screen mode is set before reading the dimensions so the stored size is the
      // full-screen size. The size is copied into BaseScreen so both classes agree.
      this.setFullScreenMode(true);
      screenWidth = this.getScreenWidth();
      screenHeight = this.getScreenHeight();
      BaseScreen.screenWidth = screenWidth;
      BaseScreen.screenHeight = screenHeight;
      halfHeight = screenHeight / 2;
      halfWidth = screenWidth / 2;
      tileMap = new TileMap();
      tileMap.load();
      Background.init(6);
   }

   /**
    * Called separately from the constructor. Each screen is stored in its static slot, except
    * Tutorial, whose instance is not kept here.
    */
   public static void createScreens() {
      dialogScreen = new DialogScreen();
      roomScreen = new Dialogs();
      menuItem = new MenuItem();
      new Tutorial();
      shopScreen = new ShopScreen();
      TrainingScreen.effects = new EffectManager();
      layout = new Layout();
      cursor = new Cursor();
      hudPanel = new HudPanel();
      pausePanel = new PausePanel();
      overlayScreen = new OverlayScreen();
   }

   public final int getGameAction(int keyCode) {
      return super.getGameAction(keyCode);
   }

   /**
    * Only one input target runs per tick: an active transition, then the open dialog, then the
    * current screen. Soft-key handling fires only when both slot 12 and slot 13 were pressed in
    * the same tick.
    */
   private static void updateActive() {
      if (transition.active) {
         transition.update();
      } else if (dialogHolder != null) {
         dialogHolder.update();
      } else {
         if (pressedKeys[12] && pressedKeys[13]) {
            Controller.getInstance().handleSoftKeys();
         }

         currentScreen.handleInput();
      }
   }

   /**
    * Per-tick order: clock, counters, widgets, transition or shop menu, Dialog.current, effects,
    * input via updateActive, the current screen's update, then the pause countdown.
    */
   public final void update() {
      try {
         GameClock.tick();
         ++tickCount;
         if (tickCount > 100000000) {
            tickCount = 0;
         }

         if (delayTicks > 0) {
            --delayTicks;
         }

         for(int index = 0; index < widgets.size(); ++index) {
            ((Widget)widgets.elementAt(index)).update();
         }

         if (transition.active) {
            transition.tick();
         } else if (shopMenu.active) {
            // While a dialog is open over the shop menu, the tick ends here, so the current
            // screen, effects and pause countdown are all skipped until the dialog closes.
            if (dialogHolder != null) {
               dialogHolder.update();
               return;
            }

            shopMenu.tick();
            // The shop list updates when no submenu exists, or when a pointer touch falls inside
            // its own list area, so touches on the submenu don't reach it.
            if (pointerInArea(shopMenu.listX, shopMenu.listY, shopMenu.listWidth, shopMenu.listHeight) && subMenu != null || subMenu == null) {
               shopMenu.update();
            }

            if (subMenu != null) {
               if (subMenu.active) {
                  subMenu.tick();
                  if (pointerInArea(subMenu.listX, subMenu.listY, subMenu.listWidth, subMenu.listHeight)) {
                     subMenu.update();
                  }

                  // A release inside the strip right of the shop list closes the menu. With listX
                  // 0, listWidth 80 and screenWidth 240, the strip spans x 80 to 160; dragging is
                  // true only after releasePointer.
                  if (pointerInArea(shopMenu.listX + shopMenu.listWidth, shopMenu.listY, screenWidth - shopMenu.listWidth * 2, shopMenu.listHeight) && dragging) {
                     if (shopMenu.isSubMenuOpen) {
                        shopMenu.close();
                     } else {
                        shopMenu.resetState();
                     }
                  }
               }
            } else if (pointerInArea(shopMenu.listX + shopMenu.listWidth, shopMenu.listY, screenWidth - shopMenu.listWidth, shopMenu.listHeight) && dragging) {
               if (shopMenu.isSubMenuOpen) {
                  shopMenu.close();
               } else {
                  shopMenu.resetState();
               }
            }
         }

         if (currentScreen != null && Dialog.current != null) {
            Dialog.current.update();
            if (!transition.active) {
               // Dialog.current still animates during a transition but takes input only when no
               // transition is active.
               Dialog.current.handleInput();
            }
         }

         Effects.update();
         updateActive();
         currentScreen.update();
         // After 20 ticks the flag and counter reset and one thread waiting on the lock is woken;
         // the return leaves the tick right after.
         if (pausePending) {
            ++pauseTicks;
            if (pauseTicks == 20) {
               pauseTicks = 0;
               pausePending = false;
               synchronized(PacketHandler.lock) {
                  PacketHandler.lock.notify();
                  return;
               }
            }
         }
      } catch (Exception e) {
         // Any exception ends only this tick; the next call to update starts fresh.
         e.printStackTrace();
      }

   }

   /**
    * Layers bottom to top: current screen, shop menu with its submenu or the transition,
    * Dialog.current, effects, dialogHolder or the transition, then widgets. With no shop menu and
    * no dialog, the transition is drawn twice.
    */
   public final void paint(Graphics graphics) {
      this.canvas.graphics = graphics;
      currentScreen.paint(this.canvas);
      if (shopMenu.active) {
         shopMenu.paint(this.canvas);
         if (subMenu != null && subMenu.active) {
            subMenu.paint(this.canvas);
         }
      } else if (transition.active) {
         transition.draw(this.canvas);
      }

      if (Dialog.current != null) {
         Dialog.current.paint(this.canvas);
      }

      Effects.paint(this.canvas);
      if (dialogHolder != null) {
         dialogHolder.paint(this.canvas);
      } else if (transition.active) {
         transition.draw(this.canvas);
      }

      // Widens the clip so widgets are not cut off by clips left over from earlier layers.
      this.canvas.setClip(0, 0, 1000, 1000);
      int index = 0;

      // Tutorial overlays are drawn after all other widgets.
      Widget widget;
      // Widgets that are not Tutorial instances are painted in list order.
      for(widget = null; index < widgets.size(); ++index) {
         if (!((widget = (Widget)widgets.elementAt(index)) instanceof Tutorial)) {
            ((Widget)widgets.elementAt(index)).paint(this.canvas);
         }
      }

      // Only the first Tutorial found is painted, so it lands above every other widget.
      for(index = 0; index < widgets.size(); ++index) {
         if ((widget = (Widget)widgets.elementAt(index)) instanceof Tutorial) {
            ((Widget)widgets.elementAt(index)).paint(this.canvas);
            break;
         }
      }

   }

   /**
    * Its result is not used; the key goes straight to handleKeyPress.
    */
   public final void KeyPressed(int keyCode) {
      System.currentTimeMillis();
      handleKeyPress(keyCode);
   }

   /**
    * An open dialog takes every key and no slot changes. Otherwise the current screen gets the raw
    * code first, then the code sets held and pressed for its slot. Codes 48 to 57 are the digit
    * characters '0' to '9', and 35 and 42 are '#' and '*'. Digits 1 to 6 and 8 count only on the
    * TrainingScreen instance with keysEnabled; 0, 7, 9, '*' and '#' always count.
    */
   private static void handleKeyPress(int keyCode) {
      String line = "key code = " + keyCode;
      if (dialogHolder != null) {
         dialogHolder.onKeyPress(keyCode);
      } else {
         currentScreen.onKeyPress(keyCode);
         switch(keyCode) {
         // Two codes share a slot, and digit 8 also lands in slot 8, so any of them reads the same
         // to screens.
         case -39:
         case -2:
            heldKeys[8] = true;
            pressedKeys[8] = true;
            return;
         case -38:
         case -1:
            heldKeys[2] = true;
            pressedKeys[2] = true;
            return;
         case -22:
         case -7:
            heldKeys[13] = true;
            pressedKeys[13] = true;
            return;
         case -21:
         case -6:
            heldKeys[12] = true;
            pressedKeys[12] = true;
            return;
         case -5:
         case 10:
            heldKeys[5] = true;
            pressedKeys[5] = true;
            return;
         case -4:
            heldKeys[6] = true;
            pressedKeys[6] = true;
            return;
         case -3:
            heldKeys[4] = true;
            pressedKeys[4] = true;
            return;
         case 35:
            heldKeys[11] = true;
            pressedKeys[11] = true;
            return;
         case 42:
            heldKeys[10] = true;
            pressedKeys[10] = true;
            return;
         case 48:
            heldKeys[0] = true;
            pressedKeys[0] = true;
            return;
         case 49:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[1] = true;
               pressedKeys[1] = true;
               return;
            }

            return;
         case 50:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[2] = true;
               pressedKeys[2] = true;
               return;
            }

            return;
         case 51:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[3] = true;
               pressedKeys[3] = true;
               return;
            }

            return;
         case 52:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[4] = true;
               pressedKeys[4] = true;
               return;
            }

            return;
         case 53:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[5] = true;
               pressedKeys[5] = true;
               return;
            }

            return;
         case 54:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[6] = true;
               pressedKeys[6] = true;
               return;
            }

            return;
         case 55:
            heldKeys[7] = true;
            pressedKeys[7] = true;
            return;
         case 56:
            if (currentScreen == TrainingScreen.instance && keysEnabled) {
               heldKeys[8] = true;
               pressedKeys[8] = true;
               return;
            }

            return;
         case 57:
            heldKeys[9] = true;
            pressedKeys[9] = true;
            return;
         default:
            return;
         }
      }
   }

   public final void KeyReleased(int keyCode) {
      handleKeyRelease(keyCode);
   }

   /**
    * Runs even while a dialog is open, so held flags clear even for keys the dialog took. Codes
    * -39, -2, -38, -1, -4 and -3 clear held without setting released, so screens see no release
    * event for them.
    */
   private static void handleKeyRelease(int keyCode) {
      switch(keyCode) {
      case -39:
      case -2:
         heldKeys[8] = false;
         return;
      case -38:
      case -1:
         heldKeys[2] = false;
         return;
      case -22:
      case -7:
         heldKeys[13] = false;
         releasedKeys[13] = true;
         return;
      case -21:
      case -6:
         heldKeys[12] = false;
         releasedKeys[12] = true;
         return;
      case -5:
      case 10:
         heldKeys[5] = false;
         releasedKeys[5] = true;
         return;
      case -4:
         heldKeys[6] = false;
         return;
      case -3:
         heldKeys[4] = false;
         return;
      case 35:
         heldKeys[11] = false;
         releasedKeys[11] = true;
         return;
      case 42:
         heldKeys[10] = false;
         releasedKeys[10] = true;
         return;
      case 48:
         heldKeys[0] = false;
         releasedKeys[0] = true;
         return;
      case 49:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[1] = false;
            releasedKeys[1] = true;
            return;
         }

         return;
      case 50:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[2] = false;
            releasedKeys[2] = true;
            return;
         }

         return;
      case 51:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[3] = false;
            releasedKeys[3] = true;
            return;
         }

         return;
      case 52:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[4] = false;
            releasedKeys[4] = true;
            return;
         }

         return;
      case 53:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[5] = false;
            releasedKeys[5] = true;
            return;
         }

         return;
      case 54:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[6] = false;
            releasedKeys[6] = true;
            return;
         }

         return;
      case 55:
         heldKeys[7] = false;
         releasedKeys[7] = true;
         return;
      case 56:
         if (currentScreen == TrainingScreen.instance && keysEnabled) {
            heldKeys[8] = false;
            releasedKeys[8] = true;
            return;
         }

         return;
      case 57:
         heldKeys[9] = false;
         releasedKeys[9] = true;
      default:
      }
   }

   /**
    * Bounds are inclusive: x 10 with width 20 accepts pointerX 10 through 30. Outside a press or
    * hold it always reports false.
    */
   public static boolean pointerInArea(int x, int y, int width, int height) {
      if (!pointerPressed && !pointerHeld) {
         return false;
      } else {
         return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
      }
   }

   /**
    * Same inclusive test, but gated on pressed or dragging, so it also matches at the spot of the
    * last release.
    */
   public static boolean pointerInFocusArea(int x, int y, int width, int height) {
      if (!pointerPressed && !dragging) {
         return false;
      } else {
         return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
      }
   }

   public static void showMessage(String text) {
      // The OK button sends command 1000 to this canvas, and onCommand then clears dialogHolder.
      messageDialog.show(text, (ButtonAction)null, new ButtonAction("OK", instance, 1000, (Object)null), (ButtonAction)null);
      dialogHolder = messageDialog;
   }

   public static void showDialog(String text, ButtonAction action) {
      // The wait text shows as a notice without buttons, except over an active shop menu.
      // Otherwise the caller's action is relabelled "OK" in place and used as the single button.
      if (text.equals(Localization.getWaitMessage()) && !shopMenu.active) {
         showNotice(text);
      } else {
         action.label = "OK";
         messageDialog.show(text, (ButtonAction)null, action, (ButtonAction)null);
         dialogHolder = messageDialog;
      }
   }

   public static void showChoice(String text, ButtonAction leftAction, ButtonAction rightAction) {
      messageDialog.show(text, leftAction, (ButtonAction)null, rightAction);
      dialogHolder = messageDialog;
      // Switching the transition off matters because updateActive gives an active transition
      // priority, and the choice dialog would otherwise get no updates.
      if (transition.active) {
         transition.active = false;
      }
   }

   public static void showInfo(String text) {
      showNotice(text);
   }

   public static void showNotice(String text) {
      // A buttonless, waiting dialog stays until clearDialog or another show call replaces it.
      messageDialog.show(text, (ButtonAction)null, (ButtonAction)null, (ButtonAction)null);
      messageDialog.waiting = true;
      dialogHolder = messageDialog;
   }

   public static void clearDialog() {
      dialogHolder = null;
   }

   public final void pollNetwork() {
      // Polling runs only once gameState is set.
      if (gameState != null) {
         Controller.getInstance().poll();
      }

   }

   public static void clearPointer() {
      pointerHeld = false;
      pointerPressed = false;
      dragging = false;
   }

   /**
    * Resets only the pressed flags and dragging; held and released flags keep their values.
    */
   public static void clearKeys() {
      for(int index = 0; index < 14; ++index) {
         pressedKeys[index] = false;
      }

      dragging = false;
   }

   public static void clearHeld() {
      for(int index = 0; index < 14; ++index) {
         heldKeys[index] = false;
      }

   }

   /**
    * Commands 1000, 1001 and 8882 each close the open dialog, and 8885 exits the game; other ids
    * do nothing.
    */
   public final void onCommand(int commandId, Object data) {
      if (commandId == 1000) {
         dialogHolder = null;
      }

      if (commandId == 1001) {
         dialogHolder = null;
      }

      if (commandId == 8882) {
         clearDialog();
      }

      if (commandId == 8885) {
         MyMidlet.exitGame();
      }

   }

   public final void setPointer(int x, int y) {
      pointerX = x;
      pointerY = y;
   }

   public final void pressPointer(int x, int y) {
      // A new press ends the previous drag state and records the press origin in pressX and pressY
      // as well as the current position.
      dragging = false;
      pointerPressed = true;
      pointerHeld = true;
      pressX = x;
      pressY = y;
      pointerX = x;
      pointerY = y;
   }

   public final void releasePointer(int x, int y) {
      // pointerHeld is left true, so pointerInArea keeps reporting until clearPointer. Resetting
      // focusIndex to -1 drops any focused item on release.
      pointerPressed = false;
      dragging = true;
      BaseScreen.focusIndex = -1;
      pointerX = x;
      pointerY = y;
   }

   public static void drawBusyIcon(int x, int y, Canvas2D target) {
      // The frame is taken before the counter advances. Because 1000 = 83 × 12 + 4, the wrap at
      // 1000 makes the sequence jump from frame 3 back to 0.
      int frame = busyTick % 12;
      ++busyTick;
      if (busyTick == 1000) {
         busyTick = 0;
      }

      if (frame == 0) {
         target.drawImage(busyFrame0, x, y, 3);
      }

      if (frame == 1) {
         target.drawImage(busyFrame1, x, y, 3);
      }

      if (frame == 2) {
         target.drawImage(busyFrame2, x, y, 3);
      }

      if (frame == 3) {
         target.drawImage(busyFrame3, x, y, 3);
      }

      if (frame == 4) {
         target.drawImage(busyFrame4, x, y, 3);
      }

      if (frame == 5) {
         target.drawImage(busyFrame5, x, y, 3);
      }

      if (frame == 6) {
         target.drawImage(busyFrame6, x, y, 3);
      }

      if (frame == 7) {
         target.drawImage(busyFrame7, x, y, 3);
      }

      if (frame == 8) {
         target.drawImage(busyFrame8, x, y, 3);
      }

      if (frame == 9) {
         target.drawImage(busyFrame9, x, y, 3);
      }

      if (frame == 10) {
         target.drawImage(busyFrame10, x, y, 3);
      }

      if (frame == 11) {
         target.drawImage(busyFrame11, x, y, 3);
      }

   }

   static {
      new Random();
   }
}
