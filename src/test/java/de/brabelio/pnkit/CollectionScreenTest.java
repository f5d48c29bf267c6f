/*
 * Tests the figure collection screen, which setup reaches through the characters tab. Taps on
 * figure cells change the profile's team, and the game's score multiplier is checked against the
 * team's makeup.
 */
package de.brabelio.pnkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CollectionScreenTest extends HubCase {
    private CollectionScreen collection;

    @Before
    public void showFigures() {
        tapTab(GameHost.TAB_CHARS);
        collection = view.collectionForTest();
    }

    @Test
    public void aTapOnAnOwnedFigureTogglesItInTheTeamAndTheScoreFollows() {
        // Marking figure 4 owned is what lets the tap add it. The multiplier goes from 1.04 to
        // 1.06 and back, so this figure adds 0.02 here.
        profile.owned[4] = 1;
        tap(collection.cellForTest(4));
        assertTrue(profile.inTeam(4));
        assertEquals(1.06f, view.gameForTest().scoreMult, 1e-6f);

        tap(collection.cellForTest(4));
        assertFalse(profile.inTeam(4));
        assertEquals(1.04f, view.gameForTest().scoreMult, 1e-6f);
    }

    @Test
    public void theLastMemberStaysAFullTeamTakesNoMoreAndAFigureNotOwnedNothing() {
        // This leaves figure 0 as the only team member, and a tap on that member must not remove
        // it.
        profile.team.clear();
        profile.team.add(0);
        tap(collection.cellForTest(0));
        assertTrue(profile.inTeam(0));

        for (int id = 1; id <= 5; id++) profile.owned[id] = 1;
        // Toggling figures 1 to 4 in next to figure 0 fills the team, which the assert counts as
        // TEAM_MAX, so the tap on figure 5 must be refused.
        for (int id = 1; id <= 4; id++) profile.toggleTeam(id);
        tap(collection.cellForTest(5));
        assertFalse(profile.inTeam(5));
        assertEquals(Profile.TEAM_MAX, profile.teamSize());

        // Figure 23 was never marked owned, so tapping it neither adds it to the team nor grants
        // it.
        tap(collection.cellForTest(23));
        assertFalse(profile.inTeam(23));
        assertEquals(0, profile.owned[23]);
    }
}
