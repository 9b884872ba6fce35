/*
 * Owns the one server connection. connect closes any old socket and starts a reader thread. The
 * thread opens a new socket, reports success or failure to the packet handler, then reads framed
 * packets and hands each one over until a read fails. Each public request method builds its
 * payload in a shared buffer and sends it under an opcode. They are synchronized on the instance,
 * so one thread's payload is never mixed with another's. Numbers are written big-endian and
 * strings as DataOutputStream UTF, the layout DataInputStream reads.
 */
package unnamed;

import coreLG.MyMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.midlet.MIDlet;

public final class Controller implements Runnable {

    /**
     * The single shared instance; get, getInstance and a all return it.
     */
    public static Controller instance = new Controller();

    private SocketConnection connection;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * buffer collects the payload of the request being built, and body writes strings into the
     * same buffer, so bytes and strings land in call order.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream body = new DataOutputStream(buffer);

    public static Controller get() {
        return instance;
    }

    public static Controller getInstance() {
        return instance;
    }

    public static Controller a() {
        return instance;
    }

    // opens the socket on a new reader thread
    public final void connect() {
        // Closing first makes the old reader thread fail its read and exit without reporting
        // closeGame, because connection no longer holds its socket.
        close();
        new Thread(this).start();
    }

    public final void run() {
        MessageHandler handler = PacketHandler.getInstance();
        SocketConnection socket;
        DataInputStream in;
        try {
            // The address comes from the Server-Address application property, with a local socket
            // used when the property is absent or the midlet is not set.
            String address = MyMidlet.midlet == null ? null : ((MIDlet) MyMidlet.midlet).getAppProperty("Server-Address");
            socket = (SocketConnection) Connector.open(address == null ? "socket://localhost:19128" : address);
            in = socket.openDataInputStream();
            // Streams are published under the same lock that send holds, so a request never sees a
            // half-set connection.
            synchronized (this) {
                connection = socket;
                input = in;
                output = socket.openDataOutputStream();
            }
        } catch (Exception e) {
            // A failed open reports pauseGame and ends the thread without retrying.
            handler.pauseGame();
            return;
        }
        handler.resumeGame();
        try {
            while (true) {
                // Each incoming frame is a type byte, a four-byte length and that many payload
                // bytes, and readFully waits for the whole payload. A read error, end of stream or
                // negative length ends the loop.
                byte type = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                handler.handlePacket(new Packet(type, payload));
            }
        } catch (Exception e) {
        }
        // Only the thread whose socket is still current closes it and reports closeGame; a thread
        // replaced by a newer connect exits quietly.
        if (connection == socket) {
            close();
            handler.closeGame();
        }
    }

    public final synchronized boolean isConnected() {
        return connection != null;
    }

    /**
     * Errors while closing are ignored and the fields are cleared anyway, so isConnected reports
     * false afterwards.
     */
    private synchronized void close() {
        try {
            if (connection != null) {
                input.close();
                output.close();
                connection.close();
            }
        } catch (Exception e) {
        }
        connection = null;
        input = null;
        output = null;
    }

