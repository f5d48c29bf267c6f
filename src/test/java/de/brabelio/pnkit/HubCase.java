package de.brabelio.pnkit;

import de.brabelio.blockpuzzle.AppCase;

import org.junit.Before;

/** The app as it starts, with the hub's geometry at hand. */
public abstract class HubCase extends AppCase {
    protected Ui ui;
    protected Profile profile;

    @Before
    public void hub() {
        ui = view.ui();
        profile = view.profileForTest();
    }

    protected void tapTab(int tab) {
        // The tab bar is four equal columns. The tap lands at the centre of column tab, midway
        // between ui.bottom and the bottom inset.
        tap(ui.w * (tab + 0.5f) / 4f, (ui.bottom + ui.h - ui.bottomInset) / 2f);
    }
}
