package unnamed;

import coreLG.MyMidlet;

// The server chooser shown when the connection failed: choosing the server reconnects.
public final class ShopScreen extends BaseScreen implements ActionListener {
    public static Object[] stock;

    public ShopScreen() {
        centerCommand = new ButtonAction("Chọn", this, 0, null);
        rightCommand = new ButtonAction(Localization.exitLabel(), this, 1, null);
    }

    public final void open() {
        onEnter();
    }

    // connected again while the chooser is up: back to the loading screen
    public static void refresh() {
        MainCanvas.tileMap.onEnter();
    }

    public final void handleInput() {
        // A tap on the only row does what the center command does.
        if (EffectManager2.tappedRow(1) == 0) {
            MainCanvas.dragging = false;
            centerCommand.perform();
        }
        super.handleInput();
    }

    public final void paint(Canvas2D g) {
        EffectManager2.paintHeader(g, "Chọn máy chủ");
        EffectManager2.paintRow(g, "Máy chủ 1", 0, 1, true);
        super.paint(g);
    }

    public final void onCommand(int id, Object data) {
        // Reconnects, then goes back to the loading screen.
        if (id == 0) {
            Controller.getInstance().connect();
            MainCanvas.tileMap.onEnter();
        }
        // Command 1 is the exit button on the right.
        if (id == 1) {
            MyMidlet.exitGame();
        }
    }
}
