/*
 * Starts the game once: it sets up the main canvas and its screens, gives the packet handler its
 * game core, shows and starts the canvas, and only then opens the server connection. Other code
 * reaches the midlet and player through static fields. exitGame runs destroyApp before telling the
 * platform the midlet is finished.
 */
package coreLG;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionHandler;
import unnamed.ActionListener;
import unnamed.Canvas2D;
import unnamed.Controller;
import unnamed.MainCanvas;
import unnamed.PacketHandler;
import unnamed.ScreenBase;
import unnamed.Soldier;

public class MyMidlet extends MIDlet implements ActionListener {
    public static MyMidlet midlet;
    public static Soldier player;
    public static boolean started;
    public static boolean trainingDone;
    public static byte provider;

    protected void startApp() {
        // The platform calls startApp again after a pause; the started flag limits setup to the
        // first call, so resuming neither builds a second canvas nor reconnects.
        if (started) {
            return;
        }
        started = true;
        midlet = this;
        Canvas2D.zoomLevel = 1;
        MainCanvas canvas = new MainCanvas();
        MainCanvas.createScreens();
        PacketHandler.setGameCore(ActionHandler.getInstance());
        // When creating the screens left no current screen, the tile map's onEnter runs so the
        // canvas has a screen to draw.
        if (MainCanvas.currentScreen == null) {
            MainCanvas.tileMap.onEnter();
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
        // Runs after the game core is set and the canvas is running, and returns at once because
        // it only starts the reader thread.
        Controller.getInstance().connect();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        ScreenBase.running = false;
    }

    public static void exitGame() {
        // Needs startApp to have run, since midlet is only set there.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    // SMS sender result: 1000 sent, 1001 not sent.
    public void onCommand(int id, Object data) {
        if (id == 1000 || id == 1001) {
            MainCanvas.clearDialog();
        }
    }
}
