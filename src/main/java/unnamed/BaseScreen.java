/*
 * Holds the state and behaviour shared by the game's screens: screen and bar sizes, direction
 * flags and the three soft-key commands. A screen becomes current through onEnter, which clears
 * leftover input. handleInput fires at most one command per call, chosen by key or by a released
 * tap, and then clears all input. paint draws the bottom command bar unless the screen has no
 * commands.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// Base of the game's screens; MainCanvas drives the current one.
public abstract class BaseScreen {
    public static int screenWidth;
    public static int screenHeight;
    public static int barHeight = 20;
    public static int bottomMargin = 20;
    public static int focusIndex = -1;
    public static boolean padUp;
    public static boolean padDown;
    public static boolean padLeft;
    public static boolean padRight;
    public static boolean padMode;
    public static Image coinIcon;
    public ButtonAction leftCommand;
    public ButtonAction centerCommand;
    public ButtonAction rightCommand;

    /**
     * Loads the coin icon once; later calls keep the first image.
     */
    public static void preload() {
        if (coinIcon == null) {
            coinIcon = MainCanvas.loadImage("/imgMoney.png");
        }
    }

    /**
     * Clears direction flags, the canvas key state and the held-pointer flag together, so no press
     * carries into the next frame.
     */
    public static void resetKeys() {
        padUp = padDown = padLeft = padRight = false;
        MainCanvas.clearKeys();
        MainCanvas.pointerHeld = false;
    }

    public static void drawFrame(Canvas2D g, int x, int y, int width, int height) {
        g.setColor(0x0F2A40);
        g.fillRect(x, y, width, height);
        g.setColor(0xB1DFF2);
        g.drawRect(x, y, width - 1, height - 1);
    }

    // A tap released on the command: its image, its own position, or its soft-key slot.
    public static boolean isTouched(ButtonAction command) {
        // A command fires by touch only while MainCanvas.dragging is set; a null command never
        // fires.
        if (command == null || !MainCanvas.dragging) {
            return false;
        }
        // Default hit box is the left third of the bottom bar; e.g. on a 240-pixel-wide screen the
        // centre slot starts at x 80 and the right slot at x 160, all barHeight tall at the
        // bottom.
        int width = screenWidth / 3;
        int height = barHeight;
        int x = 0;
        int y = screenHeight - barHeight;
        // An image gives the command its own bounds, and an explicit position keeps the slot size.
        // Otherwise the slot comes from comparing the command with the current screen's centre and
        // right commands, and any other command stays in the left slot.
        if (command.image != null) {
            x = command.x;
            y = command.y;
            width = Canvas2D.imageWidth(command.image);
            height = Canvas2D.imageHeight(command.image);
        } else if (command.x != 0 || command.y != 0) {
            x = command.x;
            y = command.y;
        } else if (MainCanvas.currentScreen != null && command == MainCanvas.currentScreen.centerCommand) {
            x = width;
        } else if (MainCanvas.currentScreen != null && command == MainCanvas.currentScreen.rightCommand) {
            x = screenWidth - width;
        }
        return MainCanvas.pointerInFocusArea(x, y, width, height);
    }

    public static boolean isFastFrameRate() {
        return Settings.fps >= 48;
    }

    public static boolean isAlternateTick() {
        // Always false below 48 fps; at 48 fps or more it is true on odd ticks only.
        return isFastFrameRate() && MainCanvas.tickCount % 2 == 1;
    }

    public void handleInput() {
        // Left is tested before right and right before centre, so one call fires at most one
        // command even when several are pressed or touched.
        if (MainCanvas.pressedKeys[12] || isTouched(this.leftCommand)) {
            perform(this.leftCommand);
        } else if (MainCanvas.pressedKeys[13] || isTouched(this.rightCommand)) {
            perform(this.rightCommand);
        } else if (MainCanvas.pressedKeys[5] || isTouched(this.centerCommand)) {
            perform(this.centerCommand);
        }
        // Input is cleared whether or not a command fired, so the same key or tap does not fire
        // again on the next call.
        resetKeys();
    }

    private static void perform(ButtonAction command) {
        if (command != null) {
            command.perform();
        }
    }

    public void update() {
    }

    // The soft-key bar: left, centre and right command labels.
    public void paint(Canvas2D g) {
        if (this.leftCommand == null && this.centerCommand == null && this.rightCommand == null) {
            return;
        }
        MainCanvas.resetClip(g);
        int y = screenHeight - barHeight;
        g.setColor(0x0F2A40);
        g.fillRect(0, y, screenWidth, barHeight);
        // Centres the label line vertically in the bar.
        y += (barHeight - Fonts.fontHighlight.height) / 2;
        drawCommand(g, this.leftCommand, 4, y, 0);
        drawCommand(g, this.centerCommand, screenWidth / 2, y, 2);
        drawCommand(g, this.rightCommand, screenWidth - 4, y, 1);
    }

    private static void drawCommand(Canvas2D g, ButtonAction command, int x, int y, int align) {
        if (command == null) {
            return;
        }
        // A command with an image is drawn at its own x and y, not at the slot position passed in.
        if (command.image != null) {
            command.paint(g);
        } else {
            Fonts.fontHighlight.drawString(g, command.label, x, y, align);
        }
    }

    public void onKeyPress(int key) {
    }

    public void onEnter() {
        // Also wipes keys, pointer and focus, so input aimed at the previous screen is not
        // replayed here.
        MainCanvas.currentScreen = this;
        MainCanvas.clearKeys();
        MainCanvas.clearPointer();
        focusIndex = -1;
    }

    public boolean isShowing() {
        return MainCanvas.currentScreen == this;
    }
}
