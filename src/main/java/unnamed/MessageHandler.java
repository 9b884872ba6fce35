/*
 * A listener that also receives packets and pause, resume and close calls.
 */
package unnamed;

public interface MessageHandler extends ActionListener {

    void handlePacket(Packet packet);

    void pauseGame();

    void resumeGame();

    void closeGame();
}
