/*
 * Cuts a sprite sheet into equal frames, read left to right then top to bottom. Each frame image
 * is created the first time it is asked for and kept in frames for later calls.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// A sprite sheet cut in frames of frameWidth x frameHeight, row by row.
public final class AnimSprite {
    public Image image;
    public int frameWidth;
    public int frameHeight;
    public int columns;
    public int frameCount;
    public Image[] frames;

    public AnimSprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Both counts are at least 1, so a null or undersized image still gives one frame; e.g. a
        // 64x32 sheet with 16x16 frames gives 4 columns and 8 frames.
        columns = Math.max(1, Canvas2D.imageWidth(image) / frameWidth);
        frameCount = Math.max(1, columns * (Canvas2D.imageHeight(image) / frameHeight));
        frames = new Image[frameCount];
    }

    public final Image frame(int index) {
        if (image == null) {
            return null;
        }
        // Wraps any index into range, negatives included: with 8 frames, -1 becomes 7 and 9
        // becomes 1.
        index = (index % frameCount + frameCount) % frameCount;
        if (frames[index] == null) {
            int w = Math.min(frameWidth, image.getWidth());
            int h = Math.min(frameHeight, image.getHeight());
            frames[index] = Image.createImage(image, index % columns * frameWidth, index / columns * frameHeight, w, h, 0);
        }
        return frames[index];
    }
}
