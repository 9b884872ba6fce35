/*
 * Shows image download progress as text and a bar. show moves straight on to the tile map screen
 * when ready is set. Otherwise it asks the controller for the download once and enters this
 * screen.
 */
package unnamed;

// The image-download screen (-54 big images, -55 backgrounds), then on to the login screen.
public final class TileMapHolder extends BaseScreen {
    public static boolean ready;
    public static boolean downloading;
    public static int progress;
    public static int bigRemaining;
    public static int bgRemaining;
    public static int bgTotal;
    public static int bgReceived;
    public static boolean bigDone;
    public static boolean bgDone;

    public final void show() {
        // Once ready is set, clearing downloading lets a later show request again; control passes
        // to the tile map screen.
        if (ready) {
            downloading = false;
            MainCanvas.tileMap.onEnter();
            return;
        }
        // Keeps a second download request from being sent when show is called again during a
        // download.
        if (!downloading) {
            downloading = true;
            Controller.getInstance().requestDownload();
        }
        onEnter();
    }

    public final void paint(Canvas2D g) {
        g.setColor(0x0F2A40);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // progress is capped at 100 for display, so a value of 130 shows 100% and a full bar.
        Fonts.fontTitle.drawString(g, "Đang tải hình ảnh " + (progress > 100 ? 100 : progress) + "%", MainCanvas.halfWidth, MainCanvas.halfHeight - 30, 2);
        MainCanvas.drawBusyIcon(MainCanvas.halfWidth, MainCanvas.halfHeight, g);
        g.setColor(0xB1DFF2);
        g.drawRect(20, MainCanvas.halfHeight + 20, MainCanvas.screenWidth - 40, 6);
        g.fillRect(20, MainCanvas.halfHeight + 20, (MainCanvas.screenWidth - 40) * (progress > 100 ? 100 : progress) / 100, 6);
    }
}
