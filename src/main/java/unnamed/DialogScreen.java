/*
 * A modal box with a title, one text field, and OK and Cancel. showConfirm sets the texts, actions
 * and layout, and show installs the box as MainCanvas.dialogHolder. After that, update handles
 * taps and onKeyPress handles keys; either path runs okAction or cancelAction through run, which
 * skips null actions.
 */
package unnamed;

public final class DialogScreen extends DialogHolder {
    public String title = "";
    public ButtonAction okAction;
    public ButtonAction cancelAction;
    public int mode;
    public ChatBox inputBox = new ChatBox();

    public final void showConfirm(final String title, final ButtonAction ok, final ButtonAction cancel, final int mode) {
        this.title = title;
        okAction = ok;
        cancelAction = cancel;
        this.mode = mode;
        inputBox.clear();
        // Width is the screen less 20 pixels, capped at 220; a 176-pixel screen gives 156.
        boxWidth = Math.min(MainCanvas.screenWidth - 20, 220);
        // Height fits the title and field (two font heights) plus 54 pixels for padding and the
        // button row.
        centreBox(Fonts.font.height * 2 + 54);
        inputBox.title = title;
        // The field sits 8 pixels in from each side, just below the title line.
        inputBox.x = boxX + 8;
        inputBox.y = boxY + Fonts.font.height + 12;
        inputBox.width = boxWidth - 16;
        inputBox.height = Fonts.font.height + 6;
    }

    public final void show() {
        MainCanvas.dialogHolder = this;
    }

    public final void update() {
        inputBox.tick();
        if (MainCanvas.dragging) {
            // The bottom 24 pixels form the button row: the left half is OK, the right half
            // Cancel.
            int rowY = boxY + boxHeight - 24;
            boolean field = MainCanvas.pointerInFocusArea(inputBox.x, inputBox.y, inputBox.width, inputBox.height);
            boolean ok = MainCanvas.pointerInFocusArea(boxX, rowY, boxWidth / 2, 24);
            boolean cancel = MainCanvas.pointerInFocusArea(boxX + boxWidth / 2, rowY, boxWidth / 2, 24);
            // The pointer is cleared before any action runs, so one tap triggers at most one of
            // field, OK or Cancel, checked in that order.
            MainCanvas.clearPointer();
            if (field) {
                inputBox.openTextBox();
            } else if (ok) {
                run(okAction);
            } else if (cancel) {
                run(cancelAction);
            }
        }
    }

    public final void onKeyPress(final int key) {
        if (key == -6 || key == -21 || key == -5 || key == 10) {
            run(okAction);
        } else if (key == -7 || key == -22) {
            // The right soft key cancels only when the field is empty; otherwise the key goes to
            // the field, matching the label that paint shows.
            if (inputBox.text.equals("")) {
                run(cancelAction);
            } else {
                inputBox.updateInputWithNumber();
            }
        } else {
            inputBox.onKey(key);
        }
    }

    public final void paint(final Canvas2D g) {
        MainCanvas.resetClip(g);
        g.setColor(0x035476);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(0xFFFFFF);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        Fonts.font.drawString(g, title, boxX + boxWidth / 2, boxY + 6, 2);
        g.setColor(0x000000);
        g.fillRect(inputBox.x, inputBox.y, inputBox.width, inputBox.height);
        g.setColor(0xFFFFFF);
        g.drawRect(inputBox.x, inputBox.y, inputBox.width, inputBox.height);
        inputBox.draw(g);
        // Labels are drawn 20 pixels above the bottom, inside the 24-pixel row that update
        // hit-tests.
        int rowY = boxY + boxHeight - 20;
        // Empty or missing labels fall back to the localized OK and Cancel texts. While the field
        // has text and the device has no pointer, the right label shows the field's delete command
        // instead.
        Fonts.font.drawString(g, okAction == null || okAction.label.equals("") ? Localization.okLabel() : okAction.label, boxX + 8, rowY, 0);
        String right = !inputBox.text.equals("") && !MainCanvas.hasPointer ? inputBox.deleteCommand.label
                : cancelAction == null || cancelAction.label.equals("") ? Localization.cancelLabel() : cancelAction.label;
        Fonts.font.drawString(g, right, boxX + boxWidth - 8, rowY, 1);
    }
}
