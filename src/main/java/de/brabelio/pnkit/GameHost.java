package de.brabelio.pnkit;

/** How a screen asks the shell for cross-cutting actions. */
public interface GameHost {
    void showTab(int tab);
    void redraw();
    void saveAll();
    void bumpCoinPill();
    /** Something changed in the owned characters or team; refresh what depends on it. */
    void teamChanged();
    /** Centre {x,y} of the coin pill. */
    float[] coinPillCenter();

    /**
     * Tab indices passed to showTab.
     */
    int TAB_GAME = 0, TAB_CHARS = 1, TAB_GACHA = 2, TAB_TASKS = 3;
}
