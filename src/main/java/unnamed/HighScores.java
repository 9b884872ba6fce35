/*
 * Lists boards from the shared static entries, each painted as its title followed by its cost in
 * brackets. The player picks one with the keys or by tapping it. Picking runs the center command,
 * which reaches onCommand with id 0: setBoardName saves the board's id and title, a join request
 * goes to Controller with this screen's listType, and a wait notice is shown. The right command,
 * id 1, opens the main menu instead.
 */
package unnamed;

// The board list of packet 7: choosing a board joins it.
public final class HighScores extends BaseScreen implements ActionListener {
    /**
     * Static, so every instance shows the same list; setEntries replaces it whole. Items are cast
     * to BoardEntry both when painted and when chosen.
     */
    public static NamedList entries = new NamedList("boardList");
    public static byte boardId;
    public static String boardName;
    public byte listType;
    public int selected;

    public HighScores() {
        centerCommand = new ButtonAction("Chọn", this, 0, null);
        rightCommand = new ButtonAction(Localization.getBackLabel(), this, 1, null);
    }

    public static void setEntries(NamedList list) {
        entries = list;
    }

    public static void setBoardName(byte id, String name) {
        boardId = id;
        boardName = name;
    }

    public final void refresh() {
        // The list may shrink between visits: with 3 entries and selected at 5, the cursor goes
        // back to the first row.
        if (selected >= entries.size()) {
            selected = 0;
        }
        if (MainCanvas.shopMenu.active) {
            MainCanvas.shopMenu.resetState();
        }
        onEnter();
    }

    public final void handleInput() {
        if (MainCanvas.shopMenu.active) {
            return;
        }
        // Key movement is applied first; a tapped row then overrides it and is chosen at once.
        selected = EffectManager2.selectRow(selected, entries.size());
        int row = EffectManager2.tappedRow(entries.size());
        if (row >= 0) {
            selected = row;
            MainCanvas.dragging = false;
            centerCommand.perform();
        }
        super.handleInput();
    }

    public final void paint(Canvas2D g) {
        EffectManager2.paintHeader(g, "Chọn bàn");
        for (int i = 0; i < entries.size(); i++) {
            BoardEntry board = (BoardEntry) entries.elementAt(i);
            EffectManager2.paintRow(g, board.title + " (" + board.cost + ")", i, entries.size(), i == selected);
        }
        super.paint(g);
    }

    public final void onCommand(int id, Object data) {
        // The bound check also makes the command do nothing when the list is empty.
        if (id == 0 && selected < entries.size()) {
            BoardEntry board = (BoardEntry) entries.elementAt(selected);
            setBoardName(board.id, board.title);
            Controller.getInstance().joinRoom(listType, board.id, "");
            MainCanvas.showNotice(Localization.getWaitMessage());
        }
        if (id == 1) {
            MainCanvas.menuItem.open();
        }
    }
}
