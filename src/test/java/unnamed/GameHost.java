/*
 * Boots the game once per JVM for the tests. start launches the server script as a child Java
 * process on a free port and waits for it to accept connections. It then writes a JAD naming that
 * port and runs the MIDlet in MicroEmulator with an in-memory record store and no window. The
 * other helpers drive the game from test threads: await polls a condition, key sends a press and a
 * release with pauses, and login and menu use key to work the screens.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts the stand-in server (stubs/) and the MIDlet in MicroEmulator, headless, once per test JVM. */
final class GameHost {
    /**
     * Destroyed by a shutdown hook, so the child process does not outlive the test run.
     */
    static Process server;
    static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Set before any work, so a start that fails is not retried by later callers.
        started = true;
        int port;
        // Port 0 lets the system pick a free port; the probe socket is closed so the server can
        // bind that port.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/GameServer.java", String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        // Tries to connect every 200 ms for up to 60 s and rethrows the last failure after the
        // deadline.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try {
                new Socket("localhost", port).close();
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        File jad = File.createTempFile("army", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        // PanelsTest.whisper reads Server-Address back through getAppProperty to find the port.
        w.write("MIDlet-1: Army, , coreLG.MyMidlet\nMIDlet-Name: Army\nMIDlet-Vendor: coreLG\nMIDlet-Version: 3.0.2\n"
                + "Server-Address: socket://localhost:" + port + "\n");
        w.close();
        EmulatorContext context = new EmulatorContext() {
            DisplayComponent display = new NoUiDisplayComponent();
            InputMethod input = new J2SEInputMethod();
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources are loaded from the test classpath.
            public java.io.InputStream getResourceAsStream(String name) { return GameHost.class.getResourceAsStream(name); }
            // Platform requests such as opening a URL are refused.
            public boolean platformRequest(String url) { return false; }
        };
        Common emulator = new Common(context);
        List args = new ArrayList();
        // memory keeps the record store off the disk, and system loads the MIDlet through the test
        // class loader.
        String[] a = {"--rms", "memory", "--appclassloader", "system", "coreLG.MyMidlet", "--propertiesjad", jad.getPath()};
        for (int i = 0; i < a.length; i++) {
            args.add(a[i]);
        }
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
    }

    /** Waits until the condition holds, failing after 20 s. */
    static void await(String what, Condition c) throws Exception {
        // Polls every 50 ms; an exception thrown by the condition propagates straight to the test.
        for (long end = System.currentTimeMillis() + 20000; !c.holds(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Logs in from the login screen (shown first if needed) with the program's own login command. */
    static void login(String user, String pass) throws Exception {
        MainCanvas.clearDialog();
        // Starts the login panel only when it is not already showing, so the fields are set on the
        // live panel.
        if (MainCanvas.currentScreen != MainCanvas.pausePanel) {
            MainCanvas.pausePanel.start();
        }
        MainCanvas.pausePanel.userField.setText(user);
        MainCanvas.pausePanel.passField.setText(pass);
        // The fire key runs the login command; the wait ends on the main menu with no dialog up.
        key(-5);
        await("main menu", () -> MainCanvas.currentScreen == MainCanvas.effectManager && MainCanvas.dialogHolder == null);
    }

    /** Picks a main-menu row with the keys: down to it, then fire. */
    static void menu(int row) throws Exception {
        // init resets the menu, so counting down from the first row lands on the intended row.
        MainCanvas.effectManager.init();
        for (int i = 0; i < row; i++) {
            key(-2);
        }
        key(-5);
    }

    /** A key as the device gives it: pressed, one frame, released. */
    static void key(int code) throws Exception {
        MainCanvas.instance.KeyPressed(code);
        // The 120 ms pauses give the game loop, about 41 ms per frame at 24 fps, time to see the
        // key down before the release.
        Thread.sleep(120);
        MainCanvas.instance.KeyReleased(code);
        Thread.sleep(120);
    }
}
