/*
 * Hosts one game screen plus character collection, gacha and task screens behind a four-tab bar,
 * with a top bar for level, XP and coins and a settings overlay opened from a gear. The
 * constructor loads the profile and settings from SharedPreferences, and a subclass fills tab 0
 * through setGameScreen; while the active tab has no screen, onDraw draws nothing. doLayout turns
 * the view size and insets into bar geometry and lays out every screen. onDraw paints background,
 * screen, bars and overlay, and schedules the next frame while anything moves. saveAll writes
 * profile, settings and subclass state in one batched edit.
 */
package de.brabelio.pnkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gemeinsamer Hub: Top-Leiste mit Level, XP und Münzen, vier Tabs
 * (Spiel, Figuren, Gacha, Aufgaben) und ein Einstellungs-Panel.
 */
public abstract class HubView extends View implements GameHost {

    /**
     * Shared with Ui and every screen. Loaded in the constructor and written back only by saveAll.
     */
    protected final Profile profile = new Profile();

    /**
     * One store for profile keys, the "theme", "sound" and "vibrate" settings, and whatever
     * saveGameState adds.
     */
    protected final SharedPreferences prefs;
    protected Theme theme;

    protected final Ui ui;
    protected final Sfx sfx;

    /**
     * Indexed by tab constant. A null slot cannot be shown: showTab rejects it and onDraw draws
     * nothing for it.
     */
    private final Ui.Screen[] screens = new Ui.Screen[4];
    private int tab = TAB_GAME;

    /**
     * The screen that received the current gesture's ACTION_DOWN. It gets every later event of
     * that gesture and is cleared on UP or CANCEL.
     */
    private Ui.Screen touchOwner;
    private boolean settingsOpen;
    /**
     * Stays null until doLayout has run with a real size, so onDraw also uses it as an "already
     * laid out" flag.
     */
    private LinearGradient bgShader;
    /**
     * Zero means no frame has been drawn yet, so the first frame assumes a 16 ms step.
     */
    private long lastFrame;
    /**
     * Extra scale for the coin icon and number. bumpCoinPill sets it to 0.35, and drawTopBar
     * decays it each frame.
     */
    private float coinBump;
    /**
     * The coin count actually displayed. It trails profile.coins and counts toward it frame by
     * frame.
     */
    private int coinShown;

    // Oberflächen-Geometrie (relativ zu w/h)
    private float topBarH;
    private float tabH;
    private final RectF coinPill = new RectF();
    private final RectF gearRect = new RectF();
    private final RectF xpBar = new RectF();
    private final RectF[] tabRect = {new RectF(), new RectF(), new RectF(), new RectF()};
    // Einstellungs-Panel
    private final RectF rowSound = new RectF(), rowVibe = new RectF(),
            rowTheme = new RectF(), rowNew = new RectF(), rowClose = new RectF();

    /**
     * Order must match the tab indices, because drawTabs looks up labels by tab index.
     */
    private static final int[] TAB_LABEL = {
            R.string.tab_game, R.string.tab_chars, R.string.tab_gacha, R.string.tab_tasks
    };

    private final CollectionScreen collection;
    private final GachaScreen gacha;
    private final TasksScreen tasks;

    public HubView(Context ctx, String prefsName) {
        super(ctx);
        // prefsName chooses the store, so different games keep separate profiles and settings.
        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        profile.load(new Profile.Store() {
            @Override public String get(String k, String d) { return prefs.getString(k, d); }
            // Loading writes each key with its own apply; saveAll uses one shared editor instead.
            @Override public void put(String k, String v) { prefs.edit().putString(k, v).apply(); }
        });
        // Whole days since the epoch in UTC. For example, 1.5 days' worth of milliseconds gives
        // day 1.
        profile.checkDay(System.currentTimeMillis() / 86_400_000L);
        // getInt falls back to 0 when the stored value is missing or not a number.
        theme = Theme.get(getInt("theme", 0));

        sfx = new Sfx(ctx);
        // Any stored value other than "0" counts as on, and a missing key defaults to "1".
        sfx.soundOn = !"0".equals(prefs.getString("sound", "1"));
        sfx.vibrateOn = !"0".equals(prefs.getString("vibrate", "1"));

        ui = new Ui(this, profile, sfx, theme, ctx.getResources());
        collection = new CollectionScreen(ui);
        gacha = new GachaScreen(ui);
        tasks = new TasksScreen(ui);
        // Index 0 ist der Spiel-Screen, den die Subklasse setzt
        screens[TAB_CHARS] = collection;
        screens[TAB_GACHA] = gacha;
        screens[TAB_TASKS] = tasks;
        // Starting at the real balance avoids a count-up animation on launch.
        coinShown = profile.coins;
    }

