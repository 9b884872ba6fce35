/*
 * Short-lived visual effects kept in TrainingScreen.experiences. setup picks radius, lifetime and
 * colour by type. update ages the effect one step per call and removes it when age reaches life.
 * draw renders it as a growing disc, a ring, or rising "+value" text. An effect tied to a seat
 * follows that player's x position.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// An explosion or item effect in TrainingScreen.experiences: grows for a few frames, then removes itself.
public final class Effect {
    public static Image image = MainCanvas.loadImage("/gui/arrowRed.png");
    public static Image aura = MainCanvas.loadImage("/armytemp.png");
    public int x;
    public int y;
    public int type;
    public int age;
    public int life;
    public int size;
    public int color;
    /**
     * -1 means not tied to a player; update then leaves x fixed.
     */
    public int seat = -1;
    public int itemId;
    public int value;

    public Effect(int x, int y, byte type) {
        setup(x, y, type);
        TrainingScreen.experiences.addElement(this);
    }

    public Effect(int x, int y, byte type, byte seat, byte itemId, short value) {
        setup(x, y, type);
        this.seat = seat;
        this.itemId = itemId;
        this.value = value;
        TrainingScreen.experiences.addElement(this);
    }

    // the animated blast of mode-0 explosions (Projectile: Messenger.send(new Effect(25, x, y, 3, 1, 1)))
    public Effect(int kind, int x, int y, int frames, int speed, int loops) {
        // This constructor, unlike the other two, does not add the effect to experiences.
        setup(x, y, 0);
        // Life scales with frames and loops and shrinks with speed: 3 frames, speed 1 and 1 loop
        // give 3*4*1/1 = 12; size takes the kind value, 25 in the example above.
        life = frames * 4 * loops / speed;
        size = kind;
    }

    private void setup(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        // Defaults are 12 steps, radius 20 and orange; the switch below overrides them per type.
        life = 12;
        size = 20;
        color = 0xFF8020;
        switch (type) {
            case 1:
            case 12:
                size = 35;
                break;
            case 3:
                life = 30;
                color = 0xFFFF00;
                break;
            case 4:
                life = 40;
                color = 0x80C0FF;
                break;
            case 5:
                color = 0xFFFFFF;
                break;
            case 7:
            case 8:
                size = 12;
                color = 0xFFFFC0;
                break;
            case 9:
            case 15:
                color = 0x80E0FF;
                break;
            case 10:
                size = 10;
                color = 0x909090;
                break;
            case 14:
                color = 0xFF40FF;
                break;
            default:
                break;
        }
    }

    public final void update() {
        age++;
        // A seat with no player leaves x where it last was.
        if (seat >= 0 && PlayerManager.players[seat] != null) {
            x = PlayerManager.players[seat].posX;
        }
        if (age >= life) {
            TrainingScreen.experiences.removeElement(this);
        }
    }

    public final void draw(Canvas2D g) {
        if (type == 3) {
            if (value != 0) {
                // The text rises one pixel per step of age; a zero value draws nothing.
                Fonts.font.drawString(g, "+" + value, x, y - age, 2);
            }
            return;
        }
        // The radius grows toward size over the life: size 20 and life 12 give 20*2/14 = 2 at age
        // 0 and 20*13/14 = 18 at age 11; type 4 keeps a fixed 22.
        int r = type == 4 ? 22 : size * (age + 2) / (life + 2);
        g.setColor(color);
        if (type == 4 || type == 5) {
            // Type 4's ring is drawn 17 pixels above y.
            g.graphics.drawArc(x - r, y - r - (type == 4 ? 17 : 0), r * 2, r * 2, 0, 360);
            return;
        }
        g.graphics.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
        // A pale inner disc of half the radius sits on top of the coloured one.
        g.setColor(0xFFFF80);
        g.graphics.fillArc(x - r / 2, y - r / 2, r, r, 0, 360);
    }
}
