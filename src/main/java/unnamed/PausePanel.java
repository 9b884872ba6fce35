/*
 * Runs the sign-in screen around two ChatBox fields and a remember row. start prefills the fields
 * from DataStore when saved details exist, lays out the controls, reconnects if needed and enters
 * the screen. After that, handleInput, onKeyPress and update move the focus among field 0, field 1
 * and row 2, and feed keys and ticks to the focused field. onCommand turns the three commands into
 * exit, log in or register through Controller, but only sends a request when both fields hold
 * text.
 */
package unnamed;

import coreLG.MyMidlet;

// The login screen: name, password, "remember me", log in, register, exit.
public final class PausePanel extends BaseScreen implements ActionListener {
    /**
     * Static, so it outlives instances: 1 draws the remember box ticked and 0 leaves it empty.
     * start sets it to 1 when saved details are loaded.
     */
    public static int mode;
    public ChatBox userField = new ChatBox();
    public ChatBox passField = new ChatBox();
    /**
     * Set only when a log-in request is sent, and cleared by start.
     */
    public boolean active;
    public boolean finished;
    /**
     * 0 is the name field, 1 the password field and 2 the remember row; only 0 and 1 take typed
     * keys.
     */
    private int focus;

    public PausePanel() {
        leftCommand = new ButtonAction("Đăng ký", this, 1, null);
        centerCommand = new ButtonAction("Đăng nhập", this, 0, null);
        rightCommand = new ButtonAction(Localization.exitLabel(), this, 2, null);
        userField.title = "Tên đăng nhập";
        passField.title = "Mật khẩu";
    }

    public final void start() {
        String user = DataStore.loadString("armyUser");
        String pass = DataStore.loadString("armyPass");
        // Prefill needs both saved values and a non-empty saved name, and happens only while the
        // name field is still empty, so text already typed is kept.
        if (user != null && pass != null && !user.equals("") && userField.text.equals("")) {
            mode = 1;
            userField.setText(user);
            passField.setText(pass);
        }
        // Layout with font title height 14 and font height 12: h is 18, the name field sits at y
        // 48, the password field at 48 + 18 + 8 + 14 = 88, and the remember row at 88 + 18 + 4 =
        // 110.
        int h = Fonts.font.height + 6;
        userField.x = passField.x = 10;
        userField.width = passField.width = MainCanvas.screenWidth - 20;
        userField.height = passField.height = h;
        userField.y = 20 + 2 * Fonts.fontTitle.height;
        passField.y = userField.y + h + 8 + Fonts.fontTitle.height;
        // A new visit starts with no log-in in progress.
        active = false;
        // back here after the connection was lost: open it again before the player logs in
        if (!Controller.getInstance().isConnected()) {
            Controller.getInstance().connect();
        }
        onEnter();
    }

    public final void handleInput() {
        if (MainCanvas.dragging) {
            if (MainCanvas.pointerInFocusArea(userField.x, userField.y, userField.width, userField.height)) {
                focus = 0;
                MainCanvas.dragging = false;
                userField.openTextBox();
            } else if (MainCanvas.pointerInFocusArea(passField.x, passField.y, passField.width, passField.height)) {
                focus = 1;
                MainCanvas.dragging = false;
                passField.openTextBox();
            } else if (MainCanvas.pointerInFocusArea(passField.x, passField.y + passField.height + 4, passField.width, passField.height)) {
                focus = 2;
                MainCanvas.dragging = false;
                mode = mode == 1 ? 0 : 1;
            }
        }
        super.handleInput();
    }

    public final void update() {
        // Only the focused field gets its tick; the remember row has none.
        if (focus == 0) {
            userField.tick();
        } else if (focus == 1) {
            passField.tick();
        }
    }

    // keys arrive here at once, so the focus moves before the next typed character
    public final void onKeyPress(int key) {
        if (key == -1 || key == -38) {
            // Up and down each answer two codes and wrap around: up from 0 goes to 2, and down
            // from 2 goes to 0.
            focus = focus > 0 ? focus - 1 : 2;
        } else if (key == -2 || key == -39) {
            focus = focus < 2 ? focus + 1 : 0;
        } else if (focus == 2 && (key == -3 || key == -4)) {
            mode = mode == 1 ? 0 : 1;
        } else if (focus == 0) {
            userField.onKey(key);
        } else if (focus == 1) {
            passField.onKey(key);
        }
    }

    public final void paint(Canvas2D g) {
        EffectManager2.paintHeader(g, "Đăng nhập");
        Fonts.fontTitle.drawString(g, "Tên đăng nhập", userField.x, userField.y - Fonts.fontTitle.height - 2, 0);
        Fonts.fontTitle.drawString(g, "Mật khẩu", passField.x, passField.y - Fonts.fontTitle.height - 2, 0);
        BaseScreen.drawFrame(g, userField.x, userField.y, userField.width, userField.height);
        userField.draw(g);
        // the password is drawn masked
        StringBuffer stars = new StringBuffer();
        // One star per character is drawn in place of the field's own text.
        for (int i = 0; i < passField.text.length(); i++) {
            stars.append('*');
        }
        BaseScreen.drawFrame(g, passField.x, passField.y, passField.width, passField.height);
        // The field is 6 pixels taller than the font, so the stars sit 3 pixels below its top.
        Fonts.font.drawString(g, stars.toString(), passField.x + 2, passField.y + (passField.height - Fonts.font.height) / 2, 0);
        int y = passField.y + passField.height + 4;
        g.setColor(0xB1DFF2);
        g.drawRect(passField.x, y + 2, 10, 10);
        if (mode == 1) {
            // The tick is a 7-pixel square inside the 10-pixel box.
            g.fillRect(passField.x + 2, y + 4, 7, 7);
        }
        Fonts.fontTitle.drawString(g, "Nhớ mật khẩu", passField.x + 16, y, 0);
        g.setColor(0xFFCC00);
        // The yellow frame marks the focus: the whole remember row, or the focused field with the
        // frame 2 pixels outside its left and top edges and 1 outside its right and bottom edges.
        if (focus == 2) {
            g.drawRect(passField.x - 2, y, passField.width + 4, passField.height);
        } else {
            ChatBox field = focus == 0 ? userField : passField;
            g.drawRect(field.x - 2, field.y - 2, field.width + 3, field.height + 3);
        }
        super.paint(g);
    }

    public final void onCommand(int id, Object data) {
        // Exit needs no input, so it is handled before the fields are checked.
        if (id == 2) {
            MyMidlet.exitGame();
            return;
        }
        // Log in and register both stop here when either field is empty.
        if (userField.text.equals("") || passField.text.equals("")) {
            MainCanvas.showMessage("Hãy nhập tên đăng nhập và mật khẩu");
            return;
        }
        // the notice first: a fast reply must not end up covered by it
        MainCanvas.showNotice(Localization.getWaitMessage());
        if (id == 0) {
            // active is raised before the request is sent; register leaves it unchanged.
            active = true;
            Controller.getInstance().connect(userField.text, passField.text, "3.0.2", (byte) 1);
        }
        if (id == 1) {
            Controller.getInstance().register(userField.text, passField.text);
        }
    }
}
