/*
 * Shows a confirm dialog with a cleared input box; onCommand then handles its OK button (id 0) and
 * its cancel button (id 1).
 */
package unnamed;

import javax.microedition.lcdui.Image;

// "Tìm khu vực": asks an area number, joins it when listed, else asks the room list again.
public final class LobbyScreen implements ActionListener {
    public static Image imgRoomIcons;
    public static LobbyScreen roomMenu = new LobbyScreen();

    public final void show() {
        MainCanvas.dialogScreen.showConfirm("Tìm khu vực", new ButtonAction(Localization.okLabel(), this, 0, null),
                new ButtonAction(Localization.cancelLabel(), this, 1, null), 0);
        MainCanvas.dialogScreen.inputBox.clear();
        MainCanvas.dialogScreen.show();
    }

    public final void onCommand(int id, Object data) {
        // The dialog closes for either button, before the id is checked.
        MainCanvas.clearDialog();
        if (id != 0) {
            return;
        }
        int area;
        try {
            // Empty or non-numeric text throws here and ends the command silently, with no request
            // sent.
            area = Integer.parseInt(MainCanvas.dialogScreen.inputBox.text.trim());
        } catch (Exception e) {
            return;
        }
        NamedList items = MainCanvas.menuPanel.items;
        // Starts at 1, so the first row of the room list is never matched.
        for (int i = 1; i < items.size(); i++) {
            RoomEntry room = (RoomEntry) items.elementAt(i);
            // Rows whose slot is -1 are skipped even when the id matches; the join uses the
            // matching row's id and slot.
            if (room.id == area && room.slot != -1) {
                Controller.getInstance().joinRoom(room.id, room.slot, "");
                MainCanvas.showNotice(Localization.getWaitMessage());
                return;
            }
        }
        // When nothing matches, the room list is requested again.
        Controller.getInstance().requestRoomList();
        Effects.show();
    }
}
