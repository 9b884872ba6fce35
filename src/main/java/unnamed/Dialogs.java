package unnamed;

import coreLG.MyMidlet;

import javax.microedition.lcdui.Image;

public final class Dialogs extends BaseScreen
  implements ActionListener {
  public static byte slotCount;
  public static byte roomType;

  public NamedList bossInfo = new NamedList("boss info");

  public static Image cursorImage;
  public static Image menuBgImage;
  public static Image chatIcon;
  public static byte[] bossMaps;
  public static byte[] bossIds;
  private int[] slotX;
  private int[] slotY;
  public int betMoney;
  public int hostId;
  public static byte mapIndex;
  private byte mapCount = 3;
  public static byte flagCount;

  public static int[] stateFlags;

  public boolean cursorLocked = false;
  private boolean itemPickerOpen = false;
  private int cursorIndex;
  private int itemIndex;
  private int cursorRow = 0;

  public int itemBarX = 0;


  public int itemBarY = 0;
  public static ChatBox chatBox;
  public MenuItem chatCmd;
  public MenuItem startRoundCmd;
  public MenuItem topListCmd;
  public MenuItem readyCmd;
  public MenuItem menuCmd;
  public MenuItem leaveCmd;
  public MenuItem friendCmd;
  public MenuItem bagCmd;
  public MenuItem joinCmd;
  public MenuItem sidePanelCmd;
  public static Image[] buttonImages;
  public static Image randomMapImage;
  public int chatCooldown;
  public int readyCooldown;
  public int playerLimit;
  public int playerCount;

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
    buttonImages[0] = GameState.buttonImages[0];
    buttonImages[1] = GameState.buttonImages[1];
    buttonImages[2] = GameState.buttonImages[2];
    buttonImages[3] = GameState.buttonImages[3];

    buttonImages[4] = GameState.buttonImages[4];
    menuBgImage = GameState.menuBgImage;
    cursorImage = ShopItem.posX;
    try {
      randomMapImage = Assets.loadImage("/randomMap.png");
      Assets.loadImage("/map/line.png");

      chatIcon = Assets.loadImage("/iconChat.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Eight player slots: alternating left and right columns, two rows
  private void layoutSlots() {
    slotX = new int[slotCount];
    slotY = new int[slotCount];
    int slotWidth = BaseScreen.bE / 5;
    int baseY = Assets.halfHeight - 20;
    if (BaseScreen.bF < 200) {
      baseY = Assets.halfHeight - 45;
    }
    int har = BaseScreen.bE / 10;
    slotX[0] = slotWidth - har;
    slotY[0] = baseY;
    slotX[1] = Assets.screenWidth - slotWidth + har;
    slotY[1] = baseY;
    slotX[2] = slotWidth * 2 - har;
    slotY[2] = baseY + 70;
    slotX[3] = Assets.screenWidth - slotWidth * 2 + har;
    slotY[3] = baseY + 70;
    slotX[4] = slotWidth * 2 - har;
    slotY[4] = baseY;
    slotX[5] = Assets.screenWidth - slotWidth * 2 + har;
    slotY[5] = baseY;
    slotX[6] = slotWidth - har;
    slotY[6] = baseY + 70;
    slotX[7] = Assets.screenWidth - slotWidth + har;
    slotY[7] = baseY + 70;
  }

  public Dialogs() {
    new FloatText();
    chatCooldown = 0;
    layoutSlots();
    initStateFlags();
    itemBarX = Assets.screenWidth - 181 >> 1;
    if (BaseScreen.bF < 200) {
      itemBarY = Assets.screenHeight - (BaseScreen.bL + 18);
    }
    else {
      itemBarY = Assets.screenHeight - (BaseScreen.bL + 42) + 5;
    }
    while (itemBarY < slotY[7] + 55) itemBarY++;

    chatBox = new ChatBox();
    chatBox.a = 2;
    chatBox.b = (Assets.screenHeight - BaseScreen.bG - 30);
    if (Assets.hasPointer) {
      chatBox.b = (Assets.screenHeight - BaseScreen.bG - 45);
    }
    chatBox.c = (Assets.screenWidth - 4);
    chatBox.d = (BaseScreen.bG + 2);
    chatBox.e_2 = true;
    menuCmd = new MenuItem("Menu", this, 1001, null);
    chatCmd = new MenuItem("Chat", this, 1002, null);

    leaveCmd = new MenuItem(Resources.bb(), this, 1003, null);
    friendCmd = new MenuItem(Resources.at(), this, 1004, null);
    sidePanelCmd = new MenuItem(Resources.aZ(), this, 1005, null);
    new MenuItem(Resources.ba(), this, 1006, null);
    readyCmd = new MenuItem(Resources.T(), this, 1007, null);

    topListCmd = new MenuItem(Resources.A(), this, 1008, null);

    startRoundCmd = new MenuItem(Resources.be(), this, 1009, null);
    new MenuItem(Resources.aR(), this, 1010, null);
    joinCmd = new MenuItem(Resources.bc(), this, 1011, null);

    new MenuItem(Resources.bd(), this, 1012, null);
    bagCmd = new MenuItem("Balô", this, 1013, null);

    new MenuItem("Left", this, 1014, null);
    new MenuItem(Resources.aR(), this, 1015, null);

    bH = menuCmd;
    bJ = startRoundCmd;

    if (Assets.hasPointer) {
      startRoundCmd.e = MenuItem.l;
      startRoundCmd.f = (BaseScreen.bE - 44);
      startRoundCmd.g = 10;
    }
  }

  private static void joinRoom() {
    NetClient.a().a((byte)0, -1);
    Effects.a();
  }

  private static void leaveRoom() {
    NetClient.a().h();
    Effects.a();
  }

  public final void movePlayer(int playerId, byte toSlot)
  {
    int fromSlot = findPlayerSlot(playerId);
    Monster src = PlayerSlots.c[fromSlot];
    PlayerSlots.c[toSlot] = src;
    PlayerSlots.c[fromSlot] = null;
    if (playerId == MyMidlet.f.playerId)
    {
      GameState.playerIndex = toSlot;
    }
    new StringBuffer("indexOfme= ").append(GameState.playerIndex).toString();
  }

  private void openFriendList()
  {
    NamedList list = new NamedList("do fire friend");
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster player;
      if ((player = PlayerSlots.c[i]) != null)
      {
        if ((player.playerId != MyMidlet.f.playerId) && 
          (player.playerId != -1))
        {
          list.addElement(new MenuItem(
            player.nameLabel, this, 1016, player));
        }
      }
    }Assets.popup.a(list);
  }

  private void openKickList()
  {
    NamedList list = new NamedList("do kick");
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster player;
      if ((player = PlayerSlots.c[i]) != null)
      {
        if ((player.playerId != MyMidlet.f.playerId) && 
          (player.playerId != -1))
        {
          list.addElement(new MenuItem(
            player.nameLabel, this, 1017, player));
        }
      }
    }Assets.popup.a(list);
  }

  private static void openTopList()
  {
    Assets.f(Resources.aJ());
    NetClient.a().e();
  }

  private void sendChat()
  {
    if (chatCooldown != 0) {
      return;
    }
    String s;
    if ((s = chatBox.h).trim().equals(""))
      return;
    chatBox.a("");
    

    NetClient.a().d(s);
    showChat(MyMidlet.f.playerId, s, 90);
    chatCooldown = 30;
  }

  private void toggleReady() {
    if (readyCooldown != 0)
    {
      return;
    }
    boolean ready;
    if (ready = !PlayerSlots.c[GameState.playerIndex].bL) {
      if (MyMidlet.f.unusedCounter < this.betMoney)
      {
        Assets.d(Resources.U());
        return;
      }
      readyCooldown = 30;
    }

    Effects.a();
    NetClient.a().a(ready);
  }

  private static void openSidePanel() {
    Assets.gamePanel.m();
    Assets.gamePanel.a();
  }

  private static void startGame() {
    NetClient.a().a(true, -1);
    Assets.d(Resources.aJ());
  }

  private void openBetMenu()
  {
    NamedList menu = new NamedList("menu");
    if (roomType == 0) {
      menu.addElement(new MenuItem(
        new StringBuffer("100\n").append(Resources.p()).toString(), this, 
        2001, null));
      menu.addElement(new MenuItem(
        new StringBuffer("200\n").append(Resources.p()).toString(), this, 
        2002, null));
      menu.addElement(new MenuItem(
        new StringBuffer("500\n").append(Resources.p()).toString(), this, 
        2003, null));
      menu.addElement(new MenuItem(
        new StringBuffer("1000\n").append(Resources.p()).toString(), this, 
        2004, null));
    }

    if (roomType == 1) {
      menu.addElement(new MenuItem(
        new StringBuffer("1000\n").append(Resources.p()).toString(), this, 
        2005, null));
      menu.addElement(new MenuItem(
        new StringBuffer("2000\n").append(Resources.p()).toString(), this, 
        2006, null));
      menu.addElement(new MenuItem(
        new StringBuffer("5000\n").append(Resources.p()).toString(), this, 
        2007, null));
      menu.addElement(new MenuItem(
        new StringBuffer("10000\n").append(Resources.p()).toString(), this, 
        2008, null));
    }
    if (roomType == 2) {
      menu.addElement(new MenuItem(
        new StringBuffer("10000\n").append(Resources.p()).toString(), this, 
        2009, null));
      menu.addElement(new MenuItem(
        new StringBuffer("20000\n").append(Resources.p()).toString(), this, 
        2010, null));
      menu.addElement(new MenuItem(
        new StringBuffer("50000\n").append(Resources.p()).toString(), this, 
        2011, null));
    }
    Assets.popup.a(menu);
  }

  private void openInvite()
  {
    Assets.menuPanel.a(Resources.aA(), 
      new MenuItem("", this, 1020, null), 
      new MenuItem("", this, 1019, null), 3);

    Assets.menuPanel.a();
  }

  private void openFriendMenu() {
    Assets.menuPanel.a(Resources.ax(), 
      new MenuItem("", this, 1021, null), 
      new MenuItem("", this, 1019, null), 0);
    Assets.menuPanel.a();
  }

  private static void startRound() {
    NetClient.a().c();
    Assets.k.b();
  }

  private void openMaxPlayers() {
    NamedList list = new NamedList(" do set max player");
    list.addElement(new MenuItem("4 vs 4", this, 1022, null));
    list.addElement(new MenuItem("3 vs 3", this, 1023, null));
    list.addElement(new MenuItem("2 vs 2", this, 1024, null));
    list.addElement(new MenuItem("1 vs 1", this, 1025, null));
    Assets.popup.a(list);
  }

  private void showPlayerMenu() {
    NamedList menu = new NamedList("do show menu pre");
    menu.addElement(MenuPanel.k);
    if ((this.hostId == MyMidlet.f.playerId) && (!Assets.hasPointer)) {
      menu.addElement(sidePanelCmd);
    }
    MenuItem selectBet = new MenuItem(Resources.B(), this, 1027, null);

    MenuItem selectKick = new MenuItem("Kick..", this, 1031, null);
    if ((!PlayerSlots.c[GameState.playerIndex].bL) || 
      (this.hostId == MyMidlet.f.playerId)) {
      menu.addElement(leaveCmd);
    }
    if (this.hostId == MyMidlet.f.playerId) {
      menu.addElement(selectBet);
    }
    menu.addElement(new MenuItem("Nâng cấp", this, 1033, null));
    boolean hasOtherPlayers = false;
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if ((p.playerId != MyMidlet.f.playerId) && 
          (p.playerId != -1))
        {
          hasOtherPlayers = true;
          break;
        }
      }
    }
    if (hasOtherPlayers) {
      menu.addElement(friendCmd);
    }
    if (!Assets.hasPointer) {
      menu.addElement(new MenuItem(Resources.bd(), this, 2000, null));
    }

    if ((hasOtherPlayers) && (this.hostId == MyMidlet.f.playerId)) {
      menu.addElement(selectKick);
    }
    menu.addElement(joinCmd);
    if (!Assets.hasPointer) {
      menu.addElement(startRoundCmd);
    }
    Assets.popup.a(menu);
  }

  private static int findPlayerSlot(int playerId) {
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId == playerId)
          return i;
      }
    }
    return -1;
  }

  public final void tick() {
    if (Assets.gamePanel.a) return;
    if (Assets.pointerActive) {
      if (Assets.a(itemBarX - 15, itemBarY - 15, Monster.emptyWeapons.length * 30, 30)) {
        bagCmd.a();
      }
      if ((this.hostId == MyMidlet.f.playerId) && (Assets.hasPointer) && 
        (Assets.a(Assets.halfWidth - 50, 13, 100, 50))) {
        if (Assets.hasPointer) {
          sidePanelCmd.a();
        }
      }
    }
    if ((Assets.keysDown[4]) || (BaseScreen.cj_2)) {
      if (cursorRow == 0) {
        if (!cursorLocked) {
          cursorIndex -= 1;
          if (cursorIndex < 0) {
            cursorIndex = flagCount - 1;
          }
        }
      }
      else if (cursorRow == 1) {
        if (itemPickerOpen) {
          itemIndex -= 1;
          if (itemIndex < 0) {
            itemIndex = 9;
          }
        } else {
          cursorRow = 0;
          cursorIndex = flagCount - 1;
        }

      }

    }
    else if ((Assets.keysDown[6]) || (BaseScreen.ck)) {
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

    if ((Assets.dragging) && 
      (Assets.a(0, 0, 50, 50))) {
      chatBox.a();
      Assets.dragging = false;
    }
    if (chatBox.n_2) {
      chatBox.n_2 = false;
      sendChat();
    }
    if ((Assets.hasPointer) && 
      (Assets.gamePanel.ag.size() >= 2) && 
      (!Assets.gamePanel.a) && 
      (Assets.a(Assets.screenWidth - 30, 40, 30, 30)) && 
      (Assets.pointerActive)) {
      Assets.pointerActive = false;
      Assets.gamePanel.k();
      Assets.gamePanel.a();
    }
    super.tick();
    BaseScreen.k();
  }

  public final void refreshButtons()
  {
    if (chatCooldown > 0) {
      chatBox.a("");
    }
    for (int i = 0; i < 8; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId != -1) {
          p.b();
        }
      }
    }

    if (readyCooldown > 0) {
      readyCooldown -= 1;
    }
    if (chatCooldown > 0) {
      chatCooldown -= 1;
    }
    itemBarX = 
      (Assets.screenWidth / 2 - Monster.emptyWeapons.length * 30 / 2 + 
      15);
    if (chatBox.h.equals("")) {
      if (Assets.hasPointer) {
        bI = startRoundCmd;
      } else {
        bI = null;
      }

      bH = menuCmd;
      if (this.hostId != MyMidlet.f.playerId)
      {
        if (roomType != 7)
          bJ = readyCmd;
        else {
          bJ = topListCmd;
        }
        readyCmd.a = Resources.T();
        for (int i = 0; i < PlayerSlots.c.length; i++)
        {
          Monster p;
          if ((p = PlayerSlots.c[i]) != null)
          {
            if ((p.playerId == MyMidlet.f.playerId) && 
              (p.bL)) {
              readyCmd.a = Resources.y();
              if (this.readyCooldown == 0) {
                bI = readyCmd;
              }
              else {
                bI = null;
              }
            }
          }
        }
      }
      else {
        bJ = topListCmd;

        topListCmd.a = Resources.A();
      }

      if (this.hostId == MyMidlet.f.playerId) {
        if (!Assets.hasPointer) {
          bI = bagCmd;
        }

      }
      else if (PlayerSlots.c[GameState.playerIndex].bL) {
        bI = null;
      }
      else if (!Assets.hasPointer) {
        bI = bagCmd;
      }
      if (itemPickerOpen) {
        bJ = null;
        bH = null;
      }
    } else {
      bI = chatCmd;
      bJ = chatBox.p;
    }
    if (!chatBox.h.equals("")) {
      chatBox.c();
    }
  }

  public final void paint(Canvas2D g) {
    Background.a(g);
    drawSlotIcons(g);
    drawPlayers(g);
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

    g.a(-g.a(), -g.b());
    g.d(0, 0, Assets.screenWidth, Assets.screenHeight);
    if (!chatBox.h.equals(""))
    {
      BaseScreen.a(g, -10, chatBox.b - 5, Assets.screenWidth + 
        20, chatBox.d + 20);
      chatBox.a(g);
    }
    if (Assets.hasPointer) {
      g.a(chatIcon, 10, 10, 0);
    }
    if ((Assets.gamePanel.X > 0) && 
      (!Assets.gamePanel.a))
    {
      g.a(chatIcon, Assets.screenWidth - 5, 45, 
        24);
      Game.e.
        a(g, new StringBuffer(String.valueOf(Assets.gamePanel.X)).toString(), 
        Assets.screenWidth - 28, 47, 1, Game.g);
    }

    super.paint(g);
  }

  private void drawSlotIcons(Canvas2D g)
  {
    for (int i = 0; i < 8; i++)
    {
      g.a(DrawHelper.l, slotX[i], slotY[i], 17);
    }
  }

  // Map preview box (tall screens only), player count line and bet amount
  private void drawHeader(Canvas2D g)
  {
    int h = 0;
    if (Assets.screenHeight >= 220) {
      h = 60;
      try
      {
        ShopMenuScreen.a(g, Assets.halfWidth - 50, 13, 
          100, 50, 16777215, false);
        g.d(Assets.halfWidth - 48, 15, 
          96, 46);
        GameClock.a(g, Screen.b(mapIndex).f, 
          Assets.halfWidth, 36.0F, 
          0, 3);
        g.d(0, 0, Assets.screenWidth, Assets.screenHeight);
        Game.e.a(g, Screen.b(mapIndex).c, 
          Assets.halfWidth, 70, 2, Game.g);
      }
      catch (Exception e)
      {
        g.a(randomMapImage, Assets.halfWidth, 
          36, 3);
        Game.e.a(g, "Unknown", 
          Assets.halfWidth, 70, 2, Game.g);
      }
    }

    Game.e.a(g, new StringBuffer(
      String.valueOf(Resources.aX())).append(" ").append(this.playerCount).append("-").append(this.playerLimit).toString(), 

      Assets.halfWidth, h + 25, 2, Game.g);
    if (this.betMoney != 0)
    {
      g.a(BaseScreen.bO, Assets.halfWidth - 26, 
        h + 37, 0);
      Game.f.a(g, new StringBuffer(String.valueOf(this.betMoney)).toString(), 
        Assets.halfWidth - 8, h + 40, 0, Game.g);
    }
  }

  private void drawPlayers(Canvas2D g)
  {
    for (int i = 0; i < 8; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId != -1) {
          int ix = i % 2 == 0 ? 0 : 2;
          p.af = ix;
          p.ag = -1;

          p.a(g, slotX[i], slotY[i]);
          p.b(g, slotX[i] + (ix == 2 ? 25 : -5), slotY[i] - 53);

          if ((p.bL) && (p.playerId != this.hostId)) {
            Game.e.a(g, 
              "ok", slotX[i] + (ix == 2 ? -5 : 5), 
              slotY[i] - 48, 2, Game.g);
          }
          if (p.playerId == this.hostId) {
            Game.e.a(g, Resources.am(), slotX[i] + (
              ix == 2 ? -5 : 5), slotY[i] - 48, 2, 
              Game.g);
          }
          Game font = i % 2 == 0 ? Game.m : Game.o;
          int f = ix == 2 ? 1 : 0;

          font.a(g, p.nameLabel, i % 2 == 0 ? slotX[i] - 20 : 
            slotX[i] + 20, slotY[i] + 5, f, Game.p);
        }
      }
    }
    if (Assets.screenHeight > 220) {
      try {
        if (roomType == 5) {
          int bossIndex = bossMaps.length - (Screen.h - mapIndex);
          Monster.a(bossIds[bossIndex], 
            Assets.screenWidth / 2, Assets.screenHeight - 95 - 
            (Assets.hasPointer ? 4 : 0), g);
        }
      }
      catch (Exception localException)
      {
      }
    }
    g.a(0, -g.b());
  }

  private void drawCursor(int x, int y, Canvas2D g)
  {
    for (int i = 0; i < 10; i++) {
      if (i == itemIndex) {
        g.a(Assets.d % 10 > 5 ? 
          16776960 : 16711680);
        g.c(x + i * 26 - 1, y - 1, 26, 18);
      }
      g.a(cursorImage, 0, i * 16, 24, 16, 0, x + i * 26, 
        y, 0);
    }
  }

  public static void updatePage()
  {
    GameState.effects.a(mapIndex);
  }

  public final void onEnter()
  {
    Assets.f();
    Effects.c();

    chatBox.b = (Assets.screenHeight - BaseScreen.bG - 40);
    Monster.c_2 = false;
    if (Assets.layer != null) {
      GameState.releaseResources();
    }
    Background.a(Screen.b(mapIndex).e);
    Assets.gamePanel.f();

    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      if (PlayerSlots.c[i] != null) {
        PlayerSlots.c[i].ah = 0;
      }
    }
    if (roomType != 7) {
      for (int i = 0; i < 8; i++) {
        Monster p;
        if ((p = PlayerSlots.c[i]) != null)
        {
          if (p.playerId != -1) {
            p.l();
            p.at_2 = false;
          }
        }
      }
    }
    layoutSlots();
    for (int i = 0; i < 8; i++) {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId != -1) {
          p.bN = 0;
          p.cf = 0;
        }
      }
    }
    super.onEnter();
  }

  private void drawWeaponSlots(Canvas2D g, int x, int y)
  {
    for (int i = 0; i < Monster.emptyWeapons.length; i++) {
      g.a(GameState.Z, x + i * 30, y, 3);
      if (Monster.emptyWeapons[i] != null) {
        g.d(x + i * 30 - 11, y - 11, 22, 22);
      }
      GameClock.a(g, Monster.bonusTable[i], 
        x + i * 30, y, 0, 3);
      g.d(0, 0, Assets.screenWidth, Assets.screenHeight);
    }

    if ((cursorRow == 1) && (!itemPickerOpen)) {
      g.a(Assets.d % 10 > 5 ? 
        16776960 : 16711680);
      g.c(x + ItemCursor.b * 18 - 1, y + 9, 26, 18);
    }
  }

  private static void initStateFlags() {
    for (int i = 0; i < stateFlags.length; i++) {
      stateFlags[i] = -2;
    }
    stateFlags[0] = 0;
    stateFlags[1] = 0;
    stateFlags[2] = 1;
    stateFlags[3] = 1;
  }

  public static String getPlayerName(int id)
  {
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null && p.playerId == id)
      {
        return p.nameLabel;
      }
    }

    return "";
  }

  public final void setHost(int id)
  {
    this.hostId = id;
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId == this.hostId)
        {
          p.bL = true;
        }
      }
    }
  }

  public final void showChat(int id, String msg, int duration)
  {
    int slot = findPlayerSlot(id);
    new FloatText().a(duration, slotX[slot], 
      slotY[slot] - 40, msg);
  }

  public static void removePlayer(int id)
  {
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId == id)
        {
          p.playerId = -1;
          p.nameLabel = "";
          p.bL = false;
        }
      }
    }
  }

  public final void resetReady()
  {
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId == this.hostId)
          p.bL = true;
        else
          p.bL = false; 
      }
    }
  }
  public static void setReady(int id, boolean b) {
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster p;
      if ((p = PlayerSlots.c[i]) != null)
      {
        if (p.playerId == id)
          p.bL = b;
      }
    }
  }

  public final void setBetMoney(int money) {
    this.betMoney = money;
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      if (PlayerSlots.c[i] != null)
      {
        PlayerSlots.c[i].bL = false;
      }
    }
  }

  public final void a(int key)
  {
    if (Assets.x == null) {
      chatBox.a(key);
    }
    super.a(key);
  }

  public final void a(int action_id, Object data) {
    if (action_id == 1000) {
      PendingCommand cmd = (PendingCommand)data;
      NetClient.a().g(cmd.b);
      Assets.e(Resources.aJ());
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
      if ((PlayerSlots.c[GameState.playerIndex].bL) && (
        (PlayerSlots.c[GameState.playerIndex].playerId != this.hostId)))
      {
        Assets.d(Resources.z());
        return;
      }
      startRound();
    }
    if (action_id == 1011) {
      joinRoom();
    }
    if (action_id == 1012) {
      Assets.gamePanel.k();
      Assets.gamePanel.a();
    }
    if (action_id == 1013)
    {
      if (Assets.screenWidth > 2 * ShopMenuScreen.P)
      {
        Assets.gamePanel.i();
        Assets.gamePanel.a();
        Assets.sidePanel = new ShopMenuScreen();
        Assets.sidePanel.openEquip();
        Assets.sidePanel.a();
      }
      else {
        Assets.gamePanel.j();
        Assets.gamePanel.a();
      }
    }
    if (action_id == 1014)
      if (mapIndex > 0) {
        mapIndex = (byte)(mapIndex - 1);
      }
      else {
        mapIndex = (byte)(mapCount - 1);
      }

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
      Monster p = (Monster)data;

      NetClient.a().a((byte)1, p.playerId);
      Effects.a();
    }
    if (action_id == 1017) {
      Monster p = (Monster)data;
      if (p.bL)
      {
        Assets.d(Resources.V());
        return;
      }

      NetClient.a().c(p.playerId);
    }
    if (action_id == 1018)
    {
      try {
        int betValue = Integer.parseInt(Assets.menuPanel.b.h);
        if (betValue < 0) return;
        Assets.f();

        if (betValue <= MyMidlet.f.unusedCounter) {
          NetClient.a().b(betValue);
          for (int i = 0; i < PlayerSlots.c.length; i++) {
            if (PlayerSlots.c[i] != null) {
              PlayerSlots.c[i].bL = false;
            }
          }
          return;
        }
        Assets.d(
          new StringBuffer(
          String.valueOf(Resources.S())).append(
          MyMidlet.f.unusedCounter).toString());
        return;
      }
      catch (Exception localException) {
      }
    } else {
      if (action_id == 1019) {
        Assets.f();
      }
      if (action_id == 1020) {
        NetClient.a().c(Assets.menuPanel.b.h);

        Assets.d(Resources.R());
      }
      if (action_id == 1021)
      {
        if (Assets.menuPanel.b.h.equals("")) {
          return;
        }
        String s = Assets.menuPanel.b.h;
        NetClient.a().b(s);
        Assets.d(Resources.Q());
      }
      if (action_id == 1022)
        NetClient.a().f(8);
      if (action_id == 1023)
        NetClient.a().f(6);
      if (action_id == 1024)
        NetClient.a().f(4);
      if (action_id == 1025) {
        NetClient.a().f(2);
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
        NamedList menu = new NamedList("action 1027");
        menu.addElement(new MenuItem(Resources.az(), this, 1026, null));
        menu.addElement(new MenuItem(Resources.aA(), this, 1028, null));
        menu.addElement(new MenuItem(Resources.ay(), this, 1029, null));
        Assets.popup.a(menu);
      }
      if (action_id == 1031) {
        openKickList();
      }

      if (action_id == 1032) {
        openViewList();
      }

      if (action_id == 1033) {
        NetClient.a().l();
      }

      if (action_id == 2000) {
        Assets.gamePanel.k();
        Assets.gamePanel.a();
      }
      if (action_id == 2001) {
        NetClient.a().b(100);
      }
      if (action_id == 2002) {
        NetClient.a().b(200);
      }
      if (action_id == 2003) {
        NetClient.a().b(500);
      }
      if (action_id == 2004) {
        NetClient.a().b(1000);
      }
      if (action_id == 2005) {
        NetClient.a().b(1000);
      }
      if (action_id == 2006) {
        NetClient.a().b(2000);
      }
      if (action_id == 2007) {
        NetClient.a().b(5000);
      }
      if (action_id == 2008) {
        NetClient.a().b(10000);
      }
      if (action_id == 2009) {
        NetClient.a().b(10000);
      }
      if (action_id == 2010) {
        NetClient.a().b(20000);
      }
      if (action_id == 2011)
        NetClient.a().b(50000);
    }
  }

  private void openViewList()
  {
    NamedList list = new NamedList("do view mess");
    for (int i = 0; i < PlayerSlots.c.length; i++)
    {
      Monster player;
      if ((player = PlayerSlots.c[i]) != null)
      {
        if ((player.playerId != MyMidlet.f.playerId) && 
          (player.playerId != -1))
        {
          list.addElement(new MenuItem(
            player.nameLabel, this, 1000, player));
        }
      }
    }Assets.popup.a(list);
  }
}
