/*
 * Waits on each update for TrainingScreen to report readiness and then starts the pause panel.
 * Until then it paints a wait message, a busy icon and a bar filled by three step flags.
 */
package unnamed;

// The first screen: connecting and syncing the game data, then the login screen.
public final class TileMap extends BaseScreen {

    public final void load() {
        onEnter();
    }

    public final void update() {
        // Polled on every update while this screen runs.
        if (TrainingScreen.isReady()) {
            MainCanvas.pausePanel.start();
        }
    }

    public final void paint(Canvas2D g) {
        g.setColor(0x0F2A40);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // Counts finished steps from 0 to 3; with two done, the bar fills two thirds of the screen
        // width minus 40.
        int steps = (TrainingScreen.stepOneDone ? 1 : 0) + (TrainingScreen.stepTwoDone ? 1 : 0) + (TrainingScreen.stepThreeDone ? 1 : 0);
        Fonts.fontTitle.drawString(g, Localization.getWaitMessage(), MainCanvas.halfWidth, MainCanvas.halfHeight - 30, 2);
        MainCanvas.drawBusyIcon(MainCanvas.halfWidth, MainCanvas.halfHeight, g);
        g.setColor(0xB1DFF2);
        g.drawRect(20, MainCanvas.halfHeight + 20, MainCanvas.screenWidth - 40, 6);
        g.fillRect(20, MainCanvas.halfHeight + 20, (MainCanvas.screenWidth - 40) * steps / 3, 6);
    }
}
