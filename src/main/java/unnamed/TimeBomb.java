/*
 * update counts frames, and draw uses that count to pick one half of bombImage. Once exploded is
 * set, the next update spawns an effect and removes this bomb from TrainingScreen.timeBombs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// A time bomb lying on the map (packet 109); blinks until the server makes it explode.
public final class TimeBomb {
    public byte id;
    public int posX;
    public int posY;
    public boolean exploded;
    public int timer;

    public TimeBomb(byte id, int x, int y) {
        this.id = id;
        posX = x;
        posY = y;
    }

    public final void update() {
        timer++;
        if (exploded) {
            new Effect(posX, posY, (byte) 1);
            TrainingScreen.timeBombs.removeElement(this);
        }
    }

    public final void draw(Canvas2D g) {
        Image image = Projectile.bombImage;
        int h = Canvas2D.imageHeight(image) / 2;
        // The shown half flips every 4 ticks: timer 0 to 3 uses the top half and 4 to 7 the
        // bottom. Anchor 33 is lcdui BOTTOM plus HCENTER.
        g.drawRegion(image, 0, (timer / 4 % 2) * h, Canvas2D.imageWidth(image), h, 0, posX, posY, 33);
    }
}
