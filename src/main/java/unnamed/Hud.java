/*
 * Sums hp and maxHp from PlayerManager.players into two teams by index parity, so slots 0, 2, …
 * count for team 0 and slots 1, 3, … for team 1. paintTeam then draws one 50-pixel bar per team.
 * refresh must run before painting for the bars to be current. offset pushes the bars down, and
 * update lowers it by one per call until it reaches 0.
 */
package unnamed;

// The team panel of a match: the summed HP of both teams, my team first.
public final class Hud {
    public byte team;
    public int offset;
    public boolean visible = true;
    public int[] teamHp = new int[2];
    public int[] teamMaxHp = new int[2];

    public final void refresh() {
        teamHp[0] = teamHp[1] = teamMaxHp[0] = teamMaxHp[1] = 0;
        for (int i = 0; i < PlayerManager.players.length; i++) {
            Soldier soldier = PlayerManager.players[i];
            // Empty slots and players with no maxHp are left out, so they never add to a team's
            // total.
            if (soldier != null && soldier.maxHp > 0) {
                teamHp[i % 2] += soldier.hp;
                teamMaxHp[i % 2] += soldier.maxHp;
            }
        }
    }

    public final void reset() {
        offset = 0;
        visible = true;
    }

    public final void update() {
        if (offset > 0) {
            offset--;
        }
    }

    // the charge bar starts (Soldier "READY SHOOT"): nothing to show on the panel
    public final void begin() {
    }

    public final void toggleVisible() {
        visible = !visible;
    }

    public final void paintTeam(Canvas2D g) {
        if (!visible) {
            return;
        }
        int mine = TrainingScreen.myIndex % 2;
        for (int i = 0; i < 2; i++) {
            // Row 0 always shows the local player's team: with myIndex 3, mine is 1, so team 1 is
            // drawn on top.
            int t = i == 0 ? mine : 1 - mine;
            int x = Camera.offsetX + 4;
            int y = Camera.offsetY + 30 + i * 8 + offset;
            g.setColor(0x202020);
            g.fillRect(x, y, 50, 5);
            // The colour follows the team, not the row.
            g.setColor(t == 0 ? 0xE04040 : 0x4060E0);
            if (teamMaxHp[t] > 0) {
                // Multiplying before dividing keeps precision: 30 of 120 hp gives 50 * 30 / 120 =
                // 12 pixels.
                g.fillRect(x, y, 50 * teamHp[t] / teamMaxHp[t], 5);
            }
        }
    }
}
