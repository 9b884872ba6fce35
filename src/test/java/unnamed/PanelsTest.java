/*
 * Drives the slide-in panel end to end through the running game. Each test opens a main-menu row
 * with key presses, moves between tabs and rows, and runs commands by their labels. It then checks
 * panel fields, player money and the Soldier item tables against what the server answered. Tests
 * run in name order and share one logged-in session, so state carries over from one test to the
 * next. closePanel before each test and close after all of them bring the panel back shut, and the
 * helpers wait on game state rather than for fixed times.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import coreLG.MyMidlet;

/** Jobs 6-12: the slide-in panel (MainCanvas.shopMenu) opened from the main menu, as "lan". */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PanelsTest {
    @BeforeClass
    public static void login() throws Exception {
        // GameHost.start does nothing after its first call, so every test class can call it.
        GameHost.start();
        GameHost.login("lan", "123");
    }

    @Before
    public void closePanel() throws Exception {
        // Every test starts with the panel shut, whatever the previous test left open.
        close();
    }

    @AfterClass
    public static void close() throws Exception {
        ShopMenuScreen p = MainCanvas.shopMenu;
        // The dialog is cleared first so that a leftover notice does not take the close keys.
        MainCanvas.clearDialog();
        // Closing takes up to two -7 presses: the first shuts an open sub-menu, the second the
        // panel unless a reset is already pending; the wait then covers the slide-out.
        if (p.active && p.isSubMenuOpen) {
            press(-7);
        }
        if (p.active && !p.pendingReset) {
            press(-7);
        }
        GameHost.await("panel closed", () -> !p.active);
    }

    @Test
    public void job06ShopTabsInfoAndBuyTenWithGold() throws Exception {
        ShopMenuScreen p = menu(1, 0);
        // currentItems holds each tab caption as an array of words.
        assertEquals(Arrays.asList("Trang", "bị"), Arrays.asList(p.currentItems[0]));
        assertEquals(Arrays.asList("Hành", "Trang"), Arrays.asList(p.currentItems[3]));
        tab(2);
        row(1);
        assertTrue(info(), info().contains("Hồi máu trong trận"));
        assertEquals(Arrays.asList("Mua 1", "Mua 10", "Mua 50"), labels());
        // Money and the quantity of template 8 are read before buying: ten at 100 each must take
        // 1000 from spareCounter and add 10.
        int xu = MyMidlet.player.spareCounter, n = Soldier.weaponSetsA[slot(Soldier.weaponSetsA, 8)].quantity;
        run("Mua 10");
        assertEquals("Bạn có muốn mua 10 vật phẩm Hộp cứu thương với giá 1000 xu không?", dialogText());
        // Key -6 accepts the confirm dialog; the success notice then has to appear.
        press(-6);
        notice("Mua thành công 10 Hộp cứu thương.");
        assertEquals(xu - 1000, MyMidlet.player.spareCounter);
        assertEquals(n + 10, Soldier.weaponSetsA[slot(Soldier.weaponSetsA, 8)].quantity);
    }

    @Test
    public void job07EquipmentMovesBetweenChestInventoryBodyAndBag() throws Exception {
        menu(2, 5);
        tab(0);
        row(slot(Soldier.weaponSetsB, 3));
        run("Lấy ra");
        // Each move is checked by waiting, because the tables change after the server replies, not
        // inside run.
        GameHost.await("out of the chest", () -> slot(Soldier.weaponSetsB, 3) < 0 && slot(Soldier.weaponSetsA, 3) >= 0);
        tab(2);
        // In tab 2, inventory rows come after 7 leading rows, so slot s is row 7 + s.
        row(7 + slot(Soldier.weaponSetsA, 3));
        run("Trang bị");
        GameHost.await("worn", () -> Soldier.weaponSets[3] != null && Soldier.weaponSets[3].template.id == 3);
        row(3);
        run("Tháo ra");
        GameHost.await("taken off", () -> Soldier.weaponSets[3] == null && slot(Soldier.weaponSetsA, 3) >= 0);
        row(7 + slot(Soldier.weaponSetsA, 3));
        run("Cất vào rương");
        GameHost.await("in the chest", () -> slot(Soldier.weaponSetsB, 3) >= 0 && slot(Soldier.weaponSetsA, 3) < 0);
        int x = slot(Soldier.weaponSetsA, 9);
        row(7 + x);
        run("Cất vào balô");
        // Bagging keeps the item in weaponSetsA but marks it bound, and the bag command is then no
        // longer offered for it.
        GameHost.await("in the bag", () -> slot(Soldier.emptyWeapons, 9) >= 0 && Soldier.weaponSetsA[x].bound);
        row(7 + x);
        assertFalse(labels().contains("Cất vào balô"));
        tab(1);
        row(slot(Soldier.emptyWeapons, 9));
        run("Xóa");
        GameHost.await("out of the bag", () -> slot(Soldier.emptyWeapons, 9) < 0 && !Soldier.weaponSetsA[x].bound);
        tab(2);
        int h = slot(Soldier.weaponSetsA, 8), n = Soldier.weaponSetsA[h].quantity;
        row(7 + h);
        run("Sử dụng");
        notice("Đã dùng Hộp cứu thương.");
        assertEquals(n - 1, Soldier.weaponSetsA[h].quantity);
    }

    @Test
    public void job08SkillsShowSixStatsAndAddAPoint() throws Exception {
        // Raising skill 2 by one point must lower the points by one and raise both the base and
        // the shown level by 5.
        ShopMenuScreen p = menu(3, 7);
        assertEquals(6, p.itemCount);
        assertEquals(100, p.skillLevels[0]);
        int points = MyMidlet.player.skillPoints, attack = p.skillLevels[2];
        row(2);
        run("Tăng");
        GameHost.await("point spent", () -> MyMidlet.player.skillPoints == points - 1);
        assertEquals(attack + 5, p.baseSkillLevels[2]);
        assertEquals(attack + 5, p.skillLevels[2]);
    }

    @Test
    public void job09WorldChatPrivateMailReplyAndDelete() throws Exception {
        ShopMenuScreen p = menu(4, 6);
        row(0);
        run("Chat");
        // The second -6 press must make dialogScreen the active dialog before the text is typed.
        press(-6);
        assertSame(MainCanvas.dialogScreen, MainCanvas.dialogHolder);
        type("xin chao");
        press(-6);
        GameHost.await("world chat line", () -> MainCanvas.dialog.lines.contains("lan: xin chao"));
        int n = p.chatList.size();
        // A second socket logs in as tuan and writes to this player; the mail shows up as one more
        // row.
        whisper("tuan", MyMidlet.player.soldierId, "chao lan");
        GameHost.await("mail", () -> p.itemCount == n + 1);
        row(1);
        assertTrue(info(), info().contains("chao lan"));
        run("Trả lời");
        assertEquals("Tán gẫu với tuan", MainCanvas.dialogScreen.title);
        type("ok");
        press(-6);
        notice("Đã gửi thư cho tuan.");
        row(1);
        run("Xóa");
        assertEquals(n, p.itemCount);
    }

    @Test
    public void job10FriendsAddListChatAndRemove() throws Exception {
        // Adds tuan from the leaderboard, closes the panel, then opens menu row 5 (tab 9) to check
        // the friend list row offers chat and removal.
        ShopMenuScreen p = menu(6, 18);
        tab(0);
        row(rank("tuan"));
        run("Kết bạn");
        notice("Đã thêm tuan vào danh sách bạn.");
        close();
        menu(5, 9);
        // Also waits until the shown row count matches friendList, so that row indexes are valid.
        GameHost.await("friend list", () -> friend("tuan") >= 0 && p.itemCount == p.friendList.size());
        row(friend("tuan"));
        assertEquals(Arrays.asList("Chat", "Xóa bạn"), labels());
        run("Chat");
        assertEquals("Tán gẫu với tuan", MainCanvas.dialogScreen.title);
        type("hi");
        press(-6);
        notice("Đã gửi thư cho tuan.");
        row(friend("tuan"));
        run("Xóa bạn");
        notice("Đã xóa bạn.");
        GameHost.await("removed", () -> friend("tuan") < 0);
    }

    @Test
    public void job11LeaderboardTopListsByTab() throws Exception {
        ShopMenuScreen p = menu(6, 18);
        tab(0);
        assertEquals("Cao thủ", p.currentItems[0][0]);
        assertEquals("Đại gia", p.currentItems[1][0]);
        assertEquals("admin", Soldier.allSoldiers[0][0].nameLabel);
        // The first tab's row count equals the length of the first top list.
        assertEquals(Soldier.allSoldiers[0].length, p.itemCount);
        tab(1);
        assertTrue(Soldier.allSoldiers[1][0].extraText.endsWith(" xu"));
        row(0);
        // A leaderboard row offers chat and adding as a friend.
        assertEquals(Arrays.asList("Tán gẫu", "Kết bạn"), labels());
    }

    @Test
    public void job12SquadsListAndBuy() throws Exception {
        ShopMenuScreen p = menu(7, 15);
        assertEquals(2, p.itemCount);
        assertEquals("Biệt đội Sói", ((TeamEntry) p.teamList.elementAt(0)).name);
        int xu = MyMidlet.player.spareCounter;
        row(0);
        assertTrue(info(), info().contains("Thời gian: 24 giờ"));
        run("Mua");
        notice("Đã thuê Biệt đội Sói trong 24 giờ.");
        // Hiring must take 5000 from spareCounter; this is waited on because the money change may
        // arrive after the notice.
        GameHost.await("paid", () -> MyMidlet.player.spareCounter == xu - 5000);
    }

    @Test
    public void shopBuyBeyondTheMoneyIsRefusedAndMoneyStays() throws Exception {
        menu(1, 0);
        tab(1);
        row(1);
        // Both currencies are read before buying, so the refusal can be checked against them.
        int xu = MyMidlet.player.spareCounter, luong = MyMidlet.player.spare;
        run("Mua 50");
        assertEquals("Bạn có muốn mua 50 vật phẩm Súng cối với giá 1500 lượng không?", dialogText());
        press(-6);
        notice("Bạn không đủ tiền.");
        assertEquals(xu, MyMidlet.player.spareCounter);
        assertEquals(luong, MyMidlet.player.spare);
    }

    @Test
    public void shopComparesWithTheWornItemAndItsOwnTabEquipsAndSells() throws Exception {
        menu(1, 0);
        tab(0);
        row(5);
        // Row 5's info compares it with the worn item and shows a signed difference; row 0 shows
        // none.
        assertTrue(info(), info().contains("|1|1|") && info().contains("(+5)"));
        row(0);
        assertFalse(info(), info().contains("("));
        row(5);
        int luong = MyMidlet.player.spare;
        run("Mua 1");
        assertEquals("Bạn có muốn mua vật phẩm Mũ chiến binh với giá 25 lượng không?", dialogText());
        press(-6);
        notice("Mua thành công 1 Mũ chiến binh.");
        assertEquals(luong - 25, MyMidlet.player.spare);
        tab(3);
        // Tab 3 lists the owned items from row 7 as well.
        row(7 + slot(Soldier.weaponSetsA, 11));
        assertEquals(Arrays.asList("Trang bị", "Cất vào rương", "Bán"), labels());
        run("Trang bị");
        GameHost.await("worn", () -> Soldier.weaponSets[0].template.id == 11 && slot(Soldier.weaponSetsA, 0) >= 0);
        tab(0);
        row(0);
        // With template 11 worn, row 0 compares the other way round and shows -5.
        assertTrue(info(), info().contains("|7|1|") && info().contains("(-5)"));
        tab(3);
        int xu = MyMidlet.player.spareCounter;
        row(7 + slot(Soldier.weaponSetsA, 0));
        run("Bán");
        notice("Đã bán Mũ sắt, nhận 250 xu.");
        assertEquals(xu + 250, MyMidlet.player.spareCounter);
        assertTrue(slot(Soldier.weaponSetsA, 0) < 0);
    }

    @Test
    public void shopPagesWrapBothWaysOneKeyOnePageAndEmptySlotsShowEmpty() throws Exception {
        ShopMenuScreen p = menu(1, 0);
        tab(1);
        // Row emptiness is judged by painted pixels; see blank.
        assertTrue(blank(2) && !blank(1));          // "Súng đạn": 2 items, then tpl -1 slots
        tab(0);
        assertEquals(2, p.pageCounts[0]);
        press(-1);                                  // up at the top: the key is taken once, one page turns
        GameHost.await("last page", () -> p.pageIndexes[0] == 1 && Soldier.weaponTable[0][0].template.id == 12);
        assertTrue(blank(2) && !blank(1));
        // Moves down to the last row; one more -2 must wrap to the first page.
        while (p.commandIndex < p.itemCount - 1) {
            press(-2);
        }
        press(-2);
        GameHost.await("first page", () -> p.pageIndexes[0] == 0 && Soldier.weaponTable[0][0].template.id == 0);
    }

    @Test
    public void skillsWithoutPointsOfferNoRaiseAndSayWhy() throws Exception {
        ShopMenuScreen p = menu(3, 7);
        // Spends every point one at a time, waiting for each one, until none are left.
        while (MyMidlet.player.skillPoints > 0) {
            int n = MyMidlet.player.skillPoints;
            row(0);
            run("Tăng");
            GameHost.await("point spent", () -> MyMidlet.player.skillPoints == n - 1);
        }
        // With no points left, the row offers no commands, and opening it shows a notice instead.
        assertTrue(p.activeCommands.isEmpty());
        row(0);
        notice("Bạn hãy tiếp tục chiến đấu để có thêm điểm tiềm năng.");
    }

    // ---------------------------------------------------------------- helpers

    private static final int[] KEYS = {-1, 2, 8, 4, 6, 5, 12, 13};

    /** A key as the device gives it, released once the game has taken it. */
    private static void press(int code) throws Exception {
        MainCanvas.instance.KeyPressed(code);
        // Maps codes -1 to -7 to a slot in MainCanvas.pressedKeys; for example -2 maps to KEYS[2]
        // = 8. Any other code, such as a typed character, gets -1 and is released at once.
        int i = code < 0 && code > -8 ? KEYS[-code] : -1;
        if (i >= 0) {
            // Waits until the game loop has consumed the press and cleared its flag, so each press
            // counts exactly once even when a frame is slow.
            GameHost.await("key " + code + " taken", () -> !MainCanvas.pressedKeys[i]);
        }
        MainCanvas.instance.KeyReleased(code);
    }

    private static void type(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            // Each character's code is passed as a key code; press does not wait on these, since
            // they fall outside -1 to -7.
            press(text.charAt(i));
        }
    }

    private static ShopMenuScreen menu(int row, int tabIndex) throws Exception {
        MainCanvas.effectManager.init();
        for (int i = 0; i < row; i++) {
            press(-2);
        }
        press(-5);
        ShopMenuScreen p = MainCanvas.shopMenu;
        // Waits until the panel is shown on the wanted tab with no dialog and its slide has
        // finished (scrollPos equals scrollGoal).
        GameHost.await("panel " + tabIndex, () -> p.active && p.tabIndex == tabIndex && MainCanvas.dialogHolder == null && p.scrollPos == p.scrollGoal);
        return p;
    }

    private static void tab(int t) throws Exception {
        if (MainCanvas.shopMenu.isSubMenuOpen) {
            press(-7);
        }
        // Each -4 press moves the tab; more than 9 presses fails with the panel state.
        for (int i = 0; MainCanvas.shopMenu.selectedTab != t; i++) {
            assertTrue("tab " + t + ": " + state(), i < 9);
            press(-4);
        }
    }

    /** Moves to a row and opens it: its info box and command row. */
    private static void row(int r) throws Exception {
        ShopMenuScreen p = MainCanvas.shopMenu;
        if (p.isSubMenuOpen) {
            press(-7);
        }
        for (int i = 0; p.commandIndex != r; i++) {
            // At most 40 steps; a negative r, as slot returns when nothing matches, fails at once
            // with the state.
            assertTrue("row " + r + ": " + state(), i < 40 && r >= 0);
            // Steps down with -2 or up with -1 toward r.
            press(p.commandIndex < r ? -2 : -1);
        }
        press(-5);
        // A row counts as open when the sub-menu flag is set and either its info box has grown or
        // a dialog has come up.
        GameHost.await("row " + r, () -> p.isSubMenuOpen && (p.expandTarget > 0 || MainCanvas.dialogHolder != null));
    }

    private static String state() {
        ShopMenuScreen p = MainCanvas.shopMenu;
        // Panel state for failure messages, including the dialog text.
        return "active " + p.active + " tab " + p.tabIndex + "/" + p.selectedTab + " row " + p.commandIndex + " of " + p.itemCount
                + " dialog " + MainCanvas.dialogHolder + " \"" + dialogText() + "\"";
    }

    private static List<String> labels() {
        List<String> l = new ArrayList<String>();
        // Command labels of the open row, in the order the panel holds them.
        for (Object o : MainCanvas.shopMenu.activeCommands) {
            l.add(((ButtonAction) o).label);
        }
        return l;
    }

    private static void run(String label) {
        // Performs the first command whose label matches, without pressing any key; an unknown
        // label fails and lists the labels offered.
        for (Object o : MainCanvas.shopMenu.activeCommands) {
            if (((ButtonAction) o).label.equals(label)) {
                ((ButtonAction) o).perform();
                return;
            }
        }
        fail("no " + label + " in " + labels());
    }

    private static String info() {
        return String.join(" ", MainCanvas.shopMenu.infoLines);
    }

    private static String dialogText() {
        // Empty unless messageDialog is the active dialog, so comparing it with a notice fails
        // while another dialog is up.
        return MainCanvas.dialogHolder == MainCanvas.messageDialog ? String.join(" ", MainCanvas.messageDialog.lines) : "";
    }

    private static void notice(String text) throws Exception {
        // Waits for the exact text, then dismisses it with the fire key.
        GameHost.await("\"" + text + "\" (shown: \"" + dialogText() + "\")", () -> dialogText().equals(text));
        press(-5);
    }

    private static int slot(ShopItem[] items, int tpl) {
        // Index of the first non-null item with that template id, or -1; null slots are skipped.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template.id == tpl) {
                return i;
            }
        }
        return -1;
    }

    private static int rank(String name) {
        // Looks for the name in the top list of the selected tab.
        Soldier[] l = Soldier.allSoldiers[MainCanvas.shopMenu.selectedTab];
        for (int i = 0; i < l.length; i++) {
            if (l[i].nameLabel.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int friend(String name) {
        NamedList l = MainCanvas.shopMenu.friendList;
        for (int i = 0; i < l.size(); i++) {
            if (((Soldier) l.elementAt(i)).nameLabel.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Paints the panel and tells whether list row r shows nothing but its background. */
    private static boolean blank(int r) {
        // Paints the panel into an offscreen image the size of the screen.
        Image img = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        Canvas2D g = new Canvas2D();
        g.graphics = img.getGraphics();
        MainCanvas.shopMenu.paint(g);
        int[] px = new int[160 * 20];
        // Reads a 160 by 20 block from x 6, y 60 + 24r + 1, with rows taken as 24 px tall from y
        // 60; row 2 covers y 109 to 128.
        img.getRGB(px, 0, 160, 6, 60 + 24 * r + 1, 160, 20);
        for (int c : px) {
            // Alpha is masked off, and any pixel that is not the background colour means the row
            // shows something.
            if ((c & 0xFFFFFF) != 0xB1DFF2) {
                return false;
            }
        }
        return true;
    }

    /** Another player (a second connection) writes to "to". */
    private static void whisper(String from, int to, String text) throws Exception {
        // The port is taken from the JAD property that GameHost wrote.
        String addr = MyMidlet.midlet.getAppProperty("Server-Address");
        Socket s = new Socket("localhost", Integer.parseInt(addr.substring(addr.lastIndexOf(':') + 1)));
        DataOutputStream o = new DataOutputStream(s.getOutputStream());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // The first packet, command 3, carries name, password, version and a byte 1, framed as a
        // command byte, an int length and then the body.
        d.writeUTF(from);
        d.writeUTF("123");
        d.writeUTF("3.0.2");
        d.writeByte(1);
        o.writeByte(3);
        o.writeInt(b.size());
        b.writeTo(o);
        b.reset();
        // The second packet, command 5, carries the target id and the text, reusing the buffer
        // after reset.
        d.writeInt(to);
        d.writeUTF(text);
        o.writeByte(5);
        o.writeInt(b.size());
        b.writeTo(o);
        // Shutting output marks the end of the requests; reading to the end of the stream lets the
        // server finish before the socket closes.
        s.shutdownOutput();
        InputStream in = s.getInputStream();
        while (in.read(new byte[4096]) >= 0) {
        }
        s.close();
    }
}
