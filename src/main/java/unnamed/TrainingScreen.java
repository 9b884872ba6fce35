/*
 * Runs one match screen, in training or normal play, and keeps most of its state in static fields
 * that other classes read and write. initTraining builds the per-round managers (players, targets,
 * camera, HUD, bomb and pickup lists). Each frame, update advances timers, camera, players, bombs
 * and effects, and paint draws the world, the HP and charge bars, the item panel, chat and focus
 * markers. handleInput turns pointer, keypad and pad input either into ButtonAction commands that
 * come back through onCommand, or into item sends through Controller. Static callbacks such as
 * addBomb, setVisibility and activatePlayer change state and then block on PacketHandler.lock in
 * pauseAndWait; handleResult is the one place in this class that notifies that lock.
 */
package unnamed;

import coreLG.MyMidlet;

import javax.microedition.lcdui.Image;

/**
 * Receives its own button commands through onCommand as integer ids (999–1019 and 2000–2005), so
 * every ButtonAction created here names this screen as its listener.
 */
public final class TrainingScreen extends BaseScreen implements ActionListener
{
    /**
     * Publishes the new screen through the static instance field and prepares the camera-toggle
     * command (id 1016). That command is later swapped in and out of rightCommand as the camera
     * mode changes.
     */
    public TrainingScreen()
    {
        new NamedList("vGift");
        // Starts the result banner off screen; endRound moves it back into view.
        this.bannerY = -100;
        this.chatLines = new NamedList("charList");
        // Default display time per chat line in frames; onEnter replaces it with 160 or 80
        // depending on frame rate.
        this.chatTimerMax = 100;
        this.chatCooldown = 0;
        this.rewardText = "";
        instance = this;
        // Keeps one reusable camera-toggle command so onCommand can put it back as the right soft
        // command whenever free-camera mode starts.
        this.cameraAction = new ButtonAction(Localization.cameraLabel(), this, 1016, null);
    }

    /**
     * Drops the references to the round's managers. update and paint dereference these fields
     * without checks, so initTraining must run again before either is called.
     */
    public static void releaseResources() {
        if (TrainingScreen.playerManager != null) {
            TrainingScreen.playerManager = null;
        }
        if (TrainingScreen.camera != null) {
            TrainingScreen.camera = null;
        }
        if (TrainingScreen.targets != null) {
            TrainingScreen.targets = null;
        }
        if (TrainingScreen.experiences != null) {
            TrainingScreen.experiences = null;
        }
        if (TrainingScreen.hud != null) {
            TrainingScreen.hud = null;
        }
    }

    /**
     * Empties the shared effect list and then asks for a garbage collection, so effects from the
     * finished round do not carry into the next screen.
     */
    public static void clearEffects() {
        EffectManager.effectList.removeAllElements();
        System.gc();
    }
  
    /**
     * Sets up a fresh round. The four short arrays go unchanged to PlayerManager.updatePlayers.
     * myIndex must already hold the local player's slot, because the camera starts by following
     * it.
     */
    public final void initTraining(final byte team, final short[] array, final short[] array2, final short[] array3, final short[] array4, final int n) {
        this.resetPanel();
        // Rows are indexed by selectedAction and give the screen centre of the focus marker that
        // paint draws over the touched button. Rows 12 to 15 are empty because paint places those
        // markers relative to the active soldier and never reads the table for them.
        TrainingScreen.buttonPositions = new int[][] { { BaseScreen.screenWidth - 58, 12 }, { BaseScreen.screenWidth - 37, 12 }, { BaseScreen.screenWidth - 16, 12 }, { 29, 12 }, { BaseScreen.screenWidth - 19, BaseScreen.screenHeight - 17 }, { 17, BaseScreen.screenHeight - 17 }, { 49, BaseScreen.screenHeight - 17 }, { BaseScreen.screenWidth - 58, 12 }, { BaseScreen.screenWidth - 20, BaseScreen.screenHeight - 53 }, { BaseScreen.screenWidth - 50, BaseScreen.screenHeight - 40 }, { BaseScreen.screenWidth - 17, 12 }, { 29, 130 }, new int[0], new int[0], new int[0], new int[0] };
        TrainingScreen.roundOver = false;
        this.bannerMoving = false;
        TrainingScreen.resultText = "";
        TrainingScreen.moveMode = true;
        TrainingScreen.playerManager = new PlayerManager();
        // allocArrays runs right after the manager is created so that updatePlayers finds its
        // arrays in place.
        PlayerManager.allocArrays();
        Soldier.shotFired = false;
        TrainingScreen.targets = new TargetManager();
        TrainingScreen.experiences = new NamedList("exs");
        TrainingScreen.pickupList = new ItemPool();
        TrainingScreen.timeBombs = new NamedList("timeBombs");
        TrainingScreen.hud = new Hud();
        TrainingScreen.camera = new Camera();
        TrainingScreen.hud.team = team;
        // Players are filled in before the camera is pointed at myIndex, so the camera has a
        // soldier to follow.
        TrainingScreen.playerManager.updatePlayers(array, array2, array3, array4);
        TrainingScreen.camera.follow(TrainingScreen.myIndex);
        TrainingScreen.blinded = false;
        // Restarts projectile ids at 200 for every new round.
        Projectile.nextId = 200;
    }
    
