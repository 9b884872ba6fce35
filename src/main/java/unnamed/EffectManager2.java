/*
 * The main menu screen. Nine rows, one per feature, are drawn by the shared paintRow. Arrow keys
 * or a tap pick a row, and the centre soft key performs the selected one. onCommand then opens the
 * matching panel or sends the request for it, usually with the spinner shown; id 9 asks before
 * returning to login. The static helpers lay out and hit-test evenly spaced rows for other list
 * screens too.
 */
package unnamed;

import coreLG.MyMidlet;

// The main menu: one row per job, each sends the request whose reply opens its panel.
public final class EffectManager2 extends BaseScreen implements ActionListener {
    public static String[][] wordLists = new String[3][];
    public static int mode;
    public NamedList commands = new NamedList("main menu");
    public int selected;
    public int scroll;

    public EffectManager2() {
        // Row ids 0..8 equal their row index, and ids 9 and 10 belong to the soft keys, so
        // onCommand can tell every source apart.
        commands.addElement(new ButtonAction("Chơi", this, 0, null));
        commands.addElement(new ButtonAction("Cửa hàng", this, 1, null));
        commands.addElement(new ButtonAction("Trang bị", this, 2, null));
        commands.addElement(new ButtonAction("Kỹ năng", this, 3, null));
        commands.addElement(new ButtonAction("Tin nhắn", this, 4, null));
        commands.addElement(new ButtonAction("Bạn bè", this, 5, null));
        commands.addElement(new ButtonAction("Xếp hạng", this, 6, null));
        commands.addElement(new ButtonAction("Biệt đội", this, 7, null));
        commands.addElement(new ButtonAction("Nạp tiền", this, 8, null));
        centerCommand = new ButtonAction("Chọn", this, 10, null);
        rightCommand = new ButtonAction(Localization.exitLabel(), this, 9, null);
    }

    public static void setMode(int m) {
        mode = m;
    }

    public final void init() {
        // The selection is reset before onEnter runs.
        selected = 0;
        onEnter();
    }

    public final void moveTo(int index, int offset) {
        selected = index;
        scroll = offset;
    }

    public final void clear() {
        selected = 0;
        scroll = 0;
    }

    public final void handleInput() {
        // While the shop menu is open it takes all input, and this screen does nothing.
        if (MainCanvas.shopMenu.active) {
            return;
        }
        selected = selectRow(selected, commands.size());
        int row = tappedRow(commands.size());
        if (row >= 0) {
            selected = row;
            // Dragging is cleared before the row runs, so one tap selects and performs it once.
            MainCanvas.dragging = false;
            ((ButtonAction) commands.elementAt(row)).perform();
        }
        super.handleInput();
    }

    public final void paint(Canvas2D g) {
        EffectManager2.paintHeader(g, MyMidlet.player.nameLabel);
        // The second line shows the coin and gem balances under the name.
        Fonts.fontTitle.drawString(g, MyMidlet.player.spareCounter + " " + Localization.coinUnit() + "  "
                + MyMidlet.player.spare + " " + Localization.getGemUnit(), MainCanvas.halfWidth, 6 + Fonts.fontTitle.height, 2);
        for (int i = 0; i < commands.size(); i++) {
            paintRow(g, ((ButtonAction) commands.elementAt(i)).label, i, commands.size(), i == selected);
        }
        super.paint(g);
    }

