/*
 * Forwards each lcdui key and pointer event to an abstract handler that subclasses supply, and
 * drives a fixed-rate game loop. start sets the shared running flag and spawns a thread. That
 * thread's run calls update, repaint and serviceRepaints once per frame until running turns false.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

// The lcdui Canvas: hands keys and pointer to MainCanvas and runs the game loop.
public abstract class ScreenBase extends Canvas implements Runnable {
    /**
     * The loop ends at the first frame check after this turns false.
     */
    public static boolean running;

    public int getScreenWidth() {
        return this.getWidth();
    }

    public int getScreenHeight() {
        return this.getHeight();
    }

    protected void keyPressed(int keyCode) {
        this.KeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        this.KeyReleased(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        this.pressPointer(x, y);
    }

    protected void pointerDragged(int x, int y) {
        this.setPointer(x, y);
    }

    protected void pointerReleased(int x, int y) {
        this.releasePointer(x, y);
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            // An exception thrown in one frame is printed and the loop goes on to the next frame.
            try {
                this.update();
                this.repaint();
                this.serviceRepaints();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Frame budget minus time spent: at 24 fps the budget is 1000 / 24 = 41 ms, so a 30 ms
            // frame sleeps 11 ms. Settings.fps must not be zero.
            long wait = 1000 / Settings.fps - (System.currentTimeMillis() - begin);
            try {
                // A slow frame gives a zero or negative wait, and sleeping at least 1 ms still
                // yields to other threads.
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    public abstract void update();

    public abstract void KeyPressed(int keyCode);

    public abstract void KeyReleased(int keyCode);

    public abstract void pressPointer(int x, int y);

    public abstract void setPointer(int x, int y);

    public abstract void releasePointer(int x, int y);

    public abstract void pollNetwork();
}