    // frame: [byte cmd][int length][payload]
    private synchronized void send(int cmd) {
        // The buffer is emptied before writing. If the write fails, including when no connection
        // is open, the payload is dropped silently and the next request starts clean.
        byte[] payload = buffer.toByteArray();
        buffer.reset();
        try {
            output.writeByte(cmd);
            output.writeInt(payload.length);
            output.write(payload);
            output.flush();
        } catch (Exception e) {
        }
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so writeByte(300) stores 44.
     */
    private Controller writeByte(int value) {
        buffer.write(value);
        return this;
    }

    private Controller writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    private Controller writeShort(int value) {
        // Big-endian: 0x1234 is written as 0x12 then 0x34.
        buffer.write(value >> 8);
        buffer.write(value);
        return this;
    }

    private Controller writeInt(int value) {
        // High half first, so 0x01020304 goes out as 01 02 03 04.
        writeShort(value >> 16);
        return writeShort(value);
    }

    private Controller writeUTF(String text) {
        try {
            // A null string is written as an empty one; DataOutputStream puts a two-byte length
            // before the modified UTF-8 bytes.
            body.writeUTF(text == null ? "" : text);
        } catch (Exception e) {
        }
        return this;
    }

    public final void poll() {
    }

    public final void handleSoftKeys() {
    }

    /**
     * The order of the write calls is the payload layout, so reordering them changes what is sent.
     */
    public final synchronized void connect(String user, String pass, String version, byte kind) {
        writeUTF(user).writeUTF(pass).writeUTF(version).writeByte(kind).send(3);
    }

    public final synchronized void register(String user, String pass) {
        writeUTF(user).writeUTF(pass).send(-39);
    }

    public final synchronized void requestDataSet() {
        // A request with no fields sends a frame whose length is 0.
        send(-31);
    }

    public final synchronized void requestItemSet() {
        send(-32);
    }

    public final synchronized void requestMapData() {
        send(-38);
    }

    public final synchronized void requestIcon(short id) {
        writeShort(id).send(-41);
    }

    public final synchronized void requestMaterial(short id) {
        writeShort(id).send(126);
    }

    public final synchronized void requestGun(short id) {
        writeShort(id).send(-40);
    }

    public final synchronized void requestDownload() {
        send(-55);
    }

    public final synchronized void sendJoin(byte kind, int id) {
        // The payload is 5 bytes: the kind byte, then the four-byte id.
        writeByte(kind).writeInt(id).send(1);
    }

    public final synchronized void sendEnter(int id) {
        writeInt(id).send(2);
    }

    public final synchronized void requestRoomList() {
        send(-28);
    }

    public final synchronized void joinRoom(byte area, byte board, String password) {
        // A null password is written as an empty string.
        writeByte(area).writeByte(board).writeUTF(password).send(8);
    }

    public final synchronized void sendRoomRequest(byte op, byte area, String password) {
        writeByte(op).writeByte(area).writeUTF(password).send(7);
    }

    public final synchronized void leaveRoom() {
        send(14);
    }

    public final synchronized void sendReady(boolean ready) {
        // true is sent as 1 and false as 0.
        writeBoolean(ready).send(16);
    }

    public final synchronized void startGame(boolean flag, int value) {
        writeBoolean(flag).writeInt(value).send(17);
    }

    public final synchronized void startRound() {
        send(20);
    }

    public final synchronized void viewPlayer(int id) {
        writeInt(id).send(34);
    }

    public final synchronized void kickPlayer(int id) {
        writeInt(id).send(11);
    }

    public final synchronized void setBet(int money) {
        writeInt(money).send(19);
    }

    public final synchronized void searchPlayer(String name) {
        writeUTF(name).send(36);
    }

    public final synchronized void addFriendByName(String name) {
        writeUTF(name).send(30);
    }

    public final synchronized void setMaxPlayers(int count) {
        writeByte(count).send(15);
    }

    public final synchronized void requestSkills() {
        send(-46);
    }

    public final synchronized void addSkillPoint(byte index) {
        writeByte(index).send(-49);
    }

    public final synchronized void sendSelect(byte option, int id) {
        writeByte(option).writeInt(id).send(-25);
    }

    public final synchronized void sendBuy(byte index) {
        writeByte(index).send(-47);
    }

    public final synchronized void sendEvent(byte kind, int value) {
        writeByte(kind).writeInt(value).send(33);
    }

    public final synchronized void inviteFriend(int id) {
        writeInt(id).send(78);
    }

    public final synchronized void flush() {
        send(23);
    }

    public final synchronized void sendPosition(short x, short y) {
        // Each coordinate takes two bytes, so the payload is 4 bytes.
        writeShort(x).writeShort(y).send(53);
    }

    public final synchronized void requestShop() {
        send(103);
    }

    public final synchronized void requestShopPage(byte tab, byte page) {
        writeByte(tab).writeByte(page).send(-43);
    }

    /**
     * The payload is 4 bytes: currency, the two-byte template id, then amount.
     */
    public final synchronized void sendBuyItem(byte currency, short templateId, byte amount) {
        writeByte(currency).writeShort(templateId).writeByte(amount).send(72);
    }

    public final synchronized void sendPlayerRequest(byte op, int id) {
        writeByte(op).writeInt(id).send(29);
    }

    public final synchronized void sendChat(int toId, String text) {
        // The payload is the four-byte target id followed by the text as UTF.
        writeInt(toId).writeUTF(text).send(5);
    }

    public final synchronized void moveItem(byte op, byte index) {
        writeByte(op).writeByte(index).send(-35);
    }

    public final synchronized void sellItem(byte index) {
        writeByte(index).send(-36);
    }

    public final synchronized void useItem(byte index) {
        writeByte(index).send(-37);
    }

    public final synchronized void useEquippedItem(byte index) {
        writeByte(index).send(-34);
    }

    public final synchronized void requestTeams() {
        send(-12);
    }

    public final synchronized void sendTeamPurchase(byte op, byte currency, byte teamId) {
        writeByte(op).writeByte(currency).writeByte(teamId).send(-13);
    }

    public final synchronized void requestRanking() {
        send(-57);
    }

    public final synchronized void requestCharge() {
        send(122);
    }

    public final synchronized void selectMap(byte mapId) {
        writeByte(mapId).send(75);
    }

    public final synchronized void sendText(String text) {
        writeUTF(text).send(9);
    }

    public final synchronized void sendItem(byte itemId) {
        writeByte(itemId).send(26);
    }

    public final synchronized void stopSession() {
        send(98);
    }

    public final synchronized void sendBlank() {
        send(99);
    }

    public final synchronized void sendFellOut(short x, short y) {
        // Same 4-byte layout as sendMove and sendPosition, under its own opcode.
        writeShort(x).writeShort(y).send(31);
    }

    public final synchronized void sendMove(short x, short y) {
        writeShort(x).writeShort(y).send(21);
    }

    public final synchronized void sendShot(byte weapon, short x, short y, short angle, byte force, byte force2, byte mult) {
        // The payload is 10 bytes: weapon, then x, y and angle at two bytes each, then force,
        // force2 and mult at one byte each.
        writeByte(weapon).writeShort(x).writeShort(y).writeShort(angle).writeByte(force).writeByte(force2).writeByte(mult).send(22);
    }
}
