/*
 * addLine inserts, at the given index, a RoomEntry that carries only the text and has id -1.
 * refresh then rebuilds the shop menu's room list, but only while that menu is active on that tab.
 */
package unnamed;

// Holds the room list (RoomEntry rows) that ShopMenuScreen's tab 8 shows.
public final class MenuPanel {
    public static String[] labels;
    public NamedList items = new NamedList("roomList");

    public final void refresh() {
        if (MainCanvas.shopMenu.active && MainCanvas.shopMenu.tabIndex == 8) {
            MainCanvas.shopMenu.openRoomList();
        }
    }

    public final void addLine(int index, String text) {
        RoomEntry line = new RoomEntry();
        line.id = -1;
        line.title = text;
        // Vector.insertElementAt throws ArrayIndexOutOfBoundsException when index is greater than
        // the current size.
        items.insertElementAt(line, index);
        refresh();
    }
}