    /** Setzt den Spiel-Screen (Tab 0). */
    protected void setGameScreen(Ui.Screen game) {
        // If the size is already known, doLayout lays out the new screen immediately. Otherwise
        // this waits for onSizeChanged.
        screens[TAB_GAME] = game;
        doLayout();
    }

    // ---- Geometrie ---------------------------------------------------------

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        doLayout();
    }

    /** Safe-Area-Insets der Host-Activity; Leiste oben und Tab-Bar unten rücken entsprechend ein. */
    public void setInsets(float top, float bottom) {
        ui.topInset = top;
        ui.bottomInset = bottom;
        // Insets move ui.top and ui.bottom, so the screens are laid out again as well.
        doLayout();
        invalidate();
    }

    private void doLayout() {
        float w = getWidth(), h = getHeight();
        // Before the first measure the size is 0. The method bails out and leaves bgShader null,
        // so onDraw retries later.
        if (w <= 0 || h <= 0) return;
        ui.w = w;
        ui.h = h;
        ui.pad = w * 0.04f;
        ui.unit = w / 100f;
        float usable = h - ui.topInset - ui.bottomInset;
        // Both bar heights are capped by width so wide layouts don't get huge bars. For example,
        // w=1080, h=2400 and no insets give topBarH=min(180,162)=162 and
        // tabH=min(228,205.2)=205.2.
        topBarH = Math.min(usable * 0.075f, w * 0.150f);
        tabH = Math.min(usable * 0.095f, w * 0.190f);
        // ui.top and ui.bottom bound the content area between the two bars that screens draw into.
        ui.top = ui.topInset + topBarH;
        ui.bottom = h - ui.bottomInset - tabH;

        float barY = ui.topInset + topBarH * 0.5f;
        float gs = topBarH * 0.58f;
        // A square gear, 0.58 of the bar height, right-aligned at the padding and vertically
        // centred in the bar.
        gearRect.set(w - ui.pad - gs, barY - gs / 2, w - ui.pad, barY + gs / 2);
        // The coin pill is 30% of the width wide and sits three units left of the gear.
        coinPill.set(gearRect.left - ui.unit * 3 - w * 0.30f, barY - topBarH * 0.30f,
                gearRect.left - ui.unit * 3, barY + topBarH * 0.30f);
        // The XP bar starts just past the level badge, whose circle ends at pad + 0.60·topBarH,
        // and stretches to three units before the coin pill.
        xpBar.set(ui.pad + topBarH * 0.62f, barY - topBarH * 0.13f,
                coinPill.left - ui.unit * 3, barY + topBarH * 0.13f);

        float tw = w / 4f;
        for (int i = 0; i < 4; i++) {
            // Four equal quarter-width tabs stacked directly above the bottom inset.
            tabRect[i].set(i * tw, h - ui.bottomInset - tabH, (i + 1) * tw, h - ui.bottomInset);
        }

        // The gradient is rebuilt on every layout, which is how a theme change made in settings
        // reaches the background.
        bgShader = new LinearGradient(0, 0, 0, h, theme.bgTop, theme.bg,
                Shader.TileMode.CLAMP);

        for (Ui.Screen s : screens) if (s != null) s.layout();
    }

    // ---- Zeichnen ----------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The step is capped at 50 ms, so after a pause the coin-bump decay advances at most one
        // 50 ms step. For example, a 200 ms gap still yields dt=0.05.
        float dt = lastFrame == 0 ? 0.016f : Math.min(0.05f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Lazy layout for the case where drawing starts before a usable size was laid out.
        if (bgShader == null) doLayout();
        if (bgShader == null) return;

        // Ohne Screen für den aktiven Tab wird nichts gezeichnet
        Ui.Screen s = screens[tab];
        if (s == null) return;

        // The paint is shared with every other draw call, so the shader must be removed right
        // after the fill.
        ui.p.setShader(bgShader);
        ui.p.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, ui.w, ui.h, ui.p);
        ui.p.setShader(null);

        // An optional rainbow wash at alpha 45 over the background, cycling with time, when the
        // screen asks for it.
        if (s.rainbowBackground(now)) {
            ui.p.setColor(Ui.alpha(Ui.rainbow(now / 900f), 45));
            canvas.drawRect(0, 0, ui.w, ui.h, ui.p);
        }
        // The screen draws before the bars so the top bar, tab bar and overlay always sit on top
        // of it.
        s.draw(canvas, now);

        drawTopBar(canvas, dt);
        drawTabs(canvas);

        if (settingsOpen) drawSettings(canvas);

        // Frames keep coming only while the screen animates, the bump is visible or the counter
        // lags the balance. After that, drawing waits for an invalidate.
        if (s.animating(now) || coinBump > 0.01f || coinShown != profile.coins) {
            postInvalidateOnAnimation();
        }
    }

    private void drawTopBar(Canvas c, float dt) {
        float cy = ui.topInset + topBarH * 0.5f;
        // Level-Badge
        float br = topBarH * 0.30f;
        float bx = ui.pad + br;
        ui.p.setStyle(Paint.Style.FILL);
        ui.p.setColor(0xFF2A3570);
        c.drawCircle(bx, cy, br, ui.p);
        ui.p.setColor(0xFF4FA3FF);
        c.drawCircle(bx, cy, br * 0.84f, ui.p);
        ui.txt(c, String.valueOf(profile.level), bx, cy + br * 0.40f, br * 1.1f,
                0xFFFFFFFF, Paint.Align.CENTER, 0.1f);

        // XP-Balken
        ui.progress(c, xpBar, profile.xpInLevel() / (float) profile.xpNeeded(),
                Ui.alpha(0xFF000000, 80), 0xFF3FD2FF, 0xFF9BE8FF);

        // Frame-rate-independent decay: the value is multiplied by 0.004 per second. Starting at
        // 0.35, it falls below the 0.01 redraw threshold after about 0.64 s.
        coinBump *= Math.pow(0.004, dt);
        // Münzanzeige läuft schrittweise auf den echten Stand zu
        if (coinShown != profile.coins) {
            // Each drawn frame moves by an eighth of the remaining gap, and by at least one. For
            // example, going from 100 to 180 moves by 10 to reach 110, then by 8 to reach 118,
            // slowing near the target.
            int step = profile.coins > coinShown ? +1 : -1;
            int diff = Math.abs(profile.coins - coinShown);
            coinShown += step * Math.max(1, diff / 8);
            if (Math.abs(profile.coins - coinShown) < Math.max(1, diff / 8)) coinShown = profile.coins;
        }
        float bump = 1f + coinBump;
        float pillH = coinPill.height();
        ui.p.setColor(Ui.alpha(0xFF000000, 70));
        c.drawRoundRect(coinPill, pillH / 2, pillH / 2, ui.p);
        // The icon radius and the number's text size both grow by the same bump factor.
        float coinR = pillH * 0.38f * bump;
        BlockArt.coin(c, ui.p, coinPill.left + pillH * 0.52f, coinPill.centerY(), coinR, 255);
        ui.txt(c, String.valueOf(coinShown), coinPill.right - pillH * 0.4f,
                coinPill.centerY() + pillH * 0.22f, pillH * 0.56f * bump, 0xFFFFD24A,
                Paint.Align.RIGHT, 0.1f);

        // Zahnrad
        drawGear(c);
    }

    private void drawGear(Canvas c) {
        float cx = gearRect.centerX(), cy = gearRect.centerY();
        // The body radius is 0.40 of the gear box, and the teeth are centred just outside it at
        // 1.08·r.
        float r = gearRect.width() * 0.40f;
        ui.p.setColor(Ui.alpha(0xFFFFFFFF, 225));
        int teeth = 8;
        for (int t = 0; t < teeth; t++) {
            double ang = (Math.PI * 2 * t) / teeth;
            float tx = (float) (cx + Math.cos(ang) * r * 1.08f);
            float ty = (float) (cy + Math.sin(ang) * r * 1.08f);
            c.save();
            // Rotating about each tooth centre points the tooth's long side outward along its
            // angle. save/restore keeps the rotations from accumulating.
            c.rotate((float) Math.toDegrees(ang), tx, ty);
            ui.r.set(tx - r * 0.3f, ty - r * 0.22f, tx + r * 0.3f, ty + r * 0.22f);
            c.drawRoundRect(ui.r, r * 0.1f, r * 0.1f, ui.p);
            c.restore();
        }
        c.drawCircle(cx, cy, r, ui.p);
        ui.p.setColor(theme.bg);
        // The hole is filled with the theme background colour so it reads as cut out.
        c.drawCircle(cx, cy, r * 0.42f, ui.p);
    }

    private void drawTabs(Canvas c) {
        // The dark strip runs to the bottom of the view, so it also covers the bottom inset.
        float top = tabRect[0].top;
        ui.p.setStyle(Paint.Style.FILL);
        ui.p.setColor(Ui.alpha(0xFF000000, 90));
        c.drawRect(0, top, ui.w, ui.h, ui.p);
        for (int i = 0; i < 4; i++) {
            RectF reg = tabRect[i];
            boolean active = i == tab;
            if (active) {
                ui.r.set(reg.left + ui.unit * 2, reg.top + ui.unit * 1.2f,
                        reg.right - ui.unit * 2, reg.bottom - ui.unit * 1.2f);
                ui.p.setColor(Ui.alpha(0xFFFFFFFF, 28));
                c.drawRoundRect(ui.r, ui.unit * 3, ui.unit * 3, ui.p);
            }
            float iconY = reg.centerY() - reg.height() * 0.12f;
            drawTabIcon(c, i, reg.centerX(), iconY, reg.height() * 0.30f, active);
            ui.txt(c, ui.s(TAB_LABEL[i]), reg.centerX(), reg.bottom - reg.height() * 0.12f,
                    ui.unit * 3.1f, active ? 0xFFFFFFFF : Ui.alpha(0xFFFFFFFF, 140),
                    Paint.Align.CENTER, 0.08f);
            // Badge
            int badge = (i == TAB_TASKS) ? profile.claimableMissions() + (profile.dayPending ? 1 : 0)
                    : (i == TAB_GACHA) ? profile.tickets : 0;
            // Tasks show claimable missions plus one for a pending daily reward, and gacha shows
            // tickets. For example, two claimable missions plus a pending day show 3, and a count
            // of zero hides the badge.
            if (badge > 0) {
                float bx = reg.centerX() + reg.height() * 0.30f, by = iconY - reg.height() * 0.22f,
                        br = reg.height() * 0.15f;
                ui.p.setColor(0xFFE8453C);
                c.drawCircle(bx, by, br, ui.p);
                ui.txt(c, String.valueOf(badge), bx, by + br * 0.42f, br * 1.3f,
                        0xFFFFFFFF, Paint.Align.CENTER, 0);
            }
        }
    }

    /**
     * s is roughly the icon's half-size. Inactive icons use dimmed white, while active ones get
     * their own colours.
     */
    private void drawTabIcon(Canvas c, int tabIndex, float cx, float cy, float s, boolean active) {
        int col = active ? 0xFFFFFFFF : Ui.alpha(0xFFFFFFFF, 150);
        ui.p.setStyle(Paint.Style.FILL);
        ui.p.setColor(col);
        switch (tabIndex) {
            case TAB_GAME: { // Spiel: 4 Blöcke
                float b = s * 0.42f;
                for (int k = 0; k < 4; k++) {
                    // A 2×2 grid: k%2 picks the column and k<2 picks the top row, with a 0.1·s gap
                    // between blocks.
                    float bx = cx + (k % 2 == 0 ? -b - s * 0.05f : s * 0.05f);
                    float by = cy + (k < 2 ? -b - s * 0.05f : s * 0.05f);
                    ui.r.set(bx, by, bx + b, by + b);
                    ui.p.setColor(active ? (k == 0 ? 0xFF49C6E0 : k == 1 ? 0xFFF7C53F
                            : k == 2 ? 0xFF6FC45A : 0xFFF58FA5) : col);
                    c.drawRoundRect(ui.r, b * 0.25f, b * 0.25f, ui.p);
                }
                break;
            }
            case TAB_CHARS: { // Figuren: erste Figur
                // Draws the first character into a 2s square centred on the icon point, dimmed to
                // alpha 150 when inactive.
                BlockArt.draw(c, ui.p, cx - s, cy - s, s * 2f, Chars.get(0), 1, active ? 255 : 150);
                break;
            }
            case TAB_GACHA: { // Gacha: Kapsel
                ui.p.setColor(active ? 0xFFC98A3C : col);
                ui.r.set(cx - s * 0.85f, cy - s * 0.2f, cx + s * 0.85f, cy + s * 0.75f);
                c.drawRoundRect(ui.r, s * 0.15f, s * 0.15f, ui.p);
                ui.p.setColor(active ? 0xFFE8A84A : col);
                ui.r.set(cx - s * 0.95f, cy - s * 0.75f, cx + s * 0.95f, cy - s * 0.12f);
                c.drawRoundRect(ui.r, s * 0.25f, s * 0.25f, ui.p);
                ui.p.setColor(active ? 0xFFFFD24A : col);
                ui.r.set(cx - s * 0.15f, cy - s * 0.75f, cx + s * 0.15f, cy + s * 0.75f);
                c.drawRect(ui.r, ui.p);
                break;
            }
            case TAB_TASKS: { // Aufgaben: Liste
                // The frame is stroked, and the style goes back to FILL before the list lines. The
                // stroke width stays set on the shared paint.
                ui.p.setStyle(Paint.Style.STROKE);
                ui.p.setStrokeWidth(s * 0.16f);
                ui.p.setColor(col);
                ui.r.set(cx - s * 0.75f, cy - s * 0.85f, cx + s * 0.75f, cy + s * 0.85f);
                c.drawRoundRect(ui.r, s * 0.2f, s * 0.2f, ui.p);
                ui.p.setStyle(Paint.Style.FILL);
                for (int k = 0; k < 3; k++) {
                    // Three lines at −0.42·s, 0 and +0.42·s from the centre.
                    float ly = cy - s * 0.42f + k * s * 0.42f;
                    ui.r.set(cx - s * 0.42f, ly - s * 0.08f, cx + s * 0.30f, ly + s * 0.08f);
                    c.drawRect(ui.r, ui.p);
                }
                break;
            }
        }
    }

    /**
     * The row rectangles hit-tested by handleSettingsTap are assigned here, during drawing, so
     * taps rely on the panel having been drawn since it opened.
     */
    private void drawSettings(Canvas c) {
        ui.p.setColor(Ui.alpha(0xFF000000, 180));
        c.drawRect(0, 0, ui.w, ui.h, ui.p);
        // Rows are at least 11 units or 6% of the height tall. The panel holds 6.8 row heights and
        // is centred on screen.
        float panelW = ui.w * 0.80f, rowH = Math.max(ui.unit * 11f, ui.h * 0.060f);
        float panelH = rowH * 6.8f;
        float px = (ui.w - panelW) / 2f, py = (ui.h - panelH) / 2f;
        ui.r.set(px, py, px + panelW, py + panelH);
        ui.panel(c, ui.r, theme.boardBg, rowH * 0.30f);
        ui.txt(c, ui.s(R.string.settings), px + panelW / 2f, py + rowH * 0.75f,
                rowH * 0.46f, 0xFFFFFFFF, Paint.Align.CENTER, 0.1f);

        float yy = py + rowH * 1.15f, pad = rowH * 0.30f;
        rowSound.set(px + pad, yy, px + panelW - pad, yy + rowH * 0.85f);
        settingRow(c, rowSound, ui.s(R.string.sound), ui.s(sfx.soundOn ? R.string.on : R.string.off), sfx.soundOn);
        yy += rowH;
        rowVibe.set(px + pad, yy, px + panelW - pad, yy + rowH * 0.85f);
        settingRow(c, rowVibe, ui.s(R.string.vibration), ui.s(sfx.vibrateOn ? R.string.on : R.string.off), sfx.vibrateOn);
        yy += rowH;
        rowTheme.set(px + pad, yy, px + panelW - pad, yy + rowH * 0.85f);
        settingRow(c, rowTheme, ui.s(R.string.background), theme.name, true);
        // Extra space separates the three toggles from the two buttons.
        yy += rowH * 1.3f;
        rowNew.set(px + rowH * 0.5f, yy, px + panelW - rowH * 0.5f, yy + rowH * 0.9f);
        ui.button(c, rowNew, ui.s(R.string.new_game), 0xFFE8453C, 0xFFFFFFFF, true);
        yy += rowH * 1.2f;
        rowClose.set(px + rowH * 0.5f, yy, px + panelW - rowH * 0.5f, yy + rowH * 0.9f);
        ui.button(c, rowClose, ui.s(R.string.continue_), 0xFF43CC63, 0xFFFFFFFF, true);
    }

    /**
     * Accented values are yellow; otherwise the value uses the theme's dim text colour.
     */
    private void settingRow(Canvas c, RectF r, String label, String value, boolean accent) {
        ui.p.setColor(Ui.alpha(0xFF000000, 70));
        c.drawRoundRect(r, r.height() * 0.3f, r.height() * 0.3f, ui.p);
        ui.txt(c, label, r.left + r.height() * 0.4f, r.centerY() + r.height() * 0.16f,
                r.height() * 0.42f, 0xFFFFFFFF, Paint.Align.LEFT, 0.08f);
        ui.txt(c, value, r.right - r.height() * 0.4f, r.centerY() + r.height() * 0.16f,
                r.height() * 0.42f, accent ? 0xFFFFD24A : theme.textDim,
                Paint.Align.RIGHT, 0.08f);
    }

    // ---- Eingabe -----------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        int act = e.getActionMasked();

        // While the overlay is open it swallows every event, acts only on ACTION_DOWN, and nothing
        // reaches the screen.
        if (settingsOpen) {
            if (act == MotionEvent.ACTION_DOWN) handleSettingsTap(x, y);
            invalidate();
            return true;
        }

        if (act == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts unowned, so a gear or tab tap is never forwarded to a
            // screen.
            touchOwner = null;
            // Zahnrad oder Bereich rechts oben daneben
            if (gearRect.contains(x, y) || x > ui.w - gearRect.width() * 2f && y < gearRect.bottom) {
                settingsOpen = true;
                sfx.pick();
                invalidate();
                return true;
            }
            // Tab-Leiste
            for (int i = 0; i < 4; i++) {
                // Tabs switch on press, and the rest of that gesture is dropped because touchOwner
                // stays null.
                if (tabRect[i].contains(x, y)) {
                    showTab(i);
                    return true;
                }
            }
            touchOwner = screens[tab];
        }
        // Moves or ups without an owned ACTION_DOWN, such as the end of a tab tap, go nowhere.
        if (touchOwner != null) touchOwner.touch(e);
        if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
            touchOwner = null;
        }
        invalidate();
        return true;
    }

    /**
     * At most one row reacts per tap. saveAll runs after every tap, even a miss, so toggles
     * persist immediately.
     */
    private void handleSettingsTap(float x, float y) {
        if (rowSound.contains(x, y)) {
            sfx.soundOn = !sfx.soundOn;
            sfx.pick();
        } else if (rowVibe.contains(x, y)) {
            sfx.vibrateOn = !sfx.vibrateOn;
            sfx.pick();
        } else if (rowTheme.contains(x, y)) {
            // Passes the next index to Theme.get and copies the result into ui, since Ui keeps its
            // own reference. doLayout then rebuilds the gradient.
            theme = Theme.get(indexOfTheme() + 1);
            ui.theme = theme;
            doLayout();
            sfx.pick();
        } else if (rowNew.contains(x, y)) {
            settingsOpen = false;
            // The overlay closes before newGame, and the game tab is then shown.
            newGame();
            showTab(TAB_GAME);
        } else if (rowClose.contains(x, y)) {
            settingsOpen = false;
        }
        saveAll();
    }

    /**
     * Compares by reference and falls back to 0 when the current theme is not in Theme.ALL.
     */
    private int indexOfTheme() {
        for (int i = 0; i < Theme.ALL.length; i++) if (Theme.ALL[i] == theme) return i;
        return 0;
    }

    // ---- GameHost ----------------------------------------------------------

    @Override
    public void showTab(int tabIndex) {
        // Out-of-range indices and tabs without a screen are ignored.
        if (tabIndex < 0 || tabIndex >= screens.length || screens[tabIndex] == null) return;
        // The click sounds only on an actual change, but onShow runs even when the same tab is
        // selected again.
        if (tab != tabIndex) sfx.pick();
        tab = tabIndex;
        screens[tab].onShow();
        invalidate();
    }

    @Override
    public void teamChanged() {
        onTeamChanged(profile.teamIds());
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onTeamChanged(int[] teamIds) {}

    @Override
    public float[] coinPillCenter() {
        // The same point where drawTopBar draws the coin icon. A new array is returned on each
        // call.
        return new float[]{coinPill.left + coinPill.height() * 0.52f, coinPill.centerY()};
    }

    @Override
    public void bumpCoinPill() {
        coinBump = 0.35f;
        invalidate();
    }

    @Override
    public void redraw() {
        invalidate();
    }

    @Override
    public void saveAll() {
        // One editor batches every key so a single apply writes them all. The Store's get still
        // reads committed values, not these pending edits.
        SharedPreferences.Editor ed = prefs.edit();
        profile.save(new Profile.Store() {
            @Override public String get(String k, String d) { return prefs.getString(k, d); }
            @Override public void put(String k, String v) { ed.putString(k, v); }
        });
        // The theme is stored as its index in Theme.ALL and read back through getInt in the
        // constructor.
        ed.putString("theme", String.valueOf(indexOfTheme()));
        ed.putString("sound", sfx.soundOn ? "1" : "0");
        ed.putString("vibrate", sfx.vibrateOn ? "1" : "0");
        // The subclass adds its keys to the same editor before the single apply.
        saveGameState(ed);
        ed.apply();
        invalidate();
    }

    /** Spielstand-Schreiben — Subklasse legt ihre Keys in {@code ed} an. */
    protected abstract void saveGameState(SharedPreferences.Editor ed);

    /** Startet ein neues Spiel. */
    protected abstract void newGame();

    // ---- Hilfen ------------------------------------------------------------

    protected int getInt(String key, int def) {
        try {
            // A missing key parses the default. Any parse failure also returns def.
            return Integer.parseInt(prefs.getString(key, String.valueOf(def)));
        } catch (Exception e) { return def; }
    }

    // Zugriffe für Subklassen
    protected SharedPreferences prefs() { return prefs; }
    protected Profile profile() { return profile; }
    protected Ui ui() { return ui; }

    // Test-Zugänge
    public Profile profileForTest() { return profile; }
    public int tabForTest() { return tab; }
    public CollectionScreen collectionForTest() { return collection; }
    public TasksScreen tasksForTest() { return tasks; }
    public GachaScreen gachaForTest() { return gacha; }

    public void releaseSfx() {
        // Releases the sound resources. Calling this is left to the host.
        sfx.release();
    }
}
