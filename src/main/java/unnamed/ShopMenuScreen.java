/*
 * Shows a slide-in panel that holds one scrolling list, chosen by tabIndex: shop pages, bag,
 * inventory, equipment, mail and chat, skills, room list, friends, team offers, maps or ranking.
 * Each open method sets tabIndex and calls setupTab, which restores the saved sub-tab and lays out
 * the panel. It then loads itemCount and calls resetScroll to clamp the vertical scroll. On each
 * frame, update() turns keys and pointer events into sub-tab changes, a selected row
 * (commandIndex) and an expanded row (isSubMenuOpen). tick() animates the expansion and calls
 * updateScroll for easing, flings and the horizontal slide. Once fireDelay runs out, tick() builds
 * that row's buttons and info text. paint draws the chrome and the list, and the buttons report
 * back through onCommand, which sends requests through Controller or opens dialogs.
 */
package unnamed;

import coreLG.MyMidlet;

import javax.microedition.lcdui.Image;

public final class ShopMenuScreen implements ActionListener {
    /**
     * True from open() until updateScroll has slid a mode-0 panel fully out; while false, update()
     * ignores all input.
     */
    public boolean active;

    /**
     * Outer panel rectangle; setupTab sets listWidth to menuWidth and listHeight to the screen
     * height, and layoutList picks listX from the slide mode.
     */
    public int listX, listY, listWidth, listHeight;
    /**
     * Height of one collapsed row; setupTab, reloadItems and setupRankList all set it to 24, and
     * every row hit test divides by it.
     */
    public int rowHeight;
    /**
     * setupTab uses 35 when the tab row has more than four labels and 42 otherwise, so five tabs
     * still fit in the 176-pixel width.
     */
    public int cellWidth; // width of a tab cell
    /**
     * scrollTarget is where the list should rest and scrollOffset is what is drawn; updateScroll
     * eases the offset toward the target with scrollDelta and scrollVelocity, and maxScroll is the
     * content height minus panelH, never below 0.
     */
    public int scrollTarget, scrollOffset, scrollVelocity, scrollDelta, maxScroll;
    /**
     * One saved vertical offset per sub-tab, written by updateScroll every tick and read back by
     * resetScroll when the sub-tab's content is reloaded.
     */
    public int[] scrollPositions;
    /**
     * Horizontal slide: paint shifts everything left by scrollPos, and updateScroll eases
     * scrollPos toward scrollGoal; the popup button is painted only once they are equal.
     */
    public int scrollGoal, scrollPos;

    /**
     * tabIndex picks which kind of list the panel shows and indexes tabItemTable; selectedTab is
     * the sub-tab inside it; tabWidth is the gap left before each tab cell.
     */
    public int tabIndex, selectedTab, tabWidth;
    /**
     * Indexed by tabIndex; holds the sub-tab last chosen for that list so reopening it returns
     * there, with -1 meaning none has been saved yet.
     */
    public int[] savedSelections;
    /**
     * Two-part labels of the sub-tabs for the current tabIndex; its length is the number of
     * sub-tabs and sizes tabCursors and scrollPositions.
     */
    public String[][] currentItems;
    /**
     * Four sub-tab labels for the shop lists (tabIndex 0 and 1); an empty second part makes
     * paintTabs draw the first part as a single centred line.
     */
    public String[][] tabNames = { { "Vật", "phẩm" }, { "Trang", "bị" },
            { "Đặc", "biệt" }, { "Bang", "Hội" } };
    /**
     * Per sub-tab page count and current page of the shop; both are read at selectedTab by paging
     * and by the title, so they must be filled for every shop sub-tab.
     */
    public int[] pageCounts, pageIndexes;
    /**
     * Sub-tab labels for tabIndex 5, which loadMixedItems maps to three lists; the empty second
     * string draws as one line.
     */
    public static String[][] presetTabs = { { "Rương", "Đồ" },
            { "Ba lô", "" }, { "Hành", "Trang" } };
    /**
     * Two-entry version used for tabIndex 2, whose loadBagItems only knows sub-tabs 0 and 1.
     */
    public static String[][] presetTabsShort = { { "Rương", "Đồ" },
            { "Ba lô", "" } };
    /**
     * One entry of two empty strings, giving every other tabIndex exactly one unnamed sub-tab so
     * per-sub-tab arrays still have length 1.
     */
    public String[][] commandLabels = { { "", "" } };
    /**
     * Tab label sets indexed by tabIndex (20 entries); built in the constructor because it reads
     * the instance fields tabNames and commandLabels.
     */
    public String[][][] tabItemTable;
    /**
     * A vertical strip of 15-pixel frames; paintEquipList picks one frame per item from its
     * durability.
     */
    public static Image imgFrame = MainCanvas.loadImage("/gui2/22.png");
    /**
     * Number of rows in the list now shown; drives maxScroll, row hit tests, key wrap-around and
     * the paint loops.
     */
    public int itemCount;
    /**
     * Per sub-tab remembered commandIndex, restored when the user switches back to that sub-tab.
     */
    private int[] tabCursors;
    /**
     * Item shown by the last fireShopAction; command 1001 buys one of it.
     */
    private ShopItem selectedShopItem;
    /**
     * Button with command id 1009, which runs resetState; open() places it and paint draws it on
     * screen coordinates once the slide has settled.
     */
    public ButtonAction popupMenu;
    public static Image imgTabOn, imgTabSelected;
    public static Image imgItemTab, imgItemFrame;
    public static Image imgShopTabOn, imgShopTabSelected;
    public static Image imgEquipTab;
    public static Image imgBorder;
    public static Image imgCoin, imgGem, imgChatIcon;
    /**
     * Fixed panel width, also used for the row fill width and the info box width.
     */
    public static int menuWidth;
    /**
     * 0 anchors the panel at the left and slides it in from the left; 1 anchors it to the right
     * screen edge. Only mode 0 sets active to false after the slide-out.
     */
    private int menuMode;
    /**
     * Viewport of the rows inside the panel; every list painter clips to it and pointer drags only
     * start inside it.
     */
    public int panelX, panelY, panelW, panelH;

    public Dialog popup;
    /**
     * Selected row, or -1 for none; pointer devices start at -1 and key devices at 0 (see
     * resetScroll).
     */
    public int commandIndex;
    /**
     * Cleared by resetState; while true, update() skips sub-tab input and wrapping up past the
     * first row leaves no row selected.
     */
    private boolean closingFlag;

    /**
     * Frames a press has been held in the list; more than five frames without movement turns the
     * press into a row selection.
     */
    private int dragFrames;

    /**
     * Pointer y where the current press began; set to -1000 once a long press has chosen a row, so
     * that the release no longer counts as a tap.
     */
    private int dragStartY;

    /**
     * The last three pointer y samples, newest in slot 0; release uses them to compute a fling
     * velocity.
     */
    private int[] dragHistory;

    /**
     * True while a press that began inside the list is being tracked; it also pauses scroll easing
     * and flinging in updateScroll.
     */
    private boolean flingLock;

    /**
     * Set when a press lands while a fling is still running, so that catching the list does not
     * also count as a tap on a row.
     */
    private boolean dragging;
    /**
     * Frames left before tick() builds the buttons for commandIndex; the selection paths set it to
     * 1, so the build happens on the first tick afterwards.
     */
    private int fireDelay;

    /**
     * Fling velocity in hundredths of a pixel per tick; updateScroll adds flingSpeed / 100 to
     * scrollTarget and decays it by a tenth each tick.
     */
    private int flingSpeed;

    /**
     * Set by openShop; 1 gives each shop item three buy buttons (1, 10, 50) and 0 gives one
     * button.
     */
    private byte shopType;

    /**
     * When true, a short release is never treated as a tap on a row.
     */
    public boolean scrollLocked;
    public int chatIndex;

    /**
     * Easing state for the horizontal slide in updateScroll.
     */
    public int scrollAccel, scrollSpeed;
    /**
     * Set on a release that was not a tap and cleared on the next press; while it is set,
     * over-pulling a paged shop list requests the neighbouring page.
     */
    public boolean scrollingHold;
    /**
     * commandY is the button row's y in scrolled list coordinates, recorded while painting;
     * commandGap is the spacing the painter used; subIndex is the highlighted button. The pointer
     * hit tests rebuild the same layout from these.
     */
    public int commandY, commandGap, subIndex;

    /**
     * Extra height the selected row has grown by; rows below it are shifted down by expandOffset,
     * which tick() eases toward expandTarget.
     */
    public int expandOffset, expandTarget;
    /**
     * Mail and chat entries; loadChat makes sure index 0 is always the world chat entry.
     */
    public NamedList chatList = new NamedList("");
    public String[] skillNames = { "Sinh lực", "Phòng thủ", "Tấn công",
            "May mắn", "Đồng đội", "Tốc độ" };
    public static Image[] skillIcons;
    /**
     * Set to 1, 10 or 50 by commands 1020 to 1022 and multiplied into the price in command 1028.
     */
    public int actionAmount; // amount to buy
    /**
     * Copied from the player in openSkills and lowered by one for each 1060 command.
     */
    public int skillPoints;
    public int[] skillLevels;

    /**
     * Tile sheets for drawPanel's popup style; bar value 1 picks the light sheet.
     */
    public static Image imgPopupDark, imgPopupLight;
    /**
     * Set by resetState; on the next updateScroll it becomes a slide-out (scrollGoal = panelW),
     * and until then update() ignores input.
     */
    public boolean pendingReset;

    /**
     * True while the selected row is expanded with its info text and buttons.
     */
    public boolean isSubMenuOpen;

    public int expandAccel, expandVel;

    /**
     * Set to -1 in open(); tick() lowers it only on pointer devices while it is positive.
     */
    public int cooldown;

    /**
     * First wrapped line of each chat entry's text, used as the preview under the sender; slot 0
     * is always empty.
     */
    public String[] chatTexts;
    /**
     * Buttons of the expanded row, rebuilt by the fire* builders; the pointer hit tests and the
     * painters walk them in order.
     */
    public NamedList activeCommands;
    /**
     * Wrapped labels of activeCommands, same order; buildCommandLabels must run after
     * activeCommands changes or the painters read stale lines.
     */
    public String[][] commandLines;
    public NamedList friendList;
    public NamedList teamList;
    /**
     * Wrapped info text of the expanded row. A line starting with "|" carries a font id and
     * optional alignment, and one starting with "--" draws a separator.
     */
    public String[] infoLines;
    /**
     * Full height of the selected row, collapsed plus expansion; open() resets it to rowHeight.
     */
    public int commandHeight;
    /**
     * Width of the info box; text wraps to infoWidth - 10.
     */
    public int infoWidth;
    /**
     * Per sub-tab id sent with shop page requests (as a byte).
     */
    public int[] unitIds;
    /**
     * Base level of each of the six skills, copied into skillLevels by openSkills; skillBonus is
     * added to a level when a point is spent and shown as "(+n)".
     */
    public short[] baseSkillLevels;
    public byte[] skillBonus;

    static {
        int[] tabs = { 21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30 };
        int[] upX1 = { 24, 28, 92, 81, 49, 80, 131, 154, 199, 85, 154, 208,
                218 };
        int[] upY1 = { 27, 63, 48, 96, 98, 131, 137, 95, 36, 203, 188, 167,
                123 };
        int[] upImgIdx = { 22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34 };
        int[] upY2 = { 42, 26, 55, 29, 46, 115, 139, 188, 168, 145, 198, 219,
                203 };
        int[] upX2 = { 62, 11, 110, 167, 208, 67, 37, 67, 9, 192, 202, 99,
                156 };
        // Set before any instance exists, so the constructor's infoWidth and all row fills see
        // 176.
        menuWidth = 176;
        // One icon per skill row, loaded from /item/0.png to /item/5.png in the order of
        // skillNames.
        skillIcons = new Image[6];
        for (int ii = 0; ii < skillIcons.length; ii++) {
            skillIcons[ii] = MainCanvas
                    .loadImage(new StringBuffer()
                            .append("/item/")
                            .append(ii)
                            .append(".png")
                            .toString());
        }
        // Both popup sheets are loaded here once per class, unlike the images loaded lazily in the
        // constructor.
        imgPopupDark = MainCanvas.loadImage("/gui2/imgPopup2.png");
        imgPopupLight = MainCanvas.loadImage("/gui2/imgPopup1.png");
        MainCanvas.loadImage("/hd/up.png");
        MainCanvas.loadImage("/hd/down.png");
    }

    /**
     * Builds the tab table before initSelections, because savedSelections is sized from it, then
     * loads the shared images that are still null.
     */
    public ShopMenuScreen() {
        new ButtonAction(Localization.getBackLabel(), 0);
        // Index is tabIndex: 0 and 1 get the four shop labels, 2 the two-entry bag labels, 5 the
        // three-entry inventory labels, and all other indexes one empty label.
        tabItemTable = new String[][][] { tabNames, tabNames,
                presetTabsShort, commandLabels, commandLabels, presetTabs,
                commandLabels, commandLabels, commandLabels, commandLabels,
                commandLabels, commandLabels, commandLabels, commandLabels,
                commandLabels, commandLabels, commandLabels, commandLabels,
                commandLabels, commandLabels };

        this.menuMode = 0;

        // Three samples are enough for the fling estimate in handleListInput, which sums the last
        // three frame moves.
        dragHistory = new int[3];
        MainCanvas.loadImage("/hd/imgMoney.png");
        MainCanvas.loadImage("/hd/imgDiamond.png");
        // Two pixels narrower than the panel, so the info box (infoWidth + 2) matches menuWidth
        // exactly.
        infoWidth = menuWidth - 2;
        baseSkillLevels = new short[6];
        skillBonus = new byte[6];
        // Must follow the tabItemTable assignment; initSelections reads its length.
        initSelections();
        // Id 1009 routes back to onCommand, which calls resetState and starts the slide-out.
        popupMenu = new ButtonAction("", this, 1009, null);

        // The images are static, so each is loaded only the first time an instance is built and
        // later instances reuse it.
        if (imgTabOn == null) {
            imgTabOn = MainCanvas.loadImage("/gui2/tabshop0.png");
        }
        if (imgTabSelected == null) {
            imgTabSelected = MainCanvas
                    .loadImage("/gui2/tabshop1.png");
        }
        if (imgShopTabOn == null) {
            imgShopTabOn = MainCanvas
                    .loadImage("/gui2/tabshops0.png");
        }
        if (imgShopTabSelected == null) {
            imgShopTabSelected = MainCanvas
                    .loadImage("/gui2/tabshops1.png");
        }
        if (imgItemTab == null) {
            imgItemTab = MainCanvas.loadImage("/gui2/it.png");
        }
        if (imgEquipTab == null) {
            imgEquipTab = MainCanvas.loadImage("/gui2/itequip.png");
        }
        if (imgItemFrame == null) {
            imgItemFrame = MainCanvas.loadImage("/gui2/itf.png");
        }
        if (imgBorder == null) {
            imgBorder = MainCanvas.loadImage("/gui2/bd3.png");
        }
        if (imgCoin == null) {
            imgCoin = MainCanvas.loadImage("/imgMoney.png");
        }
        if (imgGem == null) {
            imgGem = MainCanvas.loadImage("/imgDiamond.png");
        }
        if (imgChatIcon == null) {
            imgChatIcon = MainCanvas.loadImage("/gui2/loa.png");
        }
    }

    /**
     * Marks every tab as having no saved sub-tab, which setupTab reads as "start on sub-tab 0".
     */
    private void initSelections() {
        savedSelections = new int[tabItemTable.length];

        for (int scrollIdx = 0; scrollIdx < savedSelections.length; scrollIdx++) {
            savedSelections[scrollIdx] = -1;
        }
    }

    /**
     * Places the row viewport and the horizontal slide start for the current menuMode; it needs
     * listWidth and listHeight already set, which setupTab does first.
     */
    public final void layoutList() {
        if (this.menuMode == 0) {
            // Panel rows start at y 60, below the 28-pixel tab bar and the 30-pixel title band; 81
            // pixels are left for those plus the 20-pixel money bar at the bottom.
            this.panelX = 2;
            this.panelY = 60;
            this.panelW = this.listWidth - 4;
            // With listHeight 320 and listWidth 176 this gives a 172 x 239 viewport.
            this.panelH = this.listHeight - 81;
            // Starting scrollPos at panelW draws the panel shifted left by its own width;
            // updateScroll then eases it to 0, so it slides in from the left.
            this.scrollPos = this.panelW;
            this.scrollGoal = 0;
            this.listX = 0;
        } else if (this.menuMode == 1) {
            // For a 240-pixel screen: panelW 172, panelX 68, listX 66, scrollPos -416 and
            // scrollGoal 64, so the panel starts off to the right and slides to the right edge.
            this.panelW = this.listWidth - 4;
            this.panelX = MainCanvas.screenWidth - this.panelW;
            this.panelY = 60;
            this.panelH = this.listHeight - 81;
            this.listX = this.panelX - 2;
            this.scrollPos = -(MainCanvas.screenWidth + this.listWidth);
            this.scrollGoal = MainCanvas.screenWidth - this.listWidth;
        }
    }

