/*
 * Holds the player's persistent progress: level and xp, coins and tickets, owned figures with star
 * levels, the active team, booster counts and three missions. Gameplay events arrive through the
 * on... methods, which raise lifetime counters and advance missions through bump. Draws spend
 * tickets or coins and choose a rarity with two pity counters. load rebuilds every field from a
 * string key-value Store, fills starter defaults, and leaves a non-empty team and filled missions;
 * save writes the same keys back. checkDay, given a day stamp, advances the login streak and
 * rerolls missions.
 */
package de.brabelio.pnkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Persistent game data: coins, owned heroes and their stars, team, boosters, missions. */
public class Profile {

    /**
     * String key-value backend for load and save; load passes each field's default as def.
     */
    public interface Store {
        void put(String key, String value);
        String get(String key, String def);
    }

    public static final int[] BOOSTER_COST = {90, 70, 120};

    public int level = 1;
    public int xp;
    public int coins;
    public int tickets;
    public int totalDraws;
    /**
     * Pity counters: draws since the last epic-or-better and since the last legendary, reset in
     * drawOne and read by rollRarity.
     */
    public int sinceEpic;
    public int sinceLeg;
    /**
     * Day stamp of the last checkDay; consecutive days differ by exactly 1.
     */
    public long dayLast;
    public int dayStreak;
    /**
     * Set by checkDay on a new day and cleared by claimDaily, so the daily reward pays once per
     * day.
     */
    public boolean dayPending;
    public int gamesPlayed;
    public int totalLines;
    public int bestCombo;
    public int coinsEarned;
    public int piecesPlaced;

    /**
     * Copies per figure id, indexed like Chars.ALL; 0 means not owned. stars is parallel and
     * capped at STAR_MAX by drawOne.
     */
    public final int[] owned = new int[Chars.ALL.length];
    public final int[] stars = new int[Chars.ALL.length];
    /**
     * Ordered figure ids; toggleTeam keeps it between one and TEAM_MAX members.
     */
    public final List<Integer> team = new ArrayList<>();
    public final int[] boosters = new int[3];
    /**
     * Slots stay null until rollMissions or load fills them.
     */
    public final Mission[] missions = new Mission[3];

    private final Random rnd = new Random();

    /* ---------- xp / level ---------- */

    public static int xpForLevel(int lv) {
        // Quadratic cost: level 1 needs 500, level 2 needs 500 + 350 + 60 = 910, level 3 needs 500
        // + 700 + 240 = 1440.
        return 500 + (lv - 1) * 350 + 60 * (lv - 1) * (lv - 1);
    }

    public int xpNeeded() { return xpForLevel(level); }

    /** Adds xp; returns number of levels gained and grants rewards. */
    public int addXp(int amount) {
        xp += amount;
        int gained = 0;
        // Loops so one large amount can give several levels; xp keeps only the remainder. Example:
        // level 1, xp 0, add 1500: xp 1000 at level 2 (+80 coins), then xp 90 at level 3 (+90
        // coins, +1 ticket); returns 2.
        while (xp >= xpForLevel(level)) {
            xp -= xpForLevel(level);
            level++;
            gained++;
            // The coin reward uses the level just reached.
            coins += 60 + level * 10;
            if (level % 3 == 0) tickets += 1;
        }
        return gained;
    }

    /**
     * Equals xp because addXp subtracts each threshold it passes.
     */
    public int xpInLevel() { return xp; }

    /* ---------- heroes ---------- */

    public boolean has(int id) { return owned[id] > 0; }

    public boolean inTeam(int id) { return team.contains(id); }

    public int teamSize() { return team.size(); }

