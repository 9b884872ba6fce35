/*
 * Runs the pre-match room lobby. It lays out eight player slots and draws each occupied Soldier
 * with ready and host markers, plus a map preview header, a weapon bar and a chat box. It turns
 * key, pointer and menu input into requests sent through Controller. Every ButtonAction carries a
 * numeric action id back into onCommand, which either opens a NamedList menu or a confirm dialog
 * whose entries carry further ids, or sends a request. Player state is shared through the static
 * PlayerManager.players array, whose spareFlag acts as the ready flag, and through
 * TrainingScreen.myIndex, which must keep pointing at the local player's slot.
 */
package unnamed;

import coreLG.MyMidlet;

import javax.microedition.lcdui.Image;

public final class Dialogs extends BaseScreen
  implements ActionListener {
  /**
   * Set to 8 in the static block and used to size slotX and slotY; the draw and update loops still
   * iterate a fixed 8 slots.
   */
  public static byte slotCount;
  /**
   * Selects the stake ladder in openBetMenu. Type 5 draws a boss preview, and type 7 swaps the
   * ready key for the top list and skips the pose reset in onEnter.
   */
  public static byte roomType;

  public NamedList bossInfo = new NamedList("boss info");

  public static Image cursorImage;
  public static Image menuBgImage;
  public static Image chatIcon;
  /**
   * Read together with bossIds in drawPlayers, which picks a boss from the position of mapIndex
   * near the end of the map catalogue.
   */
  public static byte[] bossMaps;
  public static byte[] bossIds;
  private int[] slotX;
  private int[] slotY;
  /**
   * Current stake: toggleReady refuses to go ready when the local player's spareCounter is below
   * it, and drawHeader shows it only when non-zero.
   */
  public int betMoney;
  /**
   * Soldier id of the room host, compared with MyMidlet.player.soldierId to decide host-only menu
   * entries, soft keys and markers.
   */
  public int hostId;
  /**
   * Cycled within 0..mapCount-1 by actions 1014 and 1015 and passed to EffectManager.find to look
   * up the map preview and background.
   */
  public static byte mapIndex;
  private byte mapCount = 3;
  public static byte flagCount;

  /**
   * Filled by initStateFlags: -2 everywhere except the first four entries.
   */
  public static int[] stateFlags;

  /**
   * While true, left and right do not move cursorIndex in row 0; action 1015 clears it before
   * doing anything else.
   */
  public boolean cursorLocked = false;
  /**
   * While open, left and right in row 1 move itemIndex around ten cells, drawCursor paints the
   * strip, and update removes the left and right soft keys.
   */
  private boolean itemPickerOpen = false;
  private int cursorIndex;
  private int itemIndex;
  /**
   * 0 moves cursorIndex across the flag row; 1 is the item row, which falls back to row 0 when
   * stepped past while the picker is closed.
   */
  private int cursorRow = 0;

  /**
   * Recomputed every frame in update, so the constructor's value only matters until the first
   * update.
   */
  public int itemBarX = 0;


  public int itemBarY = 0;
  public static ChatBox chatBox;
  public ButtonAction chatCmd;
  public ButtonAction startRoundCmd;
  public ButtonAction topListCmd;
  public ButtonAction readyCmd;
  public ButtonAction menuCmd;
  public ButtonAction leaveCmd;
  public ButtonAction friendCmd;
  public ButtonAction bagCmd;
  public ButtonAction joinCmd;
  public ButtonAction sidePanelCmd;
  public static Image[] buttonImages;
  public static Image randomMapImage;
  /**
   * Frames left before another chat may be sent; while positive, update also wipes whatever has
   * been typed into the chat box.
   */
  public int chatCooldown;
  /**
   * Frames left before the ready command is offered again after going ready.
   */
  public int readyCooldown;
  /**
   * Shown with playerCount in the header as "count-limit".
   */
  public int playerLimit;
  public int playerCount;
  public int stage;
  // first entry of the room menu: closes the menu
  public static ButtonAction closeCmd = new ButtonAction(Localization.closeLabel(), 0);

  static {
    String[] bossNames = {
      "GUNNER", "MISS 6", 
      "ELECTICIAN", "KING KONG", 
      "ROCKETER", "GRANOS", 
      "CHICKY", "TARZAN", 
      "APACHE", "MAGENTA", 
      "LASER GIRL", "COW GIRL" };
    slotCount = 8;
    mapIndex = 0;
    flagCount = 8;
    stateFlags = new int[flagCount];
    buttonImages = new Image[9];
    // Only the first five of the nine entries are filled; this requires TrainingScreen's static
    // images to be loaded before this class initialises.
    buttonImages[0] = TrainingScreen.iconImages[0];
    buttonImages[1] = TrainingScreen.iconImages[1];
    buttonImages[2] = TrainingScreen.iconImages[2];
    buttonImages[3] = TrainingScreen.iconImages[3];

    buttonImages[4] = TrainingScreen.iconImages[4];
    menuBgImage = TrainingScreen.menuBgImage;
    cursorImage = ItemCursor.image;
    // A failed load prints the trace and leaves the images after the failing one null, for example
    // chatIcon when randomMap.png fails.
    try {
      randomMapImage = MainCanvas.loadImage("/randomMap.png");
      MainCanvas.loadImage("/map/line.png");

      chatIcon = MainCanvas.loadImage("/iconChat.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Eight player slots: alternating left and right columns, two rows
  private void layoutSlots() {
    slotX = new int[slotCount];
    slotY = new int[slotCount];
    // Example for a width of 240: slotWidth 48 and har 24 give x 24, 216, 72 and 168 for slots 0
    // to 3. Even slots sit in the left half, odd slots mirror them on the right, and rows are 70
    // pixels apart.
    int slotWidth = BaseScreen.screenWidth / 5;
    int baseY = MainCanvas.halfHeight - 20;
    // On screens under 200 pixels high both rows move 25 pixels up so the lower row and the item
    // bar still fit.
    if (BaseScreen.screenHeight < 200) {
      baseY = MainCanvas.halfHeight - 45;
    }
    int har = BaseScreen.screenWidth / 10;
    slotX[0] = slotWidth - har;
    slotY[0] = baseY;
    slotX[1] = MainCanvas.screenWidth - slotWidth + har;
    slotY[1] = baseY;
    slotX[2] = slotWidth * 2 - har;
    slotY[2] = baseY + 70;
    slotX[3] = MainCanvas.screenWidth - slotWidth * 2 + har;
    slotY[3] = baseY + 70;
    slotX[4] = slotWidth * 2 - har;
    slotY[4] = baseY;
    slotX[5] = MainCanvas.screenWidth - slotWidth * 2 + har;
    slotY[5] = baseY;
    slotX[6] = slotWidth - har;
    slotY[6] = baseY + 70;
    slotX[7] = MainCanvas.screenWidth - slotWidth + har;
    slotY[7] = baseY + 70;
  }

  public Dialogs() {
    new FloatText();
    chatCooldown = 0;
    // Must run before the item bar placement below, which reads slotY[7].
    layoutSlots();
    initStateFlags();
    // Centres a 181-pixel-wide bar; the shift right by one halves the free width.
    itemBarX = MainCanvas.screenWidth - 181 >> 1;
    if (BaseScreen.screenHeight < 200) {
      itemBarY = MainCanvas.screenHeight - (BaseScreen.barHeight + 18);
    }
    else {
      itemBarY = MainCanvas.screenHeight - (BaseScreen.barHeight + 42) + 5;
    }
    while (itemBarY < slotY[7] + 55) itemBarY++;

    // The chat box is static, so each new lobby replaces the one every instance draws and edits.
    chatBox = new ChatBox();
    chatBox.x = 2;
    chatBox.y = (MainCanvas.screenHeight - BaseScreen.bottomMargin - 30);
    if (MainCanvas.hasPointer) {
      chatBox.y = (MainCanvas.screenHeight - BaseScreen.bottomMargin - 45);
    }
    chatBox.width = (MainCanvas.screenWidth - 4);
    chatBox.height = (BaseScreen.bottomMargin + 2);
    chatBox.chatMode = true;
    // The ids 1001 to 1015 given here come back to onCommand when a command is performed.
    menuCmd = new ButtonAction("Menu", this, 1001, null);
    chatCmd = new ButtonAction("Chat", this, 1002, null);

    leaveCmd = new ButtonAction(Localization.leaveLabel(), this, 1003, null);
    friendCmd = new ButtonAction(Localization.addFriendLabel(), this, 1004, null);
    sidePanelCmd = new ButtonAction(Localization.chooseMapLabel(), this, 1005, null);
    new ButtonAction(Localization.startGameLabel(), this, 1006, null);
    readyCmd = new ButtonAction(Localization.readyLabel(), this, 1007, null);

    topListCmd = new ButtonAction(Localization.topListLabel(), this, 1008, null);

    startRoundCmd = new ButtonAction(Localization.startRoundLabel(), this, 1009, null);
    new ButtonAction(Localization.nextLabel(), this, 1010, null);
    joinCmd = new ButtonAction(Localization.joinLabel(), this, 1011, null);

    new ButtonAction(Localization.mailLabel(), this, 1012, null);
    bagCmd = new ButtonAction("Balô", this, 1013, null);

    new ButtonAction("Left", this, 1014, null);
    new ButtonAction(Localization.nextLabel(), this, 1015, null);

    // Initial soft keys only; update reassigns left, right and centre every frame.
    leftCommand = menuCmd;
    rightCommand = startRoundCmd;

    // On touch screens the start-round command becomes an image button fixed near the top-right
    // corner.
    if (MainCanvas.hasPointer) {
      startRoundCmd.image = ButtonAction.buttonImage;
      startRoundCmd.x = (BaseScreen.screenWidth - 44);
      startRoundCmd.y = 10;
    }
  }

  private static void joinRoom() {
    // Request type 0 with target -1; the friend list sends type 1 with a chosen soldier id through
    // the same call.
    Controller.getInstance().sendPlayerRequest((byte)0, -1);
    Effects.show();
  }

  private static void leaveRoom() {
    Controller.getInstance().leaveRoom();
    Effects.show();
    // back to the main menu: the room list the server sends next opens over it
    MainCanvas.effectManager.onEnter();
  }

  public final void movePlayer(int playerId, byte toSlot)
  {
    // The player must already be in a slot: an unknown id yields -1 and the array access below
    // throws.
    int fromSlot = findPlayerSlot(playerId);
    Soldier src = PlayerManager.players[fromSlot];
    PlayerManager.players[toSlot] = src;
    PlayerManager.players[fromSlot] = null;
    // Keeps myIndex on the local player, because ready checks and menus index players[myIndex]
    // directly.
    if (playerId == MyMidlet.player.soldierId)
    {
      TrainingScreen.myIndex = toSlot;
    }
    new StringBuffer("indexOfme= ").append(TrainingScreen.myIndex).toString();
  }

  private void openFriendList()
  {
    // Lists every occupied slot except the local player and vacated slots (id -1, as set by
    // removePlayer); each entry carries its Soldier for action 1016.
    NamedList list = new NamedList("do fire friend");
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier player;
      if ((player = PlayerManager.players[i]) != null)
      {
        if ((player.soldierId != MyMidlet.player.soldierId) && 
          (player.soldierId != -1))
        {
          list.addElement(new ButtonAction(
            player.nameLabel, this, 1016, player));
        }
      }
    }MainCanvas.transition.open(list);
  }

  private void openKickList()
  {
    // Same filter as the friend list; action 1017 then refuses to kick a player who is ready.
    NamedList list = new NamedList("do kick");
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier player;
      if ((player = PlayerManager.players[i]) != null)
      {
        if ((player.soldierId != MyMidlet.player.soldierId) && 
          (player.soldierId != -1))
        {
          list.addElement(new ButtonAction(
            player.nameLabel, this, 1017, player));
        }
      }
    }MainCanvas.transition.open(list);
  }

  private static void openTopList()
  {
    MainCanvas.showNotice(Localization.getWaitMessage());
    Controller.getInstance().requestRanking();
  }

  private void sendChat()
  {
    // The cooldown counts down once per update, so after a send another message is blocked for 30
    // frames.
    if (chatCooldown != 0) {
      return;
    }
    String s;
    // A whitespace-only message is dropped, but the untrimmed text is what gets sent.
    if ((s = chatBox.text).trim().equals(""))
      return;
    // The box is cleared before sending; the own message is echoed above the local player's slot
    // for 90 frames.
    chatBox.setText("");
    

    Controller.getInstance().sendText(s);
    showChat(MyMidlet.player.soldierId, s, 90);
    chatCooldown = 30;
  }

  private void toggleReady() {
    if (readyCooldown != 0)
    {
      return;
    }
    boolean ready;
    // The requested state is the inverse of the current flag. Only going ready is checked against
    // betMoney and starts the cooldown; un-readying is always sent. The local flag is not changed
    // here.
    if (ready = !PlayerManager.players[TrainingScreen.myIndex].spareFlag) {
      if (MyMidlet.player.spareCounter < this.betMoney)
      {
        MainCanvas.showMessage(Localization.notEnoughMoneyText());
        return;
      }
      readyCooldown = 30;
    }

    Effects.show();
    Controller.getInstance().sendReady(ready);
  }

  private static void openSidePanel() {
    MainCanvas.shopMenu.openMapList();
    MainCanvas.shopMenu.open();
  }

  private static void startGame() {
    Controller.getInstance().startGame(true, -1);
    MainCanvas.showMessage(Localization.getWaitMessage());
  }

  private void openBetMenu()
  {
    NamedList menu = new NamedList("menu");
    // Each room type gets its own ladder: type 0 uses ids 2001-2004 (100-1000), type 1 uses
    // 2005-2008 (1000-10000), and type 2 uses 2009-2011 (10000-50000); any other type opens an
    // empty menu.
    if (roomType == 0) {
      menu.addElement(new ButtonAction(
        new StringBuffer("100\n").append(Localization.coinUnit()).toString(), this, 
        2001, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("200\n").append(Localization.coinUnit()).toString(), this, 
        2002, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("500\n").append(Localization.coinUnit()).toString(), this, 
        2003, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("1000\n").append(Localization.coinUnit()).toString(), this, 
        2004, null));
    }

    if (roomType == 1) {
      menu.addElement(new ButtonAction(
        new StringBuffer("1000\n").append(Localization.coinUnit()).toString(), this, 
        2005, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("2000\n").append(Localization.coinUnit()).toString(), this, 
        2006, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("5000\n").append(Localization.coinUnit()).toString(), this, 
        2007, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("10000\n").append(Localization.coinUnit()).toString(), this, 
        2008, null));
    }
    if (roomType == 2) {
      menu.addElement(new ButtonAction(
        new StringBuffer("10000\n").append(Localization.coinUnit()).toString(), this, 
        2009, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("20000\n").append(Localization.coinUnit()).toString(), this, 
        2010, null));
      menu.addElement(new ButtonAction(
        new StringBuffer("50000\n").append(Localization.coinUnit()).toString(), this, 
        2011, null));
    }
    MainCanvas.transition.open(menu);
  }

  private void openInvite()
  {
    // Action 1020 searches for the typed name and sends an invite; action 1019 only clears the
    // dialog.
    MainCanvas.dialogScreen.showConfirm(Localization.inviteLabel(), 
      new ButtonAction("", this, 1020, null), 
      new ButtonAction("", this, 1019, null), 3);

    MainCanvas.dialogScreen.show();
  }

  private void openFriendMenu() {
    // Action 1021 sends a friend request for the typed name; action 1019 only clears the dialog.
    MainCanvas.dialogScreen.showConfirm(Localization.friendNameTitle(), 
      new ButtonAction("", this, 1021, null), 
      new ButtonAction("", this, 1019, null), 0);
    MainCanvas.dialogScreen.show();
  }

  private static void startRound() {
    Controller.getInstance().startRound();
    MainCanvas.effectManager.clear();
  }

  private void openMaxPlayers() {
    NamedList list = new NamedList(" do set max player");
    // onCommand maps these labels to total player limits: 8, 6, 4 and 2.
    list.addElement(new ButtonAction("4 vs 4", this, 1022, null));
    list.addElement(new ButtonAction("3 vs 3", this, 1023, null));
    list.addElement(new ButtonAction("2 vs 2", this, 1024, null));
    list.addElement(new ButtonAction("1 vs 1", this, 1025, null));
    MainCanvas.transition.open(list);
  }

  private void showPlayerMenu() {
    // Rebuilt on every open, so entries follow the current host and ready state.
    NamedList menu = new NamedList("do show menu pre");
    menu.addElement(closeCmd);
    // Touch-screen hosts open the map list by tapping the header box in handleInput instead.
    if ((this.hostId == MyMidlet.player.soldierId) && (!MainCanvas.hasPointer)) {
      menu.addElement(sidePanelCmd);
    }
    ButtonAction selectBet = new ButtonAction(Localization.settingsLabel(), this, 1027, null);

    ButtonAction selectKick = new ButtonAction("Kick..", this, 1031, null);
    // The leave entry is hidden from a non-host who is ready, and always shown to the host.
    if ((!PlayerManager.players[TrainingScreen.myIndex].spareFlag) || 
      (this.hostId == MyMidlet.player.soldierId)) {
      menu.addElement(leaveCmd);
    }
    if (this.hostId == MyMidlet.player.soldierId) {
      menu.addElement(selectBet);
    }
    menu.addElement(new ButtonAction("Nâng cấp", this, 1033, null));
    boolean hasOtherPlayers = false;
    // Uses the same filter as the friend and kick lists, so their entries only appear when those
    // lists would not be empty.
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if ((p.soldierId != MyMidlet.player.soldierId) && 
          (p.soldierId != -1))
        {
          hasOtherPlayers = true;
          break;
        }
      }
    }
    if (hasOtherPlayers) {
      menu.addElement(friendCmd);
    }
    if (!MainCanvas.hasPointer) {
      menu.addElement(new ButtonAction(Localization.mailLabel(), this, 2000, null));
    }

    if ((hasOtherPlayers) && (this.hostId == MyMidlet.player.soldierId)) {
      menu.addElement(selectKick);
    }
    menu.addElement(joinCmd);
    // On touch screens start-round is already an on-screen button.
    if (!MainCanvas.hasPointer) {
      menu.addElement(startRoundCmd);
    }
    MainCanvas.transition.open(menu);
  }

  /**
   * Returns the first matching slot or -1. Vacated slots keep soldierId -1, so a lookup for -1
   * matches them.
   */
  private static int findPlayerSlot(int playerId) {
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId == playerId)
          return i;
      }
    }
    return -1;
  }

  public final void handleInput() {
    // Input is ignored entirely while the shop menu overlays the lobby.
    if (MainCanvas.shopMenu.active) return;
    if (MainCanvas.pointerHeld) {
      // The hit box spans the weapon bar, one 30-pixel cell per weapon, starting half a cell left
      // of itemBarX.
      if (MainCanvas.pointerInFocusArea(itemBarX - 15, itemBarY - 15, Soldier.emptyWeapons.length * 30, 30)) {
        bagCmd.perform();
      }
      // Same rectangle as the map preview panel in drawHeader, so only the host can open the map
      // list by tapping it.
      if ((this.hostId == MyMidlet.player.soldierId) && (MainCanvas.hasPointer) && 
        (MainCanvas.pointerInFocusArea(MainCanvas.halfWidth - 50, 13, 100, 50))) {
        if (MainCanvas.hasPointer) {
          sidePanelCmd.perform();
        }
      }
    }
    if ((MainCanvas.pressedKeys[4]) || (BaseScreen.padLeft)) {
      // Row 0 wraps. For example, with flagCount 8, pressing left at index 0 selects 7.
      if (cursorRow == 0) {
        if (!cursorLocked) {
          cursorIndex -= 1;
          if (cursorIndex < 0) {
            cursorIndex = flagCount - 1;
          }
        }
      }
      else if (cursorRow == 1) {
        // The picker wraps over ten items (0..9), matching the ten cells drawCursor paints.
        if (itemPickerOpen) {
          itemIndex -= 1;
          if (itemIndex < 0) {
            itemIndex = 9;
          }
        } else {
          // With the picker closed, stepping sideways leaves the item row: left lands on the last
          // flag and right on the first.
          cursorRow = 0;
          cursorIndex = flagCount - 1;
        }

      }

    }
    else if ((MainCanvas.pressedKeys[6]) || (BaseScreen.padRight)) {
      if (cursorRow == 0) {
        if (!cursorLocked) {
          cursorIndex += 1;
          if (cursorIndex > flagCount - 1) {
            cursorIndex = 0;
          }
        }
      }
      else if (cursorRow == 1) {
        if (itemPickerOpen) {
          itemIndex += 1;
          if (itemIndex > 9) {
            itemIndex = 0;
          }
        } else {
          cursorRow = 0;
          cursorIndex = 0;
        }

      }

    }

    // The top-left 50-pixel square is where paint draws chatIcon; dragging is cleared so one drag
    // opens the text box once.
    if ((MainCanvas.dragging) && 
      (MainCanvas.pointerInFocusArea(0, 0, 50, 50))) {
      chatBox.openTextBox();
      MainCanvas.dragging = false;
    }
    // The flag is consumed before sending, so one enter press sends at most one message.
    if (chatBox.enterPressed) {
      chatBox.enterPressed = false;
      sendChat();
    }
    // The mail shortcut works only when at least two chat entries exist; pointerHeld is cleared so
    // the same press does not trigger it again.
    if ((MainCanvas.hasPointer) && 
      (MainCanvas.shopMenu.chatList.size() >= 2) && 
      (!MainCanvas.shopMenu.active) && 
      (MainCanvas.pointerInFocusArea(MainCanvas.screenWidth - 30, 40, 30, 30)) && 
      (MainCanvas.pointerHeld)) {
      MainCanvas.pointerHeld = false;
      MainCanvas.shopMenu.openMail();
      MainCanvas.shopMenu.open();
    }
    super.handleInput();
    // Keys are reset after the base handler so each press is acted on in one frame only.
    BaseScreen.resetKeys();
  }

  public final void update()
  {
    if (chatCooldown > 0) {
      chatBox.setText("");
    }
    // Iterates a fixed 8 slots, so players must hold at least eight entries; vacated slots are
    // skipped.
    for (int i = 0; i < 8; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId != -1) {
          p.updateState();
        }
      }
    }

    if (readyCooldown > 0) {
      readyCooldown -= 1;
    }
    if (chatCooldown > 0) {
      chatCooldown -= 1;
    }
    // Centres the weapon bar, adding half a 30-pixel cell. For example, 5 weapons on a 240-pixel
    // screen give 120 - 75 + 15 = 60.
    itemBarX = 
      (MainCanvas.screenWidth / 2 - Soldier.emptyWeapons.length * 30 / 2 + 
      15);
    // With an empty chat box the keys depend on role; once text is typed, centre sends the chat
    // and right deletes.
    if (chatBox.text.equals("")) {
      if (MainCanvas.hasPointer) {
        centerCommand = startRoundCmd;
      } else {
        centerCommand = null;
      }

      leftCommand = menuCmd;
      // A non-host gets the ready key, or the top list in room type 7.
      if (this.hostId != MyMidlet.player.soldierId)
      {
        if (roomType != 7)
          rightCommand = readyCmd;
        else {
          rightCommand = topListCmd;
        }
        readyCmd.label = Localization.readyLabel();
        // When the local player is ready the label flips to unready, and the centre key is offered
        // only after readyCooldown has run out.
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
          Soldier p;
          if ((p = PlayerManager.players[i]) != null)
          {
            if ((p.soldierId == MyMidlet.player.soldierId) && 
              (p.spareFlag)) {
              readyCmd.label = Localization.unreadyLabel();
              if (this.readyCooldown == 0) {
                centerCommand = readyCmd;
              }
              else {
                centerCommand = null;
              }
            }
          }
        }
      }
      else {
        rightCommand = topListCmd;

        topListCmd.label = Localization.topListLabel();
      }

      // Runs after the ready loop and overrides its centre choice. Hosts and non-ready players
      // without a pointer get the bag; a ready non-host ends with no centre key.
      if (this.hostId == MyMidlet.player.soldierId) {
        if (!MainCanvas.hasPointer) {
          centerCommand = bagCmd;
        }

      }
      else if (PlayerManager.players[TrainingScreen.myIndex].spareFlag) {
        centerCommand = null;
      }
      else if (!MainCanvas.hasPointer) {
        centerCommand = bagCmd;
      }
      if (itemPickerOpen) {
        rightCommand = null;
        leftCommand = null;
      }
    } else {
      centerCommand = chatCmd;
      rightCommand = chatBox.deleteCommand;
    }
    // Only ticks the chat box while it holds text.
    if (!chatBox.text.equals("")) {
      chatBox.tick();
    }
  }

  public final void paint(Canvas2D g) {
    Background.draw(g);
    // Slot icons are drawn before players so the soldiers appear on top of them.
    drawSlotIcons(g);
    drawPlayers(g);
    // Header failures are printed and skipped so the rest of the frame still draws.
    try
    {
      drawHeader(g);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    drawWeaponSlots(g, itemBarX, itemBarY);
    if (itemPickerOpen) {
      drawCursor(itemBarX - 72, itemBarY - 20, g);
    }

    // Undoes any translation and clip left by earlier drawing so the overlays below use screen
    // coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    if (!chatBox.text.equals(""))
    {
      BaseScreen.drawFrame(g, -10, chatBox.y - 5, MainCanvas.screenWidth + 
        20, chatBox.height + 20);
      chatBox.draw(g);
    }
    if (MainCanvas.hasPointer) {
      g.drawImage(chatIcon, 10, 10, 0);
    }
    // Shows the unread count next to the mail icon, but not while the shop menu is open.
    if ((MainCanvas.shopMenu.chatIndex > 0) && 
      (!MainCanvas.shopMenu.active))
    {
      g.drawImage(chatIcon, MainCanvas.screenWidth - 5, 45, 
        24);
      Fonts.font.drawString(g, new StringBuffer(String.valueOf(MainCanvas.shopMenu.chatIndex)).toString(), 
        MainCanvas.screenWidth - 28, 47, 1, Fonts.fontSmall);
    }

    // The base paint runs last so its soft keys draw over the lobby.
    super.paint(g);
  }

  private void drawSlotIcons(Canvas2D g)
  {
    for (int i = 0; i < 8; i++)
    {
      g.drawImage(DrawHelper.slotImage, slotX[i], slotY[i], 17);
    }
  }

  // Map preview box (tall screens only), player count line and bet amount
  private void drawHeader(Canvas2D g)
  {
    int h = 0;
    if (MainCanvas.screenHeight >= 220) {
      h = 60;
      try
      {
        ShopMenuScreen.drawPanel(g, MainCanvas.halfWidth - 50, 13, 
          100, 50, 16777215, false);
        g.setClip(MainCanvas.halfWidth - 48, 15, 
          96, 46);
        // For a map without a catalogue entry, such as the random map, find returns null and the
        // resulting exception lands in the catch, which draws the random-map image and "Unknown".
        GameClock.drawIcon(g, EffectManager.find(mapIndex).iconId, 
          MainCanvas.halfWidth, 36.0F, 
          0, 3);
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        Fonts.font.drawString(g, EffectManager.find(mapIndex).name, 
          MainCanvas.halfWidth, 70, 2, Fonts.fontSmall);
      }
      catch (Exception e)
      {
        g.drawImage(randomMapImage, MainCanvas.halfWidth, 
          36, 3);
        Fonts.font.drawString(g, "Unknown", 
          MainCanvas.halfWidth, 70, 2, Fonts.fontSmall);
      }
    }

    Fonts.font.drawString(g, new StringBuffer(
      String.valueOf(Localization.playersLabel())).append(" ").append(this.playerCount).append("-").append(this.playerLimit).toString(), 

      MainCanvas.halfWidth, h + 25, 2, Fonts.fontSmall);
    // A zero stake hides the coin and amount.
    if (this.betMoney != 0)
    {
      g.drawImage(BaseScreen.coinIcon, MainCanvas.halfWidth - 26, 
        h + 37, 0);
      Fonts.fontNumber.drawString(g, new StringBuffer(String.valueOf(this.betMoney)).toString(), 
        MainCanvas.halfWidth - 8, h + 40, 0, Fonts.fontSmall);
    }
  }

  private void drawPlayers(Canvas2D g)
  {
    for (int i = 0; i < 8; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId != -1) {
          // Even slots face one way (0) and odd slots the other (2), so each column faces the
          // middle.
          int ix = i % 2 == 0 ? 0 : 2;
          p.facing = ix;
          p.lastFacing = -1;

          p.drawAt(g, slotX[i], slotY[i]);
          p.drawLevelIcon(g, slotX[i] + (ix == 2 ? 25 : -5), slotY[i] - 53);

          // The host is marked ready by setHost, so it is excluded here and gets the host label
          // instead of "ok".
          if ((p.spareFlag) && (p.soldierId != this.hostId)) {
            Fonts.font.drawString(g, 
              "ok", slotX[i] + (ix == 2 ? -5 : 5), 
              slotY[i] - 48, 2, Fonts.fontSmall);
          }
          if (p.soldierId == this.hostId) {
            Fonts.font.drawString(g, Localization.hostLabel(), slotX[i] + (
              ix == 2 ? -5 : 5), slotY[i] - 48, 2, 
              Fonts.fontSmall);
          }
          Fonts font = i % 2 == 0 ? Fonts.teamFontEven : Fonts.teamFontOdd;
          int f = ix == 2 ? 1 : 0;

          // Names extend outward: even slots 20 pixels left of the soldier, odd slots 20 pixels
          // right with the other alignment.
          font.drawString(g, p.nameLabel, i % 2 == 0 ? slotX[i] - 20 : 
            slotX[i] + 20, slotY[i] + 5, f, Fonts.outlineFont);
        }
      }
    }
    // The boss preview appears only on screens over 220 pixels high in room type 5.
    if (MainCanvas.screenHeight > 220) {
      try {
        if (roomType == 5) {
          // Treats the last bossMaps.length catalogue maps as boss maps in order. For example, 12
          // bosses, 20 maps and mapIndex 18 give index 12 - 2 = 10. An index out of range is
          // swallowed by the empty catch.
          int bossIndex = bossMaps.length - (EffectManager.mapCount - mapIndex);
          Soldier.drawItemEffect(bossIds[bossIndex], 
            MainCanvas.screenWidth / 2, MainCanvas.screenHeight - 95 - 
            (MainCanvas.hasPointer ? 4 : 0), g);
        }
      }
      catch (Exception localException)
      {
      }
    }
    g.translate(0, -g.getTranslateY());
  }

  private void drawCursor(int x, int y, Canvas2D g)
  {
    // Draws ten 24x16 frames from a vertical strip, spaced 26 pixels apart; frame i starts at row
    // i * 16.
    for (int i = 0; i < 10; i++) {
      if (i == itemIndex) {
        // Blinks between yellow (0xFFFF00) and red (0xFF0000): tick values 6-9 of every ten are
        // yellow and 0-5 are red.
        g.setColor(MainCanvas.tickCount % 10 > 5 ? 
          16776960 : 16711680);
        g.drawRect(x + i * 26 - 1, y - 1, 26, 18);
      }
      g.drawRegion(cursorImage, 0, i * 16, 24, 16, 0, x + i * 26, 
        y, 0);
    }
  }

  public static void updatePage()
  {
    TrainingScreen.effects.show(mapIndex);
  }

  public final void onEnter()
  {
    // Clears the dialog and effects first so nothing from the previous screen stays on top of the
    // lobby.
    MainCanvas.clearDialog();
    Effects.reset();

    chatBox.y = (MainCanvas.screenHeight - BaseScreen.bottomMargin - 40);
    Soldier.busy = false;
    // Game resources are released only when a game state exists, that is, when returning from a
    // match.
    if (MainCanvas.gameState != null) {
      TrainingScreen.releaseResources();
    }
    // random map (id 100) has no catalogue entry
    if (EffectManager.find(mapIndex) != null) {
      Background.setIndex(EffectManager.find(mapIndex).background);
    }
    MainCanvas.shopMenu.resetState();

    // Every slot's state is zeroed, including vacated ones.
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      if (PlayerManager.players[i] != null) {
        PlayerManager.players[i].state = 0;
      }
    }
    // Room type 7 keeps the soldiers' current poses and power state.
    if (roomType != 7) {
      for (int i = 0; i < 8; i++) {
        Soldier p;
        if ((p = PlayerManager.players[i]) != null)
        {
          if (p.soldierId != -1) {
            p.resetPose();
            p.powerFull = false;
          }
        }
      }
    }
    // Slots are laid out again in case the screen size changed since construction.
    layoutSlots();
    for (int i = 0; i < 8; i++) {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId != -1) {
          p.lastSlopeAngle = 0;
          p.probeY = 0;
        }
      }
    }
    // The base onEnter runs last, after all lobby state is reset.
    super.onEnter();
  }

  private void drawWeaponSlots(Canvas2D g, int x, int y)
  {
    for (int i = 0; i < Soldier.emptyWeapons.length; i++) {
      g.drawImage(TrainingScreen.box1Image, x + i * 30, y, 3);
      // The clip is applied only for cells whose weapon entry is set; it is reset after every icon
      // either way.
      if (Soldier.emptyWeapons[i] != null) {
        g.setClip(x + i * 30 - 11, y - 11, 22, 22);
      }
      GameClock.drawIcon(g, Soldier.bonusTable[i], 
        x + i * 30, y, 0, 3);
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    // The item-row highlight is shown only when the picker is closed. It steps 18 pixels per
    // ItemCursor.index, while the cells are 30 pixels apart.
    if ((cursorRow == 1) && (!itemPickerOpen)) {
      g.setColor(MainCanvas.tickCount % 10 > 5 ? 
        16776960 : 16711680);
      g.drawRect(x + ItemCursor.index * 18 - 1, y + 9, 26, 18);
    }
  }

  public static void initStateFlags() {
    // Every flag starts at -2, then the first four are set to 0, 0, 1 and 1.
    for (int i = 0; i < stateFlags.length; i++) {
      stateFlags[i] = -2;
    }
    stateFlags[0] = 0;
    stateFlags[1] = 0;
    stateFlags[2] = 1;
    stateFlags[3] = 1;
  }

  /**
   * Returns the name in the first slot with that id, or an empty string when none matches.
   */
  public static String getPlayerName(int id)
  {
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null && p.soldierId == id)
      {
        return p.nameLabel;
      }
    }

    return "";
  }

  public final void setHost(int id)
  {
    // Marks the new host ready; the previous host's flag is left as it was.
    this.hostId = id;
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId == this.hostId)
        {
          p.spareFlag = true;
        }
      }
    }
  }

  public final void showChat(int id, String msg, int duration)
  {
    // The id must be in a slot, because -1 would index slotX out of range.
    int slot = findPlayerSlot(id);
    new FloatText().show(duration, slotX[slot], 
      slotY[slot] - 40, msg);
  }

  /**
   * The Soldier object stays in its slot but becomes vacant: id -1, empty name and not ready, so
   * every loop skips it.
   */
  public static void removePlayer(int id)
  {
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId == id)
        {
          p.soldierId = -1;
          p.nameLabel = "";
          p.spareFlag = false;
        }
      }
    }
  }

  /**
   * Clears every ready flag except the host's, which stays set.
   */
  public final void resetReady()
  {
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId == this.hostId)
          p.spareFlag = true;
        else
          p.spareFlag = false; 
      }
    }
  }
  public static void setReady(int id, boolean b) {
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier p;
      if ((p = PlayerManager.players[i]) != null)
      {
        if (p.soldierId == id)
          p.spareFlag = b;
      }
    }
  }

  /**
   * A new stake clears every ready flag, including the host's, so everyone must confirm again.
   */
  public final void setBetMoney(int money) {
    this.betMoney = money;
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      if (PlayerManager.players[i] != null)
      {
        PlayerManager.players[i].spareFlag = false;
      }
    }
  }

  public final void onKeyPress(int key)
  {
    // Typed keys reach the chat box only when no dialog holds focus.
    if (MainCanvas.dialogHolder == null) {
      chatBox.onKey(key);
    }
    super.onKeyPress(key);
  }

  /**
   * Dispatches on the action id with a chain of separate tests; action 1018 is special because the
   * tests for 1019 and above sit in its else branch.
   */
  public final void onCommand(int action_id, Object data) {
    if (action_id == 1000) {
      Soldier cmd = (Soldier)data;
      Controller.getInstance().viewPlayer(cmd.soldierId);
      MainCanvas.showInfo(Localization.getWaitMessage());
    }
    if (action_id == 1001) {
      showPlayerMenu();
    }
    if (action_id == 1002) {
      sendChat();
    }
    if (action_id == 1003) {
      leaveRoom();
    }
    if (action_id == 1004) {
      openFriendList();
    }
    if (action_id == 1005) {
      openSidePanel();
    }
    if (action_id == 1006) {
      startGame();
    }
    if (action_id == 1007) {
      toggleReady();
    }
    if (action_id == 1008) {
      openTopList();
    }
    if (action_id == 1009)
    {
      // A ready non-host cannot start the round.
      if ((PlayerManager.players[TrainingScreen.myIndex].spareFlag) && (
        (PlayerManager.players[TrainingScreen.myIndex].soldierId != this.hostId)))
      {
        MainCanvas.showMessage(Localization.cannotStartText());
        return;
      }
      startRound();
    }
    if (action_id == 1011) {
      joinRoom();
    }
    if (action_id == 1012) {
      MainCanvas.shopMenu.openMail();
      MainCanvas.shopMenu.open();
    }
    if (action_id == 1013)
    {
      // Wide screens show the bag and an equip menu side by side; narrow screens show a single
      // inventory.
      if (MainCanvas.screenWidth > 2 * ShopMenuScreen.menuWidth)
      {
        MainCanvas.shopMenu.openBag();
        MainCanvas.shopMenu.open();
        MainCanvas.subMenu = new ShopMenuScreen();
        MainCanvas.subMenu.openEquip();
        MainCanvas.subMenu.open();
      }
      else {
        MainCanvas.shopMenu.openInventory();
        MainCanvas.shopMenu.open();
      }
    }
    // Wraps backwards. For example, with mapCount 3, index 0 becomes 2.
    if (action_id == 1014)
      if (mapIndex > 0) {
        mapIndex = (byte)(mapIndex - 1);
      }
      else {
        mapIndex = (byte)(mapCount - 1);
      }

    // Layered: first unlocks the cursor, else closes the picker, else advances the map and wraps
    // from 2 back to 0.
    if (action_id == 1015)
      if (this.cursorLocked) {
        this.cursorLocked = false;
      }
      else if (this.itemPickerOpen) {
        this.itemPickerOpen = false;
      } 
      else if (mapIndex < mapCount - 1) {
        mapIndex = (byte)(mapIndex + 1);
      } else {
        mapIndex = 0;
      }

    if (action_id == 1016) {
      Soldier p = (Soldier)data;

      Controller.getInstance().sendPlayerRequest((byte)1, p.soldierId);
      Effects.show();
    }
    if (action_id == 1017) {
      Soldier p = (Soldier)data;
      // Ready players cannot be kicked.
      if (p.spareFlag)
      {
        MainCanvas.showMessage(Localization.cannotKickText());
        return;
      }

      Controller.getInstance().kickPlayer(p.soldierId);
    }
    if (action_id == 1018)
    {
      try {
        // Non-numeric text throws, and the empty catch leaves the dialog open; a negative value is
        // ignored the same way.
        int betValue = Integer.parseInt(MainCanvas.dialogScreen.inputBox.text);
        if (betValue < 0) return;
        MainCanvas.clearDialog();

        // A stake above the balance is refused with a message ending in the current balance. On
        // success every local ready flag is cleared, as in setBetMoney.
        if (betValue <= MyMidlet.player.spareCounter) {
          Controller.getInstance().setBet(betValue);
          for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
              PlayerManager.players[i].spareFlag = false;
            }
          }
          return;
        }
        MainCanvas.showMessage(
          new StringBuffer(
          String.valueOf(Localization.betTooHighText())).append(
          MyMidlet.player.spareCounter).toString());
        return;
      }
      catch (Exception localException) {
      }
    } else {
      if (action_id == 1019) {
        MainCanvas.clearDialog();
      }
      if (action_id == 1020) {
        Controller.getInstance().searchPlayer(MainCanvas.dialogScreen.inputBox.text);

        MainCanvas.showMessage(Localization.inviteSentText());
      }
      if (action_id == 1021)
      {
        // An empty name sends nothing and leaves the dialog open.
        if (MainCanvas.dialogScreen.inputBox.text.equals("")) {
          return;
        }
        String s = MainCanvas.dialogScreen.inputBox.text;
        Controller.getInstance().addFriendByName(s);
        MainCanvas.showMessage(Localization.friendRequestSentText());
      }
      if (action_id == 1022)
        Controller.getInstance().setMaxPlayers(8);
      if (action_id == 1023)
        Controller.getInstance().setMaxPlayers(6);
      if (action_id == 1024)
        Controller.getInstance().setMaxPlayers(4);
      if (action_id == 1025) {
        Controller.getInstance().setMaxPlayers(2);
      }

      if (action_id == 1026) {
        openBetMenu();
      }

      if (action_id == 1028) {
        openInvite();
      }

      if (action_id == 1029) {
        openMaxPlayers();
      }

      if (action_id == 1030) {
        openFriendMenu();
      }
      if (action_id == 1027)
      {
        // Host settings submenu: it chains to the bet ladder (1026), the invite dialog (1028) and
        // the player limit list (1029).
        NamedList menu = new NamedList("action 1027");
        menu.addElement(new ButtonAction(Localization.betLabel(), this, 1026, null));
        menu.addElement(new ButtonAction(Localization.inviteLabel(), this, 1028, null));
        menu.addElement(new ButtonAction(Localization.maxPlayersLabel(), this, 1029, null));
        MainCanvas.transition.open(menu);
      }
      if (action_id == 1031) {
        openKickList();
      }

      if (action_id == 1032) {
        openViewList();
      }

      if (action_id == 1033) {
        Controller.getInstance().requestSkills();
      }

      if (action_id == 2000) {
        MainCanvas.shopMenu.openMail();
        MainCanvas.shopMenu.open();
      }
      // These fixed stakes match the ladders built in openBetMenu, id for id.
      if (action_id == 2001) {
        Controller.getInstance().setBet(100);
      }
      if (action_id == 2002) {
        Controller.getInstance().setBet(200);
      }
      if (action_id == 2003) {
        Controller.getInstance().setBet(500);
      }
      if (action_id == 2004) {
        Controller.getInstance().setBet(1000);
      }
      if (action_id == 2005) {
        Controller.getInstance().setBet(1000);
      }
      if (action_id == 2006) {
        Controller.getInstance().setBet(2000);
      }
      if (action_id == 2007) {
        Controller.getInstance().setBet(5000);
      }
      if (action_id == 2008) {
        Controller.getInstance().setBet(10000);
      }
      if (action_id == 2009) {
        Controller.getInstance().setBet(10000);
      }
      if (action_id == 2010) {
        Controller.getInstance().setBet(20000);
      }
      if (action_id == 2011)
        Controller.getInstance().setBet(50000);
    }
  }

  private void openViewList()
  {
    // Same filter as the friend and kick lists; action 1000 asks the server for the chosen
    // player's details.
    NamedList list = new NamedList("do view mess");
    for (int i = 0; i < PlayerManager.players.length; i++)
    {
      Soldier player;
      if ((player = PlayerManager.players[i]) != null)
      {
        if ((player.soldierId != MyMidlet.player.soldierId) && 
          (player.soldierId != -1))
        {
          list.addElement(new ButtonAction(
            player.nameLabel, this, 1000, player));
        }
      }
    }MainCanvas.transition.open(list);
  }
}
