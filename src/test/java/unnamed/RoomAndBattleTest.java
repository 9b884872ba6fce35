/*
 * Drives the running game through its board list, waiting room and battle screens by pressing keys
 * and tapping the canvas, and plays the other player, "khach", as a raw socket client that writes
 * framed requests to the same server. The tests run in name order and share the static socket and
 * the game's screen state. The @Before and @After methods bring the game back to the main menu or
 * the board list, so each test can start from there. Most steps wait on the game's state with
 * GameHost.await rather than on fixed delays.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import coreLG.MyMidlet;

/** Jobs 3-5 (board list, waiting room, battle) and the rules they rest on. "khach", the other player, is a bare socket client. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomAndBattleTest {
    /**
     * Opened and logged in once for the whole class; every guest(...) request goes out on this one
     * connection.
     */
    static Socket guest;

    @BeforeClass
    public static void startGameAndGuest() throws Exception {
        GameHost.start();
        GameHost.login("tuan", "123");
        // The port is the text after the last ':' of the Server-Address property, so khach reaches
        // the same server as the game.
        String address = ((MIDlet) MyMidlet.midlet).getAppProperty("Server-Address");
        guest = new Socket("localhost", Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        // Request 3 with a name and a password logs khach in.
        guest(3, d -> { d.writeUTF("khach"); d.writeUTF("1"); });
    }

    @AfterClass
    public static void closeGuest() throws Exception {
        guest.close();
        // Leaves the game on the main menu, with any panel and popup closed, for the next test
        // class.
        mainMenu();
    }

    @Before
    public void leaveGuestsBoard() throws Exception {
        // Request 14 with an empty body takes khach off whatever board it sits at, so no seat
        // carries over from the previous test.
        guest(14, d -> { });
        // If the game is not on the main menu, or a dialog is still showing, a fresh login brings
        // it back before the panels are closed.
        if (MainCanvas.currentScreen != MainCanvas.effectManager || MainCanvas.dialogHolder != null) {
            GameHost.login("tuan", "123");
        }
        mainMenu();
    }

    private static void mainMenu() throws Exception {
        // -7 closes an open panel; the await then also waits for the popup menu's transition to
        // finish.
        if (MainCanvas.shopMenu.active) {
            key(-7);
        }
        GameHost.await("main menu", () -> !MainCanvas.shopMenu.active && !MainCanvas.transition.active);
    }

    @After
    public void leaveTheBoard() throws Exception {
        if (MainCanvas.currentScreen == MainCanvas.roomScreen) {
            // The dialog is cleared first because leave() opens the popup menu with the soft key,
            // which a dialog left open from the test would block.
            MainCanvas.clearDialog();
            leave();
        } else if (MainCanvas.currentScreen == MainCanvas.gameState) {
            // Kept so the wait can tell when the board list has been replaced with a newer one.
            Object list = MainCanvas.menuPanel.items;
            Controller.getInstance().leaveRoom();   // a match has no leave command
            GameHost.await("board list", () -> MainCanvas.menuPanel.items != list);
        }
    }

    @Test
    public void aTerrainIsSolidWhereThePiecesAreAndHolesFollowTheBulletKind() throws Exception {
        enter(0, 1);   // map 0: piece 0 is 200x150 at (0, 430), piece 4 200x150 at (800, 440), 1000 wide
        EffectManager terrain = TrainingScreen.effects;
        // Piece 0 covers x 0..199 and y 430..579, and piece 4 covers x 800..999 and y 440..589. So
        // (100, 500) and (999, 500) are solid, while x 1000 and x -1 lie off the map.
        GameHost.await("terrain pieces (126)", () -> terrain.masks != null && terrain.masks[0] != null && terrain.masks[4] != null);
        assertTrue(terrain.isOccupied(100, 500));
        assertTrue(terrain.isOccupied(999, 500));
        assertFalse(terrain.isOccupied(1000, 500));
        assertFalse(terrain.isOccupied(-1, 500));
        // Radius 24: (124, 500) is 24 away and cleared, while (125, 500) is 25 away and stays
        // solid; (100, 476) is 24 straight up and cleared.
        terrain.mark(100, 500, (byte) 12);   // radius 2 x 12
        assertFalse(terrain.isOccupied(124, 500));
        assertTrue(terrain.isOccupied(125, 500));
        assertFalse(terrain.isOccupied(100, 476));
        // Radius 6: (46, 500) is 6 from the centre and cleared, while (47, 500) stays solid.
        terrain.mark(40, 500, (byte) 19);    // radius 2 x 3
        assertFalse(terrain.isOccupied(46, 500));
        assertTrue(terrain.isOccupied(47, 500));
        // Radius 20: (180, 440) is cleared and (181, 440) stays solid.
        terrain.mark(160, 440, (byte) 57);   // a kind past the table: radius 20
        assertFalse(terrain.isOccupied(180, 440));
        assertTrue(terrain.isOccupied(181, 440));
    }

    @Test
    public void bLastBulletReleasesTheNetworkWaitAndIdleSoldiersFallIntoItsHole() throws Exception {
        battle(1);
        Soldier bot = PlayerManager.players[1];
        int y = bot.posY;
        // packet 22 as the server sends the bot's shot: one path ends at the bot's feet, a longer one leaves the map
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.write(new byte[] {1, 0, 1, 0});   // absolute points, not critical, seat 1, kind 0
        d.writeShort(bot.posX);
        d.writeShort(y);
        d.writeShort(90);
        d.write(new byte[] {0, 2});         // flags, two paths
        // Thirteen points at a step of 5 go from 60 above the bot's feet down to y - 60 + 12 * 5 =
        // y, which is its feet.
        path(d, bot.posX, y - 60, 0, 5, 13);
        // Seventy points at a step of 10 run from x 500 to 1190, past the map's width of 1000.
        path(d, 500, 100, 10, 0, 70);
        d.writeByte(0);
        // The packet is handled on its own thread because handling it blocks until the bullets
        // have played out, while this thread watches the target list.
        Thread network = new Thread(() -> PacketHandler.getInstance().handlePacket(new Packet((byte) 22, bytes.toByteArray())));
        network.start();
        // One entry is left in the target list once the short path has ended and the long one is
        // still flying.
        GameHost.await("first bullet ends", () -> TrainingScreen.targets.targetList.size() == 1);
        // The handling thread must still be blocked at this point; it may return only after the
        // last bullet has ended.
        assertTrue("network released before the last bullet ended", network.isAlive());
        GameHost.await("network released", () -> !network.isAlive());
        assertEquals(0, TrainingScreen.targets.targetList.size());
        assertFalse(TargetManager.targeting);
        GameHost.await("bot landed", () -> !bot.falling);
        assertEquals(y + 21, bot.posY);   // kind 0 cuts radius 20 around its feet
    }

    @Test
    public void cLeavingABoardTakesNoneOfItsPlayersAlong() throws Exception {
        // Area 0, board 3 is entered first so that khach sits at a board other than the one joined
        // after.
        enter(0, 3);
        // Request 8 makes khach sit down: area byte, board byte, then an empty string.
        guest(8, d -> { d.writeByte(0); d.writeByte(3); d.writeUTF(""); });
        GameHost.await("khach sits (8)", () -> seat("khach") != null);
        leave();
        fireRow(row(0, 2));
        inRoom();
        // Two players are me and the board's bot; khach stayed at board 3.
        assertEquals(2, MainCanvas.roomScreen.playerCount);
        assertNull("a player of the board I left", seat("khach"));
    }

    @Test
    public void job3BoardListSearchAreaJoinAndCreate() throws Exception {
        openList();
        NamedList rows = MainCanvas.menuPanel.items;
        // Row 0 is the search row and row 1 is the heading of area 1, ahead of its boards.
        assertEquals("Tìm khu vực", ((RoomEntry) rows.elementAt(0)).title);
        assertEquals("Khu vực 1", ((RoomEntry) rows.elementAt(1)).title);
        RoomEntry board = (RoomEntry) rows.elementAt(row(1, 2));
        assertEquals("1/8", board.playerCount);
        assertEquals(1, board.mode);
        // The search row opens the name dialog; typing "1" and pressing fire joins the first board
        // of that area.
        fireRow(0);
        GameHost.await("search dialog", () -> MainCanvas.dialogHolder == MainCanvas.dialogScreen);
        type("1");
        key(-5);
        inRoom();
        assertEquals("Bàn 1", HighScores.boardName);   // the first board of area 1
        assertEquals(MyMidlet.player.soldierId, PlayerManager.players[TrainingScreen.myIndex].soldierId);
        leave();
        // The board that gets created is numbered one past the highest slot in area 0. For
        // example, with slots 1 to 3 listed, next becomes 4 and the new board is "Bàn 4". With no
        // boards listed it stays 1.
        int next = 1;
        for (int i = 1; i < MainCanvas.menuPanel.items.size(); i++) {
            RoomEntry r = (RoomEntry) MainCanvas.menuPanel.items.elementAt(i);
            if (r.id == 0 && r.slot >= next) {
                next = r.slot + 1;
            }
        }
        // Row -1 is area 0's create row; whoever creates the board becomes its host.
        fireRow(row(0, -1));
        inRoom();
        assertEquals("Bàn " + next, HighScores.boardName);
        assertEquals(MyMidlet.player.soldierId, MainCanvas.roomScreen.hostId);
    }

    @Test
    public void job4WaitingRoomAsGuestChatReadyPanelsLeave() throws Exception {
        guest(8, d -> { d.writeByte(1); d.writeByte(2); d.writeUTF(""); });   // khach sits first: the host
        enter(1, 2);
        Dialogs room = MainCanvas.roomScreen;
        // Seat 0 holds khach because it sat down first, seat 1 holds the bot and seat 2 holds me.
        Soldier khach = PlayerManager.players[0];
        Soldier me = PlayerManager.players[TrainingScreen.myIndex];
        assertEquals("khach", khach.nameLabel);
        assertEquals(khach.soldierId, room.hostId);
        assertEquals("Lính máy", PlayerManager.players[1].nameLabel);
        assertEquals(2, TrainingScreen.myIndex);
        assertEquals(3, room.playerCount);
        // Request 9 is khach's chat line; it has to show as a bubble over the room.
        guest(9, d -> d.writeUTF("chào"));
        bubble("chào");
        type("hi");
        key(-5);
        bubble("hi");
        // a bet above my money: ready is refused with the game's message
        int bet = MyMidlet.player.spareCounter + 1;
        // Request 19 from the host sets the bet; one coin more than my money makes the game refuse
        // ready.
        guest(19, d -> d.writeInt(bet));
        GameHost.await("bet (19)", () -> room.betMoney == bet);
        // For a guest, -7 toggles ready; this first press is refused with the money message.
        key(-7);
        message(Localization.notEnoughMoneyText());
        assertFalse(me.spareFlag);
        guest(19, d -> d.writeInt(0));
        GameHost.await("bet 0", () -> room.betMoney == 0);
        key(-7);
        GameHost.await("ready (16)", () -> me.spareFlag && room.readyCmd.label.equals(Localization.unreadyLabel()));
        // A second toggle is ignored until the ready cool-down has run out.
        GameHost.await("ready cool-down", () -> room.readyCooldown == 0);
        key(-7);
        GameHost.await("not ready (16)", () -> !me.spareFlag);
        // the chat panel: khach's private line lights the chat icon
        guest(5, d -> { d.writeInt(MyMidlet.player.soldierId); d.writeUTF("thư riêng"); });
        GameHost.await("chat icon", () -> MainCanvas.shopMenu.chatList.size() >= 2);
        // Taps the chat icon near the top right, which opens panel 6.
        tap(MainCanvas.screenWidth - 15, 55);
        panel(6);
        assertEquals("thư riêng", ((MailEntry) MainCanvas.shopMenu.chatList.elementAt(1)).text);
        // the bag panel: the item bar
        tap(room.itemBarX + (Soldier.emptyWeapons.length - 1) * 30, room.itemBarY);   // the last slot: the first may lie under the left soft key
        panel(5);
        guest(14, d -> { });   // the host leaves: I am the host now
        GameHost.await("host's commands (14)", () -> room.hostId == MyMidlet.player.soldierId && seat("khach") == null
                && room.rightCommand == room.topListCmd);
        key(-7);   // the host's right key: the leaderboard (-57) over the room
        panel(18);
        leave();
        assertEquals("1/8", ((RoomEntry) MainCanvas.menuPanel.items.elementAt(row(1, 2))).playerCount);
    }

    @Test
    public void job4WaitingRoomHostCommands() throws Exception {
        enter(0, 2);
        guest(8, d -> { d.writeByte(0); d.writeByte(2); d.writeUTF(""); });
        GameHost.await("khach sits (8)", () -> seat("khach") != null);
        Soldier khach = seat("khach");
        key(-5);   // start (20) while khach is not ready
        message("Còn người chơi chưa sẵn sàng.");
        // -6 opens the host's popup menu; pick() goes through its nested levels by label prefix.
        key(-6);
        pick(Localization.settingsLabel());
        pick(Localization.betLabel());
        pick("500");
        GameHost.await("bet (19)", () -> MainCanvas.roomScreen.betMoney == 500);
        key(-6);
        pick(Localization.settingsLabel());
        pick(Localization.maxPlayersLabel());
        pick("2 vs 2");
        // Choosing "2 vs 2" sets the board's maximum to four players, and the game reports this in
        // a message.
        message("Số người tối đa: 4");
        assertEquals(1, Dialogs.mapIndex);   // the board's map (75)
        tap(MainCanvas.halfWidth, 30);        // the map box opens the map list
        GameHost.await("map list", () -> MainCanvas.shopMenu.active && MainCanvas.shopMenu.tabIndex == 17);
        fireRow(0);
        ShopMenuScreen maps = MainCanvas.shopMenu;
        GameHost.await("map command", () -> maps.isSubMenuOpen && maps.activeCommands != null && maps.commandY > 0);
        // The tap lands on the first command button of the open map row, shifted up by the list's
        // scroll.
        tap(maps.listX + maps.commandGap + 21, maps.commandY - maps.scrollTarget + 12);
        GameHost.await("map (75)", () -> Dialogs.mapIndex == 0);
        // "ai" is sent as the name to invite; the game answers with its no-friends text.
        invite("ai");
        message(Localization.noFriendsText());
        invite("khach");
        message("Đã gửi lời mời tới khach.");
        key(-6);
        pick(Localization.addFriendLabel());
        pick("khach");
        message("Đã thêm khach vào danh sách bạn.");
        key(-6);
        pick("Kick");
        pick("khach");
        // A kicked player's slot keeps its Soldier, but the soldierId turns to -1.
        GameHost.await("kicked (11)", () -> khach.soldierId == -1);
    }

    @Test
    public void job5BattleItemAimPowerShotDamageTurnsResultRoom() throws Exception {
        Soldier me = battle(0);
        Soldier bot = PlayerManager.players[1];
        assertEquals(80, me.posX);   // seats as the server's 20 placed them
        assertEquals(920, bot.posX);
        assertEquals(1000, me.hp);
        // The wind force shown is the absolute value of the horizontal wind.
        assertEquals(Math.abs(TrainingScreen.windX), TrainingScreen.windForce);   // 25
        key(-6);   // the item panel, first bag slot
        key(-5);
        GameHost.await("item used (26)", () -> me.fireWeapon == 0);
        // Held until the angle reaches about 90 degrees, so the shell goes nearly straight up.
        MainCanvas.instance.KeyPressed(-1);
        GameHost.await("aimed up", () -> me.angle >= 89);
        MainCanvas.instance.KeyReleased(-1);
        int x = MainCanvas.screenWidth - 20;
        int y = MainCanvas.screenHeight - 17;
        // The fire button sits 20 from the right edge and 17 from the bottom; releasing after only
        // two ticks of charge gives a short shot.
        MainCanvas.instance.pressPointer(x, y);   // hold the fire button: a little power, the shell falls back on me
        GameHost.await("power", () -> me.chargeTime >= 2);
        MainCanvas.instance.releasePointer(x, y);
        GameHost.await("hit (51)", () -> me.hp < 1000);
        // The damage label is "- " followed by the hp lost.
        assertEquals("- " + (1000 - me.hp), me.hpText);
        assertEquals(1000, bot.hp);
        // My aim flag comes back after the bot has passed its turn.
        GameHost.await("the bot passed, my turn again (53)", () -> me.aimed);
        // With -3 held, my soldier walks left until it falls off the map, which ends the match.
        MainCanvas.instance.KeyPressed(-3);   // walk off the map's left edge
        GameHost.await("result (50)", () -> !TrainingScreen.resultText.equals(""));
        MainCanvas.instance.KeyReleased(-3);
        assertEquals(Localization.lossLabel(), TrainingScreen.resultText);
        assertEquals(0, me.hp);
        key(-5);
        inRoom();
        assertEquals(MyMidlet.player.soldierId, PlayerManager.players[TrainingScreen.myIndex].soldierId);
    }

    /**
     * Writes the payload of one guest request; guest() measures it before sending.
     */
    interface Body {
        void write(DataOutputStream d) throws IOException;
    }

    /** One request of the other player. */
    private static void guest(int cmd, Body body) throws Exception {
        // The payload is buffered first, because its length has to go out before it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        DataOutputStream out = new DataOutputStream(guest.getOutputStream());
        // Frame: one command byte, a four-byte big-endian length, then the payload.
        out.writeByte(cmd);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }

    /**
     * Writes one bullet path: a short point count, then n points as short x and short y. Each
     * point is offset by i times (dx, dy) from the start.
     */
    private static void path(DataOutputStream d, int x, int y, int dx, int dy, int n) throws IOException {
        d.writeShort(n);
        for (int i = 0; i < n; i++) {
            d.writeShort(x + i * dx);
            d.writeShort(y + i * dy);
        }
    }

    private static void openList() throws Exception {
        // Remembers the current list, so the wait below accepts only a list that arrived after the
        // request.
        Object old = MainCanvas.menuPanel == null ? null : MainCanvas.menuPanel.items;
        GameHost.menu(0);
        // Tab 8 is the board list panel.
        GameHost.await("board list (-28)", () -> MainCanvas.shopMenu.active && MainCanvas.shopMenu.tabIndex == 8 && MainCanvas.menuPanel.items != old);
    }

    /** The list row of a board, or with board -1 the area's "Tạo khu vực" row. */
    private static int row(int area, int board) {
        NamedList rows = MainCanvas.menuPanel.items;
        // Starts at 1 because row 0 is the search row, not a RoomEntry for a board.
        for (int i = 1; i < rows.size(); i++) {
            RoomEntry r = (RoomEntry) rows.elementAt(i);
            // A create row has slot -1 and carries its area in order; a board row carries its area
            // in id and its number in slot.
            if (board < 0 ? r.slot == -1 && r.order == area : r.id == area && r.slot == board) {
                return i;
            }
        }
        throw new AssertionError("no row for board " + area + "-" + board);
    }

    private static void fireRow(int row) throws Exception {
        // Steps with -2 until the highlight reaches the row; the row must be reachable this way,
        // or the loop never ends.
        while (MainCanvas.shopMenu.commandIndex != row) {
            key(-2);
        }
        key(-5);
    }

    private static void enter(int area, int board) throws Exception {
        openList();
        fireRow(row(area, board));
        inRoom();
    }

    /**
     * The room counts as shown only once no dialog and no panel covers it.
     */
    private static void inRoom() throws Exception {
        GameHost.await("waiting room", () -> MainCanvas.currentScreen == MainCanvas.roomScreen && MainCanvas.dialogHolder == null && !MainCanvas.shopMenu.active);
    }

    private static void leave() throws Exception {
        // Captured before leaving, so the wait needs a list that is newer than the one shown in
        // the room.
        Object list = MainCanvas.menuPanel.items;
        key(-6);
        pick(Localization.leaveLabel());
        GameHost.await("board list after leaving (14, -28)", () -> MainCanvas.currentScreen == MainCanvas.effectManager
                && MainCanvas.shopMenu.active && MainCanvas.menuPanel.items != list && MainCanvas.dialogHolder == null);
    }

    /** Host of a board on map 0 with its bot: start (20) and wait for my first turn. */
    private static Soldier battle(int area) throws Exception {
        enter(area, 1);
        key(-5);
        GameHost.await("my turn", () -> MainCanvas.currentScreen == MainCanvas.gameState && MainCanvas.dialogHolder == null
                && PlayerManager.nextPlayerIndex == TrainingScreen.myIndex && PlayerManager.players[TrainingScreen.myIndex].aimed);
        return PlayerManager.players[TrainingScreen.myIndex];
    }

    private static Soldier seat(String name) {
        // Eight seats are scanned; a seat counts only if it is filled and its soldierId is not -1.
        for (int i = 0; i < 8; i++) {
            Soldier p = PlayerManager.players[i];
            if (p != null && p.soldierId != -1 && name.equals(p.nameLabel)) {
                return p;
            }
        }
        return null;
    }

    /** Picks the popup menu's item whose label starts with the text: right key to it, then fire. */
    private static void pick(String label) throws Exception {
        TransitionScreen menu = MainCanvas.transition;
        // The menu has slid in once its last item has reached the panel's top edge.
        GameHost.await("popup menu", () -> menu.active && TransitionScreen.itemY[TransitionScreen.itemY.length - 1] <= menu.panelTop);
        NamedList items = menu.items;
        int i = 0;
        // The first item whose label starts with the text is taken, so a short prefix such as
        // "Kick" matches.
        while (!((ButtonAction) items.elementAt(i)).label.startsWith(label)) {
            i++;
        }
        // -4 moves the highlight one item further on each press.
        while (menu.selected != i) {
            key(-4);
        }
        key(-5);
        // A menu that stays open but shows new items counts as done too, which lets nested menus
        // be picked one level at a time.
        GameHost.await("popup done", () -> !menu.active || menu.items != items);
    }

    /**
     * -6 opens the host's popup menu; Settings, then Invite, opens the name dialog.
     */
    private static void invite(String name) throws Exception {
        key(-6);
        pick(Localization.settingsLabel());
        pick(Localization.inviteLabel());
        GameHost.await("name dialog", () -> MainCanvas.dialogHolder == MainCanvas.dialogScreen);
        type(name);
        key(-5);
    }

    private static void type(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    /** A short key press: the loops that use it check the game's state before each next press. */
    private static void key(int code) throws Exception {
        // The 50 ms gaps give the game's own threads a chance to react between press and release.
        MainCanvas.instance.KeyPressed(code);
        Thread.sleep(50);
        MainCanvas.instance.KeyReleased(code);
        Thread.sleep(50);
    }

    private static void tap(int x, int y) throws Exception {
        MainCanvas.instance.pressPointer(x, y);
        MainCanvas.instance.releasePointer(x, y);
        // The wait after a tap lets the game process the tap before the next step.
        Thread.sleep(150);
    }

    /** Waits for the message, then closes it with OK. */
    private static void message(String text) throws Exception {
        // The dialog wraps its text into lines, so the lines are joined with single spaces before
        // comparing.
        GameHost.await("message " + text, () -> MainCanvas.dialogHolder == MainCanvas.messageDialog
                && text.equals(String.join(" ", MainCanvas.messageDialog.lines)));
        key(-5);
    }

    private static void bubble(String text) throws Exception {
        GameHost.await("chat bubble " + text, () -> {
            // Any floating text whose first line matches counts as the bubble.
            for (Object w : MainCanvas.widgets.toArray()) {
                if (w instanceof FloatText && ((FloatText) w).lines[0].equals(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A panel of the room opened, then closed with the right soft key. */
    private static void panel(int tab) throws Exception {
        // The right soft key, -7, closes the panel.
        GameHost.await("panel " + tab, () -> MainCanvas.shopMenu.active && MainCanvas.shopMenu.tabIndex == tab);
        key(-7);
        GameHost.await("panel closed", () -> !MainCanvas.shopMenu.active);
    }
}
