/*
 * Wraps the lcdui Graphics held in graphics, which must be set before any instance method is used.
 * Most methods pass straight through; image draws are skipped for a null image, and float
 * overloads cut fractions toward zero. The static helpers give null-safe image sizes, quarter-turn
 * rotation and the angle of a step between two points through MathUtil.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Canvas2D {
    /**
     * Set to 1 at startup by MyMidlet.
     */
    public static int zoomLevel = 1;
    public Graphics graphics;

    public static int imageWidth(Image image) {
        // A null image measures 0, so callers such as AnimSprite and BaseScreen.isTouched get a
        // size instead of an exception.
        return image == null ? 0 : image.getWidth();
    }

    public static int imageHeight(Image image) {
        return image == null ? 0 : image.getHeight();
    }

    // Turns the image by the nearest quarter turn (lcdui cannot rotate freely).
    public static void drawRotated(Image image, int angle, Canvas2D g, int x, int y, boolean center) {
        if (image == null) {
            return;
        }
        int[] turns = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
        // Adds 45 before dividing by 90 to round to the nearest quarter; e.g. a value of 130 gives
        // 175/90 = 1, a quarter turn, and 320 gives 365/90 = 4, which wraps to no turn.
        int transform = turns[(MathUtil.toRad(angle) + 45) / 90 % 4];
        // With center set, the image's middle is placed on x, y; otherwise the anchor is 0, which
        // lcdui treats as top-left.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, center ? Graphics.HCENTER | Graphics.VCENTER : 0);
    }

    /**
     * Arguments are interleaved as x, prevX, y, prevY, and the result is MathUtil.angle of the
     * step from the previous point to the current one.
     */
    public static int angleBetween(int x, int prevX, int y, int prevY) {
        return MathUtil.angle(x - prevX, y - prevY);
    }

    public void translate(int x, int y) {
        this.graphics.translate(x, y);
    }

    public int getTranslateX() {
        return this.graphics.getTranslateX();
    }

    public int getTranslateY() {
        return this.graphics.getTranslateY();
    }

    public void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public void setClip(float x, float y, float width, float height) {
        // Casting cuts fractions toward zero, e.g. 3.9 becomes 3 and -0.5 becomes 0.
        this.graphics.setClip((int) x, (int) y, (int) width, (int) height);
    }

    public void clipRect(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public int getClipX() {
        return this.graphics.getClipX();
    }

    public int getClipY() {
        return this.graphics.getClipY();
    }

    public int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    public void setColor(int color) {
        this.graphics.setColor(color);
    }

    public void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        this.graphics.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
    }

    // Arc of the aiming circle (diameter 100, the size of /circle.png).
    public void drawArc(int x, int y, int startAngle, int arcAngle) {
        this.graphics.drawArc(x, y, 100, 100, startAngle, arcAngle);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawString(String text, int x, int y, int anchor) {
        this.graphics.drawString(text, x, y, anchor);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        // Null images are skipped instead of being passed to lcdui, which throws on them.
        if (image != null) {
            this.graphics.drawImage(image, x, y, anchor);
        }
    }

    public void drawImage(Image image, float x, float y, int anchor) {
        this.drawImage(image, (int) x, (int) y, anchor);
    }

    public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (image != null) {
            this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        }
    }

    public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, float x, float y, int anchor) {
        this.drawRegion(image, srcX, srcY, width, height, transform, (int) x, (int) y, anchor);
    }
}
