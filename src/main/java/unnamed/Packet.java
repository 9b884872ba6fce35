/*
 * Pairs a type byte with a DataInputStream that reads the payload from its start. readBytes reads
 * an int length, then exactly that many bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class Packet {

    public byte type;
    public DataInputStream data;

    public Packet(byte type, byte[] payload) {
        this.type = type;
        this.data = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public static byte[] readBytes(DataInputStream in) throws IOException {
        // A negative length throws NegativeArraySizeException, and too few remaining bytes make
        // readFully throw EOFException.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