    /** The team's figure ids in team order. */
    public int[] teamIds() {
        int[] ids = new int[team.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = team.get(i);
        return ids;
    }

    public static final int TEAM_MAX = 5;

    public void toggleTeam(int id) {
        if (!has(id)) return;
        // Unowned ids are ignored, the last member can't be removed, and adding does nothing when
        // full; the Integer cast removes by value, not by index.
        if (team.contains(id)) { if (team.size() > 1) team.remove((Integer) id); }
        else if (team.size() < TEAM_MAX) team.add(id);
    }

    /** Score multiplier from the team's score bonuses at their star level. */
    public float scoreMultiplier() {
        // Values are summed as percentages: score figures worth 10 and 15 at their stars give
        // 1.25.
        int sum = 0;
        for (int id : team) {
            Chars.Ch c = Chars.get(id);
            if (c.bonusKind == Chars.B_PUNKTE) sum += c.valueAt(stars[id]);
        }
        return 1f + sum / 100f;
    }

    /**
     * Same percentage scheme as scoreMultiplier, for coin-bonus figures.
     */
    public float coinMultiplier() {
        int sum = 0;
        for (int id : team) {
            Chars.Ch c = Chars.get(id);
            if (c.bonusKind == Chars.B_MUENZEN) sum += c.valueAt(stars[id]);
        }
        return 1f + sum / 100f;
    }

    /**
     * Booster-bonus values are summed as a plain count, not a percentage.
     */
    public int startBoosterBonus() {
        int sum = 0;
        for (int id : team) {
            Chars.Ch c = Chars.get(id);
            if (c.bonusKind == Chars.B_BOOSTER) sum += c.valueAt(stars[id]);
        }
        return sum;
    }

    public boolean hasComboShield() {
        // Any one combo figure is enough; star level plays no part.
        for (int id : team) if (Chars.get(id).bonusKind == Chars.B_COMBO) return true;
        return false;
    }

    /* ---------- draw ---------- */

    // rarity: 0 common, 1 rare, 2 epic, 3 legendary (with pity counters)
    private int rollRarity() {
        // Hard pity: after 49 draws without a legendary, the next draw is legendary.
        if (sinceLeg >= 49) return Chars.LEGENDAER;
        // Epic pity: after 9 draws without epic or better, the draw is at least epic, with an 18%
        // chance of legendary.
        if (sinceEpic >= 9) return rnd.nextInt(100) < 18 ? Chars.LEGENDAER : Chars.EPISCH;
        // Base odds per thousand: 20 legendary, 90 epic, 270 rare, 620 common.
        int r = rnd.nextInt(1000);
        if (r < 20) return Chars.LEGENDAER;
        if (r < 110) return Chars.EPISCH;
        if (r < 380) return Chars.SELTEN;
        return Chars.NORMAL;
    }

    public static final int DRAW_COST = 150;
    public static final int DRAW10_COST = 1350;

    /**
     * Result of one draw: the figure, whether it was new, coins refunded for a duplicate, and its
     * star level afterwards.
     */
    public static class Pull {
        public int id;
        public boolean isNew;
        public int coinsBack;
        public int starNow;
    }

    /** Draws one character. Dupes convert into stars or coins. */
    public Pull drawOne() {
        int r = rollRarity();
        int[] pool = Chars.idsOfRarity(r);
        int id = pool[rnd.nextInt(pool.length)];
        totalDraws++;
        // A legendary also resets the epic counter, because r >= EPISCH covers LEGENDAER.
        if (r >= Chars.EPISCH) sinceEpic = 0; else sinceEpic++;
        if (r == Chars.LEGENDAER) sinceLeg = 0; else sinceLeg++;
        Pull p = new Pull();
        p.id = id;
        p.isNew = owned[id] == 0;
        // Every copy is counted, even duplicates turned into stars or coins.
        owned[id]++;
        if (p.isNew) {
            // New figures join the team automatically while there is room.
            if (team.size() < TEAM_MAX) team.add(id);
        } else {
            // A duplicate below the cap gains a star and refunds half the rarity's dupe coins; at
            // the cap it refunds the full amount.
            if (stars[id] < STAR_MAX) {
                stars[id]++;
                p.coinsBack = Chars.DUPE_COINS[r] / 2;
                coins += p.coinsBack;
            } else {
                p.coinsBack = Chars.DUPE_COINS[r];
                coins += p.coinsBack;
            }
        }
        p.starNow = stars[id];
        return p;
    }

    /**
     * Draws count characters if affordable (tickets first, coins second).
     * Returns null if neither currency covers the cost.
     */
    public List<Pull> draw(int count) {
        // Ten or more draws cost a flat DRAW10_COST: 10 draws cost 1350 instead of 1500, and 12
        // draws also cost 1350.
        int coinCost = count >= 10 ? DRAW10_COST : DRAW_COST * count;
        // Tickets pay one per draw, all or nothing; with fewer tickets than count, coins pay the
        // full price and tickets stay untouched.
        if (tickets >= count) {
            tickets -= count;
        } else if (coins >= coinCost) {
            coins -= coinCost;
        } else {
            // State is unchanged when the player can't pay.
            return null;
        }
        List<Pull> out = new ArrayList<>();
        for (int i = 0; i < count; i++) out.add(drawOne());
        return out;
    }

    public static final int STAR_MAX = 5;

    /* ---------- daily login ---------- */

    /** Daily rewards {coins, tickets} for streak days 1..7. */
    public static int[] rewardForDay(int day) {
        switch (day) {
            case 1: return new int[]{60, 0};
            case 2: return new int[]{90, 0};
            case 3: return new int[]{130, 0};
            case 4: return new int[]{0, 1};
            case 5: return new int[]{200, 0};
            case 6: return new int[]{260, 0};
            // Covers day 7 and every other value, including streak 0 from a fresh load.
            default: return new int[]{300, 1};
        }
    }

    public int[] dailyReward() { return rewardForDay(dayStreak); }

    /** Advances the streak when a new day begins. */
    public void checkDay(long todayStamp) {
        // A repeated stamp on the same day does nothing; a stamp one above dayLast extends the
        // streak up to 7, and any gap resets it to 1.
        if (dayLast == todayStamp) return;
        if (dayLast == todayStamp - 1) dayStreak = Math.min(7, dayStreak + 1);
        else dayStreak = 1;
        dayLast = todayStamp;
        dayPending = true;
        // Each new day replaces all missions, discarding unclaimed progress.
        rollMissions();
    }

    public void claimDaily() {
        if (!dayPending) return;
        int[] r = dailyReward();
        coins += r[0];
        tickets += r[1];
        dayPending = false;
    }

    /* ---------- missions ---------- */

    public static class Mission {
        public int kind;     // 0 lines, 1 score, 2 combo, 3 pieces, 4 games, 5 coins
        public int target;
        public int progress;
        public boolean claimed;
        public int reward;   // coins
        public int ticket;   // tickets granted on claim

        /**
         * Score and combo missions can exceed target because bump keeps a maximum; additive kinds
         * are clamped to target.
         */
        public boolean done() { return progress >= target; }
    }

    public void rollMissions() {
        boolean[] used = new boolean[6];
        for (int slot = 0; slot < 3; slot++) {
            Mission m = new Mission();
            int kind;
            do { kind = rnd.nextInt(6); } while (used[kind]);
            used[kind] = true;
            m.kind = kind;
            switch (kind) {
                case 0: m.target = 15 + rnd.nextInt(4) * 8; break;
                case 1: m.target = 1500 + rnd.nextInt(5) * 700; break;
                case 2: m.target = 3 + rnd.nextInt(3); break;
                case 3: m.target = 50 + rnd.nextInt(5) * 15; break;
                case 4: m.target = 2 + rnd.nextInt(3); break;
                default: m.target = 150 + rnd.nextInt(5) * 80; break;
            }
            // Slot rewards are 100, 150 and 200 coins; only the last slot adds a ticket.
            m.reward = 100 + slot * 50;
            m.ticket = slot == 2 ? 1 : 0;
            missions[slot] = m;
        }
    }

    /**
     * asMax keeps the best single value (score, combo); other kinds accumulate up to target.
     * Claimed and null slots are skipped.
     */
    private void bump(int kind, int amount, boolean asMax) {
        for (Mission m : missions) {
            if (m == null || m.kind != kind || m.claimed) continue;
            if (asMax) m.progress = Math.max(m.progress, amount);
            else m.progress = Math.min(m.target, m.progress + amount);
        }
    }

    public void onLinesCleared(int n) { totalLines += n; bump(0, n, false); }
    public void onGameScore(int s) { bump(1, s, true); }
    public void onCombo(int c) { if (c > bestCombo) bestCombo = c; bump(2, c, true); }
    public void onPiecePlaced() { piecesPlaced++; bump(3, 1, false); }
    public void onGameFinished() { gamesPlayed++; bump(4, 1, false); }
    /**
     * Adds the coins to the balance as well as counting them for stats and missions.
     */
    public void onCoins(int c) { coins += c; coinsEarned += c; bump(5, c, false); }

    /**
     * slot must be 0 to 2; a mission pays out only once.
     */
    public boolean claimMission(int slot) {
        Mission m = missions[slot];
        if (m == null || m.claimed || !m.done()) return false;
        m.claimed = true;
        coins += m.reward;
        tickets += m.ticket;
        return true;
    }

    public int claimableMissions() {
        int n = 0;
        for (Mission m : missions) if (m != null && m.done() && !m.claimed) n++;
        return n;
    }

    /* ---------- persistence ---------- */

    private static int getInt(Store s, String k, int def) {
        // A missing key yields def through the Store; an unparsable value also yields def.
        try { return Integer.parseInt(s.get(k, String.valueOf(def))); } catch (NumberFormatException e) { return def; }
    }

    public void load(Store s) {
        coins = getInt(s, "coins", 300);
        xp = getInt(s, "xp", 0);
        level = Math.max(1, getInt(s, "level", 1));
        tickets = getInt(s, "tickets", 3);
        totalDraws = getInt(s, "draws", 0);
        sinceEpic = getInt(s, "sinceEpic", 0);
        sinceLeg = getInt(s, "sinceLeg", 0);
        dayLast = Long.parseLong(s.get("dayLast", "0"));
        dayStreak = getInt(s, "dayStreak", 0);
        dayPending = "1".equals(s.get("dayPending", "0"));
        gamesPlayed = getInt(s, "games", 0);
        totalLines = getInt(s, "lines", 0);
        bestCombo = getInt(s, "bestCombo", 0);
        coinsEarned = getInt(s, "coinsEarned", 0);
        piecesPlaced = getInt(s, "pieces", 0);

        // Comma-separated entries of id:count:stars; entries with fewer than three fields or an
        // out-of-range id are skipped. An empty string marks a fresh profile.
        String ownedStr = s.get("owned", "");
        boolean fresh = ownedStr.isEmpty();
        if (!fresh) {
            for (String part : ownedStr.split(",")) {
                String[] kv = part.split(":");
                if (kv.length < 3) continue;
                int id = Integer.parseInt(kv[0]);
                if (id >= 0 && id < owned.length) {
                    owned[id] = Integer.parseInt(kv[1]);
                    stars[id] = Integer.parseInt(kv[2]);
                }
            }
        }
        team.clear();
        String teamStr = s.get("team", "");
        if (!teamStr.isEmpty()) {
            for (String part : teamStr.split(",")) {
                try {
                    int id = Integer.parseInt(part);
                    // Only owned, in-range, non-duplicate ids are accepted; unparsable ids are
                    // skipped.
                    if (id >= 0 && id < owned.length && owned[id] > 0 && !team.contains(id)) team.add(id);
                } catch (NumberFormatException ignored) {}
            }
        }
        String b = s.get("boosters", "");
        if (!b.isEmpty()) {
            String[] bs = b.split(",");
            // Reads up to three comma values; an empty string gives the starter counts 2, 2, 1.
            for (int i = 0; i < boosters.length && i < bs.length; i++) boosters[i] = Integer.parseInt(bs[i]);
        } else { boosters[0] = 2; boosters[1] = 2; boosters[2] = 1; }

        String ms = s.get("missions", "");
        if (!ms.isEmpty()) {
            // Slots are separated by semicolons, each holding
            // kind,target,progress,claimed,reward,ticket; a slot with fewer than six fields stays
            // null.
            String[] parts = ms.split(";");
            for (int i = 0; i < missions.length && i < parts.length; i++) {
                String[] f = parts[i].split(",");
                if (f.length < 6) continue;
                Mission m = new Mission();
                m.kind = Integer.parseInt(f[0]);
                m.target = Integer.parseInt(f[1]);
                m.progress = Integer.parseInt(f[2]);
                m.claimed = "1".equals(f[3]);
                m.reward = Integer.parseInt(f[4]);
                m.ticket = Integer.parseInt(f[5]);
                missions[i] = m;
            }
        }

        if (fresh) {
            // starter collection
            int[] starters = {0, 1, 2};
            // A fresh profile owns figures 0, 1 and 2, all placed in the team.
            for (int id : starters) { owned[id] = 1; team.add(id); }
        }
        if (team.isEmpty()) {
            // Fallback team: up to three owned figures in id order; if none are owned, figure 0 is
            // granted.
            for (int id = 0; id < owned.length && team.size() < 3; id++) if (owned[id] > 0) team.add(id);
            if (team.isEmpty()) { owned[0] = 1; team.add(0); }
        }
        // New missions are rolled only when the first slot is empty.
        if (missions[0] == null) rollMissions();
    }

    public void save(Store s) {
        s.put("coins", String.valueOf(coins));
        s.put("xp", String.valueOf(xp));
        s.put("level", String.valueOf(level));
        s.put("tickets", String.valueOf(tickets));
        s.put("draws", String.valueOf(totalDraws));
        s.put("sinceEpic", String.valueOf(sinceEpic));
        s.put("sinceLeg", String.valueOf(sinceLeg));
        s.put("dayLast", String.valueOf(dayLast));
        s.put("dayStreak", String.valueOf(dayStreak));
        s.put("dayPending", dayPending ? "1" : "0");
        s.put("games", String.valueOf(gamesPlayed));
        s.put("lines", String.valueOf(totalLines));
        s.put("bestCombo", String.valueOf(bestCombo));
        s.put("coinsEarned", String.valueOf(coinsEarned));
        s.put("pieces", String.valueOf(piecesPlaced));
        StringBuilder sb = new StringBuilder();
        for (int id = 0; id < owned.length; id++) {
            // Only owned figures are written, so a profile owning none saves an empty string and
            // loads as fresh.
            if (owned[id] <= 0) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(id).append(':').append(owned[id]).append(':').append(stars[id]);
        }
        s.put("owned", sb.toString());
        sb.setLength(0);
        for (int id : team) { if (sb.length() > 0) sb.append(','); sb.append(id); }
        s.put("team", sb.toString());
        s.put("boosters", boosters[0] + "," + boosters[1] + "," + boosters[2]);
        sb.setLength(0);
        for (Mission m : missions) {
            if (sb.length() > 0) sb.append(';');
            // A null slot is written as kind 0, target 1, claimed, with no rewards, so it loads as
            // a finished mission that pays nothing.
            if (m == null) { sb.append("0,1,0,1,0,0"); continue; }
            sb.append(m.kind).append(',').append(m.target).append(',').append(m.progress)
                    .append(',').append(m.claimed ? 1 : 0).append(',').append(m.reward).append(',')
                    .append(m.ticket);
        }
        s.put("missions", sb.toString());
    }
}
