/*
 * Gathers integer helpers. sin, cos and angle use fixed-point tables built once in the static
 * block. The class also offers random ranges, a point-in-rectangle test, string split and replace,
 * and a reader for length-prefixed byte blocks. Angles are whole degrees folded into 0..359 by
 * toRad, and sin and tan values are scaled by 1024, so 1024 stands for 1.0.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class MathUtil {
    public static final int anchorBottomLeft = 36;
    public static final int anchorBottomRight = 40;
    public static final int anchorTopRight = 24;
    public static Image cameraIcon;
    private static Random random = new Random();
    private static int[] sinTable = new int[360];
    private static int[] tanTable = new int[46];

    static {
        for (int i = 0; i < 360; ++i) {
            // Rounded to the nearest integer: sin 30° is 0.5, so the entry is 512, and sin 90°
            // gives 1024.
            sinTable[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024.0 + 0.5);
        }
        for (int i = 0; i < 46; ++i) {
            // Only 0..45 degrees are kept, because atan always reduces its input to that range;
            // tan 45° is 1024.
            tanTable[i] = (int) Math.floor(Math.tan(Math.toRadians(i)) * 1024.0 + 0.5);
        }
    }

    // Random number in [min, max].
    public static int randRange(int min, int max) {
        // max below min gives nextInt a bound of zero or less, and nextInt then throws
        // IllegalArgumentException. randRange(3, 5) adds nextInt(3) to 3, giving 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    // Random number in [0, n).
    public static int randInt(int n) {
        return random.nextInt(n);
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static int sqrt(int value) {
        return (int) Math.sqrt(value);
    }

    // Angle in degrees, 0..359.
    public static int toRad(int angle) {
        // Java's % keeps the sign, so -30 stays -30 here and becomes 330; 725 gives 5.
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    // sin/cos of an angle in degrees, scaled by 1024.
    public static int sin(int angle) {
        return sinTable[toRad(angle)];
    }

    public static int cos(int angle) {
        // cos(a) equals sin(a + 90), so one table serves both: cos 0 reads sinTable[90], which is
        // 1024.
        return sinTable[toRad(angle + 90)];
    }

    // Direction of (dx, dy) in degrees, 0..359, the way sin/cos measure it.
    public static int angle(int dx, int dy) {
        // Works on absolute values in the first quadrant and mirrors the result into the right
        // quadrant afterwards.
        int ax = abs(dx);
        int ay = abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        int a;
        // atan only covers 0..45 degrees, so the smaller side is divided by the larger. Shallow
        // vectors use dy/dx directly; steep ones take 90 minus the angle of dx/dy, so dx 0, dy 5
        // gives 90.
        if (ax >= ay) {
            a = atan(ay * 1024 / ax);
        } else {
            a = 90 - atan(ax * 1024 / ay);
        }
        // Example: dx -100, dy -100 gives a ratio of 1024 and an angle of 45; mirroring for dx
        // gives 135, and mirroring for dy gives 225.
        if (dx < 0) {
            a = 180 - a;
        }
        if (dy < 0) {
            a = 360 - a;
        }
        return toRad(a);
    }

    /**
     * Finds the largest a with tanTable[a] <= ratio, then steps to a + 1 when ratio is nearer that
     * next entry. Ratios above tan 45° stay at 45.
     */
    private static int atan(int ratio) {
        int a = 0;
        while (a < 45 && tanTable[a + 1] <= ratio) {
            ++a;
        }
        if (a < 45 && ratio - tanTable[a] > tanTable[a + 1] - ratio) {
            ++a;
        }
        return a;
    }

    public static boolean overlaps(int px, int py, int x, int y, int width, int height) {
        // Edges are inclusive, so with width 10 any px from x to x + 10 matches.
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * Splits on each occurrence of separator by recursing on the rest of the text. count is the
     * number of parts already found before text, so callers pass 0, and the deepest call allocates
     * the array sized to the total. split("a,b", ",", 0) recurses on "b" with count 1, makes a
     * 2-slot array and stores "b" at 1, then stores "a" at 0 on return.
     */
    public static String[] split(String text, String separator, int count) {
        String[] parts;
        int index = text.indexOf(separator);
        if (index >= 0) {
            parts = split(text.substring(index + separator.length()), separator, count + 1);
        } else {
            parts = new String[count + 1];
            index = text.length();
        }
        parts[count] = text.substring(0, index);
        return parts;
    }

    public static String replace(String text, String find, String with) {
        // Replaces each non-overlapping match from left to right and copies the text between
        // matches unchanged.
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(find, start)) >= 0) {
            buffer.append(text.substring(start, index)).append(with);
            start = index + find.length();
        }
        return buffer.append(text.substring(start)).toString();
    }

    // A BLOB: int length, then the bytes.
    public static byte[] readBytes(Packet packet) throws IOException {
        // Same layout as Packet.readBytes, read from the packet's own stream; a negative length
        // throws NegativeArraySizeException.
        byte[] data = new byte[packet.data.readInt()];
        packet.data.readFully(data);
        return data;
    }
}