    /**
     * Shared set-up for every open method. The caller must set tabIndex first, because this method
     * reads savedSelections and tabItemTable at that index. It also resizes tabCursors and
     * scrollPositions to the new sub-tab count.
     */
    private void setupTab(int mode) {
        selectedTab = 0;
        // Restores the sub-tab last chosen for this tabIndex; -1 leaves it on sub-tab 0.
        if (savedSelections[this.tabIndex] != -1) {
            selectedTab = savedSelections[this.tabIndex];
        }
        listWidth = menuWidth;
        listHeight = MainCanvas.screenHeight;
        listY = 0;
        rowHeight = 24;
        this.menuMode = mode;
        layoutList();
        currentItems = tabItemTable[this.tabIndex];

        // More than four sub-tabs use narrower cells and the small tab images in paintTabs.
        if (currentItems.length > 4) {
            cellWidth = 35;
        } else {
            cellWidth = 42;
        }
        // Spreads the cells evenly: four tabs of 42 give (176 - 168) / 5 = 1 pixel gaps, and three
        // tabs give (176 - 126) / 4 = 12.
        this.tabWidth = (listWidth - (currentItems.length * cellWidth))
                / (currentItems.length + 1);
        this.tabCursors = new int[currentItems.length];
        scrollPositions = new int[currentItems.length];
        for (int ii = 0; ii < currentItems.length; ii++) {
            // Pointer devices start with no row selected, so the first tap chooses one; key
            // devices start on row 0.
            this.tabCursors[ii] = MainCanvas.hasPointer ? -1 : 0;
        }
    }

    /**
     * Makes the panel live. It uses rowHeight, so call it after an open method has run setupTab,
     * and it clears pendingReset so a slide-out that was still pending is dropped.
     */
    public final void open() {
        commandHeight = rowHeight;
        cooldown = -1;
        actionAmount = 1;
        // Touch layouts put the close button near the top-right of the panel; key layouts put it
        // in the bottom-right screen corner.
        if (MainCanvas.hasPointer) {
            popupMenu.x = 156;
            popupMenu.y = 3;
        } else {
            popupMenu.x = MainCanvas.screenWidth - 19;
            popupMenu.y = MainCanvas.screenHeight - 19;
        }
        active = true;
        pendingReset = false;
    }

    /**
     * Per-frame input. It returns early while a slide-out is pending or the panel is inactive.
     * Sub-tab input runs before list input, so a sub-tab change can clear keys before rows see
     * them.
     */
    public final void update() {
        // Checked first, so no input is taken between resetState and the slide-out starting.
        if (pendingReset) {
            return;
        }
        if (!active) {
            return;
        }
        // pressedKeys[13] first collapses an expanded row and only on a later press closes the
        // panel; all keys are cleared so nothing else handles the same press.
        if (MainCanvas.pressedKeys[13]) {
            if (this.isSubMenuOpen) {
                close();
            } else {
                resetState();
            }
            MainCanvas.clearKeys();
            return;
        }
        // pressedKeys[12] or [5] expands the selected row; fireDelay 1 lets the next tick() build
        // its buttons, and the expansion restarts from zero height.
        if ((MainCanvas.pressedKeys[12] || MainCanvas.pressedKeys[5])
                && !this.isSubMenuOpen && commandIndex != -1) {
            isSubMenuOpen = true;
            fireDelay = 1;
            this.expandTarget = 0;
            this.expandOffset = 0;
            subIndex = 0;
            MainCanvas.clearKeys();
        }
        // While closingFlag is set, sub-tabs cannot change.
        if (!closingFlag) {
            handleTabInput();
        }
        handleListInput();
    }

    /**
     * Input for the buttons of the expanded row, called from handleListInput only while a row is
     * expanded and buttons exist.
     */
    private void updateSubmenu() {
        if (!isSubMenuOpen) {
            return;
        }
        if (commandIndex == -1) {
            return;
        }
        if (this.activeCommands == null) {
            return;
        }
        // pressedKeys[6] and [4] move the highlight right and left with wrap-around; each key is
        // cleared so handleTabInput does not also switch sub-tabs.
        if (MainCanvas.pressedKeys[6]) {
            subIndex++;

            if (subIndex >= activeCommands.size()) {
                subIndex = 0;
            }
            MainCanvas.pressedKeys[6] = false;
        }
        if (MainCanvas.pressedKeys[4]) {
            subIndex--;
            if (subIndex < 0) {
                subIndex = activeCommands.size() - 1;
            }
            MainCanvas.pressedKeys[4] = false;
        }
        // subIndex is -1 on touch screens until a button is pressed
        if ((MainCanvas.pressedKeys[12] || MainCanvas.pressedKeys[5]) && subIndex != -1) {
            ((ButtonAction) activeCommands.elementAt(subIndex)).perform();
        }
        // A release on a button runs it and clears every input flag, so the same release cannot
        // also select or collapse a row; the method returns at once.
        if (MainCanvas.dragging) {
            int ii = activeCommands.size();
            // Rebuilds the painter's layout: buttons are 42 x 24 and commandGap apart, and
            // commandY was recorded in scrolled coordinates, so scrollTarget is subtracted to
            // compare it with the pointer.
            int ty = listX + commandGap;
            for (int jj = 0; jj < ii; jj++) {
                if (MainCanvas
                        .pointerInArea(ty, commandY - scrollTarget, 42, 24)) {
                    ((ButtonAction) activeCommands.elementAt(jj)).perform();
                    MainCanvas.dragging = false;
                    MainCanvas.clearHeld();
                    MainCanvas.clearKeys();
                    MainCanvas.clearPointer();
                    System.out.println("66666666666");
                    return;
                }

                ty = ty + commandGap + 42;
            }
            // A release anywhere else in the panel collapses the row and clears the selection;
            // scrollTarget is clamped because the keep-visible step in tick() can push it past
            // maxScroll while expanded.
            if (MainCanvas.pointerInArea(listX, listY, listWidth, listHeight)
                    && isSubMenuOpen) {
                isSubMenuOpen = false;
                if (this.scrollTarget > maxScroll)
                    scrollTarget = maxScroll;
                commandIndex = -1;
                this.expandTarget = 0;
                this.expandOffset = 0;
                System.out.println("77777777777");
                flingLock = false;
                MainCanvas.dragging = false;
                MainCanvas.clearHeld();
                MainCanvas.clearKeys();
                MainCanvas.clearPointer();
            }
        }
        // While the pointer is held, hovering a button only highlights it; the action waits for
        // the release handled above.
        if (MainCanvas.pointerPressed) {
            int ii = activeCommands.size();
            int ty = listX + commandGap;
            for (int jj = 0; jj < ii; jj++) {
                if (MainCanvas
                        .pointerInArea(ty, commandY - scrollTarget, 42, 24)) {
                    subIndex = jj;
                    return;
                }
                ty = ty + commandGap + 42;
            }
        }
        // On touch screens the highlight is cleared on every frame the pointer is not over a
        // button.
        if (MainCanvas.hasPointer)
            subIndex = -1;
    }

    /**
     * Collapses the expanded row but keeps commandIndex; clearing MainCanvas.dragging keeps the
     * current release from being handled again.
     */
    public final void close() {
        MainCanvas.dragging = false;
        isSubMenuOpen = false;
        // The expanded row may have pushed scrollTarget past the collapsed maxScroll, so it is
        // clamped back.
        if (this.scrollTarget > this.maxScroll)
            scrollTarget = maxScroll;
        this.expandTarget = 0;
        this.expandOffset = 0;
    }

