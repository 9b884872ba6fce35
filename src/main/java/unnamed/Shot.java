package unnamed;

// A web trap left on the map by bullet kinds 8 and 56.
public final class Shot {
    public static byte defaultKind = 0;
    public int id;
    public int x;
    public int y;
    public byte kind;
    public boolean active;

    public Shot(int id, int x, int y, byte kind, boolean active) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.active = active;
    }

    public final void draw(Canvas2D g) {
        // Every trap is drawn with the same web image, whatever its kind or active flag.
        g.drawImage(Projectile.webImage, x, y, 0);
    }
}
