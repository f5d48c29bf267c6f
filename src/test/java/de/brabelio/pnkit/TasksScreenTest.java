/*
 * Tests the tasks screen and Profile's daily rules. The daily reward and each mission claim pay
 * out only once. checkDay grows the login streak on the next day, caps it at seven, resets it
 * after a gap and leaves it alone for an earlier day. The screen cases tap buttons; the streak
 * case drives a fresh Profile with plain day numbers.
 */
package de.brabelio.pnkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TasksScreenTest extends HubCase {
    private TasksScreen tasks;

    @Before
    public void showTasks() {
        tapTab(GameHost.TAB_TASKS);
        tasks = view.tasksForTest();
        frame();
    }

    @Test
    public void theDailyRewardIsCollectedOnce() {
        int coins = profile.coins;
        // The first claim pays day 1's reward; the second tap adds nothing because dayPending is
        // now false.
        tap(tasks.dailyBtnForTest());
        assertEquals(coins + Profile.rewardForDay(1)[0], profile.coins);
        assertFalse(profile.dayPending);
        tap(tasks.dailyBtnForTest());
        assertEquals(coins + Profile.rewardForDay(1)[0], profile.coins);
    }

    @Test
    public void aFinishedMissionPaysOnceAndAnUnfinishedOneNothing() {
        Profile.Mission done = profile.missions[2], open = profile.missions[0];
        done.progress = done.target;
        open.progress = 0;
        int coins = profile.coins, tickets = profile.tickets;
        // Mission 2 is tapped twice to show a second claim pays nothing, and mission 0 at progress
        // 0 must stay unclaimed.
        tap(tasks.claimBtnForTest(2));
        tap(tasks.claimBtnForTest(2));
        tap(tasks.claimBtnForTest(0));
        assertTrue(done.claimed);
        assertFalse(open.claimed);
        assertEquals(coins + done.reward, profile.coins);
        assertEquals(tickets + done.ticket, profile.tickets);
    }

    @Test
    public void theStreakGrowsDayByDayUpToSevenAndAGapResetsIt() {
        Profile p = new Profile();
        p.dayLast = 100;
        p.dayStreak = 3;
        // Checking the same day as dayLast leaves the streak at 3 and nothing pending.
        p.checkDay(100);
        assertEquals(3, p.dayStreak);
        assertFalse(p.dayPending);

        p.checkDay(101);
        assertEquals(4, p.dayStreak);
        assertTrue(p.dayPending);
        Profile.Mission first = p.missions[0];
        // A second check on the same day keeps the same missions; the new day 102 replaces them,
        // as assertNotSame shows below.
        p.checkDay(101);
        assertSame(first, p.missions[0]);
        // Claiming at streak 4 gives one ticket and no coins.
        p.claimDaily();
        assertEquals(1, p.tickets);
        assertEquals(0, p.coins);

        // At the cap of 7 the next day keeps the streak at 7.
        p.dayStreak = 7;
        p.checkDay(102);
        assertEquals(7, p.dayStreak);
        assertNotSame(first, p.missions[0]);
        // Day 104 skips 103, so the streak restarts at 1. Day 103 then comes before the last day
        // and leaves the streak alone.
        p.checkDay(104);
        assertEquals(1, p.dayStreak);
        p.checkDay(103);
        assertEquals(1, p.dayStreak);
    }
}
