/*
 * Moves and draws one short-lived particle, which removes itself from TrainingScreen.pickupList
 * once its age reaches its life. The float constructor makes puffs: types 0 and 19 rise half a
 * pixel per tick for 15 ticks, and other types stay still for 8. The int constructor reads type 0
 * as a beam, a line to (dx, dy) shown for 10 ticks, and any other type as a dot moving by (dx, dy)
 * for 25 ticks.
 */
package unnamed;

// One particle of ItemPool: smoke, sparks, debris, dust, trails (type = colour, life and gravity).
public final class Particle {
    public static int[] colors = {0xA0A0A0, 0xFFF06A, 0x8B5A2B, 0x5A3A1A, 0xFF8C1A, 0xFFFFFF, 0xFFD040, 0xBFEFFF, 0xFF6030, 0xD0FF60,
            0x60FF60, 0xFFFF80, 0xFF60FF, 0x60E0FF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xD8C8A8, 0xFFD700, 0xFF5020};
    public float x;
    public float y;
    public float dx;
    public float dy;
    public int type;
    public int age;
    public int life;
    public boolean beam;
    public int toX;
    public int toY;

    public Particle(float x, float y, byte type) {
        this.x = x;
        this.y = y;
        this.type = type;
        // The same number means different things across the constructors: here 0 is a rising puff,
        // in the int constructor it is a beam.
        if (type == 0 || type == 19) {
            dy = -0.5F;
            life = 15;
        } else {
            life = 8;
        }
    }

    public Particle(int x, int y, int dx, int dy, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        if (type == 0) {
            beam = true;
            toX = dx;
            toY = dy;
            life = 10;
        } else {
            this.dx = dx;
            this.dy = dy;
            life = 25;
        }
    }

    public final void update() {
        age++;
        x += dx;
        y += dy;
        // Gravity: each tick these types gain 1 of downward speed, so a dot starting at dy -5
        // peaks after 5 ticks.
        if (type == 2 || type == 3 || type == 10 || type == 20) {
            dy += 1.0F;
        }
        // Removal happens on the update where age reaches life, so a life of 8 allows 8 moves.
        if (age >= life) {
            TrainingScreen.pickupList.removeParticle(this);
        }
    }

    public final void render(Canvas2D g) {
        // Types outside the table fall back to the first colour instead of throwing.
        g.setColor(colors[type < 0 || type >= colors.length ? 0 : type]);
        if (beam) {
            g.drawLine(x, y, toX, toY);
            return;
        }
        // Puffs grow with age, 2 pixels at age 0 and 6 at age 12; every other dot stays 3 pixels,
        // centred on (x, y).
        int size = type == 0 || type == 19 ? 2 + age / 3 : 3;
        g.fillRect((int) x - size / 2, (int) y - size / 2, size, size);
    }
}
