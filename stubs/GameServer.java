// Stand-in for the game server (NOT the real one): plain fixed data and simple arithmetic, enough for the client's jobs.
// Run: java stubs/GameServer.java [port] [-v]   (Java 17 single-file launch, JDK only; loopback, default port 19128;
//      -v logs every request)
// Frames both ways: [byte cmd][int length][payload]; payloads are written in the order PacketHandler reads them.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

public class GameServer {

    static final Object LOCK = new Object();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    static final Random RND = new Random();
    static boolean verbose;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = 19128;
        for (String a : args) if (a.equals("-v")) verbose = true; else port = Integer.parseInt(a);
        initData();
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        log("stand-in game server listening on " + ss.getLocalSocketAddress());
        while (true) {
            Conn c = new Conn(ss.accept());
            new Thread(c::readLoop, "conn-" + c.no).start();
        }
    }

    static void log(String s) { System.out.println(s); }

    // ---------------------------------------------------------------- message builder
    static final class M {
        final int cmd;
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        final DataOutputStream o = new DataOutputStream(bo);
        M(int cmd) { this.cmd = cmd; }
        M b(int v) { try { o.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        M z(boolean v) { return b(v ? 1 : 0); }
        M s(int v) { try { o.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        M i(int v) { try { o.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        M u(String v) { try { o.writeUTF(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        M raw(byte[] v) { try { o.write(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        M blob(byte[] v) { return i(v.length).raw(v); }
        byte[] frame() {
            byte[] p = bo.toByteArray();
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(f);
            try { d.writeByte(cmd); d.writeInt(p.length); d.write(p); } catch (IOException e) { throw new UncheckedIOException(e); }
            return f.toByteArray();
        }
    }

    // ---------------------------------------------------------------- fixed data
    // item template: kind (0 head,1 leg,2 body,3 hat,4 extra,5 charm: extra slot + bag,6 weapon,10 battle consumable)
    record Tpl(int kind, int cat, String name, String desc, int partId, int xu, int luong, int attr, int val) {}
    static final Tpl[] TPL = {
        new Tpl(0, 0, "Mũ sắt", "Mũ bảo vệ đầu", 0, 500, 0, 1, 5),
        new Tpl(1, 0, "Giày lính", "Giày đi đường dài", 10, 400, 0, 5, 3),
        new Tpl(2, 0, "Áo giáp", "Áo giáp nhẹ", 20, 800, 0, 1, 8),
        new Tpl(3, 0, "Nón rơm", "Nón che nắng", 30, 300, 0, 3, 4),
        new Tpl(4, 0, "Kính râm", "Kính ngắm bắn", 40, 0, 20, 3, 6),
        new Tpl(5, 0, "Bùa hộ mệnh", "Tăng sinh lực", 41, 0, 10, 0, 20),
        new Tpl(6, 1, "Đại bác", "Súng bắn đạn cầu vồng", 50, 1000, 0, 2, 10),
        new Tpl(6, 1, "Súng cối", "Súng bắn đạn nặng", 51, 0, 30, 2, 15),
        new Tpl(10, 2, "Hộp cứu thương", "Hồi máu trong trận", -1, 100, 0, -1, 0),
        new Tpl(10, 2, "Nhân đôi", "Bắn hai lần", -1, 150, 0, -1, 0),
        new Tpl(10, 2, "Dịch chuyển", "Dịch chuyển tới chỗ đạn rơi", -1, 0, 5, -1, 0),
        new Tpl(0, 0, "Mũ chiến binh", "Mũ của chiến binh", 1, 0, 25, 1, 10),
        new Tpl(2, 0, "Áo chiến binh", "Áo của chiến binh", 21, 0, 40, 1, 15),
        new Tpl(1, 0, "Giày chiến binh", "Giày của chiến binh", 11, 1500, 0, 5, 6),
    };
    static final String[] STATS = {"Sinh lực", "Phòng thủ", "Tấn công", "May mắn", "Đồng đội", "Tốc độ"};   // Tpl.attr ids
    static final String[] SHOP_TABS = {"Trang\nbị", "Súng\nđạn", "Vật\nphẩm"};
    static final int[][] SHOP = {{0, 1, 2, 3, 4, 11, 12, 13}, {6, 7}, {5, 8, 9, 10}};
    static final int PAGE = 6;
    static final String[] LEVELS = {"Tân binh", "Binh nhì", "Binh nhất", "Hạ sĩ", "Trung sĩ", "Thượng sĩ", "Thiếu úy", "Trung úy"};
    static final int[] LEVEL_EXP = {0, 100, 300, 600, 1000, 2000, 4000, 8000};
    static final int ICONS = 1300;                       // GameClock icon ids 0..1299 (Soldier draws 1298/1299)
    static final int PART_ROWS = 60, PART_ICON = 300;    // body part row r -> icon 300+r (row 59 = default head)
    static final int LEVEL_ICON = 100, MAP_ICON = 200;
    static final String[][] TEAMS = {{"Biệt đội Sói", "5000", "-1", "1", "24"}, {"Biệt đội Đại bàng", "-1", "50", "3", "48"}};
    static final int[] HOLE = {10, 5, 6, 7, 8, 9, 8, 7, 9, 8, 9, 8, 12, 5, 5, 10, 10, 10, 5, 3, 5};   // EffectManager.holeRadius
    static final int[] SKILL_BONUS = {10, 2, 5, 1, 1, 1};
    // materials: {width, height, fill rgb, top rgb}
    static final int[][] MATS = {{200, 150, 0x8B5A2B, 0x3CB043}, {120, 24, 0x808080, 0x606060}, {150, 120, 0xE0C070, 0xB89040}};

    static final class MapDef {
        final int id, w, h, bg; final String name; final int[][] pieces; boolean[] mask;
        MapDef(int id, String name, int w, int h, int bg, int[][] pieces) { this.id = id; this.name = name; this.w = w; this.h = h; this.bg = bg; this.pieces = pieces; }
    }
    static final MapDef[] MAPS = {
        new MapDef(0, "Đồi xanh", 1000, 600, 0, new int[][]{{0, 0, 430}, {0, 200, 400}, {0, 400, 450}, {0, 600, 410}, {0, 800, 440}, {1, 440, 300}}),
        new MapDef(1, "Sa mạc", 900, 600, 1, new int[][]{{2, 0, 440}, {2, 150, 420}, {2, 300, 460}, {2, 450, 430}, {2, 600, 450}, {2, 750, 410}, {1, 380, 320}}),
    };

    static byte[] dataImage, dataPart, dataLevel, dataItem, dataMap;
    static final Map<Integer, byte[]> iconCache = new HashMap<>();
    static final String[] BIG = {"big0", "big1"}, BG = {"bg0", "bg1"};

    static void initData() {
        M m = new M(0).s(ICONS);
        dataImage = m.bo.toByteArray();
        m = new M(0).s(PART_ROWS);
        for (int r = 0; r < PART_ROWS; r++) {
            m.b(10);
            for (int c = 0; c < 10; c++) m.s(PART_ICON + r).b(0).b(0);
        }
        dataPart = m.bo.toByteArray();
        m = new M(0).b(LEVELS.length);
        for (int i = 0; i < LEVELS.length; i++) m.u(LEVELS[i]).i(LEVEL_EXP[i]).s(LEVEL_ICON + i);
        dataLevel = m.bo.toByteArray();
        m = new M(0).b(1).b(STATS.length);
        for (String c : STATS) m.u(c).b(0);
        m.s(TPL.length);
        for (int i = 0; i < TPL.length; i++) {
            Tpl t = TPL[i];
            m.b(t.kind).b(t.cat).u(t.name).u(t.desc).b(0).b(0).s(i).s(t.partId);   // icon id = template id
        }
        dataItem = m.bo.toByteArray();
        m = new M(0).b(MAPS.length);
        for (MapDef d : MAPS) {
            m.b(d.id).u(d.name).s(d.w).s(d.h).b(d.bg).s(MAP_ICON + d.id).b(d.pieces.length);
            for (int[] p : d.pieces) m.s(p[0]).s(p[1]).s(p[2]);
            d.mask = new boolean[d.w * d.h];
            for (int[] p : d.pieces)
                for (int y = p[2]; y < Math.min(d.h, p[2] + MATS[p[0]][1]); y++)
                    for (int x = p[1]; x < Math.min(d.w, p[1] + MATS[p[0]][0]); x++) d.mask[y * d.w + x] = true;
        }
        dataMap = m.bo.toByteArray();
        newAccount("tuan", "123").exp = 1200;   // a few known players (tutorial done) for lists, search and mail
        newAccount("lan", "123").xu = 25000;
        newAccount("admin", "admin").exp = 5000;
        for (Account a : byName.values()) a.trained = true;
        for (int a = 0; a < 2; a++)
            for (int n = 1; n <= (a == 0 ? 3 : 2); n++) newBoard(a, n, n == 3 ? 100 : n - 1, false);
    }

    // ---------------------------------------------------------------- generated PNGs
    static byte[] png(BufferedImage im) {
        try { ByteArrayOutputStream o = new ByteArrayOutputStream(); ImageIO.write(im, "png", o); return o.toByteArray(); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
    static BufferedImage img(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); }
    static byte[] box(int w, int h, int rgb, int border) {
        BufferedImage im = img(w, h);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(rgb)); g.fillRect(0, 0, w, h);
        g.setColor(new Color(border)); g.drawRect(0, 0, w - 1, h - 1);
        g.dispose();
        return png(im);
    }
    static byte[] icon(int id) {
        synchronized (iconCache) {
            return iconCache.computeIfAbsent(id, k -> {
                if (k < TPL.length) return box(16, 16, 0x4060C0 + TPL[k].kind * 0x101010, 0xFFFFFF);
                if (k >= LEVEL_ICON && k < LEVEL_ICON + LEVELS.length) return box(10, 10, 0xC0A000 + (k - LEVEL_ICON) * 0x1000, 0x604000);
                if (k >= MAP_ICON && k < MAP_ICON + MAPS.length) return mapIcon(MAPS[k - MAP_ICON]);
                if (k >= PART_ICON && k < PART_ICON + PART_ROWS) {
                    int r = k - PART_ICON, grp = r / 10, shade = (r % 10) * 0x0A0A0A;
                    if (r == 59) return box(14, 12, 0xF0C8A0, 0x806040);
                    int[][] sz = {{14, 12}, {12, 10}, {14, 12}, {16, 6}, {12, 6}, {22, 8}};
                    int[] col = {0x707070, 0x403020, 0x306030, 0xC0A040, 0x202020, 0x303030};
                    return box(sz[grp][0], sz[grp][1], col[grp] + shade, 0x000000);
                }
                if (k == 1298 || k == 1299) return box(20, 24, 0x909090, 0x404040);
                return box(8, 8, 0xA0A0A0, 0x505050);
            });
        }
    }
    static byte[] mapIcon(MapDef d) {
        BufferedImage im = img(48, 32);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0x87CEEB)); g.fillRect(0, 0, 48, 32);
        for (int[] p : d.pieces) {
            g.setColor(new Color(MATS[p[0]][2]));
            g.fillRect(p[1] * 48 / d.w, p[2] * 32 / d.h, Math.max(1, MATS[p[0]][0] * 48 / d.w), Math.max(1, MATS[p[0]][1] * 32 / d.h));
        }
        g.dispose();
        return png(im);
    }
    static byte[] material(int id) {
        int[] m = MATS[id];
        BufferedImage im = img(m[0], m[1]);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(m[2])); g.fillRect(0, 0, m[0], m[1]);
        g.setColor(new Color(m[3])); g.fillRect(0, 0, m[0], Math.min(8, m[1]));
        g.dispose();
        return png(im);
    }
    static byte[] bullet() {
        BufferedImage im = img(8, 8);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.DARK_GRAY); g.fillOval(0, 0, 8, 8);
        g.dispose();
        return png(im);
    }

    // ---------------------------------------------------------------- state
    static final class Item { int tpl, qty; Item(int tpl, int qty) { this.tpl = tpl; this.qty = qty; } }

    static final class Account {
        int id; String name, pass; int xu = 10000, luong = 100, exp, points = 5;
        boolean trained, bot;
        final Item[] equip = new Item[6];
        final List<Item> inv = new ArrayList<>(), chest = new ArrayList<>(), bag = new ArrayList<>();
        final int[] skill = {100, 10, 10, 10, 10, 10};
        final Set<Integer> friends = new LinkedHashSet<>();
        final List<String[]> mail = new ArrayList<>();   // {fromId, fromName, text} kept while offline
        Conn conn; Board board;
        int part(int slot) { return equip[slot] == null ? -1 : TPL[equip[slot].tpl].partId; }
        int level() { int l = 0; for (int i = 0; i < LEVEL_EXP.length; i++) if (exp >= LEVEL_EXP[i]) l = i; return l; }
    }
    static final Map<String, Account> byName = new LinkedHashMap<>();
    static final Map<Integer, Account> byId = new HashMap<>();
    static int nextId = 1001, nextBot = 900001;

    static Account newAccount(String name, String pass) {
        Account a = new Account();
        a.id = nextId++; a.name = name; a.pass = pass;
        a.equip[0] = new Item(0, 1); a.equip[1] = new Item(1, 1); a.equip[2] = new Item(2, 1); a.equip[5] = new Item(6, 1);
        Item heal = new Item(8, 3);
        a.inv.add(heal); a.inv.add(new Item(5, 1)); a.inv.add(new Item(9, 2));
        a.bag.add(heal);
        a.chest.add(new Item(3, 1));
        byName.put(name.toLowerCase(), a); byId.put(a.id, a);
        return a;
    }
    static Account newBot() {
        Account b = new Account();
        b.id = nextBot++; b.name = "Lính máy"; b.bot = true;
        b.equip[0] = new Item(11, 1); b.equip[1] = new Item(1, 1); b.equip[2] = new Item(12, 1); b.equip[5] = new Item(6, 1);
        return b;
    }

    static final class Board {
        int area, no, mapId, bet, max = 8; String name, pass = ""; boolean priv;
        final Account[] seat = new Account[8]; final boolean[] ready = new boolean[8];
        Account host; Match match;
        int count() { int n = 0; for (Account a : seat) if (a != null) n++; return n; }
        int humans() { int n = 0; for (Account a : seat) if (a != null && !a.bot) n++; return n; }
        int seatOf(Account a) { for (int i = 0; i < 8; i++) if (seat[i] == a) return i; return -1; }
    }
    static final List<Board> boards = new ArrayList<>();
    static final String[] AREAS = {"Khu vực 1", "Khu vực 2"};

    static Board newBoard(int area, int no, int mapId, boolean priv) {
        Board b = new Board();
        b.area = area; b.no = no; b.mapId = mapId; b.priv = priv; b.name = priv ? "Luyện tập" : "Bàn " + no;
        b.seat[1] = newBot(); b.ready[1] = true;
        if (!priv) boards.add(b);
        return b;
    }

    static final class Match {
        Board b; MapDef map; boolean[] mask; boolean training;
        final int[] hp = new int[8], maxHp = new int[8], x = new int[8], y = new int[8];
        int turn, wind; ScheduledFuture<?> botTask;
        boolean alive(int s) { return b.seat[s] != null && hp[s] > 0; }
        boolean solid(int px, int py) { return px >= 0 && py >= 0 && px < map.w && py < map.h && mask[py * map.w + px]; }
    }

    // ---------------------------------------------------------------- connection
    static int connNo;
    static final class Conn {
        final Socket sock; final int no; Account acc;
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        volatile boolean closed;
        Conn(Socket s) {
            sock = s; no = ++connNo;
            Thread w = new Thread(this::writeLoop, "out-" + no); w.setDaemon(true); w.start();
        }
        void send(M m) { if (!closed) out.add(m.frame()); }
        void writeLoop() {
            try {
                OutputStream os = new BufferedOutputStream(sock.getOutputStream());
                while (!closed) {
                    byte[] f = out.take();
                    os.write(f);
                    if (out.isEmpty()) os.flush();
                }
            } catch (Exception e) { close(); }
        }
        void close() { closed = true; try { sock.close(); } catch (IOException ignored) { } out.add(new byte[0]); }
        void readLoop() {
            log("#" + no + " connected");
            send(new M(-30).b(1).b(1).b(1));
            send(new M(-56).b(1).b(1));
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
                while (true) {
                    int cmd = in.readByte(), len = in.readInt();
                    if (len < 0 || len > 1 << 20) throw new IOException("bad length " + len);
                    byte[] p = new byte[len];
                    in.readFully(p);
                    if (verbose) log("#" + no + " <- " + cmd + " (" + len + " bytes)");
                    synchronized (LOCK) {
                        try { handle(this, cmd, new DataInputStream(new ByteArrayInputStream(p))); }
                        catch (Exception e) { log("#" + no + " cmd " + cmd + " failed: " + e); }
                    }
                }
            } catch (IOException e) {
                log("#" + no + " closed (" + e.getMessage() + ")");
            }
            synchronized (LOCK) { logout(this); }
            close();
        }
    }

    static void send(Account a, M m) { if (a != null && a.conn != null) a.conn.send(m); }
    static void toBoard(Board b, M m, Account except) { for (Account a : b.seat) if (a != null && a != except) send(a, m); }
    static M notice(String t) { return new M(10).u(t); }

    // ---------------------------------------------------------------- requests
    static void handle(Conn c, int cmd, DataInputStream in) throws IOException {
        Account a = c.acc;
        switch (cmd) {
            case -31: c.send(new M(-31).b(1).blob(dataImage).blob(dataPart).blob(dataLevel)); return;
            case -32: c.send(new M(-32).raw(dataItem)); return;
            case -38: c.send(new M(-38).b(1).blob(dataMap)); return;
            case -41: { int id = in.readShort(); c.send(new M(-41).s(id).blob(icon(id))); return; }
            case 126: {
                int id = in.readShort();
                if (id >= 0 && id < MATS.length) { byte[] p = material(id); c.send(new M(126).s(id).s(p.length).raw(p)); }
                return;
            }
            case -40: { int id = in.readShort(); byte[] p = bullet(); c.send(new M(-40).s(id).b(0).s(p.length).raw(p)); return; }
            case -55: download(c); return;
            case 3: login(c, in.readUTF(), in.readUTF()); return;
            case -39: register(c, in.readUTF(), in.readUTF()); return;
            case 1: case 2: return;   // sendJoin / sendEnter after login: nothing to answer
        }
        if (a == null) { log("#" + c.no + " cmd " + cmd + " before login, ignored"); return; }
        Board b = a.board;
        Match mt = b == null ? null : b.match;
        switch (cmd) {
            case -28: roomList(a); return;
            case 8: join(a, in.readByte(), in.readByte(), in.readUTF()); return;
            case 7: {
                int op = in.readByte(), area = in.readByte(); String pw = in.readUTF();
                if (op != 1 || area < 0 || area >= AREAS.length) { send(a, notice("")); return; }
                int no = 1;
                for (Board o : boards) if (o.area == area) no = Math.max(no, o.no + 1);
                Board nb = newBoard(area, no, 0, false);
                nb.pass = pw;
                seat(a, nb);
                return;
            }
            case 14: if (b != null) { leave(a); roomList(a); } return;
            case 16: {
                boolean r = in.readBoolean();
                if (b == null || mt != null) return;
                b.ready[b.seatOf(a)] = r;
                toBoard(b, new M(16).i(a.id).z(r), null);
                return;
            }
            case 17: send(a, notice("")); return;
            case 20: startMatch(a); return;
            case 34: {
                Account t = byId.get(in.readInt());
                send(a, notice(t == null ? "Không tìm thấy người chơi." : t.name + ": " + LEVELS[t.level()] + ", kinh nghiệm " + t.exp));
                return;
            }
            case 11: kick(a, in.readInt()); return;
            case 19: {
                int bet = in.readInt();
                if (b == null || b.host != a || mt != null) return;
                b.bet = Math.max(0, bet);
                Arrays.fill(b.ready, false);
                for (int i = 0; i < 8; i++) if (b.seat[i] != null && b.seat[i].bot) b.ready[i] = true;
                toBoard(b, new M(19).s(0).i(b.bet), null);
                return;
            }
            case 15: {
                int n = in.readByte();
                if (b == null || b.host != a) { send(a, notice("Chỉ chủ bàn mới được đổi.")); return; }
                if (n < 2 || n > 8 || b.count() > n) { send(a, notice("Không thể đổi số người tối đa.")); return; }
                b.max = n;
                send(a, notice("Số người tối đa: " + n));
                return;
            }
            case 36: {
                String q = in.readUTF().trim().toLowerCase();
                M m = new M(36);
                int n = 0;
                for (Account t : byName.values())
                    if (t != a && n < 10 && t.name.toLowerCase().contains(q)) { m.i(t.id).u(t.name); n++; }
                send(a, m);
                return;
            }
            case 30: {
                Account t = byName.get(in.readUTF().trim().toLowerCase());
                send(a, notice(addFriend(a, t)));
                return;
            }
            case 29: {
                int op = in.readByte(), id = in.readInt();
                if (op == 0) { friendList(a); return; }
                if (op == 1) { send(a, notice(addFriend(a, byId.get(id)))); return; }
                if (op == 2) { a.friends.remove(id); send(a, notice("Đã xóa bạn.")); friendList(a); }
                return;
            }
            case 78: {
                Account t = byId.get(in.readInt());
                if (t == null || t.conn == null) { send(a, notice("Người chơi không trực tuyến.")); return; }
                if (b == null || b.priv) { send(a, notice("Bạn chưa ở trong bàn.")); return; }
                send(t, new M(78).z(false).u(a.name + " mời bạn vào " + b.name + " (" + AREAS[b.area] + ").").b(b.area).b(b.no).u(b.name));
                send(a, notice("Đã gửi lời mời tới " + t.name + "."));
                return;
            }
            case -46: skills(a); return;
            case -49: {
                int i = in.readByte();
                if (i >= 0 && i < 6 && a.points > 0) { a.points--; a.skill[i] += SKILL_BONUS[i]; }
                skills(a);
                return;
            }
            case 122:
                send(a, new M(-47).u("Nạp tiền").b(4).u("Nạp qua SMS").u("Nạp qua trang web").u("Quà tặng hằng ngày").u("Mua lượng bằng SMS"));
                return;
            case -47: {
                int i = in.readByte();
                if (i == 0) send(a, new M(-70).u("Soạn tin NAP " + a.name + " gửi 8085 để nạp 10 lượng.").b(1).u("NAP " + a.name).u("8085"));
                else if (i == 1) send(a, new M(86).u("Nạp tiền qua trang web").u("http://localhost/nap").b(0));
                else if (i == 2) send(a, new M(-25).i(1).u("Nhận 1000 xu quà tặng hằng ngày?"));
                else if (i == 3) send(a, new M(63).u("Gửi tin nhắn để mua 10 lượng?").u("LUONG " + a.name).u("8085"));
                else send(a, notice(""));
                return;
            }
            case -25: {
                int op = in.readByte(), id = in.readInt();
                if (op == 1 && id == 1) { a.xu += 1000; send(a, new M(105).i(a.xu).i(a.luong)); send(a, notice("Bạn nhận được 1000 xu.")); }
                else send(a, notice(""));
                return;
            }
            case 33: in.readByte(); in.readInt(); send(a, notice("Đã nhận sự kiện.")); return;
            case 103: shop(a); return;
            case -43: shopPage(a, in.readByte(), in.readByte()); return;
            case 72: buy(a, in.readByte(), in.readShort(), in.readByte()); return;
            case -35: moveItem(a, in.readByte(), in.readByte()); return;
            case -36: sell(a, in.readByte()); return;
            case -37: use(a, in.readByte()); return;
            case -34: {
                int i = in.readByte();
                Item it = i >= 0 && i < 6 ? a.equip[i] : null;
                send(a, notice(it == null ? "" : "Đang trang bị " + TPL[it.tpl].name + "."));
                return;
            }
            case 5: chat(a, in.readInt(), in.readUTF()); return;
            case -12: {
                M m = new M(-12).b(TEAMS.length);
                for (int i = 0; i < TEAMS.length; i++)
                    m.b(i).u(TEAMS[i][0]).i(Integer.parseInt(TEAMS[i][1])).i(Integer.parseInt(TEAMS[i][2])).b(Integer.parseInt(TEAMS[i][3])).b(Integer.parseInt(TEAMS[i][4]));
                send(a, m);
                return;
            }
            case -13: {
                in.readByte(); int cur = in.readByte(), id = in.readByte();
                if (id < 0 || id >= TEAMS.length) { send(a, notice("")); return; }
                int price = Integer.parseInt(TEAMS[id][cur == 0 ? 1 : 2]);
                if (price < 0 || (cur == 0 ? a.xu : a.luong) < price) { send(a, notice("Bạn không đủ tiền.")); return; }
                if (cur == 0) a.xu -= price; else a.luong -= price;
                send(a, notice("Đã thuê " + TEAMS[id][0] + " trong " + TEAMS[id][4] + " giờ."));
                send(a, new M(105).i(a.xu).i(a.luong));
                return;
            }
            case -57: ranking(a); return;
            case 75: {
                int id = in.readByte();
                if (b == null || b.host != a || mt != null || (id != 100 && (id < 0 || id >= MAPS.length))) return;
                b.mapId = id;
                toBoard(b, new M(75).b(id), null);
                return;
            }
            case 9: { String t = in.readUTF(); if (b != null) toBoard(b, new M(9).i(a.id).u(t), a); return; }
            case 26: {
                int item = in.readByte();
                if (mt != null) toBoard(b, new M(26).b(b.seatOf(a)).b(item).s(0), null);
                return;
            }
            case 21: case 53: case 31: {
                int x = in.readShort(), y = in.readShort();
                if (mt == null) return;
                int s = b.seatOf(a);
                mt.x[s] = x; mt.y[s] = y;
                if (cmd == 21) toBoard(b, new M(21).b(s).s(x).s(y), a);
                if (cmd == 31 && y >= mt.map.h && mt.hp[s] > 0) {
                    mt.hp[s] = 0;
                    toBoard(b, new M(51).b(s).s(0).b(0), null);
                    if (s == mt.turn) nextTurn(mt); else checkEnd(mt);
                }
                return;
            }
            case 22: shot(a, in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(), in.readByte()); return;
            case 23:
                if (mt != null && mt.b.seat[mt.turn] != null && mt.b.seat[mt.turn].bot) scheduleBot(mt, 1500);
                return;
            case 98: if (b != null && b.priv) leave(a); return;
            case 99: training(a); return;
            default: log("#" + c.no + " unknown cmd " + cmd + ", ignored");
        }
    }

    // ---------------------------------------------------------------- start, login
    static void download(Conn c) {
        c.send(new M(-54).b(0).b(1).s(BIG.length));
        for (int i = 0; i < BIG.length; i++) { byte[] p = box(64, 64, 0x305080 + i * 0x203000, 0xFFFFFF); c.send(new M(-54).b(1).u(BIG[i]).i(p.length).raw(p)); }
        c.send(new M(-55).b(0).b(1).s(BG.length));
        for (int i = 0; i < BG.length; i++) { byte[] p = box(120, 80, i == 0 ? 0x87CEEB : 0xF0B070, 0x87CEEB); c.send(new M(-55).b(1).u(BG[i]).i(p.length).raw(p)); }
    }

    static void login(Conn c, String user, String pass) {
        user = user.trim();
        Account a = byName.get(user.toLowerCase());
        String err = user.isEmpty() ? "Bạn chưa nhập tên đăng nhập." : a != null && !a.pass.equals(pass) ? "Sai mật khẩu, vui lòng thử lại." : null;
        if (err != null) { c.send(new M(4).b(0).u(err)); c.send(notice("")); log("#" + c.no + " login refused: " + user); return; }
        if (a == null) a = newAccount(user, pass);
        if (a.conn != null && a.conn != c) { Conn old = a.conn; logout(old); old.close(); }
        if (c.acc != null && c.acc != a) logout(c);
        a.conn = c; c.acc = a;
        log("#" + c.no + " login " + a.name + " id " + a.id);
        c.send(new M(3).i(a.id).u(a.name).i(a.xu).i(a.luong).i(a.exp).i(0).s(0).i(0).i(0).i(0).b(a.trained ? 0 : 1));
        c.send(new M(105).i(a.xu).i(a.luong));
        sendItems(a);
        for (String[] m : a.mail) c.send(new M(5).i(Integer.parseInt(m[0])).u(m[1]).u(m[2]));
        a.mail.clear();
        if (!a.trained) c.send(new M(-99));
    }

    static void register(Conn c, String user, String pass) {
        user = user.trim();
        if (user.isEmpty() || pass.isEmpty()) c.send(new M(-39).z(false).u("Tên và mật khẩu không được để trống."));
        else if (byName.containsKey(user.toLowerCase())) c.send(new M(-39).z(false).u("Tên tài khoản đã có người dùng."));
        else { newAccount(user, pass); c.send(new M(-39).z(true)); }
    }

    static void logout(Conn c) {
        Account a = c.acc;
        if (a == null) return;
        if (a.board != null) leave(a);
        if (a.conn == c) a.conn = null;
        c.acc = null;
    }

    // ---------------------------------------------------------------- items
    static final int BAG_SLOTS = 4, CHEST_SLOTS = 30;

    static M itemRec(M m, Item it) {
        if (it == null) return m.s(-1);
        Tpl t = TPL[it.tpl];
        m.s(it.tpl).b(it.qty).b(100).u("").u("");
        return t.attr < 0 ? m.b(0) : m.b(1).b(t.attr).s(t.val);
    }
    static void sendItems(Account a) {
        M m = new M(-35).b(0).b(a.inv.size());
        for (Item it : a.inv) itemRec(m, it);
        send(a, m);
        // the bag and the chest go out at their full size, empty slots as -1, as the client's lists expect
        m = new M(-42).b(0).b(BAG_SLOTS);
        for (int i = 0; i < BAG_SLOTS; i++) {
            Item it = at(a.bag, i);
            if (it == null) m.s(-1); else itemRec(m, it).b(a.inv.indexOf(it));
        }
        send(a, m);
        m = new M(-34).b(0).b(6);
        for (Item it : a.equip) itemRec(m, it);
        send(a, m);
        m = new M(-36).b(0).b(CHEST_SLOTS);
        for (int i = 0; i < CHEST_SLOTS; i++) itemRec(m, at(a.chest, i));
        send(a, m);
    }
    static int slotOf(int kind) { return kind <= 4 ? kind : kind == 5 ? 4 : kind == 6 ? 5 : -1; }
    static Item at(List<Item> l, int i) { return i >= 0 && i < l.size() ? l.get(i) : null; }

    static void moveItem(Account a, int op, int i) {
        String err = null;
        Item it;
        switch (op) {
            case 0: it = at(a.chest, i);
                if (it == null) err = ""; else if (a.inv.size() >= 20) err = "Hành trang đã đầy."; else { a.chest.remove(it); a.inv.add(it); }
                break;
            case 1: it = at(a.inv, i);
                if (it == null) err = ""; else if (a.chest.size() >= CHEST_SLOTS) err = "Rương đã đầy."; else { a.inv.remove(it); a.bag.remove(it); a.chest.add(it); }
                break;
            case 4: it = at(a.inv, i);
                if (it == null || slotOf(TPL[it.tpl].kind) < 0) err = "Không thể trang bị vật phẩm này.";
                else {
                    int s = slotOf(TPL[it.tpl].kind);
                    a.inv.remove(it); a.bag.remove(it);
                    if (a.equip[s] != null) a.inv.add(a.equip[s]);
                    a.equip[s] = it;
                }
                break;
            case 5: it = i >= 0 && i < 6 ? a.equip[i] : null;
                if (it == null) err = ""; else if (a.inv.size() >= 20) err = "Hành trang đã đầy."; else { a.equip[i] = null; a.inv.add(it); }
                break;
            case 6: it = at(a.inv, i);
                if (it == null || (TPL[it.tpl].kind != 10 && TPL[it.tpl].kind != 5)) err = "Không thể cất vào balô.";
                else if (a.bag.contains(it)) err = "Vật phẩm đã ở trong balô.";
                else if (a.bag.size() >= BAG_SLOTS) err = "Balô đã đầy."; else a.bag.add(it);
                break;
            case 7: it = at(a.bag, i);
                if (it == null) err = ""; else a.bag.remove(it);
                break;
            default: err = "";
        }
        sendItems(a);
        if (err != null) send(a, notice(err));
    }

    static void buy(Account a, int cur, int tpl, int amount) {
        if (tpl < 0 || tpl >= TPL.length) { send(a, notice("")); return; }
        Tpl t = TPL[tpl];
        amount = Math.max(1, amount);
        boolean stack = t.kind == 10;
        if (!stack) amount = Math.min(amount, 20 - a.inv.size());
        int unit = cur == 0 ? t.xu : t.luong, price = unit * amount;
        if (unit <= 0 && (cur == 0 ? t.luong : t.xu) > 0) { send(a, notice("Vật phẩm này không bán bằng loại tiền đó.")); return; }
        if ((cur == 0 ? a.xu : a.luong) < price) { send(a, notice("Bạn không đủ tiền.")); return; }
        Item same = null;
        if (stack) for (Item it : a.inv) if (it.tpl == tpl && it.qty + amount <= 99) same = it;
        if (amount <= 0 || (same == null && a.inv.size() >= 20)) { send(a, notice("Hành trang đã đầy.")); return; }
        if (cur == 0) a.xu -= price; else a.luong -= price;
        if (same != null) same.qty += amount;
        else if (stack) a.inv.add(new Item(tpl, Math.min(99, amount)));
        else for (int k = 0; k < amount; k++) a.inv.add(new Item(tpl, 1));
        send(a, new M(105).i(a.xu).i(a.luong));
        sendItems(a);
        send(a, notice("Mua thành công " + amount + " " + t.name + "."));
    }

    static void sell(Account a, int i) {
        Item it = at(a.inv, i);
        if (it == null) { send(a, notice("")); return; }
        Tpl t = TPL[it.tpl];
        int gain = (t.xu > 0 ? t.xu / 2 : t.luong * 50) * it.qty;
        a.xu += gain;
        a.inv.remove(it); a.bag.remove(it);
        send(a, new M(105).i(a.xu).i(a.luong));
        sendItems(a);
        send(a, notice("Đã bán " + t.name + ", nhận " + gain + " xu."));
    }

    static void use(Account a, int i) {
        Item it = at(a.inv, i);
        if (it == null || TPL[it.tpl].kind != 10) { send(a, notice("Vật phẩm này không dùng được ở đây.")); return; }
        it.qty--;
        if (it.qty <= 0) { a.inv.remove(it); a.bag.remove(it); sendItems(a); }
        else send(a, new M(-35).b(2).b(i).b(it.qty));
        send(a, notice("Đã dùng " + TPL[it.tpl].name + "."));
    }

    static void shop(Account a) {
        M m = new M(103).b(1).b(SHOP.length);
        for (int t = 0; t < SHOP.length; t++) {
            m.b(t).u(SHOP_TABS[t]).b(pages(t)).b(PAGE);
            for (int k = 0; k < PAGE; k++) {
                int tpl = k < SHOP[t].length ? SHOP[t][k] : -1;
                if (tpl < 0) { m.s(-1).b(0); continue; }
                m.s(tpl).i(TPL[tpl].xu).i(TPL[tpl].luong);
                if (TPL[tpl].attr < 0) m.b(0); else m.b(1).b(TPL[tpl].attr).s(TPL[tpl].val);
            }
        }
        send(a, m);
    }
    static int pages(int tab) { return (SHOP[tab].length + PAGE - 1) / PAGE; }
    static void shopPage(Account a, int tab, int page) {
        if (tab < 0 || tab >= SHOP.length) { send(a, notice("")); return; }
        page = Math.floorMod(page, pages(tab));
        M m = new M(-43).b(tab).b(page).b(pages(tab)).b(PAGE);
        for (int k = 0; k < PAGE; k++) {
            int n = page * PAGE + k, tpl = n < SHOP[tab].length ? SHOP[tab][n] : -1;
            if (tpl < 0) { m.s(-1); continue; }
            m.s(tpl).i(TPL[tpl].xu).i(TPL[tpl].luong);
            if (TPL[tpl].attr < 0) m.b(0); else m.b(1).b(TPL[tpl].attr).s(TPL[tpl].val);
        }
        send(a, m);
    }

    static void skills(Account a) {
        M m = new M(-46).b(0).s(a.points);
        for (int v : SKILL_BONUS) m.b(v);
        for (int v : a.skill) m.s(v);
        send(a, m);
    }

    // ---------------------------------------------------------------- social
    static String addFriend(Account a, Account t) {
        if (t == null || t.bot) return "Không tìm thấy người chơi.";
        if (t == a) return "Không thể kết bạn với chính mình.";
        a.friends.add(t.id);
        return "Đã thêm " + t.name + " vào danh sách bạn.";
    }
    static void friendList(Account a) {
        List<Account> l = new ArrayList<>();
        for (int id : a.friends) if (byId.containsKey(id)) l.add(byId.get(id));
        M m = new M(29).b(l.size());
        for (Account f : l) m.i(f.id).u(f.name).s(f.part(0)).s(f.part(3)).s(f.part(2)).s(f.part(1)).s(f.part(4)).s(f.part(5)).i(f.exp).b(f.level());
        send(a, m);
    }
    static void chat(Account a, int to, String text) {
        if (to == -1) {
            M m = new M(5).i(-1).u(a.name).u(text);
            for (Account o : byName.values()) send(o, m);
            return;
        }
        Account t = byId.get(to);
        if (t == null || t.bot) { send(a, notice("Không tìm thấy người chơi.")); return; }
        if (t.conn != null) send(t, new M(5).i(a.id).u(a.name).u(text));
        else { t.mail.add(new String[]{"" + a.id, a.name, text}); send(a, notice("Đã gửi thư cho " + t.name + ".")); }
    }
    static void ranking(Account a) {
        List<Account> l = new ArrayList<>(byName.values());
        M m = new M(-57).b(2).u("Cao thủ").u("Đại gia");
        for (int tab = 0; tab < 2; tab++) {
            final int t = tab;
            l.sort((p, q) -> t == 0 ? q.exp - p.exp : q.xu - p.xu);
            int n = Math.min(10, l.size());
            m.b(n);
            for (int k = 0; k < n; k++) {
                Account p = l.get(k);
                m.i(k + 1).i(p.id).u(p.name).s(p.part(0)).s(p.part(3)).s(p.part(2)).s(p.part(1)).s(p.part(4)).s(p.part(5))
                    .i(p.exp).b(p.level()).u(t == 0 ? p.exp + " kinh nghiệm" : p.xu + " xu");
            }
        }
        send(a, m);
    }

    // ---------------------------------------------------------------- boards
    static void roomList(Account a) {
        M m = new M(-28).b(0);
        for (int ar = 0; ar < AREAS.length; ar++) {
            m.b(-1).u(AREAS[ar]);
            for (Board b : boards) if (b.area == ar) m.b(b.area).b(b.no).b(b.mapId).b(b.count()).b(b.max).i(b.bet);
        }
        send(a, m);
    }
    static void join(Account a, int area, int no, String pw) {
        Board b = null;
        for (Board o : boards) if (o.area == area && o.no == no) b = o;
        String err = b == null ? "Bàn không tồn tại." : b.match != null ? "Bàn đang chơi, hãy chờ." : b.count() >= b.max ? "Bàn đã đầy."
            : !b.pass.isEmpty() && !b.pass.equals(pw) ? "Sai mật khẩu bàn." : null;
        if (err != null) { send(a, notice(err)); return; }
        if (a.board == b) { send(a, notice("")); return; }
        seat(a, b);
    }
    static M seatMsg(Board b, int s) {
        Account p = b.seat[s];
        return new M(8).b(s).i(p.id).u(p.name).s(0).i(p.exp).s(p.part(0)).s(p.part(1)).s(p.part(2)).s(p.part(3)).s(p.part(4)).s(p.part(5))
            .i(b.host == null ? -1 : b.host.id).b(b.count()).b(b.max);
    }
    static void seat(Account a, Board b) {
        if (a.board != null) leave(a);
        int s = 0;
        while (b.seat[s] != null) s++;
        b.seat[s] = a; b.ready[s] = false; a.board = b;
        if (b.host == null) b.host = a;
        log(a.name + " sits in " + b.name + " seat " + s);
        send(a, new M(76).b(b.area).b(b.no).u(b.name).b(0));
        send(a, new M(19).s(0).i(b.bet));
        for (int i = 0; i < 8; i++) if (b.seat[i] != null) send(a, seatMsg(b, i));
        for (int i = 0; i < 8; i++) if (b.seat[i] != null && b.ready[i] && b.seat[i] != b.host) send(a, new M(16).i(b.seat[i].id).z(true));
        send(a, new M(75).b(b.mapId));
        toBoard(b, seatMsg(b, s), a);
    }
    static void leave(Account a) {
        Board b = a.board;
        int s = b.seatOf(a);
        a.board = null;
        b.seat[s] = null; b.ready[s] = false;
        if (b.host == a) {
            b.host = null;
            for (Account o : b.seat) if (o != null && !o.bot && b.host == null) b.host = o;
        }
        M m = new M(14).i(a.id).i(b.host == null ? -1 : b.host.id);
        if (!b.priv) send(a, m);
        toBoard(b, m, null);
        Match mt = b.match;
        if (mt != null) { mt.hp[s] = 0; if (b.humans() == 0) endMatch(mt, -1); else if (mt.turn == s) nextTurn(mt); else checkEnd(mt); }
        if (b.humans() == 0 && b.no > (b.area == 0 ? 3 : 2)) boards.remove(b);
        if (b.humans() == 0) { b.pass = ""; b.bet = 0; b.max = 8; }
    }
    static void kick(Account a, int id) {
        Board b = a.board;
        if (b == null || b.host != a || b.match != null) { send(a, notice("Bạn không thể đuổi người chơi.")); return; }
        Account t = null;
        for (Account o : b.seat) if (o != null && o.id == id) t = o;
        if (t == null || t == a) { send(a, notice("")); return; }
        if (t.bot) { send(a, notice("Không thể đuổi người máy.")); return; }
        toBoard(b, new M(11).s(0).i(t.id).u("Bạn bị chủ bàn mời ra khỏi bàn."), null);
        int s = b.seatOf(t);
        b.seat[s] = null; b.ready[s] = false; t.board = null;
    }

    static void training(Account a) {
        if (a.board != null) leave(a);
        Board b = newBoard(0, 0, 0, true);
        b.seat[0] = a; a.board = b; b.host = a;
        send(a, new M(76).b(0).b(0).u(b.name).b(0));
        send(a, new M(19).s(0).i(0));
        send(a, seatMsg(b, 0));
        send(a, seatMsg(b, 1));
        begin(b, true);
    }

    // ---------------------------------------------------------------- match
    static void startMatch(Account a) {
        Board b = a.board;
        if (b == null || b.match != null) return;
        if (b.host != a) { send(a, notice("Chỉ chủ bàn mới được bắt đầu.")); return; }
        int[] side = new int[2];
        for (int i = 0; i < 8; i++) {
            if (b.seat[i] == null) continue;
            if (b.seat[i] != a && !b.ready[i]) { send(a, notice("Còn người chơi chưa sẵn sàng.")); return; }
            side[i % 2]++;
        }
        if (side[0] == 0 || side[1] == 0) { send(a, notice("Cần người chơi ở cả hai phe.")); return; }
        begin(b, false);
    }

    static void begin(Board b, boolean training) {
        Match m = new Match();
        m.b = b; m.training = training;
        m.map = MAPS[b.mapId == 100 ? RND.nextInt(MAPS.length) : b.mapId];
        m.mask = m.map.mask.clone();
        b.match = m;
        Set<Integer> guns = new LinkedHashSet<>();
        for (int s = 0; s < 8; s++) {
            Account p = b.seat[s];
            if (p == null) continue;
            m.maxHp[s] = m.hp[s] = training && p.bot ? 300 : 1000;
            m.x[s] = s % 2 == 0 ? 80 + s / 2 * 70 : m.map.w - 80 - s / 2 * 70;
            m.y[s] = dropY(m, m.x[s], 0);
            if (p.part(5) >= 0) guns.add(p.part(5));
        }
        log(b.name + ": match on " + m.map.name + (training ? " (training)" : ""));
        for (int r = 0; r < 8; r++) {
            Account p = b.seat[r];
            if (p == null || p.bot) continue;
            send(p, new M(-6).b(m.map.id));
            M msg = new M(20).b(m.map.id).b(r % 2);
            for (int s = 0; s < 8; s++)
                if (b.seat[s] == null) msg.s(-1); else msg.s(m.x[s]).s(m.y[s]).s(m.maxHp[s]).s(150);
            msg.b(r % 2).b(guns.size());
            for (int g : guns) msg.s(g);
            send(p, msg);
        }
        m.turn = -1;
        for (int s = 0; s < 8 && m.turn < 0; s++) if (b.seat[s] != null && !b.seat[s].bot) m.turn = s;
        int first = m.turn;
        m.turn = (first + 7) % 8;   // nextTurn moves on to that first human
        // after the -40 gun replies: 24 (its first use clears the loading dialog), then 25 + 53 give the first turn
        TIMER.schedule(() -> { synchronized (LOCK) { if (b.match == m) { endOfTurn(m, first, null); nextTurn(m); } } }, 500, TimeUnit.MILLISECONDS);
    }

    static int dropY(Match m, int x, int y) {
        if (x < 0 || x >= m.map.w) return m.map.h;
        int yy = Math.max(0, y);
        while (m.solid(x, yy) && yy > 0) yy--;           // inside the ground: climb to its surface
        while (yy < m.map.h && !m.solid(x, yy + 1)) yy++;  // in the air: fall onto the ground
        return yy;
    }

    static void nextTurn(Match m) {
        if (checkEnd(m)) return;
        if (m.botTask != null) m.botTask.cancel(false);
        int s = m.turn;
        for (int k = 0; k < 8; k++) { s = (s + 1) % 8; if (m.alive(s)) break; }
        m.turn = s;
        m.wind = RND.nextInt(17) - 8;
        toBoard(m.b, new M(25).b(m.wind).b(0), null);
        toBoard(m.b, new M(53).b(s).s(m.x[s]).s(m.y[s]), null);   // turn start (PlayerManager.setNextPlayer)
        if (m.b.seat[s].bot) scheduleBot(m, 6000);
    }
    // 24: end of a turn/shot: the shooter's seat and position, then the damage list (seat, damage)
    static void endOfTurn(Match m, int s, int[] dmg) {
        M msg = new M(24).b(s).s(m.x[s]).s(m.y[s]);
        int n = 0;
        if (dmg != null) for (int d : dmg) if (d > 0) n++;
        msg.b(n);
        for (int k = 0; k < 8 && n > 0; k++) if (dmg[k] > 0) msg.b(k).s(dmg[k]);
        toBoard(m.b, msg, null);
    }
    static void scheduleBot(Match m, int ms) {
        if (m.botTask != null) m.botTask.cancel(false);
        int turn = m.turn;
        m.botTask = TIMER.schedule(() -> { synchronized (LOCK) { if (m.b.match == m && m.turn == turn) { endOfTurn(m, turn, null); nextTurn(m); } } }, ms, TimeUnit.MILLISECONDS);
    }

    static void shot(Account a, int weapon, int sx, int sy, int angle, int force, int force2, int mult) {
        Board b = a.board;
        Match m = b == null ? null : b.match;
        if (m == null || b.seatOf(a) != m.turn) return;
        int me = m.turn;
        m.x[me] = sx; m.y[me] = sy;
        // ballistic steps: start at the gun, gravity and wind per step, stop on ground, on a soldier or outside the map
        List<int[]> pts = new ArrayList<>();
        double x = sx, y = sy - 20, rad = Math.toRadians(angle), v = Math.max(0, force) * 0.6;
        double vx = Math.cos(rad) * v, vy = -Math.sin(rad) * v;
        pts.add(new int[]{(int) x, (int) y});
        int[] hit = null;
        steps:
        for (int step = 0; step < 600; step++) {
            vx += m.wind * 0.004; vy += 0.35;
            int n = (int) Math.ceil(Math.max(1, Math.max(Math.abs(vx), Math.abs(vy))));
            for (int k = 1; k <= n; k++) {
                int px = (int) Math.round(x + vx * k / n), py = (int) Math.round(y + vy * k / n);
                if (px < 0 || px >= m.map.w || py >= m.map.h) { pts.add(new int[]{px, py}); break steps; }
                boolean body = false;
                for (int s = 0; s < 8; s++)
                    if (m.alive(s) && (s != me || step > 5) && Math.abs(px - m.x[s]) <= 8 && py <= m.y[s] && py >= m.y[s] - 24) body = true;
                if (body || m.solid(px, py)) { hit = new int[]{px, py}; pts.add(hit); break steps; }
            }
            x += vx; y += vy;
            pts.add(new int[]{(int) Math.round(x), (int) Math.round(y)});
        }
        M msg = new M(22).b(1).b(0).b(me).b(weapon).s(sx).s(sy).s(angle);
        if (weapon == 17 || weapon == 19) msg.b(0);
        if (weapon == 14 || weapon == 40) msg.b(0).b(0);
        if (weapon == 44 || weapon == 45 || weapon == 47) msg.b(0);
        msg.b(0).b(1).s(pts.size());
        for (int[] p : pts) msg.s(p[0]).s(p[1]);
        if (weapon == 48) msg.b(0);
        msg.b(0);
        toBoard(b, msg, null);
        int dealt = 0;
        int[] dmgs = new int[8];
        if (hit != null) {
            int r = (weapon >= 0 && weapon < HOLE.length ? HOLE[weapon] : 10) * 2;   // same hole as the client cuts
            for (int yy = hit[1] - r; yy <= hit[1] + r; yy++)
                for (int xx = hit[0] - r; xx <= hit[0] + r; xx++)
                    if ((xx - hit[0]) * (xx - hit[0]) + (yy - hit[1]) * (yy - hit[1]) <= r * r && m.solid(xx, yy)) m.mask[yy * m.map.w + xx] = false;
            for (int s = 0; s < 8; s++) {
                if (!m.alive(s)) continue;
                double d = Math.hypot(hit[0] - m.x[s], hit[1] - (m.y[s] - 12));
                int newY = dropY(m, m.x[s], m.y[s]);
                int dmg = d < 50 ? (int) ((50 - d) * 8) * Math.max(1, mult) : 0;
                if (newY >= m.map.h) dmg = m.hp[s];
                else m.y[s] = newY;
                if (dmg <= 0) continue;
                dmgs[s] = Math.min(dmg, m.hp[s]);
                m.hp[s] = Math.max(0, m.hp[s] - dmg);
                if (s % 2 != me % 2) dealt += dmg;
                toBoard(b, new M(51).b(s).s(m.hp[s]).b(25 * m.hp[s] / m.maxHp[s]), null);
            }
        }
        if (dealt > 0) {
            a.exp += dealt / 10;
            a.xu += dealt / 20;
            send(a, new M(97).s(dealt / 10).i(a.exp).b(0));
            toBoard(b, new M(52).i(a.id).i(dealt / 20).i(a.xu), null);
        }
        endOfTurn(m, me, dmgs);
        nextTurn(m);
    }

    static boolean checkEnd(Match m) {
        boolean[] alive = new boolean[2];
        for (int s = 0; s < 8; s++) if (m.alive(s)) alive[s % 2] = true;
        if (alive[0] && alive[1]) return false;
        endMatch(m, alive[0] ? 0 : alive[1] ? 1 : -1);
        return true;
    }
    static void endMatch(Match m, int winner) {
        Board b = m.b;
        if (m.botTask != null) m.botTask.cancel(false);
        b.match = null;
        log(b.name + ": match over, winning side " + winner);
        for (int s = 0; s < 8; s++) {
            Account p = b.seat[s];
            if (p == null || p.bot) continue;
            int result = winner < 0 ? 0 : s % 2 == winner ? 1 : 2;
            int bonus = result == 1 ? 100 + b.bet : 0, expAdd = result == 1 ? 20 : 5;
            if (result == 2) p.xu = Math.max(0, p.xu - b.bet);
            p.xu += bonus; p.exp += expAdd;
            if (m.training && result == 1) p.trained = true;
            send(p, new M(50).b(result).b(s).i(bonus));
            send(p, new M(105).i(p.xu).i(p.luong));
            send(p, new M(97).s(expAdd).i(p.exp).b(0));
        }
        for (int s = 0; s < 8; s++) b.ready[s] = b.seat[s] != null && b.seat[s].bot;
    }
}
