/*
 * Checks first start with data and image sync, registration and remembered login, login refusals,
 * the server's top-up menus, the tutorial match, recovery from a dropped connection, and a second
 * start from stored data. The tests run in name order, so the last one,
 * secondStartLoadsTheSavedDataSet, loads the record store that job01 filled. Before each test, the
 * game is waited out of its start screens and any dialog, popup or panel left by an earlier test
 * is closed. The helpers drive the canvas with keys and taps, and they wait on game state instead
 * of on fixed delays.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MyMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2, 13, 14: start and data sync, login, server dialogs, the tutorial match. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndLoginTest {
    /**
     * Waits for all three start steps and the image download before touching the screens.
     */
    @Before
    public void startGame() throws Exception {
        GameHost.start();
        GameHost.await("first start done", () -> TrainingScreen.isReady() && TileMapHolder.ready
                && MainCanvas.currentScreen != MainCanvas.tileMap && MainCanvas.currentScreen != MainCanvas.tileMapHolder);
        // whatever another class left open: dialogs, popup menu, panels
        MainCanvas.clearDialog();
        // Cleared directly, since a test may have failed with a server dialog still open.
        Dialog.current = null;
        MainCanvas.transition.active = false;
        if (MainCanvas.shopMenu.active) {
            MainCanvas.shopMenu.resetState();
            GameHost.await("panels closed", () -> !MainCanvas.shopMenu.active);
        }
    }

    @Test
    public void job01StartSyncsDataAndImagesThenShowsLogin() throws Exception {
        // a first start on this device: empty record store, then what startApp does last
        DataStore.deleteAllRecords();
        // Clearing the step and download flags makes onEnter() and connect() run the whole
        // first-start sequence again.
        TrainingScreen.stepOneDone = TrainingScreen.stepTwoDone = TrainingScreen.stepThreeDone = false;
        TileMapHolder.ready = TileMapHolder.downloading = TileMapHolder.bigDone = TileMapHolder.bgDone = false;
        TileMapHolder.bgReceived = TileMapHolder.progress = 0;
        MainCanvas.tileMap.onEnter();
        Controller.getInstance().connect();
        GameHost.await("login screen", () -> MainCanvas.currentScreen == MainCanvas.pausePanel);
        // After a sync from an empty store, each version key holds 1.
        String[] versions = {"vcData", "vcItem", "vcMap", "vcBig", "vcBg"};
        for (int i = 0; i < versions.length; i++) {
            assertEquals(versions[i], 1, DataStore.loadByte(versions[i]));
        }
        assertNotNull(DataStore.loadRecord("big1"));
        assertNotNull(DataStore.loadRecord("bg1"));
        // The download counts as complete at 100.
        assertEquals(100, TileMapHolder.progress);
        assertEquals("Giày chiến binh", ItemTemplates.getTemplate((short) 13).name);
        assertEquals("Sa mạc", EffectManager.find(1).name);
    }

    @Test
    public void job02RegisterThenRememberedLoginOpensMainMenu() throws Exception {
        toLogin();
        MainCanvas.pausePanel.userField.setText("Lính Mới");
        MainCanvas.pausePanel.passField.setText("abc");
        // -6 on the login screen sends the registration with the typed fields.
        GameHost.key(-6); // "Đăng ký"
        // A successful registration leaves no dialog open and returns to the login screen.
        GameHost.await("registered, back on the login screen", () -> MainCanvas.dialogHolder == null);
        // Turning the box on makes a successful login write the name and password to the store.
        remember(true);
        GameHost.key(-5);
        GameHost.await("main menu", () -> MainCanvas.currentScreen == MainCanvas.effectManager);
        assertEquals("Lính Mới", MyMidlet.player.nameLabel);
        assertEquals("Lính Mới", DataStore.loadString("armyUser"));
        assertEquals("abc", DataStore.loadString("armyPass"));
        // next time the login screen opens with empty fields it fills them from the store
        MainCanvas.pausePanel.userField.setText("");
        // Mode 0 with empty fields makes start() read the stored credentials and switch to mode 1.
        PausePanel.mode = 0;
        MainCanvas.pausePanel.start();
        assertEquals("Lính Mới", MainCanvas.pausePanel.userField.text);
        assertEquals("abc", MainCanvas.pausePanel.passField.text);
        assertEquals(1, PausePanel.mode);
    }

    @Test
    public void job13TopUpMenuLeadsToServerDialogs() throws Exception {
        GameHost.login("tuan", "123");
        // Coins and the second balance are read before the menus, so the changes can be measured
        // against them.
        int xu = MyMidlet.player.spareCounter, luong = MyMidlet.player.spare;
        topUp();
        assertEquals("Nạp tiền", String.join(" ", Dialog.current.lines));
        // Item 2 of the server's menu is the daily gift.
        assertEquals("Quà tặng hằng ngày", ((ButtonAction) MainCanvas.transition.items.elementAt(2)).label);
        pick(2);
        expectMessage("Nhận 1000 xu quà tặng hằng ngày?");
        // -6 accepts the gift offer; the 1000 coins must arrive in spareCounter.
        GameHost.key(-6);
        expectMessage("Bạn nhận được 1000 xu.");
        assertEquals(xu + 1000, MyMidlet.player.spareCounter);
        GameHost.key(-5);
        topUp();
        pick(1);
        expectMessage("Nạp tiền qua trang web");
        // The web top-up message holds the page address in its centre button's data.
        assertEquals("http://localhost/nap", MainCanvas.messageDialog.center.data);
        // -7 dismisses the message and leaves no dialog.
        GameHost.key(-7);
        assertNull(MainCanvas.dialogHolder);
        topUp();
        pick(0);
        // The SMS option replaces the menu with one of two items, and its dialog shows the text to
        // send.
        GameHost.await("SMS choice", () -> MainCanvas.transition.active && MainCanvas.transition.items.size() == 2 && Dialog.current != null);
        assertEquals("Soạn tin NAP tuan gửi 8085 để nạp 10 lượng.", String.join(" ", Dialog.current.lines));
        assertEquals("8085", ((ButtonAction) MainCanvas.transition.items.elementAt(0)).label);
        pick(0);
        // the SMS stand-in answers "not sent": the dialog closes, nothing is paid
        GameHost.await("SMS dialog closed", () -> Dialog.current == null);
        // Because the message is not sent, the second balance must stay the same.
        assertEquals(luong, MyMidlet.player.spare);
    }

    @Test
    public void job14TutorialMatchLeavesOnlyAfterWin() throws Exception {
        GameHost.login("hocvien", "1");
        // This account has not yet finished the tutorial, so the tutorial overlay must appear.
        assertFalse(MyMidlet.trainingDone);
        GameHost.await("tutorial overlay", () -> MainCanvas.overlayScreen.showing);
        GameHost.key(-5);
        assertFalse(MainCanvas.overlayScreen.showing);
        // Menu row 0 starts the training match on this account.
        GameHost.menu(0);
        GameHost.await("training match, my turn", () -> MainCanvas.currentScreen == MainCanvas.gameState && TrainingScreen.trainingMode && myTurn());
        TrainingScreen game = MainCanvas.gameState;
        tap(30, 10);
        // The panel has fully slid out once its offset equals its height.
        GameHost.await("item panel", () -> game.panelOpen && game.panelOffset == game.panelHeight);
        // The row 165 below the panel's top is the leave entry; it is refused until the bot has
        // been beaten.
        tap(20, game.panelTop + game.panelOffset + 165);
        expectMessage("Bạn phải chiến thắng đối thủ mới có thể ra khỏi khu vực tập luyện");
        GameHost.key(-5);
        GameHost.key(-7);
        assertFalse(game.panelOpen);
        assertSame(MainCanvas.gameState, MainCanvas.currentScreen);
        // At most three shots; the loop stops as soon as a result text appears.
        for (int shot = 0; shot < 3 && TrainingScreen.resultText.equals(""); shot++) {
            shoot();
        }
        assertEquals(Localization.winLabel(), TrainingScreen.resultText);
        // Confirming the win shows the completion message, and the account's training flag is then
        // set.
        GameHost.key(-5);
        expectMessage("Xin chúc mừng, bạn đã hoàn thành phần chơi luyện tập");
        assertTrue(MyMidlet.trainingDone);
        GameHost.key(-5);
        GameHost.await("main menu", () -> MainCanvas.currentScreen == MainCanvas.effectManager);
        assertFalse(TrainingScreen.trainingMode);
    }

    @Test
    public void loginRefusalsShowTheirMessagesAndForgetClearsCredentials() throws Exception {
        toLogin();
        MainCanvas.pausePanel.userField.setText("tuan");
        // An empty password is refused in the client with a prompt, before anything is sent.
        MainCanvas.pausePanel.passField.setText("");
        GameHost.key(-5);
        expectMessage("Hãy nhập tên đăng nhập và mật khẩu");
        GameHost.key(-5);
        MainCanvas.pausePanel.passField.setText("sai");
        GameHost.key(-5);
        expectMessage("Sai mật khẩu, vui lòng thử lại.");
        GameHost.key(-5);
        assertNull(MainCanvas.dialogHolder);
        assertSame(MainCanvas.pausePanel, MainCanvas.currentScreen);
        // -6 tries to register "tuan", a name that is already taken.
        GameHost.key(-6);
        expectMessage("Tên tài khoản đã có người dùng.");
        GameHost.key(-5);
        // The credentials are stored first, so the check below proves that a login with the box
        // off removes them.
        DataStore.saveString("armyUser", "tuan");
        DataStore.saveString("armyPass", "123");
        MainCanvas.pausePanel.passField.setText("123");
        remember(false);
        GameHost.key(-5);
        GameHost.await("main menu", () -> MainCanvas.currentScreen == MainCanvas.effectManager);
        MainCanvas.pausePanel.userField.setText("");
        MainCanvas.pausePanel.passField.setText("");
        MainCanvas.pausePanel.start();
        // With the store cleared, start() has nothing to fill in and the name field stays empty.
        assertEquals("", MainCanvas.pausePanel.userField.text);
    }

    @Test
    public void lostConnectionShowsMessageAndLoginScreenReconnects() throws Exception {
        GameHost.login("lan", "123");
        // the same account logging in elsewhere makes the server drop this client's connection
        String address = MyMidlet.midlet.getAppProperty("Server-Address");
        // A second connection to the same server logs in as the same account.
        try (Socket other = new Socket("localhost", Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)))) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(payload);
            // Login payload: name, password, a version string, then one byte; it is framed as
            // command 3 like any other request.
            p.writeUTF("lan");
            p.writeUTF("123");
            p.writeUTF("3.0.2");
            p.writeByte(1);
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeByte(3);
            out.writeInt(payload.size());
            payload.writeTo(out);
            out.flush();
            expectMessage(Localization.confirmBackText());
        }
        // The dropped connection is detected on the client side before the message is confirmed.
        assertFalse(Controller.getInstance().isConnected());
        // Confirming the message returns to the login screen, which reconnects on its own.
        GameHost.key(-5);
        GameHost.await("login screen, connected", () -> MainCanvas.currentScreen == MainCanvas.pausePanel && Controller.getInstance().isConnected());
        GameHost.login("lan", "123");
        assertEquals("lan", MyMidlet.player.nameLabel);
    }

    @Test
    public void secondStartLoadsTheSavedDataSet() throws Exception {
        // versions equal now: -30 loads data, item templates (saved by -32 after reset()) and maps from the store
        TrainingScreen.stepOneDone = TrainingScreen.stepTwoDone = TrainingScreen.stepThreeDone = false;
        // The template table is emptied, so item 13 can only come back from the stored data.
        ItemTemplates.items.clear();
        MainCanvas.tileMap.onEnter();
        Controller.getInstance().connect();
        GameHost.await("login screen", () -> MainCanvas.currentScreen == MainCanvas.pausePanel);
        assertEquals("Giày chiến binh", ItemTemplates.getTemplate((short) 13).name);
        assertEquals("Sa mạc", EffectManager.find(1).name);
    }

    /** Waits until the message dialog shows this text with its buttons (not the busy notice). */
    private static void expectMessage(String text) throws Exception {
        try {
            // "waiting" marks the busy notice, which shows the same dialog without buttons; it is
            // skipped until the real message has replaced it.
            GameHost.await(text, () -> MainCanvas.dialogHolder == MainCanvas.messageDialog && !MainCanvas.messageDialog.waiting
                    && String.join(" ", MainCanvas.messageDialog.lines).equals(text));
        } catch (AssertionError e) {
            fail("expected the message \"" + text + "\", shown: " + (MainCanvas.dialogHolder == MainCanvas.messageDialog
                    ? String.join(" ", MainCanvas.messageDialog.lines) : "none"));
        }
    }

    private static void toLogin() throws Exception {
        // start() is called only when the login screen is not already showing, so a screen that is
        // already there is left as it is.
        if (MainCanvas.currentScreen != MainCanvas.pausePanel) {
            MainCanvas.pausePanel.start();
        }
        GameHost.await("connected", () -> Controller.getInstance().isConnected());
    }

    /** Sets the login screen's "remember" box with a tap on it. */
    private static void remember(boolean on) throws Exception {
        ChatBox pass = MainCanvas.pausePanel.passField;
        // Mode 1 means the box is ticked; a tap just below the password field toggles it, so it is
        // tapped only when the state differs.
        if ((PausePanel.mode == 1) != on) {
            tap(pass.x + 5, pass.y + pass.height + 10);
        }
        assertEquals(on ? 1 : 0, PausePanel.mode);
    }

    /** Main menu "Nạp tiền" (the last row: up from the first), then the server's menu. */
    private static void topUp() throws Exception {
        // init() resets the main menu's highlight to the first row, so one -1 press wraps to the
        // last row.
        MainCanvas.effectManager.init();
        GameHost.key(-1);
        GameHost.key(-5);
        GameHost.await("server menu", () -> MainCanvas.transition.active && Dialog.current != null);
    }

    /** Picks an item of the popup menu with the keys once it has slid in (the reply may open the next one at once). */
    private static void pick(int index) throws Exception {
        TransitionScreen menu = MainCanvas.transition;
        // It also waits for any retracting menu to finish. When one reply opens the next menu at
        // once, the old menu still looks active while it slides out.
        GameHost.await("menu in place", () -> menu.active && !menu.retracting && TransitionScreen.itemY[TransitionScreen.itemY.length - 1] <= menu.panelTop);
        // Each -4 press moves the highlight one item; the loop stops on the index.
        while (menu.selected != index) {
            GameHost.key(-4);
        }
        GameHost.key(-5);
    }

    /**
     * Press and release are 120 ms apart, because some controls react only to a held pointer.
     */
    private static void tap(int x, int y) throws Exception {
        MainCanvas.instance.pressPointer(x, y);
        Thread.sleep(120);
        MainCanvas.instance.releasePointer(x, y);
        Thread.sleep(120);
    }

    /** The turn has started (the server's 24 and 53 are in) and is mine, no dialog. */
    private static boolean myTurn() {
        // mapLoaded false means the match's map and turn packets have been handled; Soldier.busy
        // blocks any input while a shot is still playing out.
        return !PacketHandler.mapLoaded && PlayerManager.isNextPlayerCurrent() && PlayerManager.getNextPlayer().aimed
                && !Soldier.busy && MainCanvas.dialogHolder == null;
    }

    /** One full-power shot at the bot: the angle whose path (the stand-in's ballistics, this turn's wind) meets it. */
    private static void shoot() throws Exception {
        // The previous shot may already have ended the match, and then nothing is fired.
        GameHost.await("my turn", () -> !TrainingScreen.resultText.equals("") || myTurn());
        if (!TrainingScreen.resultText.equals("")) {
            return;
        }
        Soldier me = PlayerManager.players[TrainingScreen.myIndex];
        Soldier bot = PlayerManager.players[1 - TrainingScreen.myIndex];
        double best = 1e9;
        // Tries each whole angle from 1 to 89 and keeps the one whose path passes closest to the
        // bot.
        for (int a = 1; a < 90; a++) {
            // Starts 20 above my feet with a speed of 18. For example, 45 degrees gives about vx
            // 12.73 and vy -12.73.
            double x = me.posX, y = me.posY - 20, vx = Math.cos(Math.toRadians(a)) * 18, vy = -Math.sin(Math.toRadians(a)) * 18, d = 1e9;
            path:
            for (int step = 0; step < 600; step++) {
                // Each step adds the wind times 0.004 to vx and adds 0.35 of gravity to vy.
                vx += TrainingScreen.windX * 0.004;
                vy += 0.35;
                // Each step is split into substeps of at most one pixel per axis. For the
                // 45-degree case with windX 25, vx becomes 12.83 and vy -12.38, so n is 13.
                int n = (int) Math.ceil(Math.max(1, Math.max(Math.abs(vx), Math.abs(vy))));
                for (int k = 1; k <= n; k++) {
                    long px = Math.round(x + vx * k / n), py = Math.round(y + vy * k / n);
                    // The hit box is 8 either side of the bot and up to 25 above its feet; the
                    // distance is measured to a point 13 above its feet.
                    if (Math.abs(px - bot.posX) <= 8 && py < bot.posY && py >= bot.posY - 25) {
                        d = Math.hypot(px - bot.posX, py - bot.posY + 13);
                    }
                    // The path stops at a hit, the left, right or bottom edge of the map, or solid
                    // terrain; an angle that never hits keeps d at 1e9 and is not chosen.
                    if (d < 1e9 || px < 0 || px >= EffectManager.width || py >= EffectManager.height || TrainingScreen.effects.isOccupied((int) px, (int) py)) {
                        break path;
                    }
                }
                x += vx;
                y += vy;
            }
            // The angle is set on my soldier directly rather than by key presses.
            if (d < best) {
                best = d;
                me.angle = a;
            }
        }
        int w = MainCanvas.screenWidth, h = MainCanvas.screenHeight;
        // The pointer is held on the fire button until the game shows the shot as fired.
        MainCanvas.instance.pressPointer(w - 20, h - 17);
        GameHost.await("shot fired", () -> me.fired || Soldier.busy);
        MainCanvas.instance.releasePointer(w - 20, h - 17);
        // The turn is over once the next player is no longer me or a result has appeared.
        GameHost.await("turn over", () -> !PlayerManager.isNextPlayerCurrent() || !TrainingScreen.resultText.equals(""));
    }
}
