/*
 * A single-line text input drawn on the game canvas and edited either key by key through onKey or
 * in a native TextBox opened by openTextBox. Keys append or delete characters up to 100
 * characters, the same cap the native editor gets. Confirming the editor copies its text back and,
 * in chat mode, raises enterPressed for other code to read. The caret blink follows caretTick,
 * which tick advances.
 */
package unnamed;

import coreLG.MyMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ChatBox implements ActionListener, CommandListener {
    public int x;
    public int y;
    public int width;
    public int height;
    // room/battle chat: OK in the native editor sends the text
    public boolean chatMode;
    public String text = "";
    public String title = "";
    public boolean enterPressed;
    public ButtonAction deleteCommand;
    public int caretTick;
    private TextBox textBox;
    private Command okCommand;
    private Command cancelCommand;

    public ChatBox() {
        // The delete command routes back to this box with id 1, which removes the last character.
        deleteCommand = new ButtonAction("Xóa", this, 1, null);
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void clear() {
        setText("");
    }

    public final void updateInputWithNumber() {
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
    }

    public final void onCommand(final int id, final Object data) {
        if (id == 1) {
            updateInputWithNumber();
        }
    }

    public final void tick() {
        caretTick++;
    }

    public final void onKey(final int key) {
        // -8 deletes the last character; other codes below 32 and 127 are ignored, and typing
        // stops at 100 characters.
        if (key == -8) {
            updateInputWithNumber();
        } else if (key >= 32 && key != 127 && text.length() < 100) {
            text += (char) key;
        }
    }

    public final void draw(final Canvas2D g) {
        String shown = text;
        // Drops characters from the front until the text fits the box width less 8 pixels, so the
        // end being typed stays visible.
        while (shown.length() > 0 && Fonts.font.textWidth(shown) > width - 8) {
            shown = shown.substring(1);
        }
        Fonts.font.drawString(g, shown, x + 2, y + (height - Fonts.font.height) / 2, 0);
        // The caret shows for 5 ticks out of every 10.
        if (caretTick % 10 < 5) {
            int caretX = x + 3 + Fonts.font.textWidth(shown);
            g.setColor(0xFFFFFF);
            g.drawLine(caretX, y + 2, caretX, y + height - 2);
        }
    }

    public final void openTextBox() {
        // Opens with the current text and a 100-character cap, and replaces the canvas on screen
        // until a command is chosen.
        textBox = new TextBox(title, text, 100, TextField.ANY);
        okCommand = new Command(Localization.okLabel(), Command.OK, 1);
        cancelCommand = new Command(Localization.cancelLabel(), Command.CANCEL, 1);
        textBox.addCommand(okCommand);
        textBox.addCommand(cancelCommand);
        textBox.setCommandListener(this);
        Display.getDisplay(MyMidlet.midlet).setCurrent(textBox);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Cancel leaves text unchanged; either command returns to the game canvas and clears the
        // pointer state left from before the editor opened.
        if (command == okCommand) {
            text = textBox.getString();
            // enterPressed is only raised here, never cleared, and an empty confirmed message
            // raises nothing.
            if (chatMode && !text.equals("")) {
                enterPressed = true;
            }
        }
        MainCanvas.clearPointer();
        Display.getDisplay(MyMidlet.midlet).setCurrent(MainCanvas.instance);
    }
}
