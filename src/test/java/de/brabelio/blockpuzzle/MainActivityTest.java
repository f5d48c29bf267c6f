package de.brabelio.blockpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.brabelio.pnkit.GameHost;

import org.junit.Test;

public class MainActivityTest extends AppCase {

    @Test
    public void startShowsTheHubWithTheGameTabAndAFullTray() {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(GameHost.TAB_GAME, view.tabForTest());
        for (Piece p : view.gameForTest().tray) assertNotNull(p);
        frame();
    }
}