    public final void onCommand(int id, Object data) {
        // The centre key runs the selected row's own action.
        if (id == 10) {
            ((ButtonAction) commands.elementAt(selected)).perform();
        }
        if (id == 0 && !MyMidlet.trainingDone) {
            // an account that has not passed the tutorial plays the training match first
            MainCanvas.showNotice(Localization.getWaitMessage());
            Controller.getInstance().sendBlank();
        } else if (id == 0) {
            Effects.show();
            Controller.getInstance().requestRoomList();
        }
        if (id == 1) {
            Effects.show();
            Controller.getInstance().requestShop();
        }
        if (id == 2) {
            // When two menus fit side by side, the bag and a new equipment menu open together;
            // otherwise the inventory alone opens in shopMenu.
            if (MainCanvas.screenWidth > 2 * ShopMenuScreen.menuWidth) {
                MainCanvas.shopMenu.openBag();
                MainCanvas.shopMenu.open();
                // Each such press creates a new ShopMenuScreen as subMenu.
                MainCanvas.subMenu = new ShopMenuScreen();
                MainCanvas.subMenu.openEquip();
                MainCanvas.subMenu.open();
            } else {
                MainCanvas.shopMenu.openInventory();
                MainCanvas.shopMenu.open();
            }
        }
        if (id == 3) {
            Effects.show();
            Controller.getInstance().requestSkills();
        }
        if (id == 4) {
            MainCanvas.shopMenu.openMail();
            MainCanvas.shopMenu.open();
        }
        if (id == 5) {
            // The friends panel opens at once with an empty list, and the list is then requested
            // from the server.
            MainCanvas.shopMenu.openFriends(new NamedList("friends"));
            MainCanvas.shopMenu.open();
            Effects.show();
            Controller.getInstance().sendPlayerRequest((byte) 0, -1);
        }
        if (id == 6) {
            Effects.show();
            Controller.getInstance().requestRanking();
        }
        if (id == 7) {
            // Teams shows a notice instead of the spinner.
            MainCanvas.showNotice(Localization.getWaitMessage());
            Controller.getInstance().requestTeams();
        }
        if (id == 8) {
            Effects.show();
            Controller.getInstance().requestCharge();
        }
        if (id == 9) {
            // yes: ActionHandler's 2001 (back to the login screen); no: MainCanvas's 1001 closes the dialog
            MainCanvas.showChoice("Quay về màn hình đăng nhập?", new ButtonAction(Localization.yesLabel(), ActionHandler.getInstance(), 2001, null),
                    new ButtonAction(Localization.noLabel(), MainCanvas.instance, 1001, null));
        }
    }

    // Shared by the screens: the background and the title at the top.
    static void paintHeader(Canvas2D g, String title) {
        g.setColor(0x0F2A40);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        Fonts.fontTitle.drawString(g, title, MainCanvas.halfWidth, 4, 2);
    }

    // Shared by the list screens: rows fill the space between the header and the soft-key bar.
    static int rowTop() {
        // Rows start below two title-font lines plus 10 pixels.
        return 10 + 2 * Fonts.fontTitle.height;
    }

    static int rowHeight(int count) {
        // The space between rowTop and the soft-key bar is split evenly and capped at 24 pixels; a
        // count below 1 counts as 1. With a 208-pixel screen, a 30-pixel bar and a 15-pixel title
        // font, rowTop is 40 and each of nine rows gets (208-30-40)/9 = 15; on a 320-pixel screen
        // the 27 is capped to 24.
        int h = (MainCanvas.screenHeight - BaseScreen.barHeight - rowTop()) / (count < 1 ? 1 : count);
        return h > 24 ? 24 : h;
    }

    static void paintRow(Canvas2D g, String text, int index, int count, boolean focused) {
        int h = rowHeight(count);
        int y = rowTop() + index * h;
        // Filling h-1 leaves a one-pixel gap between rows.
        g.setColor(focused ? 0x6095 : 0xB1DFF2);
        // Text is centred vertically by the main font's height, even when the focused row uses the
        // title font.
        g.fillRect(10, y, MainCanvas.screenWidth - 20, h - 1);
        (focused ? Fonts.fontTitle : Fonts.fontMain).drawString(g, text, MainCanvas.halfWidth, y + (h - Fonts.fontMain.height) / 2, 2);
    }

    static int selectRow(int selected, int count) {
        if (MainCanvas.pressedKeys[2]) {
            // Up and down wrap around: up from row 0 goes to the last row, and down from the last
            // row goes to row 0.
            selected = selected > 0 ? selected - 1 : count - 1;
        }
        if (MainCanvas.pressedKeys[8]) {
            selected = selected < count - 1 ? selected + 1 : 0;
        }
        return selected;
    }

    static int tappedRow(int count) {
        if (!MainCanvas.dragging) {
            return -1;
        }
        int h = rowHeight(count);
        for (int i = 0; i < count; i++) {
            // The hit area is exactly the painted rectangle; -1 means no tap or a tap outside
            // every row.
            if (MainCanvas.pointerInFocusArea(10, rowTop() + i * h, MainCanvas.screenWidth - 20, h - 1)) {
                return i;
            }
        }
        return -1;
    }
}
