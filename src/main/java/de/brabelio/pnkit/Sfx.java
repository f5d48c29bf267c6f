/*
 * Loads eleven short samples into one SoundPool and wraps the system Vibrator, offering one method
 * per game event that pairs a sample with a haptic pulse. Each event sets its own pitch, volume
 * and pulse length, and some scale them with the event's size. soundOn and vibrateOn are checked
 * on every call, so they can change at any time. release frees the pool.
 */
package de.brabelio.pnkit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Action sounds (short samples via SoundPool) and haptic feedback. */
public class Sfx {

    private final SoundPool pool;
    /**
     * Sample ids returned by SoundPool.load; play skips any id of 0.
     */
    private final int sPick, sPlace, sClear, sOver, sDrop, sBoom, sCoin, sFever, sChest, sReveal, sWhoosh;
    private final Vibrator vibrator;

    public boolean soundOn = true;
    public boolean vibrateOn = true;

    public Sfx(Context ctx) {
        pool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        sPick = pool.load(ctx, R.raw.pick, 1);
        sPlace = pool.load(ctx, R.raw.place, 1);
        sClear = pool.load(ctx, R.raw.clear, 1);
        sOver = pool.load(ctx, R.raw.gameover, 1);
        sDrop = pool.load(ctx, R.raw.drop, 1);
        sBoom = pool.load(ctx, R.raw.boom, 1);
        sCoin = pool.load(ctx, R.raw.coin, 1);
        sFever = pool.load(ctx, R.raw.fever, 1);
        sChest = pool.load(ctx, R.raw.chest, 1);
        sReveal = pool.load(ctx, R.raw.reveal, 1);
        sWhoosh = pool.load(ctx, R.raw.whoosh, 1);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void play(int id, float rate, float vol) {
        if (!soundOn || id == 0) return;
        // Rate is clamped to SoundPool's 0.5 to 2.0 range; priority 1, no loop.
        pool.play(id, vol, vol, 1, 0, Math.max(0.5f, Math.min(2f, rate)));
    }

    private void buzz(int ms, int amplitude) {
        // The Vibrator may be null or absent, and any failure while vibrating is swallowed.
        if (!vibrateOn || vibrator == null || !vibrator.hasVibrator()) return;
        try {
            // Amplitude is clamped to 1..255, the range createOneShot accepts.
            vibrator.vibrate(VibrationEffect.createOneShot(ms, Math.max(1, Math.min(255, amplitude))));
        } catch (Exception e) {
            // vibration not permitted or unsupported - feedback stays silent
        }
    }

    /* ---------- game actions ---------- */

    public void pick() { play(sPick, 1f, 0.45f); buzz(8, 40); }

    public void place() { play(sPlace, 1f, 0.7f); buzz(12, 70); }

    public void noDrop() { play(sDrop, 1f, 0.45f); }

    /** Line clear: pitch and vibration rise with the number of cleared lines. */
    public void boom(int lines) {
        // Pitch rises 0.07 per line up to 8 lines: 3 lines give 1.21, at most 1.56.
        float rate = 1f + Math.min(8, lines) * 0.07f;
        play(sBoom, rate, 0.95f);
        play(sClear, rate, 0.7f);
        // The pulse grows up to 5 lines: 3 lines give 50 ms at amplitude 170, and 5 or more give
        // 70 ms at 210.
        buzz(20 + Math.min(5, lines) * 10, 110 + Math.min(5, lines) * 20);
    }

    /**
     * Random pitch between 0.95 and 1.10 makes repeated coin sounds vary.
     */
    public void coin() { play(sCoin, 0.95f + (float) Math.random() * 0.15f, 0.7f); }

    public void fever() { play(sFever, 1f, 1f); buzz(260, 180); }

    public void chest() { play(sChest, 1f, 0.9f); buzz(40, 120); }

    /** Draw reveal: higher rarity raises the pitch; rarity 2+ adds an extra sound and vibration. */
    public void reveal(int rarity) {
        // Rarities 0 to 3 map to pitches 0.85, 0.97, 1.09 and 1.21; epic gets a 210 ms pulse,
        // legendary 270 ms.
        play(sReveal, 0.85f + rarity * 0.12f, 0.9f);
        if (rarity >= Chars.EPISCH) {
            play(sFever, 1.1f, 0.6f);
            buzz(90 + 60 * rarity, 160);
        }
    }

    public void whoosh() { play(sWhoosh, 1f, 0.6f); buzz(14, 60); }

    public void levelUp() { play(sFever, 1.2f, 0.9f); buzz(120, 150); }

    public void gameOver() { play(sOver, 1f, 0.9f); buzz(220, 150); }

    public void release() { pool.release(); }
}