    /**
     * Checks input in a fixed priority order: aim handles, held-pointer buttons, the chat drag
     * area, free-camera mode, chat text, the result banner, the item panel and finally plain keys.
     * Each branch that handles input returns, so a single tap or key press never triggers two
     * actions in the same frame.
     */
    public final void handleInput() {
        // Aim handles only work on pointer devices, outside free-camera mode (Camera.mode 0), and
        // while the local soldier is the one taking its turn.
        if (MainCanvas.hasPointer && MainCanvas.pointerPressed && Camera.mode != 0 && PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer() != null) {
            // Tests a 15x15 box at the front aim tip. The -7 centres the box on the tip, the -18
            // lifts it to the drawn marker, and subtracting the camera offset turns world
            // coordinates into screen coordinates.
            if (MainCanvas.pointerInArea(PlayerManager.getNextPlayer().posX + PlayerManager.getNextPlayer().dxCos - 7 - Camera.offsetX, PlayerManager.getNextPlayer().posY - PlayerManager.getNextPlayer().dySin - 18 - Camera.offsetY, 15, 15)) {
                TrainingScreen.selectedAction = 14;
                PlayerManager.getNextPlayer().inChargeAim = true;
                this.aimUp = true;
            }
            // Same test for the rear aim tip, which uses the backward cosine and sine offsets; a
            // touch here makes the drag aim backward.
            if (MainCanvas.pointerInArea(PlayerManager.getNextPlayer().posX + PlayerManager.getNextPlayer().dxCosBack - 7 - Camera.offsetX, PlayerManager.getNextPlayer().posY - PlayerManager.getNextPlayer().dySinBack - 18 - Camera.offsetY, 15, 15)) {
                TrainingScreen.selectedAction = 15;
                PlayerManager.getNextPlayer().inChargeAim = true;
                this.aimUp = false;
            }
            // While inChargeAim stays set, the aim follows the pointer every frame and the method
            // returns early, so no button under the finger fires during an aim drag.
            // selectedAction 14 or 15 tells paint which tip to highlight.
            if (PlayerManager.getNextPlayer().inChargeAim) {
                if (this.aimUp) {
                    TrainingScreen.selectedAction = 14;
                }
                else {
                    TrainingScreen.selectedAction = 15;
                }
                PlayerManager.getNextPlayer().aimAtPointer();
                return;
            }
        }
        if (MainCanvas.pointerHeld && PlayerManager.isNextPlayerCurrent()) {
            if (this.panelOpen) {
                // With the panel open, the same top-left 66x26 area that opens it closes it again,
                // and both pointer flags are cleared so the release is not read as a new tap.
                if (MainCanvas.pointerInArea(0, 0, 66, 26)) {
                    this.panelOpen = false;
                    TrainingScreen.selectedAction = 3;
                    MainCanvas.pointerHeld = false;
                    MainCanvas.pointerPressed = false;
                    return;
                }
                // Hit box for the exit entry inside the panel. Its y is measured from the panel's
                // moving base (panelTop + panelOffset + 184), the same base paint uses for the
                // exit focus marker at -14.
                if (MainCanvas.pointerInArea(14, this.panelTop + this.panelOffset + 184 - 24, 30, 21)) {
                    TrainingScreen.selectedAction = 11;
                    new ButtonAction(Localization.exitLabel(), this, 1005, null).perform();
                    MainCanvas.pointerHeld = false;
                    MainCanvas.pointerPressed = false;
                    return;
                }
                // A tap anywhere outside the 66x210 panel column closes the panel. Only
                // pointerHeld is cleared, so pointerPressed can still reach the later checks in
                // the same frame.
                if (!MainCanvas.pointerInArea(0, 0, 66, 210)) {
                    this.panelOpen = false;
                    MainCanvas.pointerHeld = false;
                    return;
                }
            }
            // Button just above the bottom-right shot control. It sends command 1004, which
            // toggles the HUD, and is live only in normal play, outside targeting, while the
            // current soldier is moving.
            if (MainCanvas.pointerInArea(BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 21, 21) && PlayerManager.isNextPlayerCurrent() && !TrainingScreen.trainingMode && !TargetManager.targeting && PlayerManager.getCurrentPlayer().moving) {
                new ButtonAction(Localization.inviteLabel(), this, 1004, null).perform();
                TrainingScreen.selectedAction = 8;
                MainCanvas.pointerHeld = false;
                MainCanvas.pointerPressed = false;
                return;
            }
            // Skill button area. It fires command 1002 only when the soldier's power is full and
            // the item has not been used; otherwise the tap falls through to the later checks.
            if (PlayerManager.isNextPlayerCurrent() && !TrainingScreen.trainingMode && MainCanvas.pointerInArea(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 21, 21)) {
                new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getNextPlayer().itemUsed).toString();
                if (PlayerManager.getNextPlayer().powerFull && !PlayerManager.getNextPlayer().itemUsed) {
                    new ButtonAction(Localization.useLabel(), this, 1002, null).perform();
                    TrainingScreen.selectedAction = 9;
                    MainCanvas.pointerHeld = false;
                    MainCanvas.pointerPressed = false;
                    return;
                }
            }
            // Top-right corner: command 1003 flips moveMode.
            if (MainCanvas.pointerInArea(BaseScreen.screenWidth - 26, 0, 26, 26)) {
                new ButtonAction(Localization.moveLabel(), this, 1003, null).perform();
                TrainingScreen.selectedAction = 10;
                MainCanvas.pointerHeld = false;
                MainCanvas.pointerPressed = false;
                return;
            }
            // Opens the weapon panel from the top-left corner unless an overlay screen is showing.
            if (PlayerManager.isNextPlayerCurrent() && MainCanvas.pointerInArea(0, 0, 66, 26) && !MainCanvas.overlayScreen.showing) {
                this.openPanel();
                TrainingScreen.selectedAction = 3;
                MainCanvas.pointerHeld = false;
                MainCanvas.pointerPressed = false;
                return;
            }
        }
        // Dragging onto the strip left of the camera button opens the chat text box.
        if (MainCanvas.dragging && MainCanvas.pointerInArea(BaseScreen.screenWidth - 80, 0, 33, 26)) {
            Dialogs.chatBox.openTextBox();
            MainCanvas.dragging = false;
            return;
        }
        // Free-camera mode. Held direction keys 2, 8, 4 and 6 pan 20 pixels per frame for as long
        // as they are held. Pad flags pan 40 pixels and are cleared at once, so each pad press
        // moves the camera one step.
        if (Camera.mode == 0) {
            if (!BaseScreen.padMode) {
                if (MainCanvas.heldKeys[2]) {
                    Camera.dragY = -20;
                }
                if (MainCanvas.heldKeys[8]) {
                    Camera.dragY = 20;
                }
                if (MainCanvas.heldKeys[4]) {
                    Camera.dragX = -20;
                }
                if (MainCanvas.heldKeys[6]) {
                    Camera.dragX = 20;
                }
            }
            else {
                if (BaseScreen.padUp) {
                    Camera.dragY = -40;
                    BaseScreen.padUp = false;
                }
                if (BaseScreen.padDown) {
                    Camera.dragY = 40;
                    BaseScreen.padDown = false;
                }
                if (BaseScreen.padLeft) {
                    Camera.dragX = -40;
                    BaseScreen.padLeft = false;
                }
                if (BaseScreen.padRight) {
                    Camera.dragX = 40;
                    BaseScreen.padRight = false;
                }
            }
            // Pointer drag pans by the distance moved since the last frame, then moves the press
            // point to the pointer so the next frame measures only new movement. Example: press at
            // x 100 and pointer at 90 gives dragX 10, and pressX becomes 90.
            if (MainCanvas.hasPointer && MainCanvas.pointerPressed) {
                Camera.dragX = MainCanvas.pressX - MainCanvas.pointerX;
                Camera.dragY = MainCanvas.pressY - MainCanvas.pointerY;
                MainCanvas.pressX = MainCanvas.pointerX;
                MainCanvas.pressY = MainCanvas.pointerY;
            }
            // Fire, menu or right keys end manual panning by locking the camera on the first
            // tracked projectile while targeting, or on the player whose turn is next.
            if (MainCanvas.pressedKeys[5] || MainCanvas.pressedKeys[12] || MainCanvas.pressedKeys[13]) {
                if (TargetManager.targeting && TrainingScreen.targets.targetList.size() > 0) {
                    TrainingScreen.camera.follow((Projectile)TrainingScreen.targets.targetList.elementAt(0));
                }
                else {
                    TrainingScreen.camera.follow(PlayerManager.nextPlayerIndex);
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.hasPointer && Camera.mode == 1 && MainCanvas.pointerHeld && MainCanvas.pointerInArea(BaseScreen.screenWidth - 47, 0, 21, 26)) {
                if (Camera.mode == 0) {
                    if (TargetManager.targeting && TrainingScreen.targets.targetList.size() > 0) {
                        TrainingScreen.camera.follow((Projectile)TrainingScreen.targets.targetList.elementAt(0));
                    }
                    else {
                        TrainingScreen.camera.follow(PlayerManager.nextPlayerIndex);
                    }
                }
                TrainingScreen.selectedAction = 1;
                MainCanvas.pointerHeld = false;
                MainCanvas.pointerPressed = false;
            }
            // In free-camera mode the right command is cameraAction (set in onCommand for id
            // 1016), so this press switches back to the aiming camera.
            if (MainCanvas.pressedKeys[13] || BaseScreen.isTouched(MainCanvas.currentScreen.rightCommand)) {
                MainCanvas.pressedKeys[13] = false;
                BaseScreen.focusIndex = -1;
                MainCanvas.dragging = false;
                if (this.rightCommand != null) {
                    this.rightCommand.perform();
                }
            }
            // Returns so no chat, panel or gameplay input is handled while the camera is free.
            return;
        }
        // Enter in the chat box sends its text whatever the device type.
        if (Dialogs.chatBox.enterPressed) {
            Dialogs.chatBox.enterPressed = false;
            this.sendChat();
        }
        // Keypad devices with typed text: fire keys or confirmChat send the text only when the
        // chat cooldown has run out; otherwise the text is thrown away. Returning here keeps the
        // keys from moving the soldier while text is pending.
        if (!Dialogs.chatBox.text.equals("") && !MainCanvas.hasPointer) {
            if (MainCanvas.pressedKeys[5] || MainCanvas.pressedKeys[12] || this.confirmChat) {
                this.confirmChat = false;
                if (this.chatCooldown == 0) {
                    this.sendChat();
                }
                else {
                    Dialogs.chatBox.setText("");
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.pressedKeys[13]) {
                Dialogs.chatBox.updateInputWithNumber();
                BaseScreen.resetKeys();
            }
            return;
        }
        // While a result text is showing, a tap anywhere above the bottom bar acts on it.
        if (MainCanvas.hasPointer && !TrainingScreen.resultText.equals("") && MainCanvas.pointerInArea(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - BaseScreen.barHeight)) {
            this.handleResult();
            BaseScreen.resetKeys();
            return;
        }
        if (!TrainingScreen.resultText.equals("") && (MainCanvas.pressedKeys[5] || MainCanvas.pressedKeys[12] || MainCanvas.pressedKeys[13])) {
            this.handleResult();
            BaseScreen.resetKeys();
            return;
        }
        // The panel is a two-column grid. Up and down move by 2, left and right by 1 and wrap
        // around. Slot -1 is the exit entry, which keypad users reach by pressing up from the top
        // row.
        if (this.panelOpen) {
            final int length = Soldier.emptyWeapons.length;
            if (MainCanvas.pressedKeys[2] || BaseScreen.padUp) {
                // On pointer devices up clamps at slot 0, because exit has its own hit box there.
                // Example: slot 1 minus 2 gives -1, which becomes 0 with a pointer and stays -1 on
                // a keypad.
                TrainingScreen.selectedSlot -= 2;
                if (MainCanvas.hasPointer) {
                    if (TrainingScreen.selectedSlot < 0) {
                        TrainingScreen.selectedSlot = 0;
                    }
                }
                else if (TrainingScreen.selectedSlot < -1) {
                    TrainingScreen.selectedSlot = -1;
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.pressedKeys[8] || BaseScreen.padDown) {
                // Down from exit goes to slot 0. Otherwise it clamps to the last slot: with 7
                // slots, slot 5 plus 2 gives 7, which becomes 6.
                if (TrainingScreen.selectedSlot == -1) {
                    TrainingScreen.selectedSlot = 0;
                }
                else {
                    TrainingScreen.selectedSlot += 2;
                    if (TrainingScreen.selectedSlot > length - 1) {
                        TrainingScreen.selectedSlot = length - 1;
                    }
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.pressedKeys[4] || BaseScreen.padLeft) {
                // Left from slot 0 wraps to the last slot, and right from the last slot wraps to
                // 0, so horizontal moves never reach exit.
                --TrainingScreen.selectedSlot;
                if (TrainingScreen.selectedSlot < 0) {
                    TrainingScreen.selectedSlot = length - 1;
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.pressedKeys[6] || BaseScreen.padRight) {
                ++TrainingScreen.selectedSlot;
                if (TrainingScreen.selectedSlot > length - 1) {
                    TrainingScreen.selectedSlot = 0;
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.pressedKeys[5] || MainCanvas.pressedKeys[12]) {
                // In training mode any selected slot is sent at once and exit triggers command
                // 1005; there are no weapon checks.
                if (TrainingScreen.trainingMode) {
                    BaseScreen.resetKeys();
                    if (TrainingScreen.selectedSlot == -1) {
                        new ButtonAction(Localization.exitLabel(), this, 1005, null).perform();
                        return;
                    }
                    if (PlayerManager.isNextPlayerCurrent()) {
                        sendAction(TrainingScreen.selectedSlot);
                        this.panelOpen = false;
                    }
                    return;
                }
                // In normal play a slot is used only when the current soldier has not fired
                // (fireWeapon -1) and the slot holds a weapon whose template id is at least 0.
                // Slot -1 always passes so that exit works.
                if (TrainingScreen.selectedSlot == -1 || (PlayerManager.getCurrentPlayer().fireWeapon == -1 && Soldier.emptyWeapons[TrainingScreen.selectedSlot] != null && Soldier.emptyWeapons[TrainingScreen.selectedSlot].template.id >= 0 && Soldier.emptyWeapons[TrainingScreen.selectedSlot].template.id != PlayerManager.getCurrentPlayer().fireWeapon && PlayerManager.isNextPlayerCurrent())) {
                    // Room type 7 also requires the slot's slotEnabled flag to be non-zero.
                    if (Dialogs.roomType == 7) {
                        if (TrainingScreen.selectedSlot == -1 || TrainingScreen.slotEnabled[TrainingScreen.selectedSlot] != 0) {
                            if (TrainingScreen.selectedSlot == -1) {
                                new ButtonAction(Localization.exitLabel(), this, 1005, null).perform();
                            }
                            else if (PlayerManager.isNextPlayerCurrent()) {
                                sendAction(TrainingScreen.selectedSlot);
                                this.panelOpen = false;
                            }
                        }
                    }
                    else if (TrainingScreen.selectedSlot == -1) {
                        new ButtonAction(Localization.exitLabel(), this, 1005, null).perform();
                    }
                    else if (PlayerManager.isNextPlayerCurrent()) {
                        sendAction(TrainingScreen.selectedSlot);
                        this.panelOpen = false;
                    }
                }
                BaseScreen.resetKeys();
            }
            if (MainCanvas.pointerHeld) {
                // Top of the slot grid, 7 pixels below the top of the panel's visible area, which
                // lies panelHeight above the moving base.
                final int top = this.panelTop + this.panelOffset + 184 - this.panelHeight + 7;
                if (MainCanvas.pointerInArea(7, top, 50, 150)) {
                    // two slots per row, 25 pixels each
                    final int slot = (MainCanvas.pointerY - top) / 25 * 2 + (MainCanvas.pointerX - 7) / 25;
                    // The first tap selects a slot. A second tap on the same slot sets key 5,
                    // which the confirm block already passed this frame, so the item is used on
                    // the next call.
                    if (slot < Soldier.emptyWeapons.length) {
                        if (slot != TrainingScreen.selectedSlot) {
                            TrainingScreen.selectedSlot = slot;
                        }
                        else {
                            MainCanvas.pressedKeys[5] = true;
                        }
                        if (TrainingScreen.selectedSlot < 0) {
                            TrainingScreen.selectedSlot = 0;
                        }
                        if (TrainingScreen.selectedSlot > Soldier.emptyWeapons.length - 1) {
                            TrainingScreen.selectedSlot = Soldier.emptyWeapons.length - 1;
                        }
                    }
                }
            }
            // Right key closes the panel and puts the selection back on slot 0.
            if (MainCanvas.pressedKeys[13]) {
                this.panelOpen = false;
                TrainingScreen.selectedSlot = 0;
                BaseScreen.resetKeys();
            }
            return;
        }
        // Outside the panel, the menu key opens it, but only on the local soldier's turn.
        if (MainCanvas.pressedKeys[12]) {
            if (PlayerManager.isNextPlayerCurrent()) {
                this.openPanel();
            }
            BaseScreen.resetKeys();
            return;
        }
        // Right key opens the context menu built by showMenu.
        if (MainCanvas.pressedKeys[13]) {
            this.showMenu();
            BaseScreen.resetKeys();
        }
        // Camera button next to the top-right corner, outside free-camera mode: runs the camera
        // toggle and highlights action 1.
        if (MainCanvas.hasPointer && MainCanvas.pointerHeld && MainCanvas.pointerInArea(BaseScreen.screenWidth - 47, 0, 21, 26)) {
            new ButtonAction(Localization.cameraLabel(), this, 1016, null).perform();
            TrainingScreen.selectedAction = 1;
            MainCanvas.pointerPressed = false;
            MainCanvas.pointerHeld = false;
        }
        // Reached only when no earlier branch handled the input this frame.
        PlayerManager.alive();
    }
    
    /**
     * Sends the chat box text, echoes it locally under the player's own soldier id, and starts a
     * cooldown equal to the current chat display timer. That timer was just started by addChat if
     * it had been idle.
     */
    private void sendChat() {
        final String text = Dialogs.chatBox.text;
        Controller.getInstance().sendText(text);
        this.addChat(MyMidlet.player.soldierId, text);
        this.chatCooldown = this.chatTimer;
    }
    
    /**
     * The slot index goes to the server as a single byte.
     */
    private static void sendAction(final int slot) {
        Controller.getInstance().sendItem((byte)slot);
    }
    
    /**
     * Tiles the 33-pixel bar image across the width with one extra tile for the remainder.
     * Example: width 240 gives 240 / 33 + 1 = 8 tiles covering 264 pixels. The camera offset is
     * added because the graphics are still in world coordinates here.
     */
    private static void drawBottomBar(final Canvas2D canvasGraphics) {
        for (int i = 0; i < BaseScreen.screenWidth / 33 + 1; ++i) {
            canvasGraphics.drawImage(TrainingScreen.barImage, Camera.offsetX + i * 33, BaseScreen.screenHeight - 17 + Camera.offsetY, 0);
        }
    }
    
    /**
     * Keypad counterpart of the touch buttons. Camera is always listed; the skill, gun and HUD
     * entries appear only under the same conditions the touch controls check.
     */
    private void showMenu() {
        final NamedList menu = new NamedList("vMenu");
        menu.addElement(new ButtonAction("Camera", this, 1016, null));
        if (PlayerManager.isNextPlayerCurrent()) {
            if (PlayerManager.getNextPlayer().powerFull && !PlayerManager.getNextPlayer().itemUsed) {
                menu.addElement(new ButtonAction(Localization.useLabel(), this, 1002, null));
            }
            if (PlayerManager.getNextPlayer().state == 5) {
                menu.addElement(new ButtonAction(Localization.gunLabel(), this, 1006, null));
            }
        }
        if (PlayerManager.isNextPlayerCurrent() && !TrainingScreen.trainingMode && !TargetManager.targeting && PlayerManager.getCurrentPlayer().moving) {
            menu.addElement(new ButtonAction(Localization.inviteLabel(), this, 1004, null));
        }
        MainCanvas.transition.open(menu);
    }
    
    /**
     * Registers the bomb so update and paint handle it, then blocks until the lock is released.
     */
    public static void addBomb(final TimeBomb bomb) {
        TrainingScreen.timeBombs.addElement(bomb);
        pauseAndWait();
    }
    
    /**
     * Finds the first bomb with the given id, marks it exploded and puts effect 57 at its
     * position. In that case it returns without pausing; only when no bomb matches does it reach
     * pauseAndWait.
     */
    public static void explodeBomb(final int id) {
        for (int i = 0; i < TrainingScreen.timeBombs.size(); ++i) {
            final TimeBomb bomb;
            if ((bomb = (TimeBomb)TrainingScreen.timeBombs.elementAt(i)).id == id) {
                bomb.exploded = true;
                TrainingScreen.effects.mark(bomb.posX, bomb.posY, (byte)57);
                return;
            }
        }
        pauseAndWait();
    }
    
    /**
     * Adds 2 to the HUD offset, sets the canvas pause flags and, if the game screen is current,
     * blocks the calling thread on PacketHandler.lock until another thread notifies it. A thread
     * that would itself notify, such as one running handleResult, must not call this. An interrupt
     * is printed and the method then returns as if it had been notified.
     */
    public static void pauseAndWait() {
        TrainingScreen.hud.offset += 2;
        MainCanvas.pauseTicks = 0;
        MainCanvas.pausePending = true;
        if (MainCanvas.currentScreen == MainCanvas.gameState) {
            synchronized (PacketHandler.lock) {
                try {
                    PacketHandler.lock.wait();
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
    }
    
    /**
     * Does something only after training has been completed: it ends the session and shows the
     * effect manager screen.
     */
    private static void finishTraining() {
        if (MyMidlet.trainingDone) {
            Controller.getInstance().stopSession();
            MainCanvas.effectManager.onEnter();
        }
    }
    
    /**
     * Once training is done, clears effects and flags, leaves for the effect manager screen
     * (training mode) or the room screen, and wakes a thread blocked in pauseAndWait. Before that,
     * a win ends the session, marks training done and shows a dialog whose OK sends command 1000.
     * Any other result shows a dialog whose OK sends 999.
     */
    private void handleResult() {
        if (MyMidlet.trainingDone) {
            clearEffects();
            Dialogs.initStateFlags();
            if (TrainingScreen.trainingMode) {
                Controller.getInstance().stopSession();
                TrainingScreen.trainingMode = false;
                MainCanvas.effectManager.moveTo(0, 0);
                MainCanvas.effectManager.onEnter();
            }
            else {
                MainCanvas.roomScreen.onEnter();
            }
            synchronized (PacketHandler.lock) {
                PacketHandler.lock.notify();
            }
            return;
        }
        if (TrainingScreen.resultText.equals(Localization.winLabel())) {
            Controller.getInstance().stopSession();
            MyMidlet.trainingDone = true;
            MainCanvas.showDialog("Xin ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 ho\u00e0n th\u00e0nh ph\u1ea7n ch\u01a1i luy\u1ec7n t\u1eadp", new ButtonAction(Localization.okLabel(), this, 1000, null));
            return;
        }
        MainCanvas.showDialog("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 \u0111i ti\u1ebfp, vui l\u00f2ng ch\u01a1i l\u1ea1i", new ButtonAction(Localization.okLabel(), this, 999, null));
    }
    
    /**
     * Rows are ceil(count / 2), computed as count / 2 + count % 2; each row is 25 pixels, plus 30
     * pixels of frame. Example: 7 slots give 3 + 1 = 4 rows, so 130. On pointer devices the panel
     * starts above the top edge at -162; on keypads it sits 22 pixels above the bottom.
     */
    private void openPanel() {
        if (!this.panelOpen) {
            this.panelOpen = true;
            this.panelHeight = 25 * (Soldier.emptyWeapons.length / 2 + Soldier.emptyWeapons.length % 2) + 30;
            if (this.panelOpen) {
                if (MainCanvas.hasPointer) {
                    this.panelOffset = 0;
                    this.panelTop = -162;
                    return;
                }
                this.panelOffset = 0;
                this.panelTop = BaseScreen.screenHeight - 26 + 4;
            }
        }
    }
    
    /**
     * Moves panelOffset 10 pixels per frame toward panelHeight while the panel is open and toward
     * 0 while closed, stopping exactly at the end. Example: height 130 goes 0, 10, … 120, 130.
     */
    private void scrollPanel() {
        if (this.panelOpen) {
            if (this.panelOffset + 10 < this.panelHeight) {
                this.panelOffset += 10;
                return;
            }
            this.panelOffset = this.panelHeight;
            return;
        }
        if (this.panelOffset - 10 > 0) {
            this.panelOffset -= 10;
            return;
        }
        this.panelOffset = 0;
    }
    
    public final void update() {
        // The chat input is emptied every frame while chat lines are still on show.
        if (this.chatTimer > 0) {
            Dialogs.chatBox.setText("");
        }
        Weather.update();
        // A touched-button highlight lasts 11 frames and is then cleared; action 4 is never timed
        // out.
        if (TrainingScreen.selectedAction != -1 && TrainingScreen.selectedAction != 4) {
            this.frameSelect++;
            if (this.frameSelect > 10) {
                this.frameSelect = 0;
                TrainingScreen.selectedAction = -1;
            }
        }
        // Turns the wind angle into an arrow offset of up to 12 pixels. The >> 10 divides by 1024,
        // the scale MathUtil.cos and sin results are taken to use here.
        this.windArrowX = 12 * MathUtil.cos(TrainingScreen.windAngle) >> 10;
        this.windArrowY = 12 * MathUtil.sin(TrainingScreen.windAngle) >> 10;
        this.scrollPanel();
        if (TrainingScreen.trainingMode) {
            this.sceneView.update();
        }
        if (this.chatCooldown > 0) {
            --this.chatCooldown;
        }
        if (!Dialogs.chatBox.text.equals("")) {
            Dialogs.chatBox.tick();
        }
        // Per-frame order: chat, camera, targeting, shared effects, players, pickups, bombs,
        // experience effects and finally the HUD, so the HUD reflects this frame's changes.
        this.tickChat();
        TrainingScreen.camera.update();
        TrainingScreen.targets.tickTargeting();
        EffectManager.tick();
        TrainingScreen.playerManager.updateAll();
        TrainingScreen.pickupList.updateParticles();
        for (int i = 0; i < TrainingScreen.timeBombs.size(); ++i) {
            final TimeBomb bomb;
            if ((bomb = (TimeBomb)TrainingScreen.timeBombs.elementAt(i)) != null) {
                bomb.update();
            }
        }
        for (int j = 0; j < TrainingScreen.experiences.size(); ++j) {
            ((Effect)TrainingScreen.experiences.elementAt(j)).update();
        }
        TrainingScreen.hud.update();
        // Wraps at 10000 back to 0; paint uses gameClock / 2 % 2 to blink the danger border.
        ++TrainingScreen.gameClock;
        if (TrainingScreen.gameClock > 10000) {
            TrainingScreen.gameClock = 0;
        }
        // The banner rises 1 pixel per frame. Once it passes y 50 it is parked at screenHeight / 2
        // - 15. Example: height 320 starts at 160, takes 111 frames to reach 49, then is set to
        // 145.
        if (this.bannerMoving) {
            --this.bannerY;
            if (this.bannerY < 50) {
                this.bannerMoving = false;
                this.bannerY = BaseScreen.screenHeight / 2 - 15;
            }
        }
        // The drop animation rises until dropY is less than 100 below the target player's posY.
        if (this.dropping) {
            --this.dropY;
            if (this.dropY < PlayerManager.players[this.dropTarget].posY + 100) {
                this.dropping = false;
            }
        }
    }
    
    /**
     * Reports a points change in chat under the player's name. Positive amounts get an explicit
     * plus; negative amounts already carry their minus; zero shows as " 0".
     */
    public final void showStatChange(final int amount, final int playerId) {
        if (PlayerManager.players[PlayerManager.indexOfPlayer(playerId)] != null && PlayerManager.players != null) {
            if (amount > 0) {
                this.addChat(playerId, new StringBuffer(" +").append(amount).append(Localization.pointsUnit()).toString());
                return;
            }
            this.addChat(playerId, new StringBuffer(" ").append(amount).append(Localization.pointsUnit()).toString());
            return;
        }
    }
    
    /**
     * Clears chat, starts the banner rising from mid-screen and resets the HUD. Result 0 shows the
     * fail label and clears paused players. Result 1 is a win; any other value is a loss.
     */
    public final void endRound(final byte result, final byte b2, final int n) {
        this.chatLines.removeAllElements();
        this.bannerY = BaseScreen.screenHeight / 2;
        this.bannerMoving = true;
        TrainingScreen.hud.reset();
        if (result == 0) {
            TrainingScreen.resultText = Localization.failLabel();
            PlayerManager.clearPaused();
            return;
        }
        if (PlayerManager.players[TrainingScreen.myIndex] != null) {
            boolean side;
            // Trace: on a win side equals the player's teamEven, so the test below passes and
            // setPaused gets the local team's parity. On a loss side is the opposite, so setPaused
            // is not called.
            if (result == 1) {
                TrainingScreen.resultText = Localization.winLabel();
                if (!PlayerManager.players[TrainingScreen.myIndex].teamEven) {
                    side = false;
                }
                else {
                    side = true;
                }
            }
            else {
                TrainingScreen.resultText = Localization.lossLabel();
                if (PlayerManager.players[TrainingScreen.myIndex].teamEven) {
                    side = false;
                }
                else {
                    side = true;
                }
            }
            if (side == PlayerManager.players[TrainingScreen.myIndex].teamEven) {
                PlayerManager.setPaused(side);
            }
        }
    }
    
    /**
     * Returns {xs, ys} for a burst of seven points around (n, n2): two beside it, one 35 above,
     * three 70 above and one 85 above. Indexes 0 to 6 are written, so n3 must be at least 7.
     */
    public static int[][] flashPositions(final int n, final int n2, final int n3) {
        final int[] array = new int[n3];
        final int[] array2 = new int[n3];
        array[6] = n - 10;
        array2[6] = n2;
        array[5] = n + 10;
        array2[5] = n2;
        array[4] = n;
        array2[4] = n2 - 35;
        array[3] = n;
        array2[3] = n2 - 70;
        array[2] = n - 30;
        array2[2] = n2 - 70;
        array[1] = n + 30;
        array2[1] = n2 - 70;
        array[0] = n;
        array2[0] = n2 - 85;
        return new int[][] { array, array2 };
    }
    
    /**
     * Flag 1 restores sight and any other value removes it; only a change for the local player
     * (myIndex) sets blinded, which makes paint cover the view in white. Ends by blocking in
     * pauseAndWait.
     */
    public static void setVisibility(final byte b, final byte b2) {
        if (b2 == 1) {
            if (b == TrainingScreen.myIndex) {
                TrainingScreen.blinded = false;
            }
        }
        else {
            new StringBuffer(String.valueOf(PlayerManager.players[b].nameLabel)).append(" CAN NOT SEE").toString();
            if (b == TrainingScreen.myIndex) {
                TrainingScreen.blinded = true;
            }
        }
        pauseAndWait();
    }
    
    /**
     * Lets the soldier in slot b move again and points the camera at it before blocking.
     */
    public static void activatePlayer(final byte b) {
        PlayerManager.players[b].immobile = false;
        TrainingScreen.camera.follow(b);
        pauseAndWait();
    }
    
    /**
     * Points the camera at the given slot and then blocks.
     */
    public static void focusPlayer(final byte followed) {
        TrainingScreen.camera.follow(followed);
        pauseAndWait();
    }
    
    /**
     * Flag 1 clears the mark and any other value sets it; paint draws Effect.image 12 pixels above
     * each marked soldier.
     */
    public static void setPlayerMarked(final byte b, final byte b2) {
        if (b2 == 1) {
            PlayerManager.players[b].marked = false;
        }
        else {
            PlayerManager.players[b].marked = true;
        }
        pauseAndWait();
    }
    
    /**
     * Only blocks; the slot argument is not read.
     */
    public static void skipTurn(final byte b) {
        pauseAndWait();
    }
    
    /**
     * Draws the touch controls in screen coordinates. The skill meter fills powerLevel * 13 / 100
     * pixels of a 13-pixel area (power 50 gives 6). At full power the filled icon blinks instead,
     * showing on 7 of every 10 ticks.
     */
    private void drawTouchControls(final Canvas2D canvasGraphics) {
        if (PlayerManager.isNextPlayerCurrent()) {
            canvasGraphics.drawImage(TrainingScreen.moveImage, 0, BaseScreen.screenHeight, MathUtil.anchorBottomLeft);
            canvasGraphics.drawImage(TrainingScreen.shotImage, BaseScreen.screenWidth, BaseScreen.screenHeight, MathUtil.anchorBottomRight);
            if (!TrainingScreen.trainingMode) {
                canvasGraphics.drawImage(TrainingScreen.skipImage, BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 0);
                canvasGraphics.drawImage(TrainingScreen.skillImage, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
                if (PlayerManager.getCurrentPlayer().powerLevel == 100) {
                    if (MainCanvas.tickCount % 10 > 2) {
                        canvasGraphics.drawImage(TrainingScreen.skill2Image, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
                    }
                }
                else {
                    final int fillHeight = PlayerManager.getCurrentPlayer().powerLevel * 13 / 100;
                    canvasGraphics.clipRect(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 46, 21, fillHeight);
                    canvasGraphics.drawImage(TrainingScreen.skill2Image, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
                }
                MainCanvas.resetClip(canvasGraphics);
            }
        }
        // Widens the clip and removes any translation so the top-right function image and the
        // panel are placed in screen coordinates.
        canvasGraphics.setClip(0, 0, 1000, 1000);
        canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
        canvasGraphics.drawImage(TrainingScreen.functionImage, BaseScreen.screenWidth, 0, MathUtil.anchorTopRight);
        if (PlayerManager.isNextPlayerCurrent()) {
            canvasGraphics.drawImage(TrainingScreen.list2Image, 0, this.panelTop + this.panelOffset, 0);
            // Item icons start 17 pixels into the panel and panelHeight above its moving base, so
            // they slide in with the panel image.
            drawItemPanel(canvasGraphics, 17, this.panelTop + this.panelOffset + 184 + 17 - this.panelHeight);
            canvasGraphics.drawImage(TrainingScreen.list1Image, 0, 0, 0);
        }
    }
    
    /**
     * Draws back to front: background, weather, camera layer, effects, bombs, players, overlays,
     * pickups, targets, burst effects, HUD, bars, controls, messages, scores, chat and focus
     * markers. Later draws cover earlier ones.
     */
    public final void paint(final Canvas2D canvasGraphics) {
        Background.draw(canvasGraphics);
        Weather.draw(canvasGraphics);
        Camera.draw(canvasGraphics);
        EffectManager.draw(canvasGraphics);
        // While the local player is blinded, a white rectangle over the whole view hides the world
        // drawn so far.
        if (TrainingScreen.blinded) {
            canvasGraphics.setColor(16777215);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, BaseScreen.screenHeight);
        }
        for (int i = 0; i < TrainingScreen.timeBombs.size(); ++i) {
            final TimeBomb bomb;
            if ((bomb = (TimeBomb)TrainingScreen.timeBombs.elementAt(i)) != null) {
                bomb.draw(canvasGraphics);
            }
        }
        PlayerManager.renderPlayers(canvasGraphics);
        Weather.drawOverlay(canvasGraphics);
        for (int j = 0; j < PlayerManager.players.length; ++j) {
            if (PlayerManager.players[j] != null && PlayerManager.players[j].marked) {
                canvasGraphics.drawImage(Effect.image, PlayerManager.players[j].posX, PlayerManager.players[j].posY - 12, 3);
            }
        }
        TrainingScreen.pickupList.renderParticles(canvasGraphics);
        TrainingScreen.targets.paint(canvasGraphics);
        for (int k = 0; k < TrainingScreen.experiences.size(); ++k) {
            ((Effect)TrainingScreen.experiences.elementAt(k)).draw(canvasGraphics);
        }
        // The flash counts 30 per frame. When it passes screen width + 100 it spawns seven type-7
        // effects at flashPositions and stops. Example: width 240 ends on the 12th frame, at 360.
        if (TrainingScreen.flashOn) {
            canvasGraphics.setColor(16777215);
            this.flashProgress += 30;
            this.flashWidth += 60;
            if (this.flashProgress > MainCanvas.screenWidth + 100) {
                this.flashProgress = 0;
                this.flashWidth = 0;
                final int[][] positions = flashPositions(TrainingScreen.flashX, TrainingScreen.flashY, 7);
                for (int l = 0; l < 7; ++l) {
                    new Effect(positions[0][l], positions[1][l], (byte)7);
                }
                TrainingScreen.flashOn = false;
            }
        }
        // effectTick is shared by the smoke, blast, fire and spark bursts. Each burst spawns an
        // effect on every second tick, jittered by a random amount, and stops after 10, 30, 60 and
        // 60 ticks in that order.
        if (TrainingScreen.smokeOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.smokeX + MathUtil.randRange(-20, 20), TrainingScreen.smokeY + MathUtil.randRange(-20, 20), (byte)8);
            }
            if (this.effectTick == 10) {
                this.effectTick = 0;
                TrainingScreen.smokeOn = false;
            }
        }
        if (TrainingScreen.blastOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.blastX + MathUtil.randRange(-50, 50), TrainingScreen.blastY + MathUtil.randRange(-50, 50), (byte)14);
            }
            if (this.effectTick == 30) {
                this.effectTick = 0;
                TrainingScreen.blastOn = false;
            }
        }
        if (TrainingScreen.fireOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.fireX + MathUtil.randRange(-50, 50), TrainingScreen.fireY + MathUtil.randRange(-50, 50), (byte)0);
            }
            if (this.effectTick == 60) {
                this.effectTick = 0;
                TrainingScreen.fireOn = false;
            }
        }
        if (TrainingScreen.sparkOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.sparkX + MathUtil.randRange(-50, 50), TrainingScreen.sparkY + MathUtil.randRange(-50, 50), (byte)15);
            }
            if (this.effectTick == 60) {
                this.effectTick = 0;
                TrainingScreen.sparkOn = false;
            }
        }
        // When Camera.state is 2 and the current soldier is in state 8, a 10-pixel red border
        // blinks, on for 2 clock ticks and off for 2.
        if (Camera.state == 2 && TrainingScreen.gameClock / 2 % 2 == 0 && PlayerManager.getCurrentPlayer().state == 8) {
            canvasGraphics.setColor(16711680);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY, BaseScreen.screenWidth, 10);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY + BaseScreen.screenHeight - 10, BaseScreen.screenWidth, 10);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY, 10, BaseScreen.screenHeight);
            canvasGraphics.fillRect(Camera.offsetX + BaseScreen.screenWidth - 10, Camera.offsetY, 10, BaseScreen.screenHeight);
        }
        if (!TrainingScreen.trainingMode) {
            TrainingScreen.hud.paintTeam(canvasGraphics);
        }
        this.drawWind(canvasGraphics);
        PlayerManager.renderTargets(canvasGraphics);
        // The free-camera hint is hidden while a transition, dialog or the panel is open.
        if (!MainCanvas.transition.active && MainCanvas.dialogHolder == null && !this.panelOpen) {
            drawCameraHint(canvasGraphics);
        }
        if (Camera.mode != 0 && !MainCanvas.transition.active) {
            if (PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer() != null) {
                drawBottomBar(canvasGraphics);
                float barX;
                float barWidth;
                // Bar geometry depends on the device. Example with width 240: pointer devices get
                // barX = offsetX + 135 and width 35; keypads get barX = offsetX + 141 and width
                // 45.
                if (MainCanvas.hasPointer) {
                    barX = Camera.offsetX + 70 + (BaseScreen.screenWidth - 110 >> 1);
                    barWidth = BaseScreen.screenWidth - 170 >> 1;
                }
                else {
                    barX = Camera.offsetX + 66 + (BaseScreen.screenWidth - 90 >> 1);
                    barWidth = BaseScreen.screenWidth - 150 >> 1;
                }
                // Charge is shown only while the soldier is in state 3; at other times the fill is
                // 0 and only the saved-charge marker remains.
                drawHpBar(canvasGraphics, barX, Camera.offsetY + BaseScreen.screenHeight - 25 + 5, (PlayerManager.getCurrentPlayer().state == 3) ? PlayerManager.getCurrentPlayer().chargeTime : 0.0f, (int)PlayerManager.getCurrentPlayer().savedCharge, PlayerManager.getCurrentPlayer().hp, (int)barWidth);
                if (PlayerManager.getCurrentPlayer().fireReady) {
                    drawPowerBar(canvasGraphics, barX, Camera.offsetY + BaseScreen.screenHeight - 25 + 5, (PlayerManager.getCurrentPlayer().state == 3) ? PlayerManager.getCurrentPlayer().chargeTimeAlt : 0.0f, (int)PlayerManager.getCurrentPlayer().savedChargeAlt, (int)barWidth);
                }
                canvasGraphics.setClip(0, 0, 1000, 1000);
                drawAngle(canvasGraphics, (int)barX, Camera.offsetY + BaseScreen.screenHeight - 25 + 8, PlayerManager.getCurrentPlayer().angle);
            }
            // Removes the translation so the controls below are drawn in screen coordinates.
            canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
            if (MainCanvas.hasPointer) {
                this.drawTouchControls(canvasGraphics);
            }
            else {
                if (PlayerManager.isNextPlayerCurrent()) {
                    if (!TrainingScreen.trainingMode) {
                        canvasGraphics.drawImage(TrainingScreen.skillImage, 3, 3, 0);
                        if (PlayerManager.getCurrentPlayer().powerLevel == 100) {
                            if (MainCanvas.tickCount % 10 > 2) {
                                canvasGraphics.drawImage(TrainingScreen.skill2Image, 3, 3, 0);
                            }
                        }
                        else {
                            canvasGraphics.clipRect(3, 7, 21, PlayerManager.getCurrentPlayer().powerLevel * 13 / 100);
                            canvasGraphics.drawImage(TrainingScreen.skill2Image, 3, 3, 0);
                            MainCanvas.resetClip(canvasGraphics);
                            canvasGraphics.setClip(0, 0, 1000, 1000);
                            canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
                        }
                    }
                    // The keypad panel moves up as panelOffset grows because its y is panelTop -
                    // panelOffset, while the touch panel uses +panelOffset.
                    canvasGraphics.drawRegion(TrainingScreen.list2Image, 0, 0, 58, 184, 1, 0, this.panelTop - this.panelOffset, 0);
                    drawItemPanel(canvasGraphics, 17, 36 + this.panelTop - this.panelOffset);
                    canvasGraphics.drawRegion(TrainingScreen.list1Image, 0, 0, 66, 26, 1, 0, BaseScreen.screenHeight - 26, 0);
                }
                canvasGraphics.drawImage(TrainingScreen.menuButtonImage, BaseScreen.screenWidth - 23, BaseScreen.screenHeight - 20, 0);
            }
        }
        this.drawMessages(canvasGraphics);
        canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
        // Scoreboard rows sit 12 pixels apart from y 40. Names use the even or odd team font by
        // the soldier's slot parity and end just left of the score, which is drawn 5 pixels from
        // the right edge.
        if (TrainingScreen.scorePlayerIds != null && TrainingScreen.scoreValues != null) {
            for (int n3 = 0; n3 < TrainingScreen.scorePlayerIds.length; ++n3) {
                final Soldier soldier;
                final Fonts font = (soldier = PlayerManager.getPlayer(TrainingScreen.scorePlayerIds[n3])).playerIndex % 2 == 0 ? Fonts.teamFontEven : Fonts.teamFontOdd;
                if (soldier.playerIndex % 2 == 0) {}
                final Fonts outline = Fonts.outlineFont;
                font.drawString(canvasGraphics, PlayerManager.getPlayer(TrainingScreen.scorePlayerIds[n3]).nameLabel, MainCanvas.screenWidth - 8 - Fonts.font.textWidth(new StringBuffer(String.valueOf(TrainingScreen.scoreValues[n3])).toString()), 40 + n3 * 12 + 0, 1, outline);
                Fonts.font.drawString(canvasGraphics, new StringBuffer(String.valueOf(TrainingScreen.scoreValues[n3])).toString(), MainCanvas.screenWidth - 5, 40 + n3 * 12 + 0, 1, Fonts.fontSmall);
            }
        }
        if (TrainingScreen.trainingMode) {
            this.sceneView.draw(canvasGraphics);
        }
        canvasGraphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (Camera.mode == 0) {
            drawArrows(canvasGraphics);
        }
        if (!Dialogs.chatBox.text.equals("") || ChatOverlay.visible) {
            BaseScreen.drawFrame(canvasGraphics, 0, Dialogs.chatBox.y - 5, MainCanvas.screenWidth, Dialogs.chatBox.height + 10);
            Dialogs.chatBox.draw(canvasGraphics);
        }
        canvasGraphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        this.drawChat(canvasGraphics);
        // Marks the exit entry when the keypad selection is on slot -1.
        if (TrainingScreen.selectedSlot == -1) {
            canvasGraphics.drawImage(TrainingScreen.focusImage, 29, BaseScreen.screenHeight - this.panelHeight - 9, 3);
        }
        // Focus marker for the last touched control. Actions 12 and 13 sit above and below the
        // active soldier, 14 and 15 on the front and rear aim tips, 11 on the panel's exit entry,
        // and all others at their buttonPositions row.
        if (MainCanvas.hasPointer && TrainingScreen.selectedAction != -1 && Camera.mode != 0) {
            if (TrainingScreen.selectedAction == 12) {
                if (PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getNextPlayer().screenX - Camera.offsetX + 16, PlayerManager.getNextPlayer().posY - 13 - Camera.offsetY + 16, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 13) {
                if (PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getNextPlayer().screenX - Camera.offsetX + 16, PlayerManager.getNextPlayer().posY + 22 - Camera.offsetY + 16, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 14) {
                if (PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getNextPlayer().posX + PlayerManager.getNextPlayer().dxCos - Camera.offsetX, PlayerManager.getNextPlayer().posY - PlayerManager.getNextPlayer().dySin - 11 - Camera.offsetY, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 15) {
                if (PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getNextPlayer().posX + PlayerManager.getNextPlayer().dxCosBack - Camera.offsetX, PlayerManager.getNextPlayer().posY - PlayerManager.getNextPlayer().dySinBack - 11 - Camera.offsetY, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 11) {
                canvasGraphics.drawImage(TrainingScreen.focusImage, 29, this.panelTop + this.panelOffset + 184 - 14, 3);
            }
            else {
                canvasGraphics.drawImage(TrainingScreen.focusImage, TrainingScreen.buttonPositions[TrainingScreen.selectedAction][0], TrainingScreen.buttonPositions[TrainingScreen.selectedAction][1], 3);
            }
        }
        canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
        canvasGraphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        // The control pad is drawn only in free-camera mode with no dialog or transition.
        if (Camera.mode == 0 && MainCanvas.dialogHolder == null && !MainCanvas.transition.active) {
            ControlPad.draw(canvasGraphics, this.leftCommand, this.centerCommand, this.rightCommand);
        }
    }
    
    /**
     * Draws four edge arrows for free-camera mode. They bounce 2 pixels inward on 5 of every 10
     * ticks. On keypad devices at zoom level 1, the side arrows move up 10 pixels and the bottom
     * arrow 20.
     */
    private static void drawArrows(final Canvas2D canvasGraphics) {
        int bottomShift = 0;
        int sideShift = 0;
        if (!MainCanvas.hasPointer && Canvas2D.zoomLevel == 1) {
            bottomShift = 20;
            sideShift = 10;
        }
        int bounce = 0;
        if (MainCanvas.tickCount % 10 > 4) {
            bounce = 2;
        }
        canvasGraphics.drawImage(TrainingScreen.arrowImage, 0 + bounce, MainCanvas.halfHeight - sideShift, 6);
        canvasGraphics.drawRegion(TrainingScreen.arrowImage, 0, 0, TrainingScreen.arrowImage.getWidth(), TrainingScreen.arrowImage.getHeight(), 2, MainCanvas.screenWidth - bounce, MainCanvas.halfHeight - sideShift, 10);
        canvasGraphics.drawRegion(TrainingScreen.arrowImage, 0, 0, TrainingScreen.arrowImage.getWidth(), TrainingScreen.arrowImage.getHeight(), 5, MainCanvas.halfWidth, bounce, 17);
        canvasGraphics.drawRegion(TrainingScreen.arrowImage, 0, 0, TrainingScreen.arrowImage.getWidth(), TrainingScreen.arrowImage.getHeight(), 6, MainCanvas.halfWidth, MainCanvas.screenHeight - bounce - bottomShift, 33);
    }
    
    /**
     * Blinks the camera hint text and icon at the top-right, visible on 6 of every 10 ticks.
     */
    private static void drawCameraHint(final Canvas2D canvasGraphics) {
        if (Camera.mode == 0 && MainCanvas.tickCount % 10 > 3) {
            Fonts.font.drawString(canvasGraphics, Localization.hintText(), Camera.offsetX + BaseScreen.screenWidth - 25, Camera.offsetY + 6, 1);
            canvasGraphics.drawImage(MathUtil.cameraIcon, Camera.offsetX + BaseScreen.screenWidth - 23, Camera.offsetY + 3, 0);
        }
    }
    
    /**
     * On keypad devices, with no dialog and outside free-camera mode, keys also go to the chat box
     * before the base screen's handling.
     */
    public final void onKeyPress(final int key) {
        if (MainCanvas.dialogHolder == null && Camera.mode != 0 && !MainCanvas.hasPointer) {
            Dialogs.chatBox.onKey(key);
        }
        super.onKeyPress(key);
    }
    
    /**
     * Screen y grows downward, so y is negated before the angle is taken. Force is the vector's
     * length: wind (3, 4) gives force 5.
     */
    public static void setWind(final int windX, final int windY) {
        TrainingScreen.windX = windX;
        TrainingScreen.windY = windY;
        TrainingScreen.windAngle = MathUtil.toRad(MathUtil.angle(TrainingScreen.windX, -TrainingScreen.windY));
        TrainingScreen.windForce = MathUtil.sqrt(TrainingScreen.windX * TrainingScreen.windX + TrainingScreen.windY * TrainingScreen.windY);
    }
    
    /**
     * Not drawn in free-camera mode. The arrow image is drawn only when there is wind. windPulse
     * swings between -1 and 6, turning back once it passes either end. Force is printed left of
     * the gauge and the angle to its right.
     */
    private void drawWind(final Canvas2D canvasGraphics) {
        if (Camera.mode == 0) {
            return;
        }
        canvasGraphics.drawImage(TrainingScreen.wind0Image, MainCanvas.screenWidth / 2 + Camera.offsetX, Camera.offsetY + 19, 3);
        if (TrainingScreen.windForce != 0) {
            canvasGraphics.drawImage(TrainingScreen.wind3Image, MainCanvas.screenWidth / 2 + Camera.offsetX + this.windArrowX, Camera.offsetY + 21 + this.windArrowY, 3);
        }
        if (!this.windPulseReverse) {
            ++this.windPulse;
        }
        else {
            --this.windPulse;
        }
        if (this.windPulse > 5) {
            this.windPulseReverse = true;
        }
        if (this.windPulse < 0) {
            this.windPulseReverse = false;
        }
        canvasGraphics.drawImage(TrainingScreen.wind2Image, MainCanvas.screenWidth / 2 + Camera.offsetX, Camera.offsetY + 21, 3);
        Fonts.teamFontOdd.drawString(canvasGraphics, new StringBuffer(String.valueOf(TrainingScreen.windForce)).toString(), MainCanvas.screenWidth / 2 - 28 + Camera.offsetX, Fonts.fontMetrics.height / 2 + Camera.offsetY, 2);
        Fonts.angleFont.drawString(canvasGraphics, new StringBuffer(String.valueOf(TrainingScreen.windAngle)).toString(), MainCanvas.screenWidth / 2 + 30 + Camera.offsetX, Fonts.fontMetrics.height / 2 + Camera.offsetY, 2);
    }
    
    /**
     * Builds a message for 50 frames from the difference between the new totals and the player's
     * stored counters. Example: stored 100 and new 130 gives "+30" followed by the points unit. A
     * coin change is appended to whatever text is already held.
     */
    public final void showReward(final int points, final int coins) {
        if (MyMidlet.player.spareCounter != points) {
            this.rewardTimer = 50;
            this.rewardText = new StringBuffer("+").append(points - MyMidlet.player.spareCounter).append(" ").append(Localization.pointsUnit()).toString();
        }
        if (MyMidlet.player.spare != coins) {
            this.rewardTimer = 50;
            final String rewardText = this.rewardText;
            this.rewardText = new StringBuffer(String.valueOf(rewardText)).append(" +").append(coins - MyMidlet.player.spare).append(" ").append(Localization.coinUnit()).toString();
        }
    }
    
    /**
     * The reward timer counts down in paint, so the message lasts 50 painted frames. The result
     * text stays until handleResult moves on.
     */
    private void drawMessages(final Canvas2D canvasGraphics) {
        if (this.rewardTimer > 0 && this.rewardText != null && this.rewardText != "") {
            --this.rewardTimer;
            Fonts.font.drawString(canvasGraphics, this.rewardText, 5, 30, 0);
        }
        if (!TrainingScreen.resultText.equals("") && TrainingScreen.resultText != null) {
            Fonts.font.drawString(canvasGraphics, TrainingScreen.resultText, MainCanvas.screenWidth / 2, 80, 2, Fonts.fontSmall);
        }
    }
    
    /**
     * Closes the panel and computes its height with openPanel's formula. On keypad devices the
     * extra +184 starts the panel off the bottom edge and the selection goes back to slot 0; on
     * pointer devices the panel is parked above the top at -162.
     */
    private void resetPanel() {
        this.panelOpen = false;
        this.panelHeight = 25 * (Soldier.emptyWeapons.length / 2 + Soldier.emptyWeapons.length % 2) + 30;
        if (MainCanvas.hasPointer) {
            this.panelOffset = 0;
            this.panelTop = -162;
            return;
        }
        TrainingScreen.selectedSlot = 0;
        this.panelOffset = 0;
        this.panelTop = BaseScreen.screenHeight - 26 + 184 + 4;
    }
    
    /**
     * Prepares the screen on each entry: a new SceneView, the chat box 45 pixels above the bottom
     * margin, and reset effects and panel. Every live soldier (soldierId not -1) faces 0 or 2 by
     * slot parity and has its aim recalculated; the local soldier also gets the item angle clamp.
     */
    public final void onEnter() {
        this.sceneView = new SceneView();
        Dialogs.chatBox.y = MainCanvas.screenHeight - BaseScreen.bottomMargin - 45;
        Effects.reset();
        this.resetPanel();
        PlayerManager.players[TrainingScreen.myIndex].refreshWeapon();
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            final Soldier soldier;
            if ((soldier = PlayerManager.players[i]) != null && soldier.soldierId != -1) {
                soldier.facing = soldier.playerIndex % 2 == 0 ? 0 : 2;
                soldier.loadGunAngle();
                soldier.updateAim();
                soldier.clampAngleToGun();
                soldier.updateWeaponKind();
                if (i == TrainingScreen.myIndex) {
                    soldier.clampAngleForItem();
                }
                soldier.stateFrame = 0;
                soldier.poseTimer = 0;
            }
        }
        new StringBuffer("! training success= ").append(MyMidlet.trainingDone).append(" ---------------------------------------------").toString();
        // Forces training mode on until training has been completed.
        if (!MyMidlet.trainingDone && !TrainingScreen.trainingMode) {
            TrainingScreen.trainingMode = true;
        }
        // Faster frame rates get twice the frames per chat line (160 against 80), which gives
        // about the same time on screen.
        this.chatTimerMax = (BaseScreen.isFastFrameRate() ? 160 : 80);
        System.gc();
        super.onEnter();
        MainCanvas.clearDialog();
    }
    
    /**
     * Draws an unclipped three-part bar 50 pixels wide.
     */
    public static void drawBar(final Image image, final Image image2, final Image image3, final int n, final int n2, final Canvas2D canvasGraphics) {
        drawBarSegments(image, image2, image3, n, n2, 50, canvasGraphics);
    }
    
    /**
     * Draws a bar from 15-pixel pieces: the left cap, width / 15 - 2 middle pieces, one more
     * middle piece 30 pixels before the end, and the right cap at the end. Example: width 50 gives
     * one middle piece at +15, another at +20, and the right cap at +35.
     */
    private static void drawBarSegments(final Image image, final Image image2, final Image image3, final float n, final float n2, final int n4, final Canvas2D canvasGraphics) {
        final int middleCount = n4 / 15 - 2;
        for (int i = 0; i < middleCount; ++i) {
            canvasGraphics.drawImage(image2, n + (i + 1) * 15, n2, 0);
        }
        canvasGraphics.drawImage(image, n, n2, 0);
        canvasGraphics.drawImage(image2, n + n4 - 30.0f, n2, 0);
        canvasGraphics.drawImage(image3, n + n4 - 15.0f, n2, 0);
    }
    
    /**
     * Draws the same bar clipped to its first n6 pixels and 13 pixels of height, so a partial
     * width shows a partly filled bar. The caller's clip is saved and restored.
     */
    public static void drawClippedBar(final Image image, final Image image2, final Image image3, final float n, final float n2, final int n4, final float n6, final Canvas2D canvasGraphics) {
        final int clipX = canvasGraphics.getClipX();
        final int clipY = canvasGraphics.getClipY();
        final int clipWidth = canvasGraphics.getClipWidth();
        final int clipHeight = canvasGraphics.getClipHeight();
        canvasGraphics.setClip(n, n2, n6, 13);
        final int middleCount = n4 / 15 - 2;
        for (int i = 0; i < middleCount; ++i) {
            canvasGraphics.drawImage(image2, n + (i + 1) * 15, n2, 0);
        }
        canvasGraphics.drawImage(image, n, n2, 0);
        canvasGraphics.drawImage(image2, n + n4 - 30.0f, n2, 0);
        canvasGraphics.drawImage(image3, n + n4 - 15.0f, n2, 0);
        canvasGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Two 15-pixel-gapped backgrounds sit either side of barX. The left fill width is (maxHp - hp)
     * * width / maxHp: hp 75 of 100 at width 40 gives 10. The right fill is charge * width / 30,
     * so 30 units fill it. A pink line marks the saved charge on the right bar.
     */
    private static void drawHpBar(final Canvas2D canvasGraphics, final float n, final float n2, final float n3, final int n4, final float n5, final int n6) {
        drawBarSegments(TrainingScreen.barBackLeftImage, TrainingScreen.barBackMidImage, TrainingScreen.barBackRightImage, n - 15.0f - n6, n2 + 8.0f, n6, canvasGraphics);
        drawBarSegments(TrainingScreen.barBackLeftImage, TrainingScreen.barBackMidImage, TrainingScreen.barBackRightImage, n + 15.0f, n2 + 8.0f, n6, canvasGraphics);
        final float n7 = (PlayerManager.getCurrentPlayer().maxHp - n5) * n6 / PlayerManager.getCurrentPlayer().maxHp;
        drawClippedBar(TrainingScreen.hpFillLeftImage, TrainingScreen.hpFillMidImage, TrainingScreen.hpFillRightImage, n - 15.0f - n6, n2 + 8.0f, n6, n7, canvasGraphics);
        drawClippedBar(TrainingScreen.mpFillLeftImage, TrainingScreen.mpFillMidImage, TrainingScreen.mpFillRightImage, n + 15.0f, n2 + 8.0f, n6, n3 * n6 / 30.0f, canvasGraphics);
        if (n4 > 0) {
            canvasGraphics.setColor(16482175);
            canvasGraphics.drawLine(n + n4 * n6 / 30 + 15.0f, n2 + 8.0f, n + n4 * n6 / 30 + 15.0f, n2 + 7.0f + 8.0f);
        }
    }
    
    /**
     * Overlays the second charge value on the right-hand bar with the same 30-unit scale, and
     * draws a green line at its saved value.
     */
    private static void drawPowerBar(final Canvas2D canvasGraphics, final float n, final float n2, final float n3, final int n4, final int n5) {
        drawClippedBar(TrainingScreen.powerLeftImage, TrainingScreen.powerMidImage, TrainingScreen.powerRightImage, n + 15.0f, n2 + 8.0f, n5, n3 * n5 / 30.0f, canvasGraphics);
        if (n4 > 0) {
            canvasGraphics.setColor(5567682);
            canvasGraphics.drawLine(n + n4 * n5 / 30 + 15.0f, n2 + 8.0f, n + n4 * n5 / 30 + 15.0f, n2 + 8.0f + 7.0f);
        }
    }
    
    /**
     * Angles of 90 or more are shown as 180 - angle, so an aim of 120 reads 60 and the shown
     * elevation is the same on either facing.
     */
    private static void drawAngle(final Canvas2D canvasGraphics, final int n, final int n2, final int n3) {
        canvasGraphics.drawImage(TrainingScreen.angleImage, n, n2 + 2, 17);
        Fonts.fontMetrics.drawString(canvasGraphics, new StringBuffer().append((n3 >= 90) ? (180 - n3) : n3).toString(), n, n2 + 4, 2);
    }
    
    /**
     * Lays slots out in two columns 25 pixels apart and moves down a row after each odd index.
     * Each 24x24 cell is clipped separately, the selected cell gets the highlighted box, and an
     * icon is drawn only where emptyWeapons holds an entry.
     */
    private static void drawItemPanel(final Canvas2D canvasGraphics, final int n, final int n2) {
        int y = n2;
        for (int i = 0; i < Soldier.emptyWeapons.length; ++i) {
            int x;
            if (i % 2 == 1) {
                x = n + 25;
            }
            else {
                x = n;
            }
            canvasGraphics.setClip(x - 12, y - 12, 24, 24);
            if (TrainingScreen.selectedSlot >= 0 && i == TrainingScreen.selectedSlot) {
                canvasGraphics.drawImage(TrainingScreen.box0Image, x, y, 3);
            }
            else {
                canvasGraphics.drawImage(TrainingScreen.box1Image, x, y, 3);
            }
            if (Soldier.emptyWeapons[i] != null) {
                GameClock.drawIcon(canvasGraphics, Soldier.bonusTable[i], x, y, 0, 3);
            }
            if (i % 2 == 1) {
                y += 25;
            }
            canvasGraphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }
    
    /**
     * Id -1 adds the text as a system line with no name. Other ids are prefixed with a name from
     * PlayerManager in room type 7 and from Dialogs elsewhere. The display timer starts only if it
     * was idle, so new lines queue behind those already showing.
     */
    public final void addChat(final int n, final String s) {
        if (n != -1) {
            if (Dialogs.roomType != 7) {
                this.chatLines.addElement(new StringBuffer(String.valueOf(Dialogs.getPlayerName(n))).append(": ").append(s).toString());
            }
            else {
                this.chatLines.addElement(new StringBuffer(String.valueOf(PlayerManager.getPlayerName(n))).append(": ").append(s).toString());
            }
        }
        else {
            this.chatLines.addElement(s);
        }
        if (this.chatTimer == 0) {
            this.chatTimer = this.chatTimerMax;
        }
    }
    
    /**
     * Each time the timer runs out, the oldest line is removed and the timer restarts, so every
     * line stays chatTimerMax frames. After the last line is removed one more idle period runs
     * down before the timer stops at 0.
     */
    private void tickChat() {
        if (this.chatTimer > 0) {
            --this.chatTimer;
            if (this.chatTimer == 0 && this.chatLines.size() > 0) {
                this.chatTimer = this.chatTimerMax;
                this.chatLines.removeElementAt(0);
            }
        }
    }
    
    private void drawChat(final Canvas2D canvasGraphics) {
        if (this.chatLines.size() == 0) {
            return;
        }
        for (int i = 0; i < this.chatLines.size(); ++i) {
            final String line = (String)this.chatLines.elementAt(i);
            Fonts.font.drawString(canvasGraphics, line, 6, MainCanvas.screenHeight - 50 - i * 15, 0);
        }
    }
    
    /**
     * Each id is tested separately and each block matches a different id, so a call runs at most
     * one block.
     */
    public final void onCommand(final int n, final Object o) {
        if (n == 1001 && PlayerManager.isNextPlayerCurrent()) {
            this.panelOpen = true;
        }
        // Uses the skill: sends item 100, marks the item used and empties the power meter so the
        // skill button will not accept it again.
        if (n == 1002) {
            Controller.getInstance().sendItem((byte)100);
            PlayerManager.getNextPlayer().itemUsed = true;
            PlayerManager.getNextPlayer().fireWeapon = 100;
            PlayerManager.getNextPlayer().powerLevel = 0;
            PlayerManager.getNextPlayer().shownPowerLevel = 0;
            PlayerManager.getNextPlayer().itemAnim = true;
        }
        if (n == 1003) {
            TrainingScreen.moveMode = !TrainingScreen.moveMode;
        }
        if (n == 1004) {
            TrainingScreen.hud.toggleVisible();
        }
        if (n == 1006) {
            finishTraining();
            MainCanvas.clearDialog();
        }
        if (n == 1007) {
            MainCanvas.clearDialog();
        }
        if (n == 1008) {
            finishTraining();
            MainCanvas.clearDialog();
        }
        // Exit is refused with a fixed message until training has been completed. After that it
        // asks for confirmation, where yes sends 1008 (finish) and no sends 1007 (close).
        if (n == 1005) {
            if (!MyMidlet.trainingDone) {
                MainCanvas.showMessage("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 ra kh\u1ecfi khu v\u1ef1c t\u1eadp luy\u1ec7n");
                return;
            }
            MainCanvas.showChoice(Localization.confirmTitle(), new ButtonAction(Localization.yesLabel(), this, 1008, null), new ButtonAction(Localization.noLabel(), this, 1007, null));
        }
        if (n == 1010) {
            MainCanvas.clearDialog();
        }
        // Chained prompts: 1009 shows one whose button sends 1010 to close it; 1011 leads to 1012,
        // which leads to 1013.
        if (n == 1009) {
            MainCanvas.showDialog(Localization.promptTitle(), new ButtonAction("", this, 1010, null));
        }
        if (n == 1011) {
            MainCanvas.showDialog(Localization.promptTitle2(), new ButtonAction("", this, 1012, null));
        }
        if (n == 1013) {
            MainCanvas.clearDialog();
        }
        if (n == 1012) {
            MainCanvas.showDialog(Localization.promptTitle3(), new ButtonAction("", this, 1013, null));
        }
        if (n == 1014) {
            MainCanvas.clearDialog();
        }
        if (n == 1015) {
            TrainingScreen.trainingMode = false;
            MainCanvas.clearDialog();
            MainCanvas.effectManager.onEnter();
        }
        // Toggles between aiming and free camera. Entering free-camera mode installs cameraAction
        // as the right command so the same key switches back.
        if (n == 1016) {
            if (Camera.mode == 1) {
                Camera.mode = 0;
                this.rightCommand = this.cameraAction;
            }
            else {
                Camera.mode = 1;
                this.rightCommand = null;
            }
        }
        if (n == 1017) {
            MainCanvas.dialogScreen.showConfirm("Background id", new ButtonAction("", this, 1018, null), new ButtonAction("", this, 1019, null), 0);
            MainCanvas.dialogScreen.show();
        }
        // Parses the typed text as a background index; text that is not a number throws
        // NumberFormatException.
        if (n == 1018) {
            Background.setIndex(Integer.parseInt(MainCanvas.dialogScreen.inputBox.text));
            MainCanvas.clearDialog();
        }
        if (n == 1019) {
            MainCanvas.clearDialog();
        }
        // Each id from 2000 to 2005 sets one appearance field of the local soldier from a Soldier
        // table, then advances that table's index and wraps it to 0 past the end. Ids 2000 and
        // 2003 also clear the other one's slot (5 or 1), so only one of the two is set at a time.
        if (n == 2000) {
            PlayerManager.players[TrainingScreen.myIndex].gunSlot1 = Soldier.stepOffsets[Soldier.cacheA];
            PlayerManager.players[TrainingScreen.myIndex].gunSlot5 = -1;
            ++Soldier.cacheA;
            if (Soldier.cacheA > Soldier.stepOffsets.length - 1) {
                Soldier.cacheA = 0;
            }
        }
        if (n == 2001) {
            PlayerManager.players[TrainingScreen.myIndex].gunSlot2 = Soldier.frameSetA[Soldier.cacheB];
            ++Soldier.cacheB;
            if (Soldier.cacheB > Soldier.frameSetA.length - 1) {
                Soldier.cacheB = 0;
            }
        }
        if (n == 2002) {
            PlayerManager.players[TrainingScreen.myIndex].gunSlot3 = Soldier.frameSetB[Soldier.frameSetCount];
            ++Soldier.frameSetCount;
            if (Soldier.frameSetCount > Soldier.frameSetB.length - 1) {
                Soldier.frameSetCount = 0;
            }
        }
        if (n == 2003) {
            PlayerManager.players[TrainingScreen.myIndex].gunSlot5 = Soldier.frameSetC[Soldier.animFlagA];
            PlayerManager.players[TrainingScreen.myIndex].gunSlot1 = -1;
            ++Soldier.animFlagA;
            if (Soldier.animFlagA > Soldier.frameSetC.length - 1) {
                Soldier.animFlagA = 0;
            }
        }
        if (n == 2004) {
            PlayerManager.players[TrainingScreen.myIndex].gunSlot6 = Soldier.frameSetD[Soldier.animFlagB];
            ++Soldier.animFlagB;
            if (Soldier.animFlagB > Soldier.frameSetD.length - 1) {
                Soldier.animFlagB = 0;
            }
        }
        if (n == 2005) {
            PlayerManager.players[TrainingScreen.myIndex].weaponId = Soldier.frameSetE[Soldier.animFlagC];
            ++Soldier.animFlagC;
            if (Soldier.animFlagC > Soldier.frameSetE.length - 1) {
                Soldier.animFlagC = 0;
            }
        }
        // Lost training round: clears effects and flags, shows the exit notice and sends a blank
        // message to the server.
        if (n == 999) {
            clearEffects();
            Dialogs.initStateFlags();
            MainCanvas.showNotice(Localization.exitMessage());
            Controller.getInstance().sendBlank();
        }
        // Won training round: clears effects, leaves training mode and enters a new EffectManager2
        // screen.
        if (n == 1000) {
            clearEffects();
            TrainingScreen.trainingMode = false;
            MainCanvas.clearDialog();
            MainCanvas.effectManager = new EffectManager2();
            MainCanvas.effectManager.onEnter();
        }
    }
    
    /**
     * True only when all three step flags have been set.
     */
    public static boolean isReady() {
        if (TrainingScreen.stepOneDone && TrainingScreen.stepTwoDone && TrainingScreen.stepThreeDone) {
            return true;
        }
        return false;
    }
    
    /**
     * The most recently constructed screen, set by the constructor for code that needs the
     * instance.
     */
    public static TrainingScreen instance;
    public static byte state = 1;
    /**
     * Burst triggers that paint reads each frame and clears itself when the burst ends; the
     * matching x and y fields give each burst's centre.
     */
    public static boolean flashOn;
    public static boolean smokeOn;
    public static boolean blastOn;
    public static boolean fireOn;
    public static boolean sparkOn;
    public static Entity[] entities;
    public int flashWidth;
    public int flashProgress;
    /**
     * One tick counter shared by the smoke, blast, fire and spark bursts.
     */
    public int effectTick = 0;
    public static int flashX;
    public static int flashY;
    public static int smokeY;
    public static int smokeX;
    public static int blastX;
    public static int blastY;
    public static int fireX;
    public static int fireY;
    public static int sparkX;
    public static int sparkY;
    public static Image fighterImage;
    public static Image modeImage;
    public static Image lockImage;
    public static Image zoom1Image;
    public static Image popupRoundImage;
    public static Image itemImage;
    public static Image logoImage;
    public static Image rankImage;
    public static Image menuBgImage;
    public static Image statImage;
    public static Image trsImage;
    public static Image iconImage;
    public static Image chatImage;
    public static Image wind0Image;
    public static Image wind2Image;
    public static Image moveImage;
    public static Image shotImage;
    public static Image functionImage;
    public static Image list1Image;
    public static Image list2Image;
    public static Image barImage;
    public static Image zoom0Image;
    public static Image zoom2Image;
    public static Image skillImage;
    public static Image skill2Image;
    public static Image skipImage;
    public static Image wind3Image;
    public static Image focusImage;
    public static Image box0Image;
    public static Image box1Image;
    public static Image menuButtonImage;
    public static Image smallLogoImage;
    public static Image[] iconImages = new Image[9];
    public static Image[] messageImages = new Image[2];
    /**
     * Replaced with a new list by every initTraining call.
     */
    public static NamedList timeBombs = new NamedList("time bomb");
    public static int[][] buttonPositions;
    public static boolean stepOneDone;
    public static boolean stepTwoDone;
    public static boolean stepThreeDone;
    public int frameSelect;
    /**
     * Index of the last touched control, or -1 when nothing is highlighted; it selects how paint
     * places the focus marker.
     */
    public static int selectedAction = -1;
    public static EffectManager effects;
    public static PlayerManager playerManager;
    public static Camera camera;
    public static TargetManager targets;
    public static NamedList experiences;
    public static ItemPool pickupList;
    public static Hud hud;
    public static int windX;
    public static int windY;
    /**
     * True while the scripted training round runs; it hides the HUD team panel and skill button
     * and routes the result screen to the effect manager.
     */
    public static boolean trainingMode;
    public static int gameClock;
    public static Image angleImage;
    public static Image hpLeftImage;
    public static Image hpRightImage;
    public static Image powerLeftImage;
    public static Image powerMidImage;
    public static Image powerRightImage;
    public static Image hpFillLeftImage;
    public static Image hpFillMidImage;
    public static Image hpFillRightImage;
    public static Image mpFillLeftImage;
    public static Image mpFillMidImage;
    public static Image mpFillRightImage;
    public static Image barBackLeftImage;
    public static Image barBackMidImage;
    public static Image barBackRightImage;
    public static boolean roundOver;
    public int bannerY;
    /**
     * The empty string means no result is showing; otherwise it holds the win, loss or fail label
     * set by endRound.
     */
    public static String resultText;
    public int dropY;
    public boolean dropping;
    public int dropTarget;
    public boolean bannerMoving;
    public boolean panelOpen;
    /**
     * Panel selection shared with the rendering code; -1 is the exit entry on keypad devices, and
     * 0 to count - 1 are slots.
     */
    public static int selectedSlot;
    /**
     * Slot of the local player in PlayerManager.players; it must be set before initTraining and
     * onEnter run.
     */
    public static byte myIndex;
    public NamedList chatLines;
    /**
     * Frames left before the oldest chat line is removed; 0 means the chat queue is idle.
     */
    public int chatTimer;
    public int chatTimerMax;
    public ButtonAction cameraAction;
    /**
     * Frames left before typed chat may be sent again from the keypad; it counts down once per
     * update.
     */
    public int chatCooldown;
    public boolean confirmChat;
    public boolean aimUp;
    public static boolean moveMode;
    /**
     * Panel slide state: panelOffset animates between 0 and panelHeight, and panelTop is the base
     * position set by resetPanel or openPanel.
     */
    public int panelOffset;
    public int panelTop;
    public int panelHeight;
    public int windArrowX;
    public int windArrowY;
    public static boolean blinded;
    public static int[] scorePlayerIds;
    public static int[] scoreValues;
    public static Image arrowImage;
    public static Image aimMarker;
    public static Image backAimMarker;
    public static ItemCategory[] slots;
    /**
     * Wind direction from setWind; update turns it into the arrow offset.
     */
    public static int windAngle;
    public static int windForce;
    public int windPulse;
    public boolean windPulseReverse;
    public String rewardText;
    public int rewardTimer;
    public SceneView sceneView;
    /**
     * Per-slot flags checked only in room type 7; a zero blocks that slot.
     */
    public static byte[] slotEnabled;
    public static int stageIndex;
    public static int rankIndex;
    public static int statusCode;
    public static int lastScore;
    public static int coinCount;
    public static int itemCount;
    public static int maxHp;
    public static int maxMp;
    public static byte stageByte;
    public static byte rankByte;

    static {
        // Loads all screen images once, when the class is initialized. Loads whose result is not
        // stored are kept only for their side effects inside MainCanvas.loadImage.
        TrainingScreen.fighterImage = MainCanvas.loadImage("/gui/fighter.png");
        TrainingScreen.modeImage = MainCanvas.loadImage("/gui/mode.png");
        TrainingScreen.lockImage = MainCanvas.loadImage("/gui/lock2.png");
        MainCanvas.loadImage("/gui/lock.png");
        TrainingScreen.zoom1Image = MainCanvas.loadImage("/gui2/zoom1.png");
        TrainingScreen.zoom0Image = MainCanvas.loadImage("/gui2/zoom0.png");
        TrainingScreen.zoom2Image = MainCanvas.loadImage("/gui2/zoom2.png");
        TrainingScreen.popupRoundImage = MainCanvas.loadImage("/gui/popupRound.png");
        TrainingScreen.itemImage = MainCanvas.loadImage("/gui2/item.png");
        MainCanvas.loadImage("/gui/fighter.png");
        TrainingScreen.logoImage = MainCanvas.loadImage("/gui/logoGame.png");
        TrainingScreen.iconImages[0] = MainCanvas.loadImage("/gui/on.png");
        TrainingScreen.iconImages[1] = MainCanvas.loadImage("/gui/off.png");
        TrainingScreen.iconImages[2] = MainCanvas.loadImage("/gui/r2.png");
        TrainingScreen.iconImages[3] = MainCanvas.loadImage("/gui/arrowup.png");
        TrainingScreen.rankImage = MainCanvas.loadImage("/gui/quanham.png");
        TrainingScreen.menuBgImage = MainCanvas.loadImage("/gui/menubg.png");
        MainCanvas.loadImage("/gui/curMapPos.png");
        MainCanvas.loadImage("/gui/arrowRed.png");
        TrainingScreen.statImage = MainCanvas.loadImage("/gui/stat.png");
        TrainingScreen.trsImage = MainCanvas.loadImage("/gui/trs.png");
        TrainingScreen.iconImage = MainCanvas.loadImage("/gui/icon.png");
        TrainingScreen.angleImage = MainCanvas.loadImage("/gui/angle.png");
        TrainingScreen.powerLeftImage = MainCanvas.loadImage("/gui2/lineColor20.png");
        TrainingScreen.powerMidImage = MainCanvas.loadImage("/gui2/lineColor21.png");
        TrainingScreen.powerRightImage = MainCanvas.loadImage("/gui2/lineColor22.png");
        TrainingScreen.hpFillLeftImage = MainCanvas.loadImage("/gui2/lineColor00.png");
        TrainingScreen.hpFillMidImage = MainCanvas.loadImage("/gui2/lineColor01.png");
        TrainingScreen.hpFillRightImage = MainCanvas.loadImage("/gui2/lineColor02.png");
        TrainingScreen.mpFillLeftImage = MainCanvas.loadImage("/gui2/lineColor10.png");
        TrainingScreen.mpFillMidImage = MainCanvas.loadImage("/gui2/lineColor11.png");
        TrainingScreen.mpFillRightImage = MainCanvas.loadImage("/gui2/lineColor12.png");
        TrainingScreen.hpLeftImage = MainCanvas.loadImage("/gui2/lineHP0.png");
        TrainingScreen.hpRightImage = MainCanvas.loadImage("/gui2/lineHP1.png");
        TrainingScreen.barBackLeftImage = MainCanvas.loadImage("/gui2/lineBack0.png");
        TrainingScreen.barBackMidImage = MainCanvas.loadImage("/gui2/lineBack1.png");
        TrainingScreen.barBackRightImage = MainCanvas.loadImage("/gui2/lineBack2.png");
        TrainingScreen.chatImage = MainCanvas.loadImage("/gui/chat.png");
        MainCanvas.loadImage("/gui/transparent.png");
        TrainingScreen.messageImages[0] = MainCanvas.loadImage("/gui/msg0.png");
        TrainingScreen.messageImages[1] = MainCanvas.loadImage("/gui/msg1.png");
        MainCanvas.loadImage("/gui/arrowMenu.png");
        TrainingScreen.moveImage = MainCanvas.loadImage("/gui2/move.png");
        TrainingScreen.shotImage = MainCanvas.loadImage("/gui2/shot.png");
        TrainingScreen.functionImage = MainCanvas.loadImage("/gui2/function.png");
        TrainingScreen.list1Image = MainCanvas.loadImage("/gui2/list1.png");
        TrainingScreen.list2Image = MainCanvas.loadImage("/gui2/list2.png");
        TrainingScreen.barImage = MainCanvas.loadImage("/gui2/bar.png");
        TrainingScreen.aimMarker = MainCanvas.loadImage("/gui2/angle0.png");
        TrainingScreen.backAimMarker = MainCanvas.loadImage("/gui2/angle1.png");
        TrainingScreen.skillImage = MainCanvas.loadImage("/gui2/skill.png");
        TrainingScreen.skill2Image = MainCanvas.loadImage("/gui2/skill2.png");
        TrainingScreen.skipImage = MainCanvas.loadImage("/gui2/skip.png");
        TrainingScreen.focusImage = MainCanvas.loadImage("/gui2/focus.png");
        TrainingScreen.box0Image = MainCanvas.loadImage("/gui2/box0.png");
        TrainingScreen.box1Image = MainCanvas.loadImage("/gui2/box1.png");
        TrainingScreen.menuButtonImage = MainCanvas.loadImage("/gui2/btnMenu.png");
        MainCanvas.loadImage("/gui2/cong.png");
        MainCanvas.loadImage("/gui2/tru.png");
        MainCanvas.loadImage("/gui2/numbox.png");
        TrainingScreen.smallLogoImage = MainCanvas.loadImage("/gui/logoGameSmall.png");
        // Wind gauge images are loaded in their own block so that an exception is printed and
        // class initialization continues.
        try {
            TrainingScreen.wind0Image = MainCanvas.loadImage("/gui2/wind0.png");
            TrainingScreen.wind2Image = MainCanvas.loadImage("/gui2/wind2.png");
            TrainingScreen.wind3Image = MainCanvas.loadImage("/gui2/wind3.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        TrainingScreen.gameClock = 0;
        TrainingScreen.roundOver = false;
        TrainingScreen.resultText = "";
        // If the arrow image throws while loading, the error is ignored and arrowImage stays null.
        try {
            TrainingScreen.arrowImage = MainCanvas.loadImage("/arrow.png");
        }
        catch (Exception ex2) {}
        // Eight flags, all zero at start, so in room type 7 every slot is refused until something
        // fills them.
        TrainingScreen.slotEnabled = new byte[8];
    }
}
