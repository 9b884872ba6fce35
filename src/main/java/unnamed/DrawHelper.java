package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds one image, loaded when the class is first used.
 */
public final class DrawHelper {
    // pedestal under each player slot of the waiting room
    public static Image slotImage = MainCanvas.loadImage("/gui2/slot.png");
}
