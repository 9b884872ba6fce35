/*
 * Extends ActionListener with callbacks for dialog choices and messages, downloads, notices, chat
 * and mail, friend and panel lists, SMS sending, player names and states, events, saved
 * credentials, and play or back confirmations.
 */
package unnamed;

public interface GameLayer extends ActionListener {

    void onDialogChoice(String text, String target, byte mode);

    void onDialogMessage(String message);

    void onDownload(String url);

    void onAction(int value);

    void showMessage(String text);

    void onMessage(String message, int source);

    void onFriendsList(NamedList friends);

    void sendSms(String text, String number);

    void onPanelList(NamedList list);

    void onStageDone();

    void onChatMessage(MailEntry e);

    void refreshChat();

    void refreshList();

    void onPlayerNamed(int id, String name);

    void saveCredentials();

    void showNotice(String content);

    void onPlayerState(int id, boolean flag);

    void onEvent(int val, byte type);

    void onConfirmBack();

    void onConfirmPlay();
}