    /**
     * Handles row movement by key, pointer drag, tap, long press and fling, and decides when a row
     * is chosen. A chosen row sets fireDelay so tick() builds its buttons. newIdx only flags that
     * a key moved the selection, so the list scrolls to it afterwards.
     */
    private void handleListInput() {
        int newIdx = 0;
        // The expanded row's buttons get the input first; a button hit there returns early and
        // clears the pointer state.
        if (isSubMenuOpen) {
            updateSubmenu();
        }
        // pressedKeys[2] moves the selection up one row.
        if (MainCanvas.pressedKeys[2]) {
            newIdx = 1;
            MainCanvas.pressedKeys[2] = false;
            if (this.tabIndex == 0) {
                // On the shop tabs an expanded first row stays put, so the first press there only
                // collapses it.
                if (!isSubMenuOpen || commandIndex != 0)
                    commandIndex--;
                if (commandIndex < 0) {
                    // past the first row: request the previous shop page
                    if ((equals(MainCanvas.shopMenu))
                            && this.pageCounts[this.selectedTab] > 1
                            && selectedTab < Soldier.weaponTable.length) {
                        // Pages wrap: with pageCounts 3 and page 0, page 2 is requested. The
                        // method returns without touching the cursor, because the reply reloads
                        // the list.
                        if (this.pageIndexes[selectedTab] <= 0) {
                            Controller.getInstance().requestShopPage(
                                    (byte) this.unitIds[selectedTab],
                                    (byte) (this.pageCounts[selectedTab] - 1));
                            return;
                        }
                        Controller.getInstance().requestShopPage(
                                (byte) this.unitIds[selectedTab],
                                (byte) (this.pageIndexes[selectedTab] - 1));
                        return;
                    }
                    // Without paging, the selection wraps to the last row; with closingFlag set it
                    // is cleared instead.
                    commandIndex = itemCount - 1;
                    if (closingFlag)
                        commandIndex = -1;
                }
            } else {
                // Other tabs always move; on the room list a header row directly above is skipped,
                // but row 0 is never tested.
                commandIndex--;
                // skip header rows of the room list
                if (commandIndex > 0 && tabIndex == 8) {
                    RoomEntry bagItem = (RoomEntry) MainCanvas.menuPanel.items
                            .elementAt(commandIndex);
                    if ((bagItem).id == -1) {
                        commandIndex--;
                    }
                }
                if (commandIndex < 0) {
                    commandIndex = itemCount - 1;
                    if (closingFlag)
                        commandIndex = -1;
                }
            }
            // Remembers the row for this sub-tab and collapses any expansion, since moving by key
            // always closes the open row.
            tabCursors[this.selectedTab] = commandIndex;
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        } else if (MainCanvas.pressedKeys[8]) {
            newIdx = 1;
            MainCanvas.pressedKeys[8] = false;
            if (this.tabIndex == 0) {
                // An expanded last row stays put on the shop tabs, so the first press only
                // collapses it.
                if (!isSubMenuOpen || commandIndex != itemCount - 1)
                    commandIndex++;
                if (commandIndex > itemCount - 1) {
                    // past the last row: request the next shop page
                    if ((equals(MainCanvas.shopMenu))
                            && (this.selectedTab < Soldier.weaponTable.length)
                            && this.pageCounts[this.selectedTab] > 1) {
                        // Wraps from the last page back to page 0: with pageCounts 3 and page 2,
                        // page 0 is requested.
                        if (this.pageIndexes[selectedTab] >= this.pageCounts[selectedTab] - 1) {
                            Controller.getInstance().requestShopPage(
                                    (byte) this.unitIds[selectedTab], (byte) 0);
                            return;
                        }
                        Controller.getInstance()
                                .requestShopPage((byte) this.unitIds[selectedTab],
                                        (byte) (this.pageIndexes[selectedTab] + 1));
                        return;
                    }
                    commandIndex = 0;
                }
            } else {
                commandIndex++;
                // Checking against size - 1 keeps the header skip from reading past the end of the
                // room list.
                if (tabIndex == 8
                        && commandIndex < MainCanvas.menuPanel.items.size() - 1) {
                    RoomEntry bagItem = (RoomEntry) MainCanvas.menuPanel.items
                            .elementAt(commandIndex);
                    if ((bagItem).id == -1) {
                        commandIndex++;
                    }
                }
                if (commandIndex > itemCount - 1) {
                    commandIndex = 0;
                }
            }
            tabCursors[selectedTab] = commandIndex;
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // After a key move the selected row is centred: row 10 with panelH 239 gives 240 - 119 =
        // 121, then it is clamped to 0..maxScroll.
        if (newIdx != 0) {
            scrollTarget = commandIndex * rowHeight - panelH / 2;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            if (this.scrollTarget < 0)
                scrollTarget = 0;
            // On row 0 the offset jumps straight to the target, so wrapping around does not
            // animate a scroll across the whole list.
            if (commandIndex == itemCount || commandIndex == 0)
                this.scrollOffset = this.scrollTarget;
        }
        // Runs on each frame the pointer is held; any new press cancels the page-turn permission
        // from the last release.
        if (MainCanvas.pointerPressed) {
            this.scrollingHold = false;
            // The first frame of a press inside the viewport seeds all three history samples with
            // the current y, so the first movement reads as zero.
            if (!flingLock
                    && MainCanvas
                            .pointerInArea(panelX, panelY, panelW, panelH)) {
                for (int ii = 0; ii < dragHistory.length; ii++) {
                    dragHistory[ii] = MainCanvas.pointerY;
                }

                dragStartY = MainCanvas.pointerY;
                flingLock = true;
                // A press during a fling stops the fling and is marked so its release does not
                // count as a tap.
                dragging = flingSpeed != 0;
                flingSpeed = 0;

            } else if (flingLock && !this.isSubMenuOpen) {
                // Later frames of the same press, except while a row is expanded, where
                // updateSubmenu owns the pointer.
                dragFrames++;
                // A press held more than five frames without moving selects the row under it;
                // dragStartY = -1000 makes this happen once and fail the tap test on release.
                if (dragFrames > 5 && dragStartY == MainCanvas.pointerY
                        && !dragging) {
                    dragStartY = -1000;
                    // Row under the pointer: scrollTarget 48, pointerY 110 and panelY 60 give (48
                    // + 110 - 60) / 24 = row 4; rows past the end give -1.
                    commandIndex = (scrollTarget + MainCanvas.pointerY - this.panelY)
                            / this.rowHeight;

                    if (commandIndex >= itemCount) {
                        commandIndex = -1;
                    }

                }
                // h is the move since the last frame; any movement cancels a selection made by
                // holding.
                int h;
                if ((h = MainCanvas.pointerY - this.dragHistory[0]) != 0
                        && commandIndex != -1) {
                    commandIndex = -1;
                }
                // The history is shifted after h is taken, so slot 0 always holds the previous
                // frame's y when h is computed.
                for (int jj = dragHistory.length - 1; jj > 0; jj--) {
                    dragHistory[jj] = dragHistory[jj - 1];
                }
                dragHistory[0] = MainCanvas.pointerY;
                // scrollTarget follows the finger but stays clamped to 0..maxScroll.
                this.scrollTarget -= h;
                if (this.scrollTarget < 0)
                    scrollTarget = 0;
                if (this.scrollTarget > this.maxScroll)
                    scrollTarget = maxScroll;
                // The drawn offset may go past either end, moving at half speed there; this
                // over-pull is what updateScroll and paintShopList use for paging.
                if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll)
                    h /= 2;
                this.scrollOffset -= h;
            }
        }
        // Release of a tracked press; i is the move in the last frame.
        if (MainCanvas.dragging && flingLock) {
            int i = MainCanvas.pointerY - this.dragHistory[0];
            MainCanvas.dragging = false;
            // A tap moved under 20 pixels in both the last frame and since the press, did not
            // catch a fling, and scrolling is not locked.
            if (MathUtil.abs(i) < 20
                    && MathUtil
                            .abs(MainCanvas.pointerY - this.dragStartY) < 20
                    && !dragging && !scrollLocked) {
                // Freezes the list where it is drawn, so rows are picked against what the user
                // sees.
                this.flingSpeed = 0;
                scrollTarget = this.scrollOffset;
                dragStartY = -1000;
                // A tap with no expanded row selects and expands the tapped row, and fireDelay 1
                // has the next tick() build its content.
                if (!(isSubMenuOpen)) {
                    commandIndex = (scrollTarget + MainCanvas.pointerY - this.panelY)
                            / this.rowHeight;
                    isSubMenuOpen = true;

                    // A tap below the last row selects nothing.
                    if (commandIndex >= itemCount) {
                        commandIndex = -1;
                        isSubMenuOpen = false;
                        this.expandTarget = 0;
                        this.expandOffset = 0;
                    }

                    this.dragFrames = 0;
                    fireDelay = 1;
                    this.expandTarget = 0;
                    this.expandOffset = 0;
                    System.out.println("111111111111111");
                } else {
                    System.out.println("222222222222222");
                    // With a row already expanded, a tap on one of its buttons runs it and ends
                    // all tracking before returning.
                    if (activeCommands != null) {
                        int ii = activeCommands.size();
                        int ty = listX + commandGap;
                        for (int jj = 0; jj < ii; jj++) {
                            if (MainCanvas.pointerInArea(ty, commandY
                                    - scrollTarget, 42, 24)) {
                                ((ButtonAction) activeCommands.elementAt(jj)).perform();
                                MainCanvas.dragging = false;
                                MainCanvas.clearHeld();
                                MainCanvas.clearKeys();
                                MainCanvas.clearPointer();
                                flingLock = false;
                                dragFrames = 0;
                                MainCanvas.dragging = false;
                                return;
                            }
                            ty = ty + commandGap + 42;
                        }
                    }
                    // Any other tap collapses the expanded row and clears the selection.
                    commandIndex = -1;
                    isSubMenuOpen = false;
                    this.expandTarget = 0;
                    this.expandOffset = 0;
                }
            } else if (commandIndex != -1 && this.dragFrames > 5) {
                // A release after a long press keeps the row it chose and schedules its content
                // build through fireDelay.
                this.scrollingHold = true;
                this.dragFrames = 0;
                this.fireDelay = 1;
                this.expandTarget = 0;
                this.expandOffset = 0;
                System.out.println("333333");
            } else if (commandIndex == -1 && !dragging) {
                System.out.println("444444444444");
                // A release after a drag with nothing selected allows a page turn and may start a
                // fling.
                this.scrollingHold = true;

                if (this.scrollOffset < 0) {
                    scrollTarget = 0;
                } else if (this.scrollOffset > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    // The three differences collapse to pointerY - dragHistory[2], the travel over
                    // the last three frames.
                    int v = (MainCanvas.pointerY - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]))
                            + (this.dragHistory[1] - this.dragHistory[2]);
                    int aa;
                    // Only a fast flick starts a fling, at a fixed speed: travel of -30 gives aa =
                    // -10, so flingSpeed is 1000 and scrollTarget grows by 10 on the first tick;
                    // travel within 10 pixels gives no fling.
                    if (v > 10) {
                        aa = 10;
                    } else if (v < -10) {
                        aa = -10;
                    } else {
                        aa = 0;
                    }
                    flingSpeed = -aa * 100;
                }
            }
            // Every release path that reaches here ends tracking, so the next press starts fresh.
            flingLock = false;
            dragFrames = 0;
            MainCanvas.dragging = false;
        }
    }

    /**
     * Switches sub-tabs by key or by a tap on the tab bar; s keeps the old sub-tab so content is
     * reloaded only when it really changed.
     */
    private void handleTabInput() {
        int s = selectedTab;

        // Keys cannot switch sub-tabs while a row is expanded, because the same keys then move
        // between its buttons.
        if (!isSubMenuOpen) {
            if (MainCanvas.pressedKeys[6]) {
                this.selectedTab++;
                if (this.selectedTab >= this.currentItems.length) {
                    this.selectedTab = 0;
                }
                this.commandIndex = this.tabCursors[this.selectedTab];
                savedSelections[this.tabIndex] = selectedTab;
            }
            if (MainCanvas.pressedKeys[4]) {
                this.selectedTab--;
                if (this.selectedTab < 0) {
                    this.selectedTab = this.currentItems.length - 1;
                }
                this.commandIndex = this.tabCursors[this.selectedTab];
                savedSelections[this.tabIndex] = selectedTab;
            }
        }
        // A release on the tab bar picks the cell under it.
        if (MainCanvas.dragging) {
            int offset = 0;
            for (int ii = 0; ii < currentItems.length; ii++) {
                offset += this.tabWidth;
                // Cell ii starts at ii * cellWidth + (ii + 1) * tabWidth, the same spots paintTabs
                // uses: with four cells of 42 and a gap of 1, x = 1, 44, 87, 130.
                if (MainCanvas.pointerInArea(ii * cellWidth + offset, 2,
                        this.cellWidth, 25)) {
                    selectedTab = ii;
                    savedSelections[this.tabIndex] = ii;
                    MainCanvas.dragging = false;
                    commandIndex = this.tabCursors[this.selectedTab];
                    break;
                }
            }
        }

        // Reloads the list for the new sub-tab with the loader for this tabIndex, then restores
        // its cursor.
        if (s != this.selectedTab) {

            int m;
            switch (tabIndex) {
                case 0:
                case 1:// shop
                    // reloadItems leaves the slide alone, but goal and position are both pinned to
                    // the current scrollPos, so a slide in progress stops where it is.
                    m = scrollPos;
                    reloadItems();
                    scrollGoal = m;
                    scrollPos = m;
                    break;
                case 2:// bag
                    // Same as loadBagItems: sub-tab 0 gets the first list and any other sub-tab
                    // the second.
                    if (selectedTab == 0) {
                        loadBagItems();
                        break;
                    }
                    itemCount = Soldier.emptyWeapons.length;
                    resetScroll();
                    break;
                case 5:// inventory
                    loadMixedItems();
                    break;
                case 18:
                    setupRankList();
                    break;
                default:
                    break;
            }
            // resetScroll has just reset commandIndex, so the remembered row for this sub-tab is
            // put back after it.
            commandIndex = this.tabCursors[this.selectedTab];
            if (this.isSubMenuOpen) {
                this.isSubMenuOpen = false;
                this.expandTarget = 0;
                this.expandOffset = 0;
                if (this.scrollTarget > this.maxScroll)
                    scrollTarget = maxScroll;
            }
            // Clears all input so the same press does not also act on the new list.
            MainCanvas.clearHeld();
            MainCanvas.clearKeys();
            MainCanvas.clearPointer();
        }
    }

    /**
     * Recomputes the scroll range for itemCount and returns to this sub-tab's saved offset. It
     * also clears the selection and the expansion, so callers that want a row kept must set
     * commandIndex afterwards.
     */
    private void resetScroll() {
        // 20 rows of 24 in a 239-pixel viewport give 241; 5 rows give -119, which is raised to 0.
        maxScroll = (rowHeight * itemCount) - panelH;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // The saved offset is clamped into the new range, because the list may have shrunk since
        // it was saved.
        scrollOffset = scrollTarget = scrollPositions[selectedTab];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollTarget = maxScroll;
        }
        // Pointer devices show no selection and key devices select the first row.
        commandIndex = MainCanvas.hasPointer ? -1 : 0;
        isSubMenuOpen = false;
        this.expandTarget = 0;
        this.expandOffset = 0;
        if (this.scrollTarget > this.maxScroll)
            scrollTarget = maxScroll;
    }

    /**
     * Loads the shop rows for selectedTab; the last sub-tab, when no sub-menu is attached, shows
     * the 7 worn slots plus the carried items instead.
     */
    public final void reloadItems() {
        rowHeight = 24;
        if (selectedTab == currentItems.length - 1
                && MainCanvas.subMenu == null) {
            itemCount = Soldier.weaponSetsA.length + 7;
        } else {
            // Clamps selectedTab so it never indexes past weaponTable; this changes selectedTab
            // itself, not just the count.
            if (selectedTab > Soldier.weaponTable.length - 1) {
                selectedTab = Soldier.weaponTable.length - 1;
            }
            itemCount = Soldier.weaponTable[selectedTab].length;
        }
        resetScroll();
    }

    /**
     * Stores the list for tabIndex 15 and sizes the rows from it.
     */
    public final void setItems(NamedList items) {
        this.teamList = items;
        itemCount = this.teamList.size();
        resetScroll();
    }

    /**
     * Seven fixed rows for worn slots come before the carried items, matching paintEquipList and
     * fireEquipAction.
     */
    private void loadEquipTabs() {
        itemCount = 7 + Soldier.weaponSetsA.length;
        resetScroll();
    }

    /**
     * Sub-tab 0 lists weaponSetsB and any other sub-tab lists emptyWeapons, the same sources as
     * paintInventoryItems and paintBaloItems.
     */
    private void loadBagItems() {
        if (selectedTab == 0) {
            itemCount = Soldier.weaponSetsB.length;
        } else {
            itemCount = Soldier.emptyWeapons.length;
        }
        resetScroll();
    }

    /**
     * Three sub-tabs: weaponSetsB, emptyWeapons, then the equipment layout of 7 worn slots plus
     * weaponSetsA.
     */
    private void loadMixedItems() {
        if (selectedTab == 0) {
            itemCount = Soldier.weaponSetsB.length;
        } else if (selectedTab == 1) {
            itemCount = Soldier.emptyWeapons.length;
        } else {
            itemCount = 7 + Soldier.weaponSetsA.length;
        }
        resetScroll();
    }

    /**
     * Builds the chat list and its one-line previews.
     */
    public final void loadChat() {
        chatIndex = 0;
        // Row 0 is always a world chat entry with id -9999, added when the list is empty, so the
        // list is never empty.
        if (chatList.size() == 0) {
            MailEntry mailEntry = new MailEntry();
            mailEntry.id = -9999;
            mailEntry.sender = "Chat thế giới";
            mailEntry.text = "";
            chatList.addElement(mailEntry);
        }
        itemCount = chatList.size();
        resetScroll();
        if (chatList.size() > 0) {
            // Previews are rebuilt after resetScroll, so chatTexts matches chatList before the
            // next paint.
            chatTexts = new String[chatList.size()];
            for (int bb = 0; bb < chatList.size(); bb++) {
                String[] hget;
                // Row 0 has no preview; every other row shows the first line of its text wrapped
                // to 166 pixels.
                if (bb == 0) {
                    hget = new String[] { "" };
                } else {
                    hget = Fonts.fontSelected
                            .wrapText(
                                    ((MailEntry) chatList.elementAt(bb)).text,
                                    menuWidth - 10);
                }
                chatTexts[bb] = hget[0];
            }
        }
    }

    /**
     * Re-clamps the scroll and clears the selection after outside code changes itemCount.
     */
    public final void refresh() {
        resetScroll();
    }

    /**
     * Per-tick motion: shop page turns from over-pull, the horizontal slide, slide-out handling,
     * flings and vertical easing, in that order.
     */
    private void updateScroll() {
        // pulling the shop list past either end switches pages
        if (this.tabIndex == 0
                && this.scrollingHold
                && equals(MainCanvas.shopMenu)
                && (this.selectedTab < Soldier.weaponTable.length)
                && this.pageCounts[selectedTab] > 1
                && this.pageCounts[selectedTab] > 1) {
            // Over-pulling past 50 pixels requests a page; scrollingHold is cleared so one release
            // sends one request. Pages wrap, so pulling down on page 0 asks for the last page.
            if (scrollOffset < -50) {
                this.scrollingHold = false;

                if (pageIndexes[selectedTab] <= 0) {
                    Controller.getInstance().requestShopPage(
                            (byte) unitIds[selectedTab],
                            (byte) (pageCounts[selectedTab] - 1));
                } else {
                    Controller.getInstance().requestShopPage(
                            (byte) unitIds[selectedTab],
                            (byte) (pageIndexes[selectedTab] - 1));
                }
            } else if (scrollOffset > (maxScroll + 50)) {
                this.scrollingHold = false;

                // Pulling up past the end on the last page asks for page 0.
                if (pageIndexes[selectedTab] >= pageCounts[selectedTab] - 1) {
                    Controller.getInstance().requestShopPage(
                            (byte) unitIds[selectedTab], (byte) 0);
                } else {
                    Controller.getInstance()
                            .requestShopPage((byte) unitIds[selectedTab],
                                    (byte) (pageIndexes[selectedTab] + 1));
                }
            }
        }
        // Eases the slide: the gap is scaled by 4 and added to the speed, which moves scrollPos by
        // speed / 8, and only the low four bits of speed carry over.
        if (scrollPos != scrollGoal && !flingLock) {
            // From scrollPos 172 to goal 0, the first tick moves 688 / 8 = 86 to 86 and the next
            // moves 43 to 43, roughly halving the gap each time.
            scrollAccel = (scrollGoal - scrollPos) << 2;
            scrollSpeed += scrollAccel;
            scrollPos += scrollSpeed >> 3;
            scrollSpeed &= 15;
        }

        // Within 10 pixels the slide snaps to the goal, so the equality test in paint becomes
        // true.
        if (Math.abs(scrollGoal - scrollPos) < 10) {
            scrollPos = scrollGoal;
        }
        // The slide-out requested by resetState starts here, sending the panel back to the offset
        // it slid in from.
        if (pendingReset) {
            pendingReset = false;
            scrollGoal = panelW;
        }
        // A mode-0 panel counts as closed once it is fully slid out; mode 1 is never deactivated
        // here.
        if (scrollGoal >= panelW - 10 && scrollPos >= panelW - 10
                && menuMode == 0) {
            active = false;
        }
        // Flings advance the target each tick; inside the range the drawn offset follows at once,
        // and at an end the offset eases instead.
        if (flingSpeed != 0 && !flingLock) {
            // flingSpeed 1000 moves 10 pixels and then decays through 900, 810, 729 and so on,
            // stopping once it is under 100.
            this.scrollTarget += flingSpeed / 100;
            if (this.scrollTarget < 0)
                scrollTarget = 0;
            else if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            else
                this.scrollOffset = this.scrollTarget;
            flingSpeed = flingSpeed * 9 / 10;
            if (flingSpeed < 100 && flingSpeed > -100)
                flingSpeed = 0;
        }

        // Same easing as the slide but dividing by 16: from 0 toward 120 the offset moves 30, then
        // 22, closing about a quarter of the gap per tick.
        if (this.scrollOffset != this.scrollTarget && !flingLock) {
            this.scrollDelta = (this.scrollTarget - this.scrollOffset) << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scrollOffset += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }
        // Saved every tick so switching away and back to this sub-tab restores the view.
        scrollPositions[this.selectedTab] = this.scrollOffset;
    }

    /**
     * Draws the whole panel; the list painter is chosen by tabIndex and selectedTab, the same
     * routing tick() uses for the fire builders.
     */
    public final void paint(Canvas2D g) {
        // Resets any translation left from the last frame before applying the slide and the panel
        // origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollPos, 0);
        g.translate(listX, listY);
        g.clipRect(-1000, -1000, 2000, 2000);

        // Background, title, money bar and tabs come first, so list rows and the expanded row
        // paint over them.
        drawBackground(listX, listY, listWidth, listHeight, g);
        paintTitle(g);
        paintMoneyBar(g);
        paintTabs(g);

        // Routing must match tick()'s builder routing, or the expanded content would not match the
        // rows.
        switch (tabIndex) {
            case 0: // shop
            case 1: // shop
                // The shop sub-tab one past the last weaponTable page shows the equipment list.
                if (selectedTab == Soldier.weaponTable.length) {
                    paintEquipList(g);
                    break;
                }
                paintShopList(g);
                break;
            case 2: // bag
                if (selectedTab == 0) {
                    paintInventoryItems(g);
                    break;
                }
                paintBaloItems(g);
                break;
            case 4: // equip
                paintEquipList(g);
                break;
            case 5: // inventory
                if (selectedTab == 0) {
                    paintInventoryItems(g);
                    break;
                }
                if (selectedTab == 1) {
                    paintBaloItems(g);
                    break;
                }
                if (selectedTab == 2) {
                    paintEquipList(g);
                }
                break;
            case 6: // mail
                paintChatList(g);
                break;
            case 7:
                paintSkillList(g);
                break;
            case 8:
                paintBagItems(g);
                break;
            case 9:
            case 10:
                paintFriendList(g);
                break;
            case 15:
                paintMailList(g);
                break;
            case 16:
                paintBaloItems(g);
                break;
            case 17:
                paintMapList(g);
                break;
            case 18:
                paintRankList(g);
                break;
            default:
                break;
        }
        // Drawn back in screen coordinates, so the close button ignores the slide and scroll
        // translations.
        MainCanvas.resetClip(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The close button is hidden while the panel is sliding.
        if (this.scrollPos == this.scrollGoal) {
            popupMenu.paint(g);
        }
    }

    /**
     * Map rows come from EffectManager.shopItems; the selected row expands into a preview and
     * buttons.
     */
    private void paintMapList(Canvas2D g) {
        // The pattern shared by every list painter: clip to the viewport, then translate up by
        // scrollOffset so row ii sits at panelY + ii * rowHeight.
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        for (int ii = 0; ii < itemCount; ii++) {

            // Collapsed rows are rowHeight - 1 high, leaving a 1-pixel gap between fills.
            int cc = rowHeight - 1;
            int yy = panelY + (ii * rowHeight);
            int ww = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            // The selected row fills commandHeight but is clipped to its collapsed height plus
            // expandOffset, so the expansion is revealed as it animates.
            if (ii == commandIndex) {
                ww = commandHeight;
                font = Fonts.fontHighlight;
                g.clipRect(2 + listX, yy, panelW, cc + expandOffset);
            }
            // Rows below the selection move down with the expansion.
            if (ii > commandIndex) {
                yy += this.expandOffset;
            }

            // Selected rows use 0x6095 and the rest 0xB1DFF2; the same pair is used by every list.
            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, yy, menuWidth, ww);

            ItemInfo itemInfo = (ItemInfo) EffectManager.shopItems
                    .elementAt(ii);
            font.drawString(g, itemInfo.name, panelX + 5, yy + 5, 0);
            // Size text is drawn with alignment 1 at the right edge of the viewport.
            font.drawString(g, itemInfo.width + "m x" + itemInfo.height + "m", panelX
                    + panelW - 5, yy + 5, 1);
            // The floating menu changes the clip and may translate, so afterwards the slide, panel
            // and scroll translations and the viewport clip are rebuilt before the next row.
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, yy + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-scrollPos, 0);
                g.translate(listX, listY);

                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Lays out the button row at commandY across the full list width; only the map preview uses
     * it.
     */
    private void paintSubmenu(Canvas2D g) {

        if (activeCommands == null) {
            return;
        }
        int ii;
        if ((ii = activeCommands.size()) == 0) {
            return;
        }
        // Spreads 42-pixel buttons evenly: two buttons in 176 pixels give a gap of (176 - 84) / 3
        // = 30, at x 30 and 102. The gap is stored for the pointer hit tests.
        commandGap = (listWidth - (ii * 42)) / (ii + 1);
        int tx = commandGap;
        for (int jj = 0; jj < ii; jj++) {

            // The highlighted button uses the selected tab image; on touch screens subIndex is
            // usually -1, so none is highlighted.
            if (jj == subIndex) {
                g.drawImage(imgTabSelected, tx, commandY, 0);
            } else {
                g.drawImage(imgTabOn, tx, commandY, 0);
            }
            // Multi-line labels stack 10 pixels apart from the top; a one-line label is centred at
            // y + 7; both centre on tx + 21, the middle of the button.
            if (commandLines[jj].length != 1) {
                for (int kk = 0; kk < commandLines[jj].length; kk++) {
                    Fonts.fontText.drawString(g, commandLines[jj][kk], tx + 21,
                            commandY + (kk * 10) + 1, 2);
                }
            } else {
                Fonts.fontText.drawString(g, commandLines[jj][0], tx + 21,
                        commandY + (7), 2);
            }

            tx = tx + commandGap + 42;
        }
    }

    /**
     * Draws the expanded part of the selected row below it at (xx, yy): info lines from infoLines,
     * then the buttons from activeCommands. It records commandY and commandGap, which the pointer
     * hit tests read.
     */
    private void paintFloatingMenu(Canvas2D g, int xx, int yy) {
        if (!this.isSubMenuOpen) {
            return;
        }

        // tabIndex 11 has no expanded content, and 17 draws a map preview instead of info text.
        switch (tabIndex) {
            // Nothing is drawn for tabIndex 11 even when a row is expanded.
            case 11:
                return;
            case 17:
                // A 100 x 50 box centred on the list holds the map icon; fireMapAction's
                // commandHeight reserves 54 pixels for it.
                ItemInfo itemInfo = (ItemInfo) EffectManager.shopItems
                        .elementAt(commandIndex);
                drawPanel(g, xx + (listWidth >> 1) - 50, yy, 100, 50, 0xFFFFFF,
                        false);

                // The icon is clipped to the box interior so a large icon cannot spill over the
                // rows.
                g.clipRect((xx + (listWidth >> 1)) - 48, yy + 2, 96, 46);
                GameClock.drawIcon(g, itemInfo.iconId, xx + (listWidth >> 1), yy
                        + 25, 0, 3);

                // Back to the viewport clip, offset by scrollOffset because the graphics are still
                // translated up by it.
                g.clipRect(panelX, panelY + scrollOffset, panelW, panelH);

                // Buttons sit 62 pixels below the row, under the preview box.
                commandY = yy + 62;
                paintSubmenu(g);
                return;
        }

        // No info text has been built yet, so nothing is drawn until tick() fires.
        if (infoLines == null) {
            return;
        }
        int boxX = xx;
        int boxY = yy;
        int boxW = infoWidth + 2;
        // A row whose top is scrolled to or above the origin does not draw its expansion.
        if (boxX <= 0 || boxY <= 0) {
            return;
        }
        // Font id carried to following lines: a wrapped continuation line has no "|" prefix and
        // keeps the font of the line before it.
        int iid = -1;
        for (int jj = 0; jj < infoLines.length; jj++) {

            // "--" draws a separator line
            if (infoLines[jj].startsWith("--")) {
                g.setColor(0xffffff);
                g.fillRect(xx + 10, (yy + 3 + (jj * 12)) + 6, boxW - 20, 1);
            } else {
                // Defaults to centred text in fontText; the markup below can change both.
                Fonts font = Fonts.fontText;
                int padding = 2;
                String line = infoLines[jj];
                int id;
                // "|color|align|text" sets the font and alignment of a line
                if (infoLines[jj].startsWith("|")) {
                    String[] parts;
                    // "|f|text" yields three parts with font id in parts[1]; "|f|a|text" yields
                    // four, with alignment in parts[2]. For example "|1|1|abc" draws "abc" in font
                    // 1 with alignment 1.
                    if ((parts = MathUtil.split(infoLines[jj], "|", 0)).length == 3) {
                        line = parts[2];
                    }
                    if (parts.length == 4) {
                        line = parts[3];
                        padding = Integer.parseInt(parts[2]);
                    }

                    // parts[1] must parse as an integer; it sets this line's font and is
                    // remembered for unprefixed lines after it.
                    iid = id = Integer.parseInt(parts[1]);
                } else {
                    id = iid;
                }

                // Ids -1 and 0 to 5 and 7 map to fonts; 6 and other ids keep fontText.
                switch (id) {
                    case -1:
                        font = Fonts.fontText;
                        break;
                    case 0:
                        font = Fonts.fontTitle;
                        break;
                    case 1:
                        font = Fonts.fontGreen;
                        break;
                    case 2:
                        font = Fonts.fontBlue;
                        break;
                    case 3:
                        font = Fonts.fontHighlight;
                        break;
                    case 4:
                        font = Fonts.fontOrange;
                        break;
                    case 5:
                        font = Fonts.fontRed;
                        break;
                    case 7:
                        font = Fonts.fontGray;
                        break;
                    default:
                        break;
                }

                // Alignment 2 centres on the box; alignment 1 draws with alignment 1 at infoWidth
                // - 10; other values draw nothing.
                if (padding == 2) {
                    font.drawString(g, line, xx + infoWidth / 2, (yy + 3 + (jj * 12))
                            - 0, padding);
                }
                if (padding == 1) {
                    font.drawString(g, line, xx + infoWidth - 10, (yy + 3 + (jj * 12))
                            - 0, padding);
                }
            }
        }
        // Buttons start 8 pixels under the text: three lines give commandY = yy + 44, which with
        // rowHeight 24 ends at nameY + 91, inside setCommandText's commandHeight of 93.
        commandY = yy + infoLines.length * 12 + 8;
        int ii = activeCommands.size();
        // Spacing uses the box width (infoWidth + 2) starting at boxX, not the list width used by
        // paintSubmenu.
        commandGap = (boxW - (ii * 42)) / (ii + 1);
        int tx = boxX + commandGap;
        for (int kk = 0; kk < ii; kk++) {

            if (kk == subIndex) {
                g.drawImage(imgTabSelected, tx, commandY, 0);
            } else {
                g.drawImage(imgTabOn, tx, commandY, 0);
            }

            if (commandLines[kk].length != 1) {
                for (int ll = 0; ll < commandLines[kk].length; ll++) {
                    Fonts.fontText.drawString(g, commandLines[kk][ll], tx + 21,
                            commandY + (ll * 10) + 1, 2);
                }
            } else {
                Fonts.fontText.drawString(g, commandLines[kk][0], tx + 21,
                        commandY + (7), 2);
            }

            tx = tx + commandGap + 42;

        }
    }

    /**
     * Shop rows for the current page, with paging hints when the list is over-pulled on a touch
     * screen.
     */
    private void paintShopList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        // Hints are drawn before the scroll translation, so they stay fixed in the viewport while
        // the list moves.
        if ((equals(MainCanvas.shopMenu))
                && this.pageCounts[selectedTab] > 1
                && MainCanvas.hasPointer) {
            // Past 50 pixels above the top a busy icon appears, matching the threshold at which
            // updateScroll requests a page; under 50, a text from Localization is shown.
            if (this.scrollOffset < -50) {
                MainCanvas.drawBusyIcon(panelX + (panelW / 2), panelY + 30, g);
            } else if (this.scrollOffset < 0) {
                // Below the end the same two stages apply, using maxScroll + 50 and maxScroll.
                Fonts.fontMain.drawString(g, Localization.getNoRoomText(),
                        panelX + (panelW / 2), panelY + 15, 2);
            } else if (maxScroll >= 0) {
                if (this.scrollOffset > maxScroll + 50) {
                    MainCanvas.drawBusyIcon(panelX + (panelW / 2), panelY
                            + panelH - 30, g);
                } else if (this.scrollOffset > maxScroll) {
                    Fonts.fontMain.drawString(g, Localization.getNoMoreText(),
                            panelX + (panelW / 2),
                            panelY + panelH - 25, 2);
                }
            }
        }
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        // A missing or empty page draws no rows, but the title and hints remain.
        if (Soldier.weaponTable[selectedTab] == null) {
            return;
        }
        if (Soldier.weaponTable[selectedTab].length == 0) {
            return;
        }

        for (int ii = 0; ii < itemCount; ii++) {
            int nameX;
            int buttonY;
            int buttonX = panelX;
            buttonY = panelY + ii * rowHeight;
            int cc2 = rowHeight - 1;
            nameX = panelX + 28;
            int nameY = panelY + ii * rowHeight;
            // Local width of the name-and-price area, shadowing the tab cellWidth field.
            int cellWidth = panelW - 28;
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            // Same selection, clipping and expansion rules as the other lists.
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontHighlight;
                g.clipRect(2 + listX, nameY, panelW, cc2
                        + this.expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            ShopItem shopItem;
            // itemCount may exceed the page length, so rows past the page or with a null entry or
            // template are left as plain fills.
            if (ii < Soldier.weaponTable[selectedTab].length
                    && (shopItem = Soldier.weaponTable[selectedTab][ii]) != null
                    && shopItem.template != null) {
                // Items with a quantity above 1 shift their icon 8 pixels left to make room for
                // the count.
                GameClock.drawIcon(g, shopItem.template.iconId, buttonX + 14
                        - (shopItem.quantity > 1 ? 8 : 0), buttonY
                        + cc2 / 2, 0, 3);
                // Names of template kind 5 are drawn 7 pixels further right.
                int iconOffset = shopItem.template.kind != 5 ? 0 : 7;
                font.drawString(g, shopItem.template.name, nameX
                        + 5 + iconOffset, nameY + 5, 0);
                // The count is drawn over the icon in fontHighlight with fontMain as the second
                // font.
                if (shopItem.quantity > 0) {
                    Fonts.fontHighlight.drawString(
                            g,
                            new StringBuffer().append(shopItem.quantity)
                                    .toString(), buttonX + 21,
                            buttonY + 10, 0, Fonts.fontMain);
                }
                // Gold price takes precedence; the gem price shows only when there is no gold
                // price, and items with neither show no price.
                if (shopItem.goldPrice > 0) {
                    Fonts.fontHighlight.drawString(
                            g,
                            new StringBuffer().append(shopItem.goldPrice)
                                    .toString(), nameX
                            + cellWidth - 22, nameY + 7, 1,
                            Fonts.fontMain);
                    g.drawImage(imgCoin, nameX + cellWidth - 19, nameY + 5, 0);
                } else if (shopItem.gemPrice > 0) {
                    Fonts.fontHighlight.drawString(
                            g,
                            new StringBuffer().append(shopItem.gemPrice)
                                    .toString(), nameX
                            + cellWidth - 22, nameY + 7, 1,
                            Fonts.fontMain);
                    g.drawImage(imgGem, nameX + cellWidth - 19, nameY + 6, 0);
                }

                // Only a drawable selected row gets its floating menu, followed by the usual
                // restore of translation and clip.
                if (ii == commandIndex) {
                    paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                    g.translate(-g.getTranslateX(), -g.getTranslateY());
                    g.translate(-this.scrollPos, 0);
                    g.translate(listX, listY);
                    g.clipRect(-1000, -1000, 2000, 2000);
                    g.clipRect(panelX, panelY, panelW, panelH);
                    g.translate(0, -this.scrollOffset);
                }
            }
        }
    }

    /**
     * Equipment rows: 7 worn slots first, then carried items, shared by the equip tab, the last
     * shop sub-tab and inventory sub-tab 2.
     */
    private void paintEquipList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        for (int ii = 0; ii < itemCount; ii++) {
            int nameX;
            int buttonY;
            int buttonX = panelX;
            buttonY = panelY + ii * rowHeight;
            int cc2 = rowHeight - 1;
            nameX = panelX + 32;
            int nameY = panelY + ii * rowHeight;
            int cac = rowHeight - 1;
            ShopItem shopItem;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontHighlight;
                g.clipRect(2 + listX, nameY, panelW, cc2
                        + this.expandOffset);
            }
            // the first 7 rows are the worn equipment slots
            if (ii < 7) {
                // Worn slots beyond weaponSets' length are drawn empty.
                shopItem = ii > Soldier.weaponSets.length - 1 ? null
                        : Soldier.weaponSets[ii];
            } else {
                shopItem = Soldier.weaponSetsA[ii - 7];
            }

            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }
            // Worn slots get a lighter fill, and carried items marked bound get 0xFFAA33, unless
            // the row is selected.
            int color = 0xB1DFF2;
            if (ii == commandIndex) {
                color = 0x6095;
            } else if (ii < 7) {
                color = 0xD9ECFF;
            } else if (Soldier.weaponSetsA[ii - 7] != null
                    && Soldier.weaponSetsA[ii - 7].bound) {
                color = 0xFFAA33;
            }
            g.setColor(color);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            // Empty slots still draw their fill, so the seven worn rows always show.
            if (shopItem != null) {
                GameClock.drawIcon(g, shopItem.template.iconId, buttonX + 16
                        - (shopItem.quantity > 1 ? 5 : 0), buttonY
                        + cc2 / 2, 0, 3);
            }

            if (shopItem != null) {
                int iconOffset = shopItem.template.kind != 5 ? 0 : 7;
                font.drawString(g, shopItem.template.name, nameX
                        + 5 + iconOffset, nameY + 5, 0);
                if (shopItem.quantity > 1) {
                    Fonts.fontHighlight.drawString(
                            g,
                            new StringBuffer().append(shopItem.quantity)
                                    .toString(), buttonX + 21, buttonY + 10,
                            0, Fonts.fontMain);
                }
                // Durability picks a frame: 100 gives frame 0, 45 gives 5 - 2 = 3, and anything
                // under 20 gives 5, which is lowered to the last frame, 4.
                int index3 = 5 - (shopItem.durability / 20);
                if (index3 == 5) {
                    index3 = 4;
                }
                // The frame is drawn just right of the viewport at the row's lower edge, with
                // anchor 40.
                g.drawRegion(imgFrame, 0, index3 * 15, 15, 15, 0, panelX
                        + panelW + 3, nameY + cac + 3, 40);
            }

            // Unlike the other painters, this restore does not reset the clip to the wide
            // rectangle before clipping to the viewport.
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Used for tabIndex 15, whose rows are TeamEntry offers from teamList.
     */
    private void paintMailList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        for (int ii = 0; ii < itemCount; ii++) {

            int cc = rowHeight - 1;
            int nameX = panelX + 28;
            int nameY = panelY + (ii * rowHeight);
            int cellWidth = panelW - 28;
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontHighlight;
                g.clipRect(2 + listX, nameY, panelW, cc + expandOffset);
            }
            if (ii > commandIndex) {
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);

            // The name is drawn from the left edge of the viewport; the price sits at the right as
            // in the shop list.
            TeamEntry teamEntry = (TeamEntry) teamList.elementAt(ii);
            font.drawString(g, teamEntry.name, panelX + 5, nameY + 5, 0);
            // Gold price wins over the gem price; a price of 0 or less hides it.
            if (teamEntry.goldPrice > 0) {
                Fonts.fontNumber.drawString(g, teamEntry.goldPrice + "", nameX
                        + cellWidth - 22, nameY + 7, 1);
                g.drawImage(imgCoin, nameX + cellWidth - 19, nameY + 5, 0);
            } else if (teamEntry.gemPrice > 0) {
                Fonts.fontNumber.drawString(g, teamEntry.gemPrice + "", nameX
                        + cellWidth - 22, nameY + 7, 1);
                g.drawImage(imgGem, nameX + cellWidth - 19, nameY + 6, 0);
            }
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);

                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Chat rows: row 0 is world chat, and each other row shows its sender over a one-line preview.
     */
    private void paintChatList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        // loadChat never leaves the list empty, but this also covers chatList being cleared
        // without a reload.
        if (chatList.size() == 0) {
            return;
        }
        for (int ii = 0; ii < chatList.size(); ii++) {
            int buttonX = panelX;
            int buttonY = panelY + (ii * rowHeight);
            int cc2 = rowHeight - 1;
            int nameY = panelY + (ii * rowHeight);
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontTitle;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            if (chatList.size() > 0) {
                // the first row is the world chat entry
                if (ii == 0) {
                    // The world chat row has its own icon and a fixed "5" beside the gem image.
                    g.drawImage(imgChatIcon, buttonX + 2, buttonY + 2, 0);
                    Fonts.fontHighlight.drawString(
                            g,
                            "5",
                            panelX + menuWidth - 24, buttonY + 5, 0,
                            Fonts.fontMain);
                    g.drawImage(imgGem, panelX + menuWidth - 18, buttonY + 6, 0);
                }
                // Sender text starts 30 pixels in on row 0, after the icon, and sits higher on
                // other rows to leave room for the preview.
                font.drawString(
                        g,
                        ((MailEntry) chatList.elementAt(ii)).sender,
                        buttonX + (ii == 0 ? 30 : 5),
                        nameY + (ii != 0 ? 1 : 5),
                        0);
                // An expanded row hides its preview, because the full text appears in the info
                // lines below.
                if (!(ii == commandIndex && isSubMenuOpen)) {
                    font.drawString(g, chatTexts[ii],
                            buttonX + (ii == 0 ? 30 : 5), nameY
                                    + (11), 0);
                }
            }

            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }

        }
    }

    /**
     * Six skill rows; the loop runs over skillNames, not itemCount.
     */
    private void paintSkillList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        // skillLevels must have been filled by openSkills before this paints.
        for (int ii = 0; ii < skillNames.length; ii++) {
            int buttonX = panelX;
            int buttonY = panelY + (ii * rowHeight);
            int cc2 = rowHeight - 1;
            int nameX = panelX + 32;
            int nameY = panelY + (ii * rowHeight);
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            Fonts font2 = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = font2 = Fonts.fontSelected;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);

            // Icons are drawn centred on the row's left part with anchor 3.
            g.drawImage(skillIcons[ii], buttonX + 15, buttonY + 11, 3);
            font.drawString(g, skillNames[ii], nameX + 5, nameY + 5, 0);
            // Level text with any bonus, drawn with alignment 1 at the right: level 12 with bonus
            // 2 shows "12 (+2)".
            font2.drawString(
                    g,
                    skillLevels[ii]
                            + (this.skillBonus[ii] > 0 ? new StringBuffer()
                                    .append(" (+").append(this.skillBonus[ii])
                                    .append(")").toString() : ""), listWidth
                            - 5, nameY + 5, 1);
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }

        }
    }

    /**
     * Room rows from MainCanvas.menuPanel.items; header rows with id -1 cannot be selected or
     * highlighted.
     */
    private void paintBagItems(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        // The loop runs over the shared list's current size, which openRoomList also copied into
        // itemCount.
        for (int ii = 0; ii < MainCanvas.menuPanel.items.size(); ii++) {
            RoomEntry bagItem = ((RoomEntry) MainCanvas.menuPanel.items
                    .elementAt(ii));
            int buttonX = panelX;
            int buttonY = panelY + (ii * rowHeight);
            int cc2 = rowHeight - 1;
            int nameX = panelX + 32;
            int nameY = panelY + (ii * rowHeight);
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontTitle;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            // A header row keeps the normal fill even when the cursor is on it.
            int color = ii == commandIndex && bagItem.id != -1 ? 0x6095
                    : 0xB1DFF2;
            g.setColor(color);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            // kind -1 marks a header row
            if (bagItem.id == -1) {
                Fonts.fontBlue
                        .drawString(g, (bagItem).title, panelX + 5, nameY + 5, 0);
            } else {
                // The icon sheet is counted from the bottom: a 70-pixel sheet has 5 frames, and
                // order 1 gives index2 4, so y is 42.
                try {
                    int index2 = Canvas2D.imageHeight(LobbyScreen.imgRoomIcons) / 14 - bagItem.order;
                    g.drawRegion(LobbyScreen.imgRoomIcons, 0, 14 * (index2 - 1), 12, 14,
                            0, buttonX + 15, buttonY + 11, 3);
                } catch (Exception e) {
                    // If drawing with the computed frame throws, the top frame at y 0 is drawn
                    // instead.
                    g.drawRegion(LobbyScreen.imgRoomIcons, 0, (0) * bagItem.order, 12, 14,
                            0, buttonX + 15, buttonY + 11, 3);

                }

                font.drawString(g, bagItem.title, nameX + 5, nameY + 5, 0);
                // Room 0 and headers show no player count.
                if (bagItem.id != -1 && bagItem.id != 0) {

                    Fonts.fontHighlight
                            .drawString(g, new StringBuffer()
                                            .append(bagItem.playerCount).toString(),
                                    panelX + panelW - 5, nameY + 5, 1,
                                    Fonts.fontMain);

                }
            }

            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);

                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Ranking rows from Soldier.allSoldiers for the selected sub-tab.
     */
    private void paintRankList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        // Runs over the array length, which setupRankList also copied into itemCount.
        for (int ii = 0; ii < Soldier.allSoldiers[selectedTab].length; ii++) {
            int nameX;
            int buttonY;
            Soldier soldier = Soldier.allSoldiers[selectedTab][ii];
            int buttonX = panelX;
            buttonY = panelY + ii * rowHeight;
            int cc2 = rowHeight - 1;
            nameX = panelX + 32;
            int nameY = panelY + ii * rowHeight;
            int cellWidth = panelW - 32;
            int cac = rowHeight - 1;
            int color;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontTitle;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            // own row and the top three get their own colours
            if (ii == commandIndex) {
                // Precedence: the selection colour, then the player's own row matched by
                // soldierId, then the top three rows, then the normal fill.
                color = 0x6095;
            } else if (soldier.soldierId == MyMidlet.player.soldierId) {
                color = 0x51FFFF;
            } else if (ii < 3) {
                color = 0xFFBA51;
            } else {
                color = 0xB1DFF2;
            }
            g.setColor(color);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            // An expanded row shows the full body facing direction 0, 35 pixels down, instead of
            // the head.
            if (!(ii == commandIndex && this.isSubMenuOpen)) {
                soldier.drawHead(g, (float) (buttonX + 15),
                        (float) (buttonY + 11));
            } else {
                soldier.facing = 0;
                soldier.drawBody(g, (float) (buttonX + 15),
                        (float) (buttonY + 35));
            }
            (ii != commandIndex ? Fonts.fontName : Fonts.fontFocus)
                    .drawString(g, new StringBuffer().append(soldier.spareSlot)
                            .append(". ").append(soldier.nameLabel).toString(),
                            nameX + 15, nameY + 1, 0);
            // extraText is drawn with alignment 1 near the right and the level name at the left of
            // the second text line.
            font.drawString(g, soldier.extraText, nameX + cellWidth - 25,
                    nameY + 12, 1);
            font.drawString(g, soldier.getLevelName(), nameX + 5, nameY + 12, 0);

            // Ranks 0, 1 and 2 draw the 7-pixel stat icons at source y 0, 14 and 7.
            if (soldier.rank == 0) {
                g.drawRegion(TrainingScreen.statImage, 0, 0, 7, 7, 0, buttonX + 32 + 5,
                        nameY + 3, 0);
            }
            if (soldier.rank == 1) {
                g.drawRegion(TrainingScreen.statImage, 0, 14, 7, 7, 0, buttonX + 32 + 5,
                        nameY + 3, 0);
            }
            if (soldier.rank == 2) {
                g.drawRegion(TrainingScreen.statImage, 0, 7, 7, 7, 0, buttonX + 32 + 5,
                        nameY + 3, 0);
            }
            soldier.getLevelText();
            GameClock.drawIcon(g, soldier.levelIcon, panelW - 10, nameY
                    + cc2 / 2, 0, 3);
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Friend rows of Soldier objects; when there are none it shows two hint lines instead.
     */
    private void paintFriendList(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        // An empty list draws centred hints and returns before the row loop.
        if (friendList.size() == 0) {
            Fonts.fontMain.drawString(g, "Bạn có thể kết bạn bằng cách chọn", panelX + panelW / 2,
                    panelY + panelH / 2 - 10, 2);
            Fonts.fontMain.drawString(g, "menu Kết bạn trong phòng chờ", panelX + panelW / 2,
                    panelY + panelH / 2 + 10, 2);
            return;
        }
        // itemCount was set from friendList's size by openFriends.
        for (int ii = 0; ii < itemCount; ii++) {
            Soldier soldier = (Soldier) friendList.elementAt(ii);
            int buttonX = panelX;
            int buttonY = panelY + ii * rowHeight;
            int cc2 = rowHeight - 1;
            int nameX = panelX + 32;
            int nameY = panelY + ii * rowHeight;
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontTitle;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            if (!(ii == commandIndex && this.isSubMenuOpen)) {
                soldier.drawHead(g, (float) (buttonX + 15),
                        (float) (buttonY + 11));
            } else {
                soldier.facing = 0;
                soldier.drawBody(g, (float) (buttonX + 15),
                        (float) (buttonY + 35));
            }
            (ii != commandIndex ? Fonts.fontName : Fonts.fontFocus)
                    .drawString(g, soldier.nameLabel, nameX + 15, nameY + 1, 0);
            font.drawString(g, soldier.getLevelName(), nameX + 5, nameY + 12, 0);

            if (soldier.rank == 0) {
                g.drawRegion(TrainingScreen.statImage, 0, 0, 7, 7, 0, buttonX + 32 + 5,
                        nameY + 3, 0);
            }
            if (soldier.rank == 1) {
                g.drawRegion(TrainingScreen.statImage, 0, 14, 7, 7, 0, buttonX + 32 + 5,
                        nameY + 3, 0);
            }
            if (soldier.rank == 2) {
                g.drawRegion(TrainingScreen.statImage, 0, 7, 7, 7, 0, buttonX + 32 + 5,
                        nameY + 3, 0);
            }
            soldier.getLevelText();
            GameClock.drawIcon(g, soldier.levelIcon, panelW - 10, nameY
                    + cc2 / 2, 0, 3);
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Rows from Soldier.weaponSetsB; null slots draw as plain fills.
     */
    private void paintInventoryItems(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        for (int ii = 0; ii < itemCount; ii++) {
            int nameX;
            int buttonY;
            int buttonX = panelX;
            buttonY = panelY + ii * rowHeight;
            int cc2 = rowHeight - 1;
            nameX = panelX + 32;
            int nameY = panelY + ii * rowHeight;
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontSelected;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            // Icon shift and the kind-5 name offset follow the same rules as paintEquipList.
            if (Soldier.weaponSetsB[ii] != null) {
                GameClock.drawIcon(g, Soldier.weaponSetsB[ii].template.iconId,
                        buttonX + 16 - (Soldier.weaponSetsB[ii].quantity > 1 ? 5 : 0),
                        buttonY + cc2 / 2, 0, 3);
                int iconOffset = Soldier.weaponSetsB[ii].template.kind != 5 ? 0 : 7;
                font.drawString(g, Soldier.weaponSetsB[ii].template.name,
                        nameX + 5 + iconOffset, nameY + 5, 0);
                // Counts are shown only above 1.
                if (Soldier.weaponSetsB[ii].quantity > 1) {
                    Fonts.fontHighlight.drawString(
                            g,
                            new StringBuffer()
                                    .append(Soldier.weaponSetsB[ii].quantity)
                                    .toString(), buttonX + 21, buttonY + 10,
                            0, Fonts.fontMain);
                }
            }
            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Rows from Soldier.emptyWeapons, or a single message line when it has no slots.
     */
    private void paintBaloItems(Canvas2D g) {
        g.clipRect(panelX, panelY, panelW, panelH);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        // An empty array draws the message and no rows.
        if (Soldier.emptyWeapons.length == 0) {
            Fonts.fontMain.drawString(g, "Balô bị hỏng", panelX + 5, panelY + 5,
                    0);
            return;
        }
        for (int ii = 0; ii < itemCount; ii++) {
            int nameX;
            int buttonY;
            int buttonX = panelX;
            buttonY = panelY + ii * rowHeight;
            int cc2 = rowHeight - 1;
            nameX = panelX + 32;
            int nameY = panelY + ii * rowHeight;
            int cac = rowHeight - 1;
            Fonts font = Fonts.fontMain;
            if (ii == commandIndex) {
                cac = commandHeight;
                font = Fonts.fontSelected;
                g.clipRect(2 + listX, nameY, panelW, cc2 + expandOffset);
            }
            if (ii > commandIndex) {
                buttonY += this.expandOffset;
                nameY += this.expandOffset;
            }

            g.setColor(ii == commandIndex ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + listX, nameY, menuWidth, cac);
            if (Soldier.emptyWeapons[ii] != null) {
                GameClock.drawIcon(g, Soldier.emptyWeapons[ii].template.iconId,
                        buttonX + 16 - (Soldier.emptyWeapons[ii].quantity > 1 ? 5 : 0),
                        buttonY + cc2 / 2, 0, 3);
                int iconOffset = Soldier.emptyWeapons[ii].template.kind != 5 ? 0 : 7;
                font.drawString(g, Soldier.emptyWeapons[ii].template.name, nameX + 5
                        + iconOffset, nameY + 5, 0);
            }

            if (ii == commandIndex) {
                paintFloatingMenu(g, 2 + listX, nameY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.scrollPos, 0);
                g.translate(listX, listY);
                g.clipRect(-1000, -1000, 2000, 2000);
                g.clipRect(panelX, panelY, panelW, panelH);
                g.translate(0, -this.scrollOffset);
            }
        }
    }

    /**
     * Three nested rectangles, each 1 pixel inside the last, form a two-pixel border around a
     * light fill.
     */
    private static void drawBackground(int xx, int yy, int ww, int hh,
            Canvas2D g) {
        g.setColor(0x4072);
        g.fillRect(xx, yy, ww, hh);
        g.setColor(0x72AD);
        g.fillRect(xx + 1, yy + 1, ww - 2, hh - 2);
        g.setColor(0x77CFF4);
        g.fillRect(xx + 2, yy + 2, ww - 4, hh - 4);
    }

    /**
     * Draws a rounded box. With popup false the corners come from imgBorder and bar is the fill
     * colour; with popup true it is tiled from a popup sheet, and bar 1 picks the light style.
     */
    public static void drawPanel(Canvas2D g, int xx, int yy, int ww,
            int hh, int bar, boolean popup) {
        // Non-popup box: two overlapping black rectangles with 6-pixel cut corners form the
        // outline.
        if (!popup) {
            g.setColor(0);
            g.fillRect(xx + 6, yy, ww - 14 + 1, hh);
            g.fillRect(xx, yy + 6, ww, hh - 12 + 1);
            g.setColor(bar);
            // The fill is inset by 1 pixel so the black outline shows around it.
            g.fillRect(xx + 6, yy + 1, ww - 12, hh - 2);
            g.fillRect(xx + 1, yy + 6, ww - 2, hh - 12);
            // draw corner
            g.drawRegion(imgBorder, 0, 0, 7, 6, 0, xx, yy, 0);
            // The same 7 x 6 corner piece is drawn four times with transform codes 0, 2, 6 and 3
            // for the four corners.
            g.drawRegion(imgBorder, 0, 0, 7, 6, 2, xx + ww - 7, yy, 0);
            g.drawRegion(imgBorder, 0, 0, 7, 6, 6, xx, yy + hh - 7, 0);
            g.drawRegion(imgBorder, 0, 0, 7, 6, 3, xx + ww - 7, yy + hh - 6, 0);
            return;
        }
        // Popup tiles are 10-pixel squares stacked in one column: corners at y 0, 20, 50 and 70;
        // top, left, right and bottom edges at 10, 30, 40 and 60.
        int corner = 10;
        // Both the sheet and the centre fill colour depend on bar being exactly 1.
        Image frame = bar == 1 ? imgPopupLight : imgPopupDark;
        // draw corner
        g.drawRegion(frame, 0, 0, corner, corner, 0, xx, yy, 0);
        g.drawRegion(frame, 0, 20, corner, corner, 0, xx + ww - corner, yy,
                0);
        g.drawRegion(frame, 0, 50, corner, corner, 0, xx, yy + hh - corner,
                0);
        g.drawRegion(frame, 0, 70, corner, corner, 0, xx + ww - corner, yy
                + hh - corner, 0);
        // Edge tile counts round up: a 95-pixel width leaves 75 pixels, giving 8 tiles, and the
        // last overhangs 5 pixels onto the corner.
        int ll = (ww - 2 * corner) % corner == 0 ? (ww - 2 * corner)
                / corner : (ww - 2 * corner) / corner + 1;
        int rr = (hh - 2 * corner) % corner == 0 ? (hh - 2 * corner)
                / corner : (hh - 2 * corner) / corner + 1;
        // draw border
        for (int ii = 0; ii < ll; ii++) {
            // Edges are drawn after the corners, so any overhanging tile covers part of a corner.
            g.drawRegion(frame, 0, 1 * corner, corner,
                    corner, 0, xx + corner + ii * corner, yy, 0);
        }
        for (int ii = 0; ii < rr; ii++) {
            g.drawRegion(frame, 0, 3 * corner, corner,
                    corner, 0, xx, yy + corner + ii * corner, 0);
        }
        for (int ii = 0; ii < ll; ii++) {
            g.drawRegion(frame, 0, 6 * corner, corner,
                    corner, 0, xx + corner + ii * corner,
                    yy + hh - corner, 0);
        }
        for (int ii = 0; ii < rr; ii++) {
            g.drawRegion(frame, 0, 4 * corner, corner,
                    corner, 0, xx + ww - corner, yy + corner + ii
                            * corner, 0);
        }
        // draw main panel
        g
                .setColor(bar == 1 ? 0xEA7829
                        : 0xECB33B);
        // The centre fill leaves the 10-pixel frame visible on every side.
        g.fillRect(xx + corner, yy + corner, ww - 2 * corner, hh - 2
                * corner);
    }

    /**
     * Bottom strip showing the player's spareCounter beside the coin image and spare beside the
     * gem image.
     */
    private void paintMoneyBar(Canvas2D g) {
        g.setColor(0x035476);
        // Fills the 19 pixels above the panel's bottom edge, the space layoutList left under the
        // viewport.
        g.fillRect(listX + 1, listHeight - 20, listWidth - 2, 19);
        g.drawImage(imgCoin, listX + 21, listHeight - 10, 3);
        g.drawImage(imgGem, listX + 110, listHeight - 11, 3);
        // Numbers are vertically centred on the strip using fontNumber's height.
        Fonts.fontNumber.drawString(g, MyMidlet.player.spareCounter + "", listX + 34,
                listHeight - Fonts.fontNumber.height / 2 - 10, 0);
        Fonts.fontNumber.drawString(g, MyMidlet.player.spare + "", listX + 123,
                listHeight - Fonts.fontNumber.height / 2 - 10, 0);
    }

    /**
     * Title band at y 28 to 58, between the tab bar and the viewport; the text depends on
     * tabIndex.
     */
    private void paintTitle(Canvas2D g) {
        g.setColor(0x9DE0);
        // The band is repainted every frame, so a tab without a title case still shows the empty
        // band.
        g.fillRect(listX + 1, 28, listWidth - 2, 30);
        switch (tabIndex) {
            case 0: // shop
            case 1: // shop
                // Shop pages get the selection title; the extra sub-tab past the last page gets
                // the equipment title.
                if (selectedTab <= Soldier.weaponTable.length - 1) {
                    String title = "Chọn một vật phẩm";
                    // Adds a 1-based page counter such as 1/3 when the shop sub-tab has more than
                    // one page.
                    if (this.pageCounts[selectedTab] > 1) {
                        title += " (Trang " + (pageIndexes[selectedTab] + 1)
                                + "/" + pageCounts[selectedTab] + ")";
                    }
                    Fonts.fontTitle.drawString(g, title,
                            listX + (listWidth >> 1), 38, 2);
                    return;
                }
                Fonts.fontTitle.drawString(g, "Trang bị", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 2: // bag
            case 4: // equip
            case 5: // inventory
            case 16: // balo
                Fonts.fontTitle.drawString(g, "Chọn một vật phẩm", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 6: // mail
                return;
            case 7:
                Fonts.fontTitle.drawString(g, "Chọn tiềm năng", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 8:
                Fonts.fontTitle.drawString(g, "Chọn phòng để chơi", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 9:
                // The friends title changes when the list is empty, matching paintFriendList's
                // hint text.
                if (friendList.size() == 0) {
                    Fonts.fontTitle.drawString(g, "Chưa có bạn bè", listX
                            + (listWidth >> 1), 38, 2);
                    return;
                }
                Fonts.fontTitle.drawString(g, "Chọn người chơi", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 10:
                Fonts.fontTitle.drawString(g, "Chọn người chơi", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 11:
                Fonts.fontTitle.drawString(g, "Chọn nhiệm vụ", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 12:
                Fonts.fontTitle.drawString(g, "Chọn đội", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 13:
                Fonts.fontTitle.drawString(g, "Chọn thành viên", listWidth >> 1,
                        38, 2);
                return;
            case 14:
                Fonts.fontTitle.drawString(g, "Chọn mệnh giá", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 17:
                Fonts.fontTitle.drawString(g, "Chọn map", listX
                        + (listWidth >> 1), 38, 2);
                return;
            case 18:
                Fonts.fontTitle.drawString(g, "Bảng xếp hạng", listX
                        + (listWidth >> 1), 38, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Top bar: a row of sub-tab cells for the tabbed lists, or one header text for the rest.
     */
    private void paintTabs(Canvas2D g) {
        g.setColor(0x3862);
        // The bar is 28 pixels high, which is why the title band starts at y 28.
        g.fillRect(listX + 1, 0, listWidth - 2, 28);
        switch (tabIndex) {
            case 0: // shop
            case 1: // shop
            case 2: // bag
            case 5: // inventory
            case 18:
                // The first cell starts after one gap, then each step adds the gap plus a cell,
                // matching handleTabInput's hit boxes.
                int offset = tabWidth;
                for (int ii = 0; ii < currentItems.length; ii++) {
                    int color = ii == selectedTab ? 0x67D988 : 0xFFF0B0;
                    g.setColor(color);
                    if (ii == selectedTab) {
                        // More than four tabs use the narrower shop tab images, matching cellWidth
                        // 35.
                        if (currentItems.length > 4) {
                            g.drawImage(imgShopTabSelected, offset, 2, 0);
                        } else {
                            g.drawImage(imgTabSelected, offset, 2, 0);
                        }
                    } else {
                        if (currentItems.length > 4) {
                            g.drawImage(imgShopTabOn, offset, 2, 0);
                        } else {
                            g.drawImage(imgTabOn, offset, 2, 0);
                        }
                    }
                    if (ii == selectedTab) {
                    }
                    Fonts font = Fonts.fontText;
                    // A two-part label uses two lines at y 3 and 14; a single label is centred at
                    // y 9.
                    if (!currentItems[ii][1].equals("")) {
                        font.drawString(g, currentItems[ii][0], offset
                                + cellWidth / 2, 3, 2);
                        font.drawString(g, currentItems[ii][1], offset
                                + cellWidth / 2, 3 + 11, 2);
                    } else {
                        font.drawString(g, currentItems[ii][0], offset
                                + cellWidth / 2, 3 + 6, 2);
                    }
                    offset += this.tabWidth + cellWidth;
                }
                return;

            case 4: // equip
                // Single-header tabs centre on menuWidth; the skills header also shows the
                // remaining skillPoints.
                Fonts.fontHeader.drawString(g, "Hành trang", listX
                        + (menuWidth >> 1), 9, 2);
                return;

            case 6: // mail
                Fonts.fontHeader.drawString(g, Localization.getPanelTitle(),
                        listX + (menuWidth >> 1), 9, 2);
                return;
            case 7: // skills
                Fonts.fontHeader.drawString(g, "Tiềm năng: " + skillPoints
                        + " điểm", listX + (menuWidth >> 1), 9, 2);
                return;
            case 8: // rooms
                Fonts.fontHeader.drawString(g, "Danh sách phòng", listX
                        + (menuWidth >> 1), 9, 2);
                return;
            case 9:
                Fonts.fontHeader.drawString(g, "Bạn bè", listX + (menuWidth >> 1),
                        9, 2);
                return;
            case 10:
                Fonts.fontHeader.drawString(g, "Bảng xếp hạng", listX
                        + (menuWidth >> 1), 9, 2);
                return;
            case 11:
                Fonts.fontHeader.drawString(g, "Nhiệm vụ", listX
                        + (menuWidth >> 1), 9, 2);
                return;
            case 13:
                return;
            case 14:
                Fonts.fontHeader.drawString(g, "Nạp tiền", listX
                        + (menuWidth >> 1), 9, 2);
                return;
            case 15:
                Fonts.fontHeader.drawString(g, "Biệt đội", listX
                        + (menuWidth >> 1), 9, 2);
                return;
            case 16:
                Fonts.fontHeader.drawString(g, "Ba lô", listX + (menuWidth >> 1),
                        9, 2);
                break;
            case 17:
                Fonts.fontHeader.drawString(g, "Chọn map", listX
                        + (menuWidth >> 1), 9, 2);
                return;
            default:
                break;
        }
    }

    /**
     * Starts closing: pendingReset makes updateScroll slide the panel out, and the pointer
     * tracking is cleared so a half-finished drag does not carry into the next open.
     */
    public final void resetState() {
        // When a Dialogs screen is current, the room screen's cursor lock is released.
        if (MainCanvas.currentScreen instanceof Dialogs) {
            MainCanvas.roomScreen.cursorLocked = false;
        }
        // The shared shop menu also drops MainCanvas.subMenu when it closes.
        if (this == MainCanvas.shopMenu) {
            MainCanvas.subMenu = null;
        }
        closingFlag = false;
        // update() ignores input from here until open() clears the flag.
        pendingReset = true;
        MainCanvas.clearPointer();
        dragStartY = 0;
        dragFrames = 0;
        flingLock = false;
    }

    /**
     * Per-tick animation and delayed content building. The order matters: the expansion eases
     * first, then updateScroll runs, and only then does fireDelay build the selected row's buttons
     * and scroll them into view.
     */
    public final void tick() {
        // With nothing selected the expansion snaps shut, so the next selection grows from zero.
        if (commandIndex == -1) {
            this.expandTarget = 0;
            this.expandOffset = 0;
        } else if (isSubMenuOpen && this.expandOffset != this.expandTarget) {
            // Same easing as the vertical scroll: gap times 4 into the velocity, offset moves
            // velocity / 16, and the low four bits carry over.
            this.expandAccel = (this.expandTarget - this.expandOffset) << 2;
            this.expandVel += this.expandAccel;
            this.expandOffset += this.expandVel >> 4;
            this.expandVel &= 15;
        }
        // The cooldown counts down only on pointer devices.
        if (MainCanvas.hasPointer && cooldown > 0) {
            cooldown--;
        }

        // Runs before the builders, so the keep-visible step below sees this tick's scrollOffset.
        updateScroll();
        // fireDelay 1 counts to 0 here and fires once; values above 1 wait that many ticks.
        if (this.fireDelay > 0) {
            fireDelay--;
            if (fireDelay == 0) {
                // The fired row becomes the remembered cursor for this sub-tab.
                tabCursors[selectedTab] = commandIndex;
                System.out.println("DO FIRE AT " + commandIndex);
                switch (tabIndex) {
                    case 0: // shop
                    case 1: // shop
                        // Builder routing mirrors paint's painter routing, so the shop's extra
                        // sub-tab gets the equipment buttons.
                        if (selectedTab == Soldier.weaponTable.length) {
                            fireEquipAction();
                            break;
                        }
                        fireShopAction();
                        break;
                    case 2: // bag
                        if (selectedTab == 0) {
                            fireInventoryAction();
                            break;
                        }
                        if (selectedTab == 1) {
                            fireBaloAction();
                        }
                        break;
                    case 4: // equip
                        fireEquipAction();
                        break;
                    case 5: // inventory
                        if (selectedTab == 0) {
                            fireInventoryAction();
                            break;
                        }
                        if (selectedTab == 1) {
                            fireBaloAction();
                            break;
                        }
                        fireEquipAction();
                        break;
                    case 6: // mail
                        fireMailAction();
                        break;
                    case 7: // skills
                        fireLevelAction();
                        break;
                    case 8: // rooms
                        fireBagUse();
                        break;
                    case 9: // friend
                        fireFriendAction();
                        break;
                    case 10:
                        fireRankAction();
                        break;
                    case 14:
                        fireMoneyAction();
                        break;
                    case 15:
                        fireTeamAction();
                        break;
                    case 16: // balo
                        fireBaloAction();
                        break;
                    case 17:
                        fireMapAction();
                        break;
                    case 18:
                        fireTopAction();
                        break;
                    default:
                        break;
                }
                // keep the expanded row inside the visible area
                if (commandIndex != -1 && isSubMenuOpen) {

                    // Scrolls just enough to show the bottom of the expanded row: row 9, rowHeight
                    // 24, commandHeight 93, offset 0 and panelH 239 give 216 + 93 - 239 = 70.
                    if ((commandIndex * rowHeight) + commandHeight > scrollOffset
                            + panelH) {
                        scrollTarget = scrollOffset
                                + (((commandIndex * rowHeight) + commandHeight)
                                - scrollOffset - panelH);
                    }
                    // If the row's top is above the view, the target becomes the row top, so the
                    // top wins when both cases apply.
                    if (commandIndex * rowHeight < scrollOffset) {
                        scrollTarget = scrollOffset
                                + ((commandIndex * rowHeight) - scrollOffset);
                    }
                }

            }
        }
    }

    /**
     * One button, id 1092, and no info text; the height is set directly because there are no info
     * lines to measure.
     */
    private void fireMapAction() {
        if (commandIndex == -1) {
            return;
        }
        // Every builder replaces activeCommands with a new list, so buttons from the last row
        // never carry over.
        activeCommands = new NamedList("cmd do fire map");
        activeCommands.addElement(new ButtonAction(Localization.getMapLabel(),
                this, 1092, null));
        infoLines = null;
        buildCommandLabels();
        // 54 pixels for the preview box plus 33 for the button row plus the collapsed row: 54 + 33
        // + 24 = 111, giving expandTarget 111 - 23 = 88.
        commandHeight = 54 + (activeCommands.size() > 0 ? 33 : 0)
                + rowHeight;
        expandOffset = 0;
        expandTarget = commandHeight - (rowHeight - 1);
    }

    /**
     * Builds one button with id 1084; row 3 gets a different label, and every row gets an empty
     * info text.
     */
    private void fireMoneyAction() {
        if (commandIndex == -1) {
            return;
        }
        activeCommands = new NamedList("command fire money");

        if (this.commandIndex == 3) {
            activeCommands
                    .addElement(new ButtonAction("Đổi", this, 1084, null));
        } else {
            activeCommands.addElement(new ButtonAction("Nạp tiền", this, 1084,
                    null));
        }
        // An empty text still yields the wrapped lines that size the expansion.
        setCommandText("");
    }

    /**
     * Builds the skill upgrade button, or shows a notice and no expansion when no points remain.
     */
    private void fireLevelAction() {
        if (commandIndex != -1 && commandIndex < itemCount) {
            // With no points it returns before activeCommands is replaced, so the expansion keeps
            // whatever the previous builder left.
            if (skillPoints <= 0) {
                MainCanvas.showNotice("Bạn hãy tiếp tục chiến đấu để có thêm điểm tiềm năng.");
                return;
            }
            activeCommands = new NamedList("cmd dofire level");
            if (skillPoints > 0) {
                activeCommands.addElement(new ButtonAction("Tăng", this, 1060,
                        null));
            }
            if (skillPoints > 0) {
                setCommandText("");
            }
        }
    }

    /**
     * Room rows do not expand; a fired row joins or requests a room straight away.
     */
    private void fireBagUse() {
        // Collapses first so nothing is drawn under the row while the request is pending.
        isSubMenuOpen = false;
        if (this.scrollTarget > this.maxScroll)
            scrollTarget = maxScroll;
        this.expandTarget = 0;
        this.expandOffset = 0;
        if (commandIndex == -1) {
            return;
        }
        // Row 0 opens the room menu instead of joining.
        if (commandIndex == 0) {
            LobbyScreen.roomMenu.show();
            return;
        }
        RoomEntry entry = ((RoomEntry) MainCanvas.menuPanel.items
                .elementAt(commandIndex));
        // Header rows are ignored.
        if ((entry).id == -1) {
            return;
        }
        // Rooms without a slot send a room request for their order; rooms with a slot are joined
        // directly with an empty third argument.
        if ((entry).slot == -1) {
            Controller.getInstance().sendRoomRequest((byte) 1,
                    (entry).order, null);
        }
        new StringBuffer().append(
                Localization.getRoomLabel()).append(" ")
                .append((entry).slot)
                .toString();
        // The room's order is stored in Dialogs.roomType before either request.
        Dialogs.roomType = (entry).order;
        if ((entry).slot != -1) {
            Controller.getInstance().joinRoom((entry).id, (entry).slot, "");
        }
        // A wait message is shown in every case that reaches a request.
        MainCanvas.showInfo(Localization.getWaitMessage());
    }

    /**
     * Two buttons with the friend as source: 1073 opens a chat prompt and 1070 sends player
     * request type 2.
     */
    private void fireFriendAction() {
        if (commandIndex == -1) {
            return;
        }
        activeCommands = new NamedList("cmd do fire friend");
        Soldier entry = (Soldier) friendList.elementAt(commandIndex);
        activeCommands.addElement(new ButtonAction("Chat", this, 1073, entry));
        activeCommands.addElement(new ButtonAction(Localization
                .getWhisperLabel(), this, 1070, entry));
        Soldier entry2 = (Soldier) friendList
                .elementAt(commandIndex);
        // A three-part "|1|" line gives font 1 and the default centred alignment.
        setCommandText("|1|" + entry2.getLevelText());
    }

    /**
     * Ranking rows get a chat prompt (1073) and command 1037, which sends player request type 1
     * for that soldier.
     */
    private void fireTopAction() {
        if (commandIndex == -1) {
            return;
        }
        activeCommands = new NamedList("cmd do fire top player");
        Soldier entry = Soldier.allSoldiers[selectedTab][commandIndex];
        activeCommands.addElement(new ButtonAction("Tán gẫu", this, 1073, entry));
        activeCommands.addElement(new ButtonAction(Localization.getChallengeLabel(), this, 1037, entry));
        setCommandText("");
    }

    /**
     * Two buttons, 1073 and 1071, both with a null source.
     */
    private void fireRankAction() {
        if (commandIndex == -1) {
            return;
        }
        activeCommands = new NamedList("cmd do fire top player");

        activeCommands
                .addElement(new ButtonAction("Tán gẫu", this, 1073, null));
        activeCommands.addElement(new ButtonAction(Localization.getRankLabel(),
                this, 1071, null));
        setCommandText("");
    }


    /**
     * Builds one button, 1053, which moves this slot with move code 0; empty slots do not expand.
     */
    private void fireInventoryAction() {
        if (commandIndex == -1 || commandIndex >= itemCount) {
            return;
        }
        if (Soldier.weaponSetsB[commandIndex] != null) {
            activeCommands = new NamedList("cmd do fire inventory");
            activeCommands.addElement(new ButtonAction("Lấy ra", this, 1053, null));
            showItemDetails(Soldier.weaponSetsB[commandIndex]);
        }
    }

    /**
     * On the training screen the button is 1057, elsewhere 1056, which sends move code 7 for this
     * slot.
     */
    private void fireBaloAction() {
        if (commandIndex == -1 || commandIndex >= itemCount) {
            return;
        }
        if (Soldier.emptyWeapons[commandIndex] != null) {
            activeCommands = new NamedList("cmd do fire balo");
            // The current screen decides which single button is offered.
            if (MainCanvas.currentScreen instanceof TrainingScreen) {
                activeCommands.addElement(new ButtonAction("Sử dụng", this,
                        1057, null));
            } else {
                activeCommands.addElement(new ButtonAction("Xóa", this, 1056,
                        null));
            }
            showItemDetails(Soldier.emptyWeapons[commandIndex]);
        }
    }

    /**
     * Mail rows: row 0 (world chat) gets only the 1035 chat prompt; other rows get 1030, 1031,
     * 1032 and usually 1033.
     */
    private void fireMailAction() {
        if (commandIndex == -1) {
            return;
        }
        MailEntry entry = (MailEntry) chatList.elementAt(commandIndex);
        activeCommands = new NamedList("cmd do fire mail");
        // Command 1030 removes this entry and 1031 clears every entry; loadChat then restores row
        // 0.
        if (commandIndex > 0) {
            activeCommands.addElement(new ButtonAction(
                    Localization.getSendLabel(), this, 1030, null));
        } else {
            activeCommands.addElement(new ButtonAction("Chat",
                    this, 1035, null));
        }
        if (commandIndex > 0) {
            activeCommands.addElement(new ButtonAction(Localization
                    .getReplyLabel(), this, 1031, null));
            activeCommands.addElement(new ButtonAction(Localization
                    .getBlockLabel(), this, 1032, entry));
            // Entries whose sender is exactly "ADMIN" get no 1033 button.
            if (!entry.sender.equals("ADMIN")) {
                activeCommands.addElement(new ButtonAction(Localization
                        .getReportLabel(), this, 1033, entry));
            }
        }
        // Shows the entry's full text as the info lines.
        showMailCommand(entry);
    }

    /**
     * Wraps each button label to 36 pixels, so it fits the 42-pixel button with a small margin;
     * the result is indexed like activeCommands.
     */
    private void buildCommandLabels() {
        commandLines = new String[activeCommands.size()][];
        for (int jj = 0; jj < activeCommands.size(); jj++) {
            ButtonAction buttonAction = (ButtonAction) activeCommands.elementAt(jj);
            // A label wrapped into several lines is stacked by the painters, while a one-line
            // label is centred.
            commandLines[jj] = Fonts.fontText.wrapText(
                    buttonAction.label, 36);
        }
    }

    /**
     * Builds buy buttons for the current shop row and the info text comparing it with worn
     * equipment.
     */
    private void fireShopAction() {
        if (commandIndex == -1) {
            return;
        }
        if (commandIndex >= itemCount) {
            return;
        }
        activeCommands = new NamedList("cmd do fire shop");
        selectedShopItem = (Soldier.weaponTable[selectedTab][commandIndex]);
        // shopType 1 offers 1, 10 and 50 through commands 1020, 1021 and 1022; each routes to the
        // confirmation in 1028.
        if (shopType == 1) {

            activeCommands.addElement(new ButtonAction(Localization
                    .getBuyLabel()
                    + " 1", this, 1020, selectedShopItem));
            activeCommands.addElement(new ButtonAction(Localization
                    .getBuyLabel()
                    + " 10", this, 1021, selectedShopItem));
            activeCommands.addElement(new ButtonAction(Localization
                    .getBuyLabel()
                    + " 50", this, 1022, selectedShopItem));
        }
        // shopType 0 offers a single buy of one; any other shopType gets no buttons.
        if (shopType == 0) {
            activeCommands.addElement(new ButtonAction(Localization
                            .getBuyLabel(), this, 1020,
                    selectedShopItem));
        }
        // showItemInfo also sets commandHeight and expandTarget, which starts the expansion.
        showItemInfo(selectedShopItem);
    }

    /**
     * Team offers: a gold price other than -1 gives 1090 (pay type 0), else a gem price other than
     * -1 gives 1091 (pay type 1).
     */
    private void fireTeamAction() {
        if (commandIndex == -1) {
            return;
        }
        activeCommands = new NamedList("cmd do fire biet doi");
        TeamEntry entry = (TeamEntry) teamList
                .elementAt(commandIndex);
        // A price of 0 still counts here, because only -1 means the offer has no price in that
        // currency.
        if (entry.goldPrice != -1) {
            activeCommands.addElement(new ButtonAction(Localization
                    .getBuyLabel(), this, 1090, entry));
        } else if (entry.gemPrice != -1) {
            activeCommands.addElement(new ButtonAction(Localization
                    .getBuyLabel(), this, 1091, entry));
        }
        showTeamInfo(entry);
    }

    /**
     * Equipment rows: worn slots (0 to 6) and carried items (7 on) get different buttons, and
     * every command sends a slot index as a byte.
     */
    private void fireEquipAction() {
        if (commandIndex == -1 || commandIndex >= itemCount) {
            return;
        }
        // Worn slots get 1050 (move code 5 on this row) and 1093 (use this slot); empty slots do
        // not expand.
        if (commandIndex < 7) {
            if (Soldier.weaponSets[commandIndex] != null) {
                activeCommands = new NamedList("cmd o fire my equip");
                activeCommands.addElement(new ButtonAction("Tháo ra", this,
                        1050, null));
                activeCommands.addElement(new ButtonAction("Sử dụng", this,
                        1093, null));
                showItemSimple(Soldier.weaponSets[commandIndex]);
            }
        } else {
            if (Soldier.weaponSetsA[commandIndex - 7] != null) {
                activeCommands = new NamedList("cmd do fire my equip");
                // Template kind 10 is never offered 1051, only 1054.
                if (Soldier.weaponSetsA[commandIndex - 7].template.kind == 10) {
                    // Moving to the bag (1054, move code 6) is offered for unbound items, and for
                    // template ids 220 and 221 even when bound.
                    if (!Soldier.weaponSetsA[commandIndex - 7].bound
                            || Soldier.weaponSetsA[commandIndex - 7].template.id == 220
                            || Soldier.weaponSetsA[commandIndex - 7].template.id == 221) {
                        activeCommands.addElement(new ButtonAction("Cất vào balô", this,
                                1054, null));
                    }
                } else if (Soldier.weaponSetsA[commandIndex - 7].template.kind == 5) {
                    // Kind 5 gets 1051 (move code 4) plus the same conditional bag move.
                    activeCommands.addElement(new ButtonAction("Trang bị", this,
                            1051, null));
                    if (!Soldier.weaponSetsA[commandIndex - 7].bound
                            || Soldier.weaponSetsA[commandIndex - 7].template.id == 220
                            || Soldier.weaponSetsA[commandIndex - 7].template.id == 221) {
                        activeCommands.addElement(new ButtonAction("Cất vào balô", this,
                                1054, null));
                    }
                } else {
                    activeCommands.addElement(new ButtonAction("Trang bị", this,
                            1051, null));
                }
                // Every carried item gets 1052, move code 1.
                activeCommands.addElement(new ButtonAction("Cất vào rương", this,
                        1052, null));
                // When the shop menu is not on tab 0 or 1 the last button is 1059 (use); in the
                // shop it is 1058 (sell).
                if (MainCanvas.shopMenu.tabIndex != 1 && MainCanvas.shopMenu.tabIndex != 0) {
                    activeCommands.addElement(new ButtonAction("Sử dụng", this, 1059, null));
                } else {
                    activeCommands.addElement(new ButtonAction("Bán", this, 1058, null));
                }
                // Carried items show the comparison with worn equipment; worn slots use the plain
                // stat list.
                showItemDetails(Soldier.weaponSetsA[commandIndex - 7]);
            }
        }
    }

    /**
     * Shop item under the cursor, or null when nothing is selected; used by commands 1003 and
     * 1004.
     */
    private ShopItem selectedShopItem() {
        if (commandIndex == -1) {
            return null;
        }
        return (Soldier.weaponTable[selectedTab][commandIndex]);
    }

    /**
     * Builds the expanded text for a shop item; it matches showItemDetails line for line.
     */
    private void showItemInfo(ShopItem shopItem) {
        ItemStat[] stats;
        String itemText = "";
        boolean flag;
        // Items without stats show only the level line, separator and description.
        if ((shopItem).stats != null) {
            stats = copyStats((shopItem).stats);
            // Strips stats that an earlier comparison appended, so opening the same item again
            // does not stack them; this rewrites the item's own stats array.
            for (int ss = 0; ss < (shopItem).stats.length; ss++) {
                if ((shopItem).stats[ss].fromEquip) {
                    stats = removeStat(stats, (shopItem).stats[ss]);
                }
            }
            (shopItem).stats = copyStats(stats);
            // When a worn item of the same kind has stats, this replaces the item's stats with the
            // compared list and returns true.
            flag = hasMatchingEquip(shopItem);
            for (int ss = 0; ss < (shopItem).stats.length; ss++) {
                // With no comparison, each non-empty description becomes a font 0 line with
                // alignment 1.
                if (!flag) {
                    String ft;
                    if (!(ft = (shopItem).stats[ss].describe()).equals("")) {
                        if (ss != 0) {
                            itemText += "\n";
                        }
                        itemText += "|0|1|" + ft;
                    }
                } else {
                    String ft;
                    // A stat only the worn item has shows its prefix and negative delta.
                    if ((shopItem).stats[ss].fromEquip) {
                        ft = (shopItem).stats[ss].describePrefix()
                                + (shopItem).stats[ss].delta;
                    } else {
                        // A stat with a change appends it in brackets: attack 30 against worn 25
                        // shows "(+5)".
                        ft = ((shopItem).stats[ss].delta != 0) ? ((shopItem).stats[ss]
                                .describe()
                                + " ("
                                + ((shopItem).stats[ss].delta > 0 ? "+" : "")
                                + (shopItem).stats[ss].delta + ")")
                                : (shopItem).stats[ss].describe();
                    }
                    if (!ft.equals("")) {
                        if (ss != 0) {
                            itemText += "\n";
                        }
                        // Gains use font 1, losses font 7 and unchanged stats font 0.
                        if ((shopItem).stats[ss].delta > 0) {
                            itemText += "|1|1|" + ft;
                        } else if ((shopItem).stats[ss].delta < 0) {
                            itemText += "|7|1|" + ft;
                        } else {
                            itemText += "|0|1|" + ft;
                        }
                    }
                }
            }
        }

        // Required level is always shown, followed by a separator line and the description in font
        // 3.
        String text = itemText + "\n" + "|0|1| Cấp độ yêu cầu: "
                + (shopItem).template.requiredLevel;
        String options = text + "\n--";
        setCommandText(options + "\n|3|" + (shopItem).template.description);
    }

    private void showTeamInfo(TeamEntry shopItem) {
        String itemText = "";
        itemText += "|0|1|" + shopItem.name;
        itemText += "\n" + "|0|1|Thời gian: " + shopItem.hours + " giờ";
        String options = itemText + "\n--";
        setCommandText(options + "\n|3|Cấp độ yêu cầu: " + shopItem.requiredLevel);
    }

    /**
     * Button handler for this panel. Each id is tested in turn, so an id that calls onCommand
     * again (1020 to 1022, 1060, 1063) runs the inner id in full first. At the end flingLock is
     * cleared, unless an empty-text check returned early.
     */
    public final void onCommand(int id, Object source) {
        System.out.println("id action=" + id);
        // 1000 forwards command 1013 to the room screen.
        if (id == 1000) {
            MainCanvas.roomScreen.onCommand(1013, null);
        }
        if (id == 1001) {
            buyItem(this.selectedShopItem, 1);
        }
        if (id == 1002) {
            MainCanvas.clearDialog();
        }
        if (id == 1003) {
            buyItem(selectedShopItem(), actionAmount);
        }
        if (id == 1004) {
            buyItem(selectedShopItem(), actionAmount);
        }
        if (id == 1009) {
            resetState();
        }
        // Sets the quantity first; 1028 multiplies it into the price.
        if (id == 1020) {
            actionAmount = 1;
            onCommand(1028, source);
        }
        if (id == 1021) {
            actionAmount = 10;
            onCommand(1028, source);
        }
        if (id == 1022) {
            actionAmount = 50;
            onCommand(1028, source);
        }

        if (id == 1026) {
            MainCanvas.clearDialog();
        }
        // Builds the cost text from the gold price, else the gem price: gemPrice 3 with quantity
        // 10 gives "30" and the gem unit.
        if (id == 1028) {
            MainCanvas.clearDialog();
            String cost = "";
            ShopItem item = (ShopItem) source;
            // Items with a gold price are charged in gold even when they also have a gem price.
            if ((item).goldPrice > 0) {
                cost = (item).goldPrice
                        * actionAmount + " "
                        + Localization.coinUnit();
            } else if ((item).gemPrice > 0) {
                cost = (item).gemPrice * actionAmount + " "
                        + Localization.getGemUnit();
            }
            // An item with neither price is bought at once with pay type 0 and no confirmation.
            if (cost.equals("")) {
                Controller.getInstance().sendBuyItem((byte) 0,
                        (item).template.id, (byte) actionAmount);
            } else {
                String text1 = actionAmount > 1
                        ? new StringBuffer().append(actionAmount)
                        .append(" vật phẩm ").append(item.template.name)
                        .toString() : new StringBuffer()
                        .append("vật phẩm ").append(item.template.name)
                        .toString();
                String text = Localization.getBuyPrefix()
                        + text1
                        + Localization.getBuySuffix() + cost
                        + Localization.getBuyEnd();
                // Confirm sends 1029 with the item as source; cancel sends 1026, which closes the
                // dialog.
                MainCanvas.showChoice(text, new ButtonAction(Localization
                                .confirmLabel(), this, 1029, source),
                        new ButtonAction(Localization.cancelLabel(), this,
                                1026, null));
            }
        }
        // buyItem picks the currency itself and casts the quantity to a byte; 50 fits.
        if (id == 1029) {
            buyItem((ShopItem) source,
                    actionAmount);
        }
        // Removes the selected chat entry and rebuilds the list; removing the last entry makes
        // loadChat add row 0 back.
        if (id == 1030 && commandIndex != -1) {
            chatList.removeElementAt(commandIndex);
            loadChat();
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Clears all entries; loadChat re-adds the world chat row, so the list never ends empty.
        if (id == 1031) {
            chatList.removeAllElements();
            loadChat();
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Opens a text prompt to the entry's sender; confirm sends 1034 with the entry, cancel
        // 1026.
        if (id == 1032) {
            MailEntry entry = (MailEntry) source;
            MainCanvas.dialogScreen.showConfirm(
                    "Tán gẫu với " + entry.sender, new ButtonAction("", this, 1034, source),
                    new ButtonAction("", this, 1026, null), 0);
            MainCanvas.dialogScreen.show();
            // Touch devices start with an empty input box.
            if (MainCanvas.hasPointer) {
                MainCanvas.dialogScreen.inputBox.clear();
            }
        }
        if (id == 1033) {
            MailEntry entry = (MailEntry) source;
            Controller.getInstance().sendPlayerRequest((byte) 1, entry.id);
            Effects.dismiss();
        }
        // Empty text returns early, leaving the dialog open; otherwise the text goes to the
        // entry's id and the dialog closes.
        if (id == 1034) {
            if (MainCanvas.dialogScreen.inputBox.text.equals("")) {
                return;
            }
            MailEntry entry = (MailEntry) source;
            Controller.getInstance().sendChat(entry.id, MainCanvas.dialogScreen.inputBox.text);
            MainCanvas.clearDialog();
        }
        if (id == 1035) {
            MainCanvas.dialogScreen.showConfirm("Chat thế giới",
                    new ButtonAction("", this, 1036, source),
                    new ButtonAction("", this, 1026, null), 0);
            MainCanvas.dialogScreen.show();
            if (MainCanvas.hasPointer) {
                MainCanvas.dialogScreen.inputBox.clear();
            }
        }
        // World chat sends to id -1.
        if (id == 1036) {
            if (MainCanvas.dialogScreen.inputBox.text.equals("")) {
                return;
            }
            Controller.getInstance().sendChat(-1, MainCanvas.dialogScreen.inputBox.text);
            MainCanvas.clearDialog();
        }
        // Sends player request type 1 for the soldier and dismisses the effects.
        if (id == 1037) {
            Soldier entry = (Soldier) source;
            Controller.getInstance().sendPlayerRequest((byte) 1, entry.soldierId);
            Effects.dismiss();
        }
        // Each move command sends a move code and a slot, then collapses the row. 1050 and 1053
        // send the row itself, while 1051, 1052, 1054 and 1055 subtract 7 to index the carried
        // items.
        if (id == 1050) {
            Controller.getInstance().moveItem((byte) 5, (byte) commandIndex);
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Move code 4 on the carried item.
        if (id == 1051) {
            Controller.getInstance().moveItem((byte) 4, (byte) (commandIndex - 7));
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Move code 1 on the carried item.
        if (id == 1052) {
            Controller.getInstance().moveItem((byte) 1,
                    (byte) (commandIndex - 7));
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Move code 0 on the row itself, from the inventory list.
        if (id == 1053) {
            Controller.getInstance().moveItem((byte) 0, (byte) commandIndex);
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Move code 6 on the carried item.
        if (id == 1054) {
            Controller.getInstance().moveItem((byte) 6, (byte) (commandIndex - 7));
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        if (id == 1055) {
            Controller.getInstance().moveItem((byte) 7, (byte) (commandIndex - 7));
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Move code 7 on the row itself, from the bag list.
        if (id == 1056) {
            Controller.getInstance().moveItem((byte) 7, (byte) commandIndex);
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Sell and use only act on carried rows; worn rows 0 to 6 fail the guard.
        if (id == 1058 && commandIndex - 7 >= 0) {
            Controller.getInstance().sellItem((byte) (commandIndex - 7));
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        if (id == 1059 && commandIndex - 7 >= 0) {
            Controller.getInstance().useItem((byte) (commandIndex - 7));
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Spending a point runs 1063 and then 1064, each only while a point was available.
        if (id == 1060 && (skillPoints - 1) >= 0) {
            skillPoints--;
            this.onCommand(1063, null);
        }
        // Sends the row as the skill index and adds its bonus to the displayed level right away.
        if (id == 1063) {
            Controller.getInstance().addSkillPoint(
                    (byte) commandIndex);
            // The displayed level changes before any reply arrives.
            skillLevels[commandIndex] += skillBonus[commandIndex];
            this.onCommand(1064, null);
        }
        // Rebuilds the buttons; with no points left the list is empty.
        if (id == 1064) {
            activeCommands = new NamedList("cmd action 1-64");
            if (skillPoints > 0) {
                activeCommands.addElement(new ButtonAction("Tăng", this, 1060,
                        null));
            }
        }
        // Sends player request type 2 for the soldier.
        if (id == 1070) {
            Effects.dismiss();
            Controller.getInstance().sendPlayerRequest((byte) 2,
                    ((Soldier) source).soldierId);
        }
        // Same prompt as 1032 but aimed at a soldier; confirm 1074 sends to its soldierId.
        if (id == 1073) {
            Soldier entry = (Soldier) source;
            MainCanvas.dialogScreen.showConfirm(
                    "Tán gẫu với " + entry.nameLabel, new ButtonAction("", this, 1074, entry),
                    new ButtonAction("", this, 1026, null), 0);
            MainCanvas.dialogScreen.show();
            if (MainCanvas.hasPointer) {
                MainCanvas.dialogScreen.inputBox.clear();
            }
        }
        if (id == 1074) {
            if (MainCanvas.dialogScreen.inputBox.text.equals("")) {
                return;
            }
            Soldier entry = (Soldier) source;
            Controller.getInstance().sendChat(entry.soldierId, MainCanvas.dialogScreen.inputBox.text);
            MainCanvas.clearDialog();
        }
        // Team purchase with pay type 0 (1090) or 1 (1091), then a wait notice.
        if (id == 1090) {
            Controller.getInstance().sendTeamPurchase((byte) 1, (byte) 0,
                    ((TeamEntry) source).id);
            MainCanvas.showNotice(Localization.getWaitMessage());
        }
        if (id == 1091) {
            Controller.getInstance().sendTeamPurchase((byte) 1, (byte) 1,
                    ((TeamEntry) source).id);
            MainCanvas.showNotice(Localization.getWaitMessage());
        }
        // Selects the map by the tier of the item at the row, then closes the panel.
        if (id == 1092) {
            Effects.dismiss();
            Controller.getInstance().selectMap(
                    EffectManager.getItem(commandIndex).tier);
            resetState();
        }
        // Uses the worn item in this slot.
        if (id == 1093) {
            Controller.getInstance().useEquippedItem((byte) commandIndex);
            isSubMenuOpen = false;
            if (this.scrollTarget > this.maxScroll)
                scrollTarget = maxScroll;
            this.expandTarget = 0;
            this.expandOffset = 0;
        }
        // Ends any press tracking so the next press starts fresh after a button.
        this.flingLock = false;

    }

    /**
     * Sends pay type 0 for a gold price, else 1 for a gem price; items with neither send nothing,
     * but the dialog is still cleared.
     */
    private static void buyItem(ShopItem shopItem, int bulk) {
        // Gold is checked first, matching the price shown in the confirmation.
        if ((shopItem).goldPrice > 0) {
            Controller.getInstance().sendBuyItem((byte) 0,
                    (shopItem).template.id, (byte) bulk);
        } else if ((shopItem).gemPrice > 0) {
            Controller.getInstance().sendBuyItem((byte) 1,
                    (shopItem).template.id, (byte) bulk);
        }
        MainCanvas.clearDialog();
    }

    /**
     * tabIndex must be set before setupTab, which reads tables at that index; the shop type is
     * stored for fireShopAction.
     */
    public final void openShop(byte t) {
        shopType = t;
        // Shop lists always open in slide mode 0.
        tabIndex = 0;
        setupTab(0);
        reloadItems();
    }

    /**
     * Opens the ranking; each sub-tab is one allSoldiers array.
     */
    public final void openRankList() {
        tabIndex = 18;
        setupTab(0);
        setupRankList();
    }

    /**
     * Sizes rows from the current sub-tab's array and resets the scroll.
     */
    private void setupRankList() {
        rowHeight = 24;
        itemCount = Soldier.allSoldiers[selectedTab].length;
        resetScroll();
    }

    /**
     * Bag with two sub-tabs, slide mode 0.
     */
    public final void openBag() {
        tabIndex = 2;
        setupTab(0);
        loadBagItems();
    }

    /**
     * Inventory with three sub-tabs, slide mode 0.
     */
    public final void openInventory() {
        tabIndex = 5;
        setupTab(0);
        loadMixedItems();
    }

    /**
     * Opens chat and mail; loadChat creates row 0 when needed.
     */
    public final void openMail() {
        tabIndex = 6;
        setupTab(0);
        loadChat();
    }

    /**
     * The equipment list is the only one opened in slide mode 1, anchored to the right edge.
     */
    public final void openEquip() {
        tabIndex = 4;
        setupTab(1);
        loadEquipTabs();
    }

    /**
     * One row per entry in EffectManager.shopItems, the same list the map painter and
     * fireMapAction read.
     */
    public final void openMapList() {
        tabIndex = 17;
        setupTab(0);
        itemCount = EffectManager.shopItems.size();
        resetScroll();
    }

    /**
     * One row per room entry, including header rows.
     */
    public final void openRoomList() {
        tabIndex = 8;
        setupTab(0);
        itemCount = MainCanvas.menuPanel.items.size();
        resetScroll();
    }

    /**
     * Copies the base levels and points on every call, but lays out only when the panel is not
     * already active, so it can refresh values while shown.
     */
    public final void openSkills() {
        skillPoints = MyMidlet.player.skillPoints;
        skillLevels = new int[6];
        for (int ii = 0; ii < 6; ii++) {
            skillLevels[ii] = baseSkillLevels[ii];
        }
        tabIndex = 7;
        itemCount = skillNames.length;
        // Layout and scroll are reset only on a fresh open; itemCount was set above for refresh to
        // use.
        if (!active) {
            setupTab(0);
            refresh();
        }
    }

    /**
     * Opens the team offers list (tabIndex 15) and stores it as teamList.
     */
    public final void openTopPlayers(NamedList teamList1) {
        tabIndex = 15;
        setupTab(0);
        setItems(teamList1);
    }

    /**
     * Keeps the friends list by reference, so later changes to it show up in paintFriendList,
     * though itemCount is fixed here.
     */
    public final void openFriends(NamedList friends) {
        friendList = friends;
        new StringBuffer("set friend size= ").append(friends.size()).toString();
        tabIndex = 9;
        setupTab(0);
        // itemCount comes from the list's size at open time.
        itemCount = friends.size();
        resetScroll();
    }

    /**
     * The whole message becomes one font 0 line; wrapped continuation lines inherit that font.
     */
    private void showMailCommand(MailEntry entry) {
        String text = "|0|1|" + entry.text;
        setCommandText(text);
    }

    /**
     * Finds the first worn item of the same template kind with stats on both sides, compares the
     * stats into shopItem.stats and returns true; later worn items are not checked.
     */
    private boolean hasMatchingEquip(ShopItem shopItem) {
        int ss = 0;
        while (ss < Soldier.weaponSets.length) {
            if (Soldier.weaponSets[ss] != null
                    && (Soldier.weaponSets[ss]).template.kind == (shopItem).template.kind
                    && (shopItem).stats != null
                    && (Soldier.weaponSets[ss]).stats != null) {
                (shopItem).stats = removeStatsMatch((shopItem).stats,
                        (Soldier.weaponSets[ss]).stats);
                return true;
            }
            ss++;
        }
        return false;
    }

    /**
     * Compares two stat lists. Each buy stat gets a delta against the worn stat of the same type
     * id, or its full value when none matches. Worn-only stats are then appended as losses. For
     * buy {attack 30, luck 5} against worn {attack 25, defense 10}: attack +5, luck +5, and
     * defense -10 appended.
     */
    private ItemStat[] removeStatsMatch(ItemStat[] buyItemStats,
                                        ItemStat[] equipItemStats) {
        // Entries that are null or have no type are skipped on both sides.
        for (int bb = 0; bb < buyItemStats.length; bb++) {
            for (int ee = 0; ee < equipItemStats.length; ee++) {
                if (buyItemStats[bb] == null || equipItemStats[ee] == null
                        || buyItemStats[bb].type == null
                        || equipItemStats[ee].type == null) {
                    continue;
                }
                // A match sets delta and stops the search for this buy stat.
                if ((buyItemStats[bb]).type.id == (equipItemStats[ee]).type.id) {
                    (buyItemStats[bb]).delta = (buyItemStats[bb]).value
                            - (equipItemStats[ee]).value;
                    break;
                }
                // Reaching the last worn stat without a match means the whole value is a gain.
                if (ee == equipItemStats.length - 1) {
                    (buyItemStats[bb]).delta = (buyItemStats[bb]).value;
                }
            }
        }
        // Deltas were written into the buy stats themselves; the copy lets stats be appended
        // without touching that array.
        ItemStat[] aa = copyStats(buyItemStats);
        // stats only the equipped item has are shown as losses
        for (int ee = 0; ee < equipItemStats.length; ee++) {
            for (int bb = 0; bb < buyItemStats.length; bb++) {
                if (buyItemStats[bb] == null || equipItemStats[ee] == null
                        || buyItemStats[bb].type == null
                        || equipItemStats[ee].type == null) {
                    continue;
                }
                if ((equipItemStats[ee]).type.id == (buyItemStats[bb]).type.id) {
                    break;
                }
                if (bb == buyItemStats.length - 1) {
                    // The appended stat is marked fromEquip, so the info builders show it as a
                    // prefix plus its negative delta and later strip it.
                    ItemStat equipStat = new ItemStat();
                    (equipStat).type = (equipItemStats[ee]).type;
                    (equipStat).value = (equipItemStats[ee]).value;
                    (equipStat).delta = -1 * (equipItemStats[ee]).value;
                    (equipStat).fromEquip = true;
                    aa = appendStat(aa, equipStat);
                }
            }
        }
        // Returns fresh stat objects, separate from those written while comparing.
        aa = copyStats(aa);
        return aa;
    }

    /**
     * Returns a new array one longer: copies of every stat in statsA, with statB itself (not a
     * copy) added last.
     */
    private static ItemStat[] appendStat(ItemStat[] statsA, ItemStat statB) {
        ItemStat[] aa = new ItemStat[statsA.length + 1];
        for (int ss = 0; ss < statsA.length; ss++) {
            aa[ss] = new ItemStat();
            (aa[ss]).type = (statsA[ss]).type;
            (aa[ss]).value = (statsA[ss]).value;
            (aa[ss]).delta = (statsA[ss]).delta;
            (aa[ss]).fromEquip = (statsA[ss]).fromEquip;
        }
        // statB is stored as given, so later changes to it show through.
        aa[aa.length - 1] = statB;
        return aa;
    }

    /**
     * Removes the first stat whose type is the same object as statB's, shifting later ones down:
     * [a, b, c] without b gives [a, c]. With no match the same array is returned.
     */
    private static ItemStat[] removeStat(ItemStat[] statsA, ItemStat statB) {
        int xx = 0;
        for (int ss = 0; ss < statsA.length; ss++) {
            // Types are compared by reference, and copyStats keeps the same type objects, so
            // copies still match.
            if ((statsA[ss]).type == (statB).type) {
                xx = ss;
                break;
            }
            // No match after the last element returns the input unchanged.
            if (ss == statsA.length - 1) {
                return statsA;
            }
        }
        // Entries before the removed index keep their place, and the rest move down by one.
        ItemStat[] aa = new ItemStat[statsA.length - 1];
        for (int ss = 0; ss < aa.length; ss++) {
            if (ss < xx) {
                aa[ss] = statsA[ss];
            } else {
                aa[ss] = statsA[ss + 1];
            }
        }
        return aa;
    }

    /**
     * Copies each stat's type, value, delta and fromEquip into new objects; the type objects
     * themselves are shared.
     */
    private static ItemStat[] copyStats(ItemStat[] statsA) {
        ItemStat[] aa = new ItemStat[statsA.length];
        for (int ss = 0; ss < statsA.length; ss++) {
            aa[ss] = new ItemStat();
            (aa[ss]).type = (statsA[ss]).type;
            (aa[ss]).value = (statsA[ss]).value;
            (aa[ss]).delta = (statsA[ss]).delta;
            (aa[ss]).fromEquip = (statsA[ss]).fromEquip;
        }
        return aa;
    }

    /**
     * Same comparison text as showItemInfo, used for inventory, bag and carried equipment rows; it
     * rewrites the item's stats in the same way.
     */
    private void showItemDetails(ShopItem shopItem) {
        ItemStat[] stats;
        String statText = "";
        boolean isSame;
        // Earlier appended worn-only stats are removed before comparing again, so they do not pile
        // up on repeated opens.
        if ((shopItem).stats != null) {
            stats = copyStats((shopItem).stats);
            for (int ii = 0; ii < (shopItem).stats.length; ii++) {
                if ((shopItem).stats[ii].fromEquip) {
                    stats = removeStat(stats, (shopItem).stats[ii]);
                }
            }
            (shopItem).stats = copyStats(stats);
            // True when a worn item of the same kind was found and its stats compared in.
            isSame = hasMatchingEquip(shopItem);
            for (int jj = 0; jj < (shopItem).stats.length; jj++) {
                if (!isSame) {
                    String statLabel;
                    if (!(statLabel = (shopItem).stats[jj].describe()).equals("")) {
                        if (jj != 0) {
                            statText += "\n";
                        }
                        statText += "|0|1|" + statLabel;
                    }
                } else {
                    String statLabel;
                    if ((shopItem).stats[jj].fromEquip) {
                        statLabel = (shopItem).stats[jj].describePrefix()
                                + (shopItem).stats[jj].delta;
                    } else {
                        statLabel = ((shopItem).stats[jj].delta != 0) ? ((shopItem).stats[jj]
                                .describe()
                                + " ("
                                + ((shopItem).stats[jj].delta > 0 ? "+" : "")
                                + (shopItem).stats[jj].delta + ")")
                                : (shopItem).stats[jj].describe();
                    }
                    if (!statLabel.equals("")) {
                        if (jj != 0) {
                            statText += "\n";
                        }
                        if ((shopItem).stats[jj].delta > 0) {
                            statText += "|1|1|" + statLabel;
                        } else if ((shopItem).stats[jj].delta < 0) {
                            statText += "|7|1|" + statLabel;
                        } else {
                            statText += "|0|1|" + statLabel;
                        }
                    }
                }
            }
        }
        // Required level, a separator and the description in font 3 close the text, as for shop
        // items.
        String text = statText + "\n" + "|0|1| Cấp độ yêu cầu: "
                + (shopItem).template.requiredLevel;
        String options = text + "\n--";
        setCommandText(options + "\n|3|" + (shopItem).template.description);
    }

    /**
     * Plain stat list for worn items: no comparison and no change to the item's stats.
     */
    private void showItemSimple(ShopItem shopItem) {
        String statText = "";
        // Each non-empty description becomes a font 0 line with alignment 1; the first has no
        // leading line break.
        if ((shopItem).stats != null) {
            for (int jj = 0; jj < (shopItem).stats.length; jj++) {
                String statLabel;
                if (!(statLabel = (shopItem).stats[jj].describe()).equals("")) {
                    if (jj == 0) {
                        statText += "|0|1|" + statLabel;
                    } else {
                        statText += "\n|0|1|" + statLabel;
                    }
                }
            }
        }
        String text = statText + "\n" + "|0|1| Cấp độ yêu cầu: "
                + (shopItem).template.requiredLevel;
        String options = text + "\n--";
        setCommandText(options + "\n|3|" + (shopItem).template.description);
    }

    /**
     * Turns info text into infoLines and sizes the expansion. It needs activeCommands already
     * rebuilt, because the button row's height and labels depend on it.
     */
    private void setCommandText(String text) {
        // Wraps to infoWidth - 10 = 164 pixels; the markup prefixes stay on the first line of each
        // wrapped piece.
        this.infoLines = Fonts.fontText.wrapText(text, infoWidth - 10);
        // Each line takes 12 pixels, the button row 33 and the collapsed row rowHeight: 5 lines
        // with buttons give 60 + 33 + 24 = 117.
        if (activeCommands.size() > 0) {
            commandHeight = infoLines.length * 12 + 33 + rowHeight;
        } else {
            commandHeight = infoLines.length * 12 + rowHeight;
        }

        buildCommandLabels();
        this.expandOffset = 0;
        // The expansion grows from 0 toward the height beyond the collapsed 23 pixels, so 117
        // gives expandTarget 94.
        this.expandTarget = commandHeight - (rowHeight - 1);
    }
}
