package unnamed;

import coreLG.MyMidlet;

import javax.microedition.lcdui.Image;

public final class TrainingScreen extends GameCanvas implements ActionListener
{
    public TrainingScreen()
    {
        new NamedList("vGift");
        this.bannerY = -100;
        this.chatLines = new NamedList("charList");
        this.chatTimerMax = 100;
        this.chatCooldown = 0;
        this.rewardText = "";
        instance = this;
        this.cameraAction = new ButtonAction(Localization.cameraLabel(), this, 1016, null);
    }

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

    public static void clearEffects() {
        EffectManager.effectList.removeAllElements();
        System.gc();
    }
  
    public final void initTraining(final byte team, final short[] array, final short[] array2, final short[] array3, final short[] array4, final int n) {
        this.resetPanel();
        TrainingScreen.buttonPositions = new int[][] { { GameCanvas.screenW - 58, 12 }, { GameCanvas.screenW - 37, 12 }, { GameCanvas.screenW - 16, 12 }, { 29, 12 }, { GameCanvas.screenW - 19, GameCanvas.screenH - 17 }, { 17, GameCanvas.screenH - 17 }, { 49, GameCanvas.screenH - 17 }, { GameCanvas.screenW - 58, 12 }, { GameCanvas.screenW - 20, GameCanvas.screenH - 53 }, { GameCanvas.screenW - 50, GameCanvas.screenH - 40 }, { GameCanvas.screenW - 17, 12 }, { 29, 130 }, new int[0], new int[0], new int[0], new int[0] };
        TrainingScreen.roundOver = false;
        this.bannerMoving = false;
        TrainingScreen.resultText = "";
        TrainingScreen.moveMode = true;
        TrainingScreen.playerManager = new PlayerManager();
        PlayerManager.resetAll();
        Soldier.turnActive = false;
        TrainingScreen.targets = new TargetManager();
        TrainingScreen.experiences = new NamedList("exs");
        TrainingScreen.pickupList = new ItemPool();
        TrainingScreen.timeBombs = new NamedList("timeBombs");
        TrainingScreen.hud = new Hud();
        TrainingScreen.camera = new Camera();
        TrainingScreen.hud.team = team;
        TrainingScreen.playerManager.init(array, array2, array3, array4);
        TrainingScreen.camera.follow(TrainingScreen.myIndex);
        TrainingScreen.blinded = false;
        Projectile.nextId = 200;
    }
    
