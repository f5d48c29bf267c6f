/*
 * Tests the draw screen and Profile's drawing rules. It covers what one or ten draws cost in
 * tickets or coins, and how a reveal is tapped through and closed. It also checks that an
 * unaffordable draw changes nothing, that pity counters force a rarity, and that duplicates turn
 * into stars and then coins. The screen cases go through taps on the hub; the rule cases call
 * Profile directly.
 */
package de.brabelio.pnkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class GachaScreenTest extends HubCase {

    /**
     * Sums every owned count, so the total rises by one for each drawn figure, duplicates
     * included.
     */
    private int owned() { return Arrays.stream(profile.owned).sum(); }

    /** The coins a single draw paid back, found from the owned counts before it (no star at max). */
    private int payback(int[] before) {
        // The first id whose count rose is the drawn one. A new figure pays nothing back; a
        // duplicate below max stars pays half its rarity's DUPE_COINS.
        for (int id = 0; id < before.length; id++)
            if (profile.owned[id] > before[id])
                return before[id] == 0 ? 0 : Chars.DUPE_COINS[Chars.get(id).rarity] / 2;
        throw new AssertionError("nothing drawn");
    }

    @Test
    public void drawsPayWithATicketThenCoinsAndRevealIntoTheCollection() {
        GachaScreen gacha = view.gachaForTest();
        tapTab(GameHost.TAB_GACHA);
        int tickets = profile.tickets, owned = owned();
        tap(gacha.btn1ForTest());
        assertTrue(gacha.revealingForTest());
        assertEquals(tickets - 1, profile.tickets);
        assertEquals(owned + 1, owned());
        tap(ui.w / 2f, ui.h / 2f);
        assertFalse(gacha.revealingForTest());

        // With no tickets the single draw falls back to coins. 400 minus the draw leaves 250, so
        // the cost taken is 150 plus whatever a duplicate refunds.
        profile.tickets = 0;
        profile.coins = 400;
        int[] before = profile.owned.clone();
        tap(gacha.btn1ForTest());
        assertEquals(250 + payback(before), profile.coins);
        tap(ui.w / 2f, ui.h / 2f);

        profile.coins = Profile.DRAW10_COST;
        tap(gacha.btn10ForTest());
        // One ticket draw, one coin draw and ten more make twelve new counts since owned was read.
        assertEquals(owned + 12, owned());
        // Ten taps step through the ten reveals, yet the screen stays open until its OK button is
        // tapped.
        for (int i = 0; i < 10; i++) tap(ui.w / 2f, ui.h / 2f);
        assertTrue(gacha.revealingForTest());
        tap(gacha.okBtnForTest());
        assertFalse(gacha.revealingForTest());
    }

    @Test
    public void aDrawNeitherTicketsNorCoinsCoverChangesNothing() {
        GachaScreen gacha = view.gachaForTest();
        tapTab(GameHost.TAB_GACHA);
        profile.tickets = 9;
        // Nine tickets cannot cover ten pulls and the coins are one short, so the ten-draw is
        // refused. The single draw then lacks both as well, and totalDraws stays 0.
        profile.coins = Profile.DRAW10_COST - 1;
        tap(gacha.btn10ForTest());
        profile.tickets = 0;
        profile.coins = Profile.DRAW_COST - 1;
        tap(gacha.btn1ForTest());
        assertFalse(gacha.revealingForTest());
        assertEquals(0, profile.totalDraws);
        assertEquals(Profile.DRAW_COST - 1, profile.coins);
    }

    @Test
    public void pityForcesRarityAndDuplicatesTurnIntoStarsThenCoins() {
        Profile p = new Profile();
        // 49 draws since the last legendary force this one to be legendary, and that also resets
        // sinceEpic to 0. Likewise, sinceEpic at 9 forces at least epic.
        p.sinceLeg = 49;
        assertEquals(Chars.LEGENDAER, Chars.get(p.drawOne().id).rarity);
        assertEquals(0, p.sinceEpic);
        p.sinceEpic = 9;
        assertTrue(Chars.get(p.drawOne().id).rarity >= Chars.EPISCH);

        Arrays.fill(p.owned, 1);
        Arrays.fill(p.stars, 0);
        p.coins = 0;
        Profile.Pull dupe = p.drawOne();
        assertEquals(1, dupe.starNow);
        assertEquals(Chars.DUPE_COINS[Chars.get(dupe.id).rarity] / 2, dupe.coinsBack);
        // At STAR_MAX a duplicate gives no further star and pays the full DUPE_COINS instead of
        // half. Coins started at 0, so the two refunds make up the whole balance.
        Arrays.fill(p.stars, Profile.STAR_MAX);
        Profile.Pull maxed = p.drawOne();
        assertEquals(Profile.STAR_MAX, maxed.starNow);
        assertEquals(Chars.DUPE_COINS[Chars.get(maxed.id).rarity], maxed.coinsBack);
        assertEquals(dupe.coinsBack + maxed.coinsBack, p.coins);
    }

    @Test
    public void ticketsPayOnlyWhenTheyCoverEveryPull() {
        Profile p = new Profile();
        // Five tickets cannot pay for ten pulls, so the ten are paid in coins and the tickets
        // stay. The balance left is only the refunds, so DRAW10_COST was taken whole. With coins
        // at 0, five pulls use exactly the five tickets.
        p.tickets = 5;
        p.coins = Profile.DRAW10_COST;
        List<Profile.Pull> ten = p.draw(10);
        assertEquals(5, p.tickets);
        assertEquals(ten.stream().mapToInt(x -> x.coinsBack).sum(), p.coins);
        p.coins = 0;
        assertEquals(5, p.draw(5).size());
        assertEquals(0, p.tickets);
    }
}
