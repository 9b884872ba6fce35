package unnamed;

// Where a player goes after being kicked or leaving a board: the main menu, with the room list asked again.
public final class MenuItem {

    public final void open() {
        // The same request-then-show pair LobbyScreen uses for an area it cannot find.
        MainCanvas.effectManager.init();
        Controller.getInstance().requestRoomList();
        Effects.show();
    }
}