    public final void handleInput() {
        if (MainCanvas.hasPointer && MainCanvas.pointerDown && Camera.mode != 0 && PlayerManager.hasActiveCharacter() && PlayerManager.getFocusedPlayer() != null) {
            if (MainCanvas.hit(PlayerManager.getFocusedPlayer().x + PlayerManager.getFocusedPlayer().aimUpX - 7 - Camera.offsetX, PlayerManager.getFocusedPlayer().y - PlayerManager.getFocusedPlayer().aimUpY - 18 - Camera.offsetY, 15, 15)) {
                TrainingScreen.selectedAction = 14;
                PlayerManager.getFocusedPlayer().aimButtonHeld = true;
                this.aimUp = true;
            }
            if (MainCanvas.hit(PlayerManager.getFocusedPlayer().x + PlayerManager.getFocusedPlayer().aimDownX - 7 - Camera.offsetX, PlayerManager.getFocusedPlayer().y - PlayerManager.getFocusedPlayer().aimDownY - 18 - Camera.offsetY, 15, 15)) {
                TrainingScreen.selectedAction = 15;
                PlayerManager.getFocusedPlayer().aimButtonHeld = true;
                this.aimUp = false;
            }
            if (PlayerManager.getFocusedPlayer().aimButtonHeld) {
                if (this.aimUp) {
                    TrainingScreen.selectedAction = 14;
                }
                else {
                    TrainingScreen.selectedAction = 15;
                }
                PlayerManager.getFocusedPlayer().applyChargeDamp();
                return;
            }
        }
        if (MainCanvas.pointerActive && PlayerManager.hasActiveCharacter()) {
            if (this.panelOpen) {
                if (MainCanvas.hit(0, 0, 66, 26)) {
                    this.panelOpen = false;
                    TrainingScreen.selectedAction = 3;
                    MainCanvas.pointerActive = false;
                    MainCanvas.pointerDown = false;
                    return;
                }
                if (MainCanvas.hit(14, this.panelTop + this.panelOffset + 184 - 24, 30, 21)) {
                    TrainingScreen.selectedAction = 11;
                    new ButtonAction(Localization.exitLabel(), this, 1005, null).activate();
                    MainCanvas.pointerActive = false;
                    MainCanvas.pointerDown = false;
                    return;
                }
                if (!MainCanvas.hit(0, 0, 66, 210)) {
                    this.panelOpen = false;
                    MainCanvas.pointerActive = false;
                    return;
                }
            }
            if (MainCanvas.hit(GameCanvas.screenW - 30, GameCanvas.screenH - 63, 21, 21) && PlayerManager.hasActiveCharacter() && !TrainingScreen.trainingMode && !TargetManager.targeting && PlayerManager.getActiveCharacter().moving) {
                new ButtonAction(Localization.inviteLabel(), this, 1004, null).activate();
                TrainingScreen.selectedAction = 8;
                MainCanvas.pointerActive = false;
                MainCanvas.pointerDown = false;
                return;
            }
            if (PlayerManager.hasActiveCharacter() && !TrainingScreen.trainingMode && MainCanvas.hit(GameCanvas.screenW - 60, GameCanvas.screenH - 50, 21, 21)) {
                new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getFocusedPlayer().usedItem).toString();
                if (PlayerManager.getFocusedPlayer().canUseItem && !PlayerManager.getFocusedPlayer().usedItem) {
                    new ButtonAction(Localization.useLabel(), this, 1002, null).activate();
                    TrainingScreen.selectedAction = 9;
                    MainCanvas.pointerActive = false;
                    MainCanvas.pointerDown = false;
                    return;
                }
            }
            if (MainCanvas.hit(GameCanvas.screenW - 26, 0, 26, 26)) {
                new ButtonAction(Localization.moveLabel(), this, 1003, null).activate();
                TrainingScreen.selectedAction = 10;
                MainCanvas.pointerActive = false;
                MainCanvas.pointerDown = false;
                return;
            }
            if (PlayerManager.hasActiveCharacter() && MainCanvas.hit(0, 0, 66, 26) && !MainCanvas.overlay.showing) {
                this.openPanel();
                TrainingScreen.selectedAction = 3;
                MainCanvas.pointerActive = false;
                MainCanvas.pointerDown = false;
                return;
            }
        }
        if (MainCanvas.dragging && MainCanvas.hit(GameCanvas.screenW - 80, 0, 33, 26)) {
            Dialogs.chatInput.close();
            MainCanvas.dragging = false;
            return;
        }
        if (Camera.mode == 0) {
            if (!GameCanvas.padMode) {
                if (MainCanvas.keysPressed[2]) {
                    Camera.dragY = -20;
                }
                if (MainCanvas.keysPressed[8]) {
                    Camera.dragY = 20;
                }
                if (MainCanvas.keysPressed[4]) {
                    Camera.dragX = -20;
                }
                if (MainCanvas.keysPressed[6]) {
                    Camera.dragX = 20;
                }
            }
            else {
                if (GameCanvas.padUp) {
                    Camera.dragY = -40;
                    GameCanvas.padUp = false;
                }
                if (GameCanvas.padDown) {
                    Camera.dragY = 40;
                    GameCanvas.padDown = false;
                }
                if (GameCanvas.padLeft) {
                    Camera.dragX = -40;
                    GameCanvas.padLeft = false;
                }
                if (GameCanvas.padRight) {
                    Camera.dragX = 40;
                    GameCanvas.padRight = false;
                }
            }
            if (MainCanvas.hasPointer && MainCanvas.pointerDown) {
                Camera.dragX = MainCanvas.pressX - MainCanvas.pointerX;
                Camera.dragY = MainCanvas.pressY - MainCanvas.pointerY;
                MainCanvas.pressX = MainCanvas.pointerX;
                MainCanvas.pressY = MainCanvas.pointerY;
            }
            if (MainCanvas.keysDown[5] || MainCanvas.keysDown[12] || MainCanvas.keysDown[13]) {
                if (TargetManager.targeting && TrainingScreen.targets.targetList.size() > 0) {
                    TrainingScreen.camera.follow((Projectile)TrainingScreen.targets.targetList.elementAt(0));
                }
                else {
                    TrainingScreen.camera.follow(PlayerManager.focusIndex);
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.hasPointer && Camera.mode == 1 && MainCanvas.pointerActive && MainCanvas.hit(GameCanvas.screenW - 47, 0, 21, 26)) {
                if (Camera.mode == 0) {
                    if (TargetManager.targeting && TrainingScreen.targets.targetList.size() > 0) {
                        TrainingScreen.camera.follow((Projectile)TrainingScreen.targets.targetList.elementAt(0));
                    }
                    else {
                        TrainingScreen.camera.follow(PlayerManager.focusIndex);
                    }
                }
                TrainingScreen.selectedAction = 1;
                MainCanvas.pointerActive = false;
                MainCanvas.pointerDown = false;
            }
            if (MainCanvas.keysDown[13] || GameCanvas.isPressed(MainCanvas.instance.rightCommand)) {
                MainCanvas.keysDown[13] = false;
                GameCanvas.currentIndex = -1;
                MainCanvas.dragging = false;
                if (this.rightCommand != null) {
                    this.rightCommand.activate();
                }
            }
            return;
        }
        if (Dialogs.chatInput.enterPressed) {
            Dialogs.chatInput.enterPressed = false;
            this.sendChat();
        }
        if (!Dialogs.chatInput.text.equals("") && !MainCanvas.hasPointer) {
            if (MainCanvas.keysDown[5] || MainCanvas.keysDown[12] || this.confirmChat) {
                this.confirmChat = false;
                if (this.chatCooldown == 0) {
                    this.sendChat();
                }
                else {
                    Dialogs.chatInput.setTitle("");
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.keysDown[13]) {
                Dialogs.chatInput.updateInputWithNumber();
                GameCanvas.resetKeys();
            }
            return;
        }
        if (MainCanvas.hasPointer && !TrainingScreen.resultText.equals("") && MainCanvas.hit(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - GameCanvas.bottomBarHeight)) {
            this.handleResult();
            GameCanvas.resetKeys();
            return;
        }
        if (!TrainingScreen.resultText.equals("") && (MainCanvas.keysDown[5] || MainCanvas.keysDown[12] || MainCanvas.keysDown[13])) {
            this.handleResult();
            GameCanvas.resetKeys();
            return;
        }
        if (this.panelOpen) {
            final int length = Soldier.items.length;
            if (MainCanvas.keysDown[2] || GameCanvas.padUp) {
                TrainingScreen.selectedSlot -= 2;
                if (MainCanvas.hasPointer) {
                    if (TrainingScreen.selectedSlot < 0) {
                        TrainingScreen.selectedSlot = 0;
                    }
                }
                else if (TrainingScreen.selectedSlot < -1) {
                    TrainingScreen.selectedSlot = -1;
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.keysDown[8] || GameCanvas.padDown) {
                if (TrainingScreen.selectedSlot == -1) {
                    TrainingScreen.selectedSlot = 0;
                }
                else {
                    TrainingScreen.selectedSlot += 2;
                    if (TrainingScreen.selectedSlot > length - 1) {
                        TrainingScreen.selectedSlot = length - 1;
                    }
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.keysDown[4] || GameCanvas.padLeft) {
                --TrainingScreen.selectedSlot;
                if (TrainingScreen.selectedSlot < 0) {
                    TrainingScreen.selectedSlot = length - 1;
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.keysDown[6] || GameCanvas.padRight) {
                ++TrainingScreen.selectedSlot;
                if (TrainingScreen.selectedSlot > length - 1) {
                    TrainingScreen.selectedSlot = 0;
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.keysDown[5] || MainCanvas.keysDown[12]) {
                if (TrainingScreen.trainingMode) {
                    GameCanvas.resetKeys();
                    if (TrainingScreen.selectedSlot == -1) {
                        new ButtonAction(Localization.exitLabel(), this, 1005, null).activate();
                        return;
                    }
                    if (PlayerManager.hasActiveCharacter()) {
                        sendAction(TrainingScreen.selectedSlot);
                        this.panelOpen = false;
                    }
                    return;
                }
                if (TrainingScreen.selectedSlot == -1 || (PlayerManager.getActiveCharacter().itemId == -1 && Soldier.items[TrainingScreen.selectedSlot] != null && Soldier.items[TrainingScreen.selectedSlot].id >= 0 && Soldier.items[TrainingScreen.selectedSlot].id != PlayerManager.getActiveCharacter().itemId && PlayerManager.hasActiveCharacter())) {
                    if (Dialogs.gameMode == 7) {
                        if (TrainingScreen.selectedSlot == -1 || TrainingScreen.slotEnabled[TrainingScreen.selectedSlot] != 0) {
                            if (TrainingScreen.selectedSlot == -1) {
                                new ButtonAction(Localization.exitLabel(), this, 1005, null).activate();
                            }
                            else if (PlayerManager.hasActiveCharacter()) {
                                sendAction(TrainingScreen.selectedSlot);
                                this.panelOpen = false;
                            }
                        }
                    }
                    else if (TrainingScreen.selectedSlot == -1) {
                        new ButtonAction(Localization.exitLabel(), this, 1005, null).activate();
                    }
                    else if (PlayerManager.hasActiveCharacter()) {
                        sendAction(TrainingScreen.selectedSlot);
                        this.panelOpen = false;
                    }
                }
                GameCanvas.resetKeys();
            }
            if (MainCanvas.pointerActive) {
                final int top = this.panelTop + this.panelOffset + 184 - this.panelHeight + 7;
                if (MainCanvas.hit(7, top, 50, 150)) {
                    // two slots per row, 25 pixels each
                    final int slot = (MainCanvas.pointerY - top) / 25 * 2 + (MainCanvas.pointerX - 7) / 25;
                    if (slot < Soldier.items.length) {
                        if (slot != TrainingScreen.selectedSlot) {
                            TrainingScreen.selectedSlot = slot;
                        }
                        else {
                            MainCanvas.keysDown[5] = true;
                        }
                        if (TrainingScreen.selectedSlot < 0) {
                            TrainingScreen.selectedSlot = 0;
                        }
                        if (TrainingScreen.selectedSlot > Soldier.items.length - 1) {
                            TrainingScreen.selectedSlot = Soldier.items.length - 1;
                        }
                    }
                }
            }
            if (MainCanvas.keysDown[13]) {
                this.panelOpen = false;
                TrainingScreen.selectedSlot = 0;
                GameCanvas.resetKeys();
            }
            return;
        }
        if (MainCanvas.keysDown[12]) {
            if (PlayerManager.hasActiveCharacter()) {
                this.openPanel();
            }
            GameCanvas.resetKeys();
            return;
        }
        if (MainCanvas.keysDown[13]) {
            this.showMenu();
            GameCanvas.resetKeys();
        }
        if (MainCanvas.hasPointer && MainCanvas.pointerActive && MainCanvas.hit(GameCanvas.screenW - 47, 0, 21, 26)) {
            new ButtonAction(Localization.cameraLabel(), this, 1016, null).activate();
            TrainingScreen.selectedAction = 1;
            MainCanvas.pointerDown = false;
            MainCanvas.pointerActive = false;
        }
        PlayerManager.updateMovement();
    }
    
    private void sendChat() {
        final String text = Dialogs.chatInput.text;
        Controller.getInstance().sendText(text);
        this.addChat(MyMidlet.account.id, text);
        this.chatCooldown = this.chatTimer;
    }
    
    private static void sendAction(final int slot) {
        Controller.getInstance().sendCode((byte)slot);
    }
    
    private static void drawBottomBar(final CanvasGraphics canvasGraphics) {
        for (int i = 0; i < GameCanvas.screenW / 33 + 1; ++i) {
            canvasGraphics.drawImage(TrainingScreen.barImage, Camera.offsetX + i * 33, GameCanvas.screenH - 17 + Camera.offsetY, 0);
        }
    }
    
    private void showMenu() {
        final NamedList menu = new NamedList("vMenu");
        menu.addElement(new ButtonAction("Camera", this, 1016, null));
        if (PlayerManager.hasActiveCharacter()) {
            if (PlayerManager.getFocusedPlayer().canUseItem && !PlayerManager.getFocusedPlayer().usedItem) {
                menu.addElement(new ButtonAction(Localization.useLabel(), this, 1002, null));
            }
            if (PlayerManager.getFocusedPlayer().characterType == 5) {
                menu.addElement(new ButtonAction(Localization.gunLabel(), this, 1006, null));
            }
        }
        if (PlayerManager.hasActiveCharacter() && !TrainingScreen.trainingMode && !TargetManager.targeting && PlayerManager.getActiveCharacter().moving) {
            menu.addElement(new ButtonAction(Localization.inviteLabel(), this, 1004, null));
        }
        MainCanvas.popup.show(menu);
    }
    
    public static void addBomb(final TimeBomb bomb) {
        TrainingScreen.timeBombs.addElement(bomb);
        pauseAndWait();
    }
    
    public static void explodeBomb(final int id) {
        for (int i = 0; i < TrainingScreen.timeBombs.size(); ++i) {
            final TimeBomb bomb;
            if ((bomb = (TimeBomb)TrainingScreen.timeBombs.elementAt(i)).id == id) {
                bomb.exploded = true;
                TrainingScreen.effects.spawn(bomb.posX, bomb.posY, (byte)57);
                return;
            }
        }
        pauseAndWait();
    }
    
    public static void pauseAndWait() {
        TrainingScreen.hud.offset += 2;
        MainCanvas.waitCounter = 0;
        MainCanvas.pendingFlag = true;
        if (MainCanvas.instance == MainCanvas.layer) {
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
    
    private static void finishTraining() {
        if (MyMidlet.trainingDone) {
            Controller.getInstance().stopSession();
            MainCanvas.menuScreen.onEnter();
        }
    }
    
    private void handleResult() {
        if (MyMidlet.trainingDone) {
            clearEffects();
            Dialogs.reset();
            if (TrainingScreen.trainingMode) {
                Controller.getInstance().stopSession();
                TrainingScreen.trainingMode = false;
                MainCanvas.menuScreen.moveTo(0, 0);
                MainCanvas.menuScreen.onEnter();
            }
            else {
                MainCanvas.lobbyScreen.onEnter();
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
    
    private void openPanel() {
        if (!this.panelOpen) {
            this.panelOpen = true;
            this.panelHeight = 25 * (Soldier.items.length / 2 + Soldier.items.length % 2) + 30;
            if (this.panelOpen) {
                if (MainCanvas.hasPointer) {
                    this.panelOffset = 0;
                    this.panelTop = -162;
                    return;
                }
                this.panelOffset = 0;
                this.panelTop = GameCanvas.screenH - 26 + 4;
            }
        }
    }
    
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
    
    public final void updateFrame() {
        if (this.chatTimer > 0) {
            Dialogs.chatInput.setTitle("");
        }
        Weather.update();
        if (TrainingScreen.selectedAction != -1 && TrainingScreen.selectedAction != 4) {
            this.frameSelect++;
            if (this.frameSelect > 10) {
                this.frameSelect = 0;
                TrainingScreen.selectedAction = -1;
            }
        }
        this.windArrowX = 12 * StringUtil.cos(TrainingScreen.windAngle) >> 10;
        this.windArrowY = 12 * StringUtil.sin(TrainingScreen.windAngle) >> 10;
        this.scrollPanel();
        if (TrainingScreen.trainingMode) {
            this.sceneView.update();
        }
        if (this.chatCooldown > 0) {
            --this.chatCooldown;
        }
        if (!Dialogs.chatInput.text.equals("")) {
            Dialogs.chatInput.tick();
        }
        this.tickChat();
        TrainingScreen.camera.update();
        TrainingScreen.targets.tickTargeting();
        EffectManager.tick();
        TrainingScreen.playerManager.update();
        TrainingScreen.pickupList.update();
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
        ++TrainingScreen.gameClock;
        if (TrainingScreen.gameClock > 10000) {
            TrainingScreen.gameClock = 0;
        }
        if (this.bannerMoving) {
            --this.bannerY;
            if (this.bannerY < 50) {
                this.bannerMoving = false;
                this.bannerY = GameCanvas.screenH / 2 - 15;
            }
        }
        if (this.dropping) {
            --this.dropY;
            if (this.dropY < PlayerManager.players[this.dropTarget].y + 100) {
                this.dropping = false;
            }
        }
    }
    
    public final void showStatChange(final int amount, final int playerId) {
        if (PlayerManager.players[PlayerManager.indexOf(playerId)] != null && PlayerManager.players != null) {
            if (amount > 0) {
                this.addChat(playerId, new StringBuffer(" +").append(amount).append(Localization.pointsUnit()).toString());
                return;
            }
            this.addChat(playerId, new StringBuffer(" ").append(amount).append(Localization.pointsUnit()).toString());
            return;
        }
    }
    
    public final void endRound(final byte result, final byte b2, final int n) {
        this.chatLines.removeAllElements();
        this.bannerY = GameCanvas.screenH / 2;
        this.bannerMoving = true;
        TrainingScreen.hud.reset();
        if (result == 0) {
            TrainingScreen.resultText = Localization.failLabel();
            PlayerManager.resetPositions();
            return;
        }
        if (PlayerManager.players[TrainingScreen.myIndex] != null) {
            boolean side;
            if (result == 1) {
                TrainingScreen.resultText = Localization.winLabel();
                if (!PlayerManager.players[TrainingScreen.myIndex].onLeftSide) {
                    side = false;
                }
                else {
                    side = true;
                }
            }
            else {
                TrainingScreen.resultText = Localization.lossLabel();
                if (PlayerManager.players[TrainingScreen.myIndex].onLeftSide) {
                    side = false;
                }
                else {
                    side = true;
                }
            }
            if (side == PlayerManager.players[TrainingScreen.myIndex].onLeftSide) {
                PlayerManager.swapSides(side);
            }
        }
    }
    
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
    
    public static void setVisibility(final byte b, final byte b2) {
        if (b2 == 1) {
            if (b == TrainingScreen.myIndex) {
                TrainingScreen.blinded = false;
            }
        }
        else {
            new StringBuffer(String.valueOf(PlayerManager.players[b].name)).append(" CAN NOT SEE").toString();
            if (b == TrainingScreen.myIndex) {
                TrainingScreen.blinded = true;
            }
        }
        pauseAndWait();
    }
    
    public static void activatePlayer(final byte b) {
        PlayerManager.players[b].waiting = false;
        TrainingScreen.camera.follow(b);
        pauseAndWait();
    }
    
    public static void focusPlayer(final byte followed) {
        TrainingScreen.camera.follow(followed);
        pauseAndWait();
    }
    
    public static void setPlayerMarked(final byte b, final byte b2) {
        if (b2 == 1) {
            PlayerManager.players[b].marked = false;
        }
        else {
            PlayerManager.players[b].marked = true;
        }
        pauseAndWait();
    }
    
    public static void skipTurn(final byte b) {
        pauseAndWait();
    }
    
    private void drawTouchControls(final CanvasGraphics canvasGraphics) {
        if (PlayerManager.hasActiveCharacter()) {
            canvasGraphics.drawImage(TrainingScreen.moveImage, 0, GameCanvas.screenH, StringUtil.anchorBottomLeft);
            canvasGraphics.drawImage(TrainingScreen.shotImage, GameCanvas.screenW, GameCanvas.screenH, StringUtil.anchorBottomRight);
            if (!TrainingScreen.trainingMode) {
                canvasGraphics.drawImage(TrainingScreen.skipImage, GameCanvas.screenW - 30, GameCanvas.screenH - 63, 0);
                canvasGraphics.drawImage(TrainingScreen.skillImage, GameCanvas.screenW - 60, GameCanvas.screenH - 50, 0);
                if (PlayerManager.getActiveCharacter().energy == 100) {
                    if (MainCanvas.frameCounter % 10 > 2) {
                        canvasGraphics.drawImage(TrainingScreen.skill2Image, GameCanvas.screenW - 60, GameCanvas.screenH - 50, 0);
                    }
                }
                else {
                    final int fillHeight = PlayerManager.getActiveCharacter().energy * 13 / 100;
                    canvasGraphics.clipRect(GameCanvas.screenW - 60, GameCanvas.screenH - 46, 21, fillHeight);
                    canvasGraphics.drawImage(TrainingScreen.skill2Image, GameCanvas.screenW - 60, GameCanvas.screenH - 50, 0);
                }
                MainCanvas.drawHud(canvasGraphics);
            }
        }
        canvasGraphics.setClip(0, 0, 1000, 1000);
        canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
        canvasGraphics.drawImage(TrainingScreen.functionImage, GameCanvas.screenW, 0, StringUtil.anchorTopRight);
        if (PlayerManager.hasActiveCharacter()) {
            canvasGraphics.drawImage(TrainingScreen.list2Image, 0, this.panelTop + this.panelOffset, 0);
            drawItemPanel(canvasGraphics, 17, this.panelTop + this.panelOffset + 184 + 17 - this.panelHeight);
            canvasGraphics.drawImage(TrainingScreen.list1Image, 0, 0, 0);
        }
    }
    
    public final void drawScene(final CanvasGraphics canvasGraphics) {
        Background.draw(canvasGraphics);
        Weather.draw(canvasGraphics);
        Camera.draw(canvasGraphics);
        EffectManager.draw(canvasGraphics);
        if (TrainingScreen.blinded) {
            canvasGraphics.setColor(16777215);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY, GameCanvas.screenW, GameCanvas.screenH);
        }
        for (int i = 0; i < TrainingScreen.timeBombs.size(); ++i) {
            final TimeBomb bomb;
            if ((bomb = (TimeBomb)TrainingScreen.timeBombs.elementAt(i)) != null) {
                bomb.draw(canvasGraphics);
            }
        }
        PlayerManager.renderAll(canvasGraphics);
        Weather.drawOverlay(canvasGraphics);
        for (int j = 0; j < PlayerManager.players.length; ++j) {
            if (PlayerManager.players[j] != null && PlayerManager.players[j].marked) {
                canvasGraphics.drawImage(Effect.image, PlayerManager.players[j].x, PlayerManager.players[j].y - 12, 3);
            }
        }
        TrainingScreen.pickupList.draw(canvasGraphics);
        TrainingScreen.targets.paint(canvasGraphics);
        for (int k = 0; k < TrainingScreen.experiences.size(); ++k) {
            ((Effect)TrainingScreen.experiences.elementAt(k)).draw(canvasGraphics);
        }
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
        if (TrainingScreen.smokeOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.smokeX + StringUtil.random(-20, 20), TrainingScreen.smokeY + StringUtil.random(-20, 20), (byte)8);
            }
            if (this.effectTick == 10) {
                this.effectTick = 0;
                TrainingScreen.smokeOn = false;
            }
        }
        if (TrainingScreen.blastOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.blastX + StringUtil.random(-50, 50), TrainingScreen.blastY + StringUtil.random(-50, 50), (byte)14);
            }
            if (this.effectTick == 30) {
                this.effectTick = 0;
                TrainingScreen.blastOn = false;
            }
        }
        if (TrainingScreen.fireOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.fireX + StringUtil.random(-50, 50), TrainingScreen.fireY + StringUtil.random(-50, 50), (byte)0);
            }
            if (this.effectTick == 60) {
                this.effectTick = 0;
                TrainingScreen.fireOn = false;
            }
        }
        if (TrainingScreen.sparkOn) {
            ++this.effectTick;
            if (this.effectTick % 2 == 0) {
                new Effect(TrainingScreen.sparkX + StringUtil.random(-50, 50), TrainingScreen.sparkY + StringUtil.random(-50, 50), (byte)15);
            }
            if (this.effectTick == 60) {
                this.effectTick = 0;
                TrainingScreen.sparkOn = false;
            }
        }
        if (Camera.state == 2 && TrainingScreen.gameClock / 2 % 2 == 0 && PlayerManager.getActiveCharacter().characterType == 8) {
            canvasGraphics.setColor(16711680);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY, GameCanvas.screenW, 10);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY + GameCanvas.screenH - 10, GameCanvas.screenW, 10);
            canvasGraphics.fillRect(Camera.offsetX, Camera.offsetY, 10, GameCanvas.screenH);
            canvasGraphics.fillRect(Camera.offsetX + GameCanvas.screenW - 10, Camera.offsetY, 10, GameCanvas.screenH);
        }
        if (!TrainingScreen.trainingMode) {
            TrainingScreen.hud.paintTeam(canvasGraphics);
        }
        this.drawWind(canvasGraphics);
        PlayerManager.drawIndicator(canvasGraphics);
        if (!MainCanvas.popup.showing && MainCanvas.activeDialog == null && !this.panelOpen) {
            drawCameraHint(canvasGraphics);
        }
        if (Camera.mode != 0 && !MainCanvas.popup.showing) {
            if (PlayerManager.hasActiveCharacter() && PlayerManager.getFocusedPlayer() != null) {
                drawBottomBar(canvasGraphics);
                float barX;
                float barWidth;
                if (MainCanvas.hasPointer) {
                    barX = Camera.offsetX + 70 + (GameCanvas.screenW - 110 >> 1);
                    barWidth = GameCanvas.screenW - 170 >> 1;
                }
                else {
                    barX = Camera.offsetX + 66 + (GameCanvas.screenW - 90 >> 1);
                    barWidth = GameCanvas.screenW - 150 >> 1;
                }
                drawHpBar(canvasGraphics, barX, Camera.offsetY + GameCanvas.screenH - 25 + 5, (PlayerManager.getActiveCharacter().characterType == 3) ? PlayerManager.getActiveCharacter().bonusPower : 0.0f, (int)PlayerManager.getActiveCharacter().lastPower, PlayerManager.getActiveCharacter().hp, (int)barWidth);
                if (PlayerManager.getActiveCharacter().hasSecondShot) {
                    drawPowerBar(canvasGraphics, barX, Camera.offsetY + GameCanvas.screenH - 25 + 5, (PlayerManager.getActiveCharacter().characterType == 3) ? PlayerManager.getActiveCharacter().bonusPower2 : 0.0f, (int)PlayerManager.getActiveCharacter().lastPower2, (int)barWidth);
                }
                canvasGraphics.setClip(0, 0, 1000, 1000);
                drawAngle(canvasGraphics, (int)barX, Camera.offsetY + GameCanvas.screenH - 25 + 8, PlayerManager.getActiveCharacter().angle);
            }
            canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
            if (MainCanvas.hasPointer) {
                this.drawTouchControls(canvasGraphics);
            }
            else {
                if (PlayerManager.hasActiveCharacter()) {
                    if (!TrainingScreen.trainingMode) {
                        canvasGraphics.drawImage(TrainingScreen.skillImage, 3, 3, 0);
                        if (PlayerManager.getActiveCharacter().energy == 100) {
                            if (MainCanvas.frameCounter % 10 > 2) {
                                canvasGraphics.drawImage(TrainingScreen.skill2Image, 3, 3, 0);
                            }
                        }
                        else {
                            canvasGraphics.clipRect(3, 7, 21, PlayerManager.getActiveCharacter().energy * 13 / 100);
                            canvasGraphics.drawImage(TrainingScreen.skill2Image, 3, 3, 0);
                            MainCanvas.drawHud(canvasGraphics);
                            canvasGraphics.setClip(0, 0, 1000, 1000);
                            canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
                        }
                    }
                    canvasGraphics.drawRegion(TrainingScreen.list2Image, 0, 0, 58, 184, 1, 0, this.panelTop - this.panelOffset, 0);
                    drawItemPanel(canvasGraphics, 17, 36 + this.panelTop - this.panelOffset);
                    canvasGraphics.drawRegion(TrainingScreen.list1Image, 0, 0, 66, 26, 1, 0, GameCanvas.screenH - 26, 0);
                }
                canvasGraphics.drawImage(TrainingScreen.menuButtonImage, GameCanvas.screenW - 23, GameCanvas.screenH - 20, 0);
            }
        }
        this.drawMessages(canvasGraphics);
        canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
        if (TrainingScreen.scorePlayerIds != null && TrainingScreen.scoreValues != null) {
            for (int n3 = 0; n3 < TrainingScreen.scorePlayerIds.length; ++n3) {
                final Soldier soldier;
                final Fonts font = (soldier = PlayerManager.findCharacter(TrainingScreen.scorePlayerIds[n3])).teamIndex % 2 == 0 ? Fonts.teamFontEven : Fonts.teamFontOdd;
                if (soldier.teamIndex % 2 == 0) {}
                final Fonts outline = Fonts.outlineFont;
                font.drawText(canvasGraphics, PlayerManager.findCharacter(TrainingScreen.scorePlayerIds[n3]).name, MainCanvas.screenWidth - 8 - Fonts.font.textWidth(new StringBuffer(String.valueOf(TrainingScreen.scoreValues[n3])).toString()), 40 + n3 * 12 + 0, 1, outline);
                Fonts.font.drawText(canvasGraphics, new StringBuffer(String.valueOf(TrainingScreen.scoreValues[n3])).toString(), MainCanvas.screenWidth - 5, 40 + n3 * 12 + 0, 1, Fonts.fontSmall);
            }
        }
        if (TrainingScreen.trainingMode) {
            this.sceneView.draw(canvasGraphics);
        }
        canvasGraphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (Camera.mode == 0) {
            drawArrows(canvasGraphics);
        }
        if (!Dialogs.chatInput.text.equals("") || ChatOverlay.visible) {
            GameCanvas.drawFrame(canvasGraphics, 0, Dialogs.chatInput.y - 5, MainCanvas.screenWidth, Dialogs.chatInput.height + 10);
            Dialogs.chatInput.draw(canvasGraphics);
        }
        canvasGraphics.setClip(0, 0, GameCanvas.screenW, GameCanvas.screenH);
        this.drawChat(canvasGraphics);
        if (TrainingScreen.selectedSlot == -1) {
            canvasGraphics.drawImage(TrainingScreen.focusImage, 29, GameCanvas.screenH - this.panelHeight - 9, 3);
        }
        if (MainCanvas.hasPointer && TrainingScreen.selectedAction != -1 && Camera.mode != 0) {
            if (TrainingScreen.selectedAction == 12) {
                if (PlayerManager.hasActiveCharacter() && PlayerManager.getFocusedPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getFocusedPlayer().anchorX - Camera.offsetX + 16, PlayerManager.getFocusedPlayer().y - 13 - Camera.offsetY + 16, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 13) {
                if (PlayerManager.hasActiveCharacter() && PlayerManager.getFocusedPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getFocusedPlayer().anchorX - Camera.offsetX + 16, PlayerManager.getFocusedPlayer().y + 22 - Camera.offsetY + 16, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 14) {
                if (PlayerManager.hasActiveCharacter() && PlayerManager.getFocusedPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getFocusedPlayer().x + PlayerManager.getFocusedPlayer().aimUpX - Camera.offsetX, PlayerManager.getFocusedPlayer().y - PlayerManager.getFocusedPlayer().aimUpY - 11 - Camera.offsetY, 3);
                }
            }
            else if (TrainingScreen.selectedAction == 15) {
                if (PlayerManager.hasActiveCharacter() && PlayerManager.getFocusedPlayer() != null) {
                    canvasGraphics.drawImage(TrainingScreen.focusImage, PlayerManager.getFocusedPlayer().x + PlayerManager.getFocusedPlayer().aimDownX - Camera.offsetX, PlayerManager.getFocusedPlayer().y - PlayerManager.getFocusedPlayer().aimDownY - 11 - Camera.offsetY, 3);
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
        canvasGraphics.setClip(0, 0, GameCanvas.screenW, GameCanvas.screenH);
        if (Camera.mode == 0 && MainCanvas.activeDialog == null && !MainCanvas.popup.showing) {
            ControlPad.draw(canvasGraphics, this.leftCommand, this.centerCommand, this.rightCommand);
        }
    }
    
    private static void drawArrows(final CanvasGraphics canvasGraphics) {
        int bottomShift = 0;
        int sideShift = 0;
        if (!MainCanvas.hasPointer && CanvasGraphics.mode == 1) {
            bottomShift = 20;
            sideShift = 10;
        }
        int bounce = 0;
        if (MainCanvas.frameCounter % 10 > 4) {
            bounce = 2;
        }
        canvasGraphics.drawImage(TrainingScreen.arrowImage, 0 + bounce, MainCanvas.halfHeight - sideShift, 6);
        canvasGraphics.drawRegion(TrainingScreen.arrowImage, 0, 0, TrainingScreen.arrowImage.getWidth(), TrainingScreen.arrowImage.getHeight(), 2, MainCanvas.screenWidth - bounce, MainCanvas.halfHeight - sideShift, 10);
        canvasGraphics.drawRegion(TrainingScreen.arrowImage, 0, 0, TrainingScreen.arrowImage.getWidth(), TrainingScreen.arrowImage.getHeight(), 5, MainCanvas.halfWidth, bounce, 17);
        canvasGraphics.drawRegion(TrainingScreen.arrowImage, 0, 0, TrainingScreen.arrowImage.getWidth(), TrainingScreen.arrowImage.getHeight(), 6, MainCanvas.halfWidth, MainCanvas.screenHeight - bounce - bottomShift, 33);
    }
    
    private static void drawCameraHint(final CanvasGraphics canvasGraphics) {
        if (Camera.mode == 0 && MainCanvas.frameCounter % 10 > 3) {
            Fonts.font.drawText(canvasGraphics, Localization.hintText(), Camera.offsetX + GameCanvas.screenW - 25, Camera.offsetY + 6, 1);
            canvasGraphics.drawImage(StringUtil.cameraIcon, Camera.offsetX + GameCanvas.screenW - 23, Camera.offsetY + 3, 0);
        }
    }
    
    public final void onKeyPress(final int key) {
        if (MainCanvas.activeDialog == null && Camera.mode != 0 && !MainCanvas.hasPointer) {
            Dialogs.chatInput.onKey(key);
        }
        super.onKeyPress(key);
    }
    
    public static void setWind(final int windX, final int windY) {
        TrainingScreen.windX = windX;
        TrainingScreen.windY = windY;
        TrainingScreen.windAngle = StringUtil.toDegrees(StringUtil.atan2(TrainingScreen.windX, -TrainingScreen.windY));
        TrainingScreen.windForce = StringUtil.sqrt(TrainingScreen.windX * TrainingScreen.windX + TrainingScreen.windY * TrainingScreen.windY);
    }
    
    private void drawWind(final CanvasGraphics canvasGraphics) {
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
        Fonts.teamFontOdd.drawText(canvasGraphics, new StringBuffer(String.valueOf(TrainingScreen.windForce)).toString(), MainCanvas.screenWidth / 2 - 28 + Camera.offsetX, Fonts.fontMetrics.height / 2 + Camera.offsetY, 2);
        Fonts.angleFont.drawText(canvasGraphics, new StringBuffer(String.valueOf(TrainingScreen.windAngle)).toString(), MainCanvas.screenWidth / 2 + 30 + Camera.offsetX, Fonts.fontMetrics.height / 2 + Camera.offsetY, 2);
    }
    
    public final void showReward(final int points, final int coins) {
        if (MyMidlet.account.points != points) {
            this.rewardTimer = 50;
            this.rewardText = new StringBuffer("+").append(points - MyMidlet.account.points).append(" ").append(Localization.pointsUnit()).toString();
        }
        if (MyMidlet.account.coins != coins) {
            this.rewardTimer = 50;
            final String rewardText = this.rewardText;
            this.rewardText = new StringBuffer(String.valueOf(rewardText)).append(" +").append(coins - MyMidlet.account.coins).append(" ").append(Localization.coinUnit()).toString();
        }
    }
    
    private void drawMessages(final CanvasGraphics canvasGraphics) {
        if (this.rewardTimer > 0 && this.rewardText != null && this.rewardText != "") {
            --this.rewardTimer;
            Fonts.font.drawText(canvasGraphics, this.rewardText, 5, 30, 0);
        }
        if (!TrainingScreen.resultText.equals("") && TrainingScreen.resultText != null) {
            Fonts.font.drawText(canvasGraphics, TrainingScreen.resultText, MainCanvas.screenWidth / 2, 80, 2, Fonts.fontSmall);
        }
    }
    
    private void resetPanel() {
        this.panelOpen = false;
        this.panelHeight = 25 * (Soldier.items.length / 2 + Soldier.items.length % 2) + 30;
        if (MainCanvas.hasPointer) {
            this.panelOffset = 0;
            this.panelTop = -162;
            return;
        }
        TrainingScreen.selectedSlot = 0;
        this.panelOffset = 0;
        this.panelTop = GameCanvas.screenH - 26 + 184 + 4;
    }
    
    public final void onEnter() {
        this.sceneView = new SceneView();
        Dialogs.chatInput.y = MainCanvas.screenHeight - GameCanvas.bottomMargin - 45;
        Effects.reset();
        this.resetPanel();
        PlayerManager.players[TrainingScreen.myIndex].findFocusPlayer();
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            final Soldier soldier;
            if ((soldier = PlayerManager.players[i]) != null && soldier.playerId != -1) {
                soldier.direction = soldier.teamIndex % 2 == 0 ? 0 : 2;
                soldier.clampWeaponAngle();
                soldier.resetAim();
                soldier.clampAim();
                soldier.clearCharge();
                if (i == TrainingScreen.myIndex) {
                    soldier.onTurnStart();
                }
                soldier.chargeFrame = 0;
                soldier.moveFrame = 0;
            }
        }
        new StringBuffer("! training success= ").append(MyMidlet.trainingDone).append(" ---------------------------------------------").toString();
        if (!MyMidlet.trainingDone && !TrainingScreen.trainingMode) {
            TrainingScreen.trainingMode = true;
        }
        this.chatTimerMax = (GameCanvas.isWide() ? 160 : 80);
        System.gc();
        super.onEnter();
        MainCanvas.popFrame();
    }
    
    public static void drawBar(final Image image, final Image image2, final Image image3, final int n, final int n2, final CanvasGraphics canvasGraphics) {
        drawBarSegments(image, image2, image3, n, n2, 50, canvasGraphics);
    }
    
    private static void drawBarSegments(final Image image, final Image image2, final Image image3, final float n, final float n2, final int n4, final CanvasGraphics canvasGraphics) {
        final int middleCount = n4 / 15 - 2;
        for (int i = 0; i < middleCount; ++i) {
            canvasGraphics.drawImage(image2, n + (i + 1) * 15, n2, 0);
        }
        canvasGraphics.drawImage(image, n, n2, 0);
        canvasGraphics.drawImage(image2, n + n4 - 30.0f, n2, 0);
        canvasGraphics.drawImage(image3, n + n4 - 15.0f, n2, 0);
    }
    
    public static void drawClippedBar(final Image image, final Image image2, final Image image3, final float n, final float n2, final int n4, final float n6, final CanvasGraphics canvasGraphics) {
        final int clipX = canvasGraphics.getClipX();
        final int clipY = canvasGraphics.getClipY();
        final int clipWidth = canvasGraphics.getClipWidth();
        final int clipHeight = canvasGraphics.getClipHeight();
        canvasGraphics.setClipArea(n, n2, n6, 13);
        final int middleCount = n4 / 15 - 2;
        for (int i = 0; i < middleCount; ++i) {
            canvasGraphics.drawImage(image2, n + (i + 1) * 15, n2, 0);
        }
        canvasGraphics.drawImage(image, n, n2, 0);
        canvasGraphics.drawImage(image2, n + n4 - 30.0f, n2, 0);
        canvasGraphics.drawImage(image3, n + n4 - 15.0f, n2, 0);
        canvasGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    private static void drawHpBar(final CanvasGraphics canvasGraphics, final float n, final float n2, final float n3, final int n4, final float n5, final int n6) {
        drawBarSegments(TrainingScreen.barBackLeftImage, TrainingScreen.barBackMidImage, TrainingScreen.barBackRightImage, n - 15.0f - n6, n2 + 8.0f, n6, canvasGraphics);
        drawBarSegments(TrainingScreen.barBackLeftImage, TrainingScreen.barBackMidImage, TrainingScreen.barBackRightImage, n + 15.0f, n2 + 8.0f, n6, canvasGraphics);
        final float n7 = (PlayerManager.getActiveCharacter().maxHp - n5) * n6 / PlayerManager.getActiveCharacter().maxHp;
        drawClippedBar(TrainingScreen.hpFillLeftImage, TrainingScreen.hpFillMidImage, TrainingScreen.hpFillRightImage, n - 15.0f - n6, n2 + 8.0f, n6, n7, canvasGraphics);
        drawClippedBar(TrainingScreen.mpFillLeftImage, TrainingScreen.mpFillMidImage, TrainingScreen.mpFillRightImage, n + 15.0f, n2 + 8.0f, n6, n3 * n6 / 30.0f, canvasGraphics);
        if (n4 > 0) {
            canvasGraphics.setColor(16482175);
            canvasGraphics.drawLine(n + n4 * n6 / 30 + 15.0f, n2 + 8.0f, n + n4 * n6 / 30 + 15.0f, n2 + 7.0f + 8.0f);
        }
    }
    
    private static void drawPowerBar(final CanvasGraphics canvasGraphics, final float n, final float n2, final float n3, final int n4, final int n5) {
        drawClippedBar(TrainingScreen.powerLeftImage, TrainingScreen.powerMidImage, TrainingScreen.powerRightImage, n + 15.0f, n2 + 8.0f, n5, n3 * n5 / 30.0f, canvasGraphics);
        if (n4 > 0) {
            canvasGraphics.setColor(5567682);
            canvasGraphics.drawLine(n + n4 * n5 / 30 + 15.0f, n2 + 8.0f, n + n4 * n5 / 30 + 15.0f, n2 + 8.0f + 7.0f);
        }
    }
    
    private static void drawAngle(final CanvasGraphics canvasGraphics, final int n, final int n2, final int n3) {
        canvasGraphics.drawImage(TrainingScreen.angleImage, n, n2 + 2, 17);
        Fonts.fontMetrics.drawText(canvasGraphics, new StringBuffer().append((n3 >= 90) ? (180 - n3) : n3).toString(), n, n2 + 4, 2);
    }
    
    private static void drawItemPanel(final CanvasGraphics canvasGraphics, final int n, final int n2) {
        int y = n2;
        for (int i = 0; i < Soldier.items.length; ++i) {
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
            if (Soldier.items[i] != null) {
                GameClock.draw(canvasGraphics, Soldier.itemIcons[i], x, y, 0, 3);
            }
            if (i % 2 == 1) {
                y += 25;
            }
            canvasGraphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }
    
    public final void addChat(final int n, final String s) {
        if (n != -1) {
            if (Dialogs.gameMode != 7) {
                this.chatLines.addElement(new StringBuffer(String.valueOf(Dialogs.getPlayerName(n))).append(": ").append(s).toString());
            }
            else {
                this.chatLines.addElement(new StringBuffer(String.valueOf(PlayerManager.getName(n))).append(": ").append(s).toString());
            }
        }
        else {
            this.chatLines.addElement(s);
        }
        if (this.chatTimer == 0) {
            this.chatTimer = this.chatTimerMax;
        }
    }
    
    private void tickChat() {
        if (this.chatTimer > 0) {
            --this.chatTimer;
            if (this.chatTimer == 0 && this.chatLines.size() > 0) {
                this.chatTimer = this.chatTimerMax;
                this.chatLines.removeElementAt(0);
            }
        }
    }
    
    private void drawChat(final CanvasGraphics canvasGraphics) {
        if (this.chatLines.size() == 0) {
            return;
        }
        for (int i = 0; i < this.chatLines.size(); ++i) {
            final String line = (String)this.chatLines.elementAt(i);
            Fonts.font.drawText(canvasGraphics, line, 6, MainCanvas.screenHeight - 50 - i * 15, 0);
        }
    }
    
    public final void onCommand(final int n, final Object o) {
        if (n == 1001 && PlayerManager.hasActiveCharacter()) {
            this.panelOpen = true;
        }
        if (n == 1002) {
            Controller.getInstance().sendCode((byte)100);
            PlayerManager.getFocusedPlayer().usedItem = true;
            PlayerManager.getFocusedPlayer().itemId = 100;
            PlayerManager.getFocusedPlayer().energy = 0;
            PlayerManager.getFocusedPlayer().charge = 0;
            PlayerManager.getFocusedPlayer().itemActivated = true;
        }
        if (n == 1003) {
            TrainingScreen.moveMode = !TrainingScreen.moveMode;
        }
        if (n == 1004) {
            TrainingScreen.hud.toggleVisible();
        }
        if (n == 1006) {
            finishTraining();
            MainCanvas.popFrame();
        }
        if (n == 1007) {
            MainCanvas.popFrame();
        }
        if (n == 1008) {
            finishTraining();
            MainCanvas.popFrame();
        }
        if (n == 1005) {
            if (!MyMidlet.trainingDone) {
                MainCanvas.showMessage("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 ra kh\u1ecfi khu v\u1ef1c t\u1eadp luy\u1ec7n");
                return;
            }
            MainCanvas.showDialog(Localization.confirmTitle(), new ButtonAction(Localization.yesLabel(), this, 1008, null), new ButtonAction(Localization.noLabel(), this, 1007, null));
        }
        if (n == 1010) {
            MainCanvas.popFrame();
        }
        if (n == 1009) {
            MainCanvas.showDialog(Localization.promptTitle(), new ButtonAction("", this, 1010, null));
        }
        if (n == 1011) {
            MainCanvas.showDialog(Localization.promptTitle2(), new ButtonAction("", this, 1012, null));
        }
        if (n == 1013) {
            MainCanvas.popFrame();
        }
        if (n == 1012) {
            MainCanvas.showDialog(Localization.promptTitle3(), new ButtonAction("", this, 1013, null));
        }
        if (n == 1014) {
            MainCanvas.popFrame();
        }
        if (n == 1015) {
            TrainingScreen.trainingMode = false;
            MainCanvas.popFrame();
            MainCanvas.menuScreen.onEnter();
        }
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
            MainCanvas.inputDialog.setup("Background id", new ButtonAction("", this, 1018, null), new ButtonAction("", this, 1019, null), 0);
            MainCanvas.inputDialog.show();
        }
        if (n == 1018) {
            Background.setId(Integer.parseInt(MainCanvas.inputDialog.textField.text));
            MainCanvas.popFrame();
        }
        if (n == 1019) {
            MainCanvas.popFrame();
        }
        if (n == 2000) {
            PlayerManager.players[TrainingScreen.myIndex].bodyId = Soldier.bodyChoices[Soldier.bodyIndex];
            PlayerManager.players[TrainingScreen.myIndex].bodyAuraId = -1;
            ++Soldier.bodyIndex;
            if (Soldier.bodyIndex > Soldier.bodyChoices.length - 1) {
                Soldier.bodyIndex = 0;
            }
        }
        if (n == 2001) {
            PlayerManager.players[TrainingScreen.myIndex].barrelId = Soldier.barrelChoices[Soldier.barrelIndex];
            ++Soldier.barrelIndex;
            if (Soldier.barrelIndex > Soldier.barrelChoices.length - 1) {
                Soldier.barrelIndex = 0;
            }
        }
        if (n == 2002) {
            PlayerManager.players[TrainingScreen.myIndex].armorId = Soldier.armorChoices[Soldier.armorIndex];
            ++Soldier.armorIndex;
            if (Soldier.armorIndex > Soldier.armorChoices.length - 1) {
                Soldier.armorIndex = 0;
            }
        }
        if (n == 2003) {
            PlayerManager.players[TrainingScreen.myIndex].bodyAuraId = Soldier.bodyAuraChoices[Soldier.bodyAuraIndex];
            PlayerManager.players[TrainingScreen.myIndex].bodyId = -1;
            ++Soldier.bodyAuraIndex;
            if (Soldier.bodyAuraIndex > Soldier.bodyAuraChoices.length - 1) {
                Soldier.bodyAuraIndex = 0;
            }
        }
        if (n == 2004) {
            PlayerManager.players[TrainingScreen.myIndex].auraEffectId = Soldier.auraEffectChoices[Soldier.auraEffectIndex];
            ++Soldier.auraEffectIndex;
            if (Soldier.auraEffectIndex > Soldier.auraEffectChoices.length - 1) {
                Soldier.auraEffectIndex = 0;
            }
        }
        if (n == 2005) {
            PlayerManager.players[TrainingScreen.myIndex].weaponId = Soldier.weaponChoices[Soldier.weaponIndex];
            ++Soldier.weaponIndex;
            if (Soldier.weaponIndex > Soldier.weaponChoices.length - 1) {
                Soldier.weaponIndex = 0;
            }
        }
        if (n == 999) {
            clearEffects();
            Dialogs.reset();
            MainCanvas.showError(Localization.exitMessage());
            Controller.getInstance().sendBlank();
        }
        if (n == 1000) {
            clearEffects();
            MainCanvas.popFrame();
            MainCanvas.menuScreen = new EffectManager2();
            MainCanvas.menuScreen.onEnter();
        }
    }
    
    public static boolean isReady() {
        if (TrainingScreen.stepOneDone && TrainingScreen.stepTwoDone && TrainingScreen.stepThreeDone) {
            return true;
        }
        return false;
    }
    
    public static TrainingScreen instance;
    public static byte state = 1;
    public static boolean flashOn;
    public static boolean smokeOn;
    public static boolean blastOn;
    public static boolean fireOn;
    public static boolean sparkOn;
    public static Entity[] entities;
    public int flashWidth;
    public int flashProgress;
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
    public static NamedList timeBombs = new NamedList("time bomb");
    public static int[][] buttonPositions;
    public static boolean stepOneDone;
    public static boolean stepTwoDone;
    public static boolean stepThreeDone;
    public int frameSelect;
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
    public static String resultText;
    public int dropY;
    public boolean dropping;
    public int dropTarget;
    public boolean bannerMoving;
    public boolean panelOpen;
    public static int selectedSlot;
    public static byte myIndex;
    public NamedList chatLines;
    public int chatTimer;
    public int chatTimerMax;
    public ButtonAction cameraAction;
    public int chatCooldown;
    public boolean confirmChat;
    public boolean aimUp;
    public static boolean moveMode;
    public int panelOffset;
    public int panelTop;
    public int panelHeight;
    public int windArrowX;
    public int windArrowY;
    public static boolean blinded;
    public static int[] scorePlayerIds;
    public static int[] scoreValues;
    public static Image arrowImage;
    public static int windAngle;
    public static int windForce;
    public int windPulse;
    public boolean windPulseReverse;
    public String rewardText;
    public int rewardTimer;
    public SceneView sceneView;
    public static byte[] slotEnabled;
    public static int pendingX;
    public static int pendingY;
    public static int pendingWidth;
    public static int pendingHeight;
    public static int pendingDx;
    public static int pendingDy;
    public static int pendingCount;
    public static int pendingIndex;
    public static byte pendingType;
    public static byte pendingState;

    static {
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
        MainCanvas.loadImage("/gui2/angle0.png");
        MainCanvas.loadImage("/gui2/angle1.png");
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
        try {
            TrainingScreen.arrowImage = MainCanvas.loadImage("/arrow.png");
        }
        catch (Exception ex2) {}
        TrainingScreen.slotEnabled = new byte[8];
    }
}
