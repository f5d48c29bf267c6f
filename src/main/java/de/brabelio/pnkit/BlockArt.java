/*
 * Draws the game's mascot blocks, stars and coins onto an Android Canvas with a Paint the caller
 * supplies, plus small colour helpers used by those drawings. A mascot is built in layers: a
 * darker base, the main body, a lighter forehead band, then eyes, a mouth with blush and an
 * accessory, all chosen from the character's Chars.Ch fields. The face layers are drawn only in
 * detail mode. All drawing reuses one static RectF and one static Path as scratch space, so calls
 * share that state and must not overlap; each use resets it before drawing. The helpers change the
 * Paint's colour, style, stroke width and cap and leave them changed.
 */
package de.brabelio.pnkit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class BlockArt {

    /**
     * Scratch rectangle shared by every round-rect and oval; each use sets all four edges first,
     * so values from earlier drawings never carry over.
     */
    private static final RectF RECT = new RectF();

    private BlockArt() {
    }

    // ===== Farb-Werkzeuge =====

    /** Farbe mit neuem Alpha (alpha = 0..255). */
    public static int withAlpha(int color, int alpha) {
        // Alpha is clamped, so 300 becomes 255 and -5 becomes 0; the colour's own alpha byte is
        // discarded, e.g. withAlpha(0xFF123456, 128) gives 0x80123456.
        int a = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** abdunkeln (f &lt; 1) oder aufhellen (f &gt; 1). */
    public static int shade(int color, float f) {
        // Each channel is scaled and capped at 255: a red of 200 becomes 116 with f = 0.58 and 255
        // with f = 1.3. The result is always opaque, so callers re-apply alpha with withAlpha.
        int r = Math.min(255, (int) (Color.red(color) * f));
        int g = Math.min(255, (int) (Color.green(color) * f));
        int b = Math.min(255, (int) (Color.blue(color) * f));
        return Color.argb(255, r, g, b);
    }

    /** Regenbogenfarbe (phase 0..1 = Farbkreis). */
    public static int rainbow(final float phase, final float s, final float v) {
        final float[] hsv = new float[3];
        // The double modulo wraps any phase, negatives included, into 0..1 before mapping to
        // degrees: -0.25 % 1 is -0.25, plus 1 is 0.75, giving hue 270.
        hsv[0] = (((phase % 1f) + 1f) % 1f) * 360f;
        hsv[1] = s;
        hsv[2] = v;
        return Color.HSVToColor(hsv);
    }

    // ===== Block mit Gesicht (Maskottchen) =====

    /**
     * Zeichnet einen Maskottchen-Block.
     *
     * @param scale  1 = voller Zellbereich,
     * 0.9 = etwas kleiner (luftige Lücken zur Umrandung)
     * @param alpha  0..255 (für Geisterbilder / Vorschau-Schatten)
     */
    public static void draw(Canvas c, Paint p, float cx, float cy, float cell,
                            Chars.Ch ch, float scale, int alpha) {
        // Faces and accessories are drawn only when the cell is larger than 26 pixels; smaller
        // cells get the plain body.
        draw(c, p, cx, cy, cell, ch, scale, alpha, cell > 26f);
    }

    /**
     * Wie {@link #draw(Canvas, Paint, float, float, float, Chars.Ch, float, int)};
     * mit {@code detail = false} entsteht ein schlankes Body-Bild ohne
     * Gesicht und Accessoire.
     */
    public static void draw(Canvas c, Paint p, float cx, float cy, float cell,
                            Chars.Ch ch, float scale, int alpha, boolean detail) {
        // s is the inset on each side: with cell 40 and scale 0.9, s = 2, drawing starts at cx+2,
        // cy+2 and rect = 36. cx and cy therefore act as the cell's top-left corner.
        float s = cell * (1f - scale) / 2f;
        float l = cx + s;
        float t = cy + s;
        float rect = cell - s * 2f;
        // Nothing is drawn when the shrunken block is half a pixel or less, e.g. scale 0 gives
        // rect 0.
        if (rect <= 0.5f) return;

        // The corner radius also becomes the eye offset from the centre, so the eyes sit rect*0.17
        // to either side of it, 6.12 pixels at rect 36.
        float r = rect * 0.17f;
        int base = ch.color;

        // Unterseite + Fuß (dunkler Rahmen unten)
        p.setStyle(Paint.Style.FILL);
        // This darker frame is drawn first and the body then covers most of it. Thin sides and a
        // wider strip along the bottom stay visible, because the frame reaches to 98.5 % of rect
        // while the body stops at 84 %.
        p.setColor(withAlpha(shade(base, 0.58f), alpha));
        RECT.set(l + rect * 0.035f, t + rect * 0.060f,
                l + rect - rect * 0.035f, t + rect - rect * 0.015f);
        c.drawRoundRect(RECT, r, r, p);

        // Hauptkörper (rect)
        float ix = rect * 0.07f;
        float ix0 = l + ix;
        float iy0 = t + rect * 0.055f;
        float ix1 = l + rect - ix;
        float iy1 = t + rect - rect * 0.16f;
        p.setColor(withAlpha(base, alpha));
        RECT.set(ix0, iy0, ix1, iy1);
        c.drawRoundRect(RECT, r * 0.85f, r * 0.85f, p);

        // Oberkante = aufgehellter Stirnbereich
        p.setColor(withAlpha(shade(base, 1.3f), (int) (alpha * 0.8f)));
        // The forehead band uses 80 % of the given alpha, 204 even at full opacity, so it stays
        // translucent over the body. It spans from 5 % to 26 % of rect below the body top.
        RECT.set(ix0 + rect * 0.060f, iy0 + rect * 0.05f,
                ix1 - rect * 0.060f, iy0 + rect * 0.26f);
        c.drawRoundRect(RECT, r * 0.6f, r * 0.6f, p);

        // ===== Gesicht (nur im vollen Detail) =====
        if (!detail) return;
        // Face positions are proportions of rect below the body top, so faces scale with the cell:
        // at rect 36 the eyes sit 15.84 and the mouth 22.68 pixels below iy0.
        float fcx = (ix0 + ix1) / 2f;
        float eyY = iy0 + rect * 0.44f;
        float mouthY = iy0 + rect * 0.63f;

        // ----- Augen (Abstand zur Mitte = Eckenradius) -----
        drawEyes(c, p, fcx, eyY, r, rect, ch.eyes, alpha);

        // ----- Mund / Blush -----
        drawMouth(c, p, fcx, mouthY, rect, alpha);

        // ----- Accessoire -----
        drawAccessory(c, p, ch, ix0, iy0, ix1, iy1, rect, alpha);
    }

    /**
     * Any eyes value not matched by a case, E_ROUND included, falls to the round-eye default. The
     * stroke branches set the paint back to FILL, so later fills are not drawn as outlines.
     */
    private static void drawEyes(Canvas c, Paint p, float fcx, float eyY,
                                 float eyeGap, float rect, int eyes, int alpha) {
        float eyR = rect * 0.115f;
        switch (eyes) {
            case Chars.E_WINK:
                // Standard‑Auge links + Zwinkerbogen rechts
                eyeBall(c, p, fcx - eyeGap, eyY, eyR, rect, alpha);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(rect * 0.055f);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setColor(withAlpha(0xFF33261F, alpha));
                float rx = fcx + eyeGap;
                // Canvas angles run clockwise from three o'clock, so the 200 to 340 degree sweep
                // traces the top of the circle as an arch.
                c.drawArc(rx - eyR, eyY - eyR, rx + eyR, eyY + eyR, 200, 140, false, p);
                p.setStyle(Paint.Style.FILL);
                break;
            case Chars.E_HAPPY:
                // lachende Bögen
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(rect * 0.055f);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setColor(withAlpha(0xFF33261F, alpha));
                c.drawArc(fcx - eyeGap - eyR, eyY - eyR, fcx - eyeGap + eyR, eyY + eyR,
                        200, 140, false, p);
                c.drawArc(fcx + eyeGap - eyR, eyY - eyR, fcx + eyeGap + eyR, eyY + eyR,
                        200, 140, false, p);
                p.setStyle(Paint.Style.FILL);
                break;
            case Chars.E_SLEEPY:
                // geschlossen (flache Striche)
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(rect * 0.05f);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setColor(withAlpha(0xFF33261F, alpha));
                c.drawLine(fcx - eyeGap - eyR * 0.8f, eyY,
                        fcx - eyeGap + eyR * 0.8f, eyY, p);
                c.drawLine(fcx + eyeGap - eyR * 0.8f, eyY,
                        fcx + eyeGap + eyR * 0.8f, eyY, p);
                p.setStyle(Paint.Style.FILL);
                break;
            case Chars.E_STAR:
                // funkelnde Sternaugen
                p.setColor(withAlpha(0xFFFFFFFF, alpha));
                // Star eyes are 25 % larger than round eyes, and star() sets its own colour before
                // filling.
                float er = eyR * 1.25f;
                star(c, p, fcx - eyeGap, eyY, er, alpha, 0xFFFFF2A8);
                star(c, p, fcx + eyeGap, eyY, er, alpha, 0xFFFFF2A8);
                break;
            default: // E_ROUND — die typischen großen Kulleraugen
                eyeBall(c, p, fcx - eyeGap, eyY, eyR, rect, alpha);
                eyeBall(c, p, fcx + eyeGap, eyY, eyR, rect, alpha);
                break;
        }
    }

    /**
     * Three stacked circles: a white eye, a dark pupil at 58 % size shifted slightly down, and a
     * small white highlight up and to the right. The order matters because each circle covers the
     * one before.
     */
    private static void eyeBall(Canvas c, Paint p, float ex, float ey,
                                float eyR, float rect, int alpha) {
        p.setColor(withAlpha(0xFFFFFFFF, alpha));
        c.drawCircle(ex, ey, eyR, p);
        p.setColor(withAlpha(0xFF33261F, alpha));
        c.drawCircle(ex, ey + eyR * 0.08f, eyR * 0.58f, p);
        p.setColor(withAlpha(0xFFFFFFFF, alpha));
        c.drawCircle(ex + eyR * 0.24f, ey - eyR * 0.26f, eyR * 0.2f, p);
    }

    private static void drawMouth(Canvas c, Paint p, float fcx, float mouthY,
                                  float rect, int alpha) {
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(rect * 0.05f);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(withAlpha(0xFF33261F, alpha));
        // The 15 to 165 degree sweep covers the lower half of the ellipse, which draws a smile.
        c.drawArc(fcx - rect * 0.10f, mouthY - rect * 0.07f,
                fcx + rect * 0.10f, mouthY + rect * 0.07f, 15, 150, false, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(withAlpha(0x66FF7A9E, alpha));
        // Blush dots sit 0.26 rect to either side of the centre, just above the mouth line.
        c.drawCircle(fcx - rect * 0.26f, mouthY - rect * 0.02f, rect * 0.055f, p);
        c.drawCircle(fcx + rect * 0.26f, mouthY - rect * 0.02f, rect * 0.055f, p);
    }

    /** Zeichnet die Deko (A_*) der Figur auf den Hauptkörper. */
    private static void drawAccessory(Canvas c, Paint p, Chars.Ch ch,
                                      float ix0, float iy0, float ix1, float iy1,
                                      float rect, int alpha) {
        float topY = iy0;
        float fcx = (ix0 + ix1) / 2f;
        // The accessory colour is set once for every branch; only the glasses branch switches to a
        // stroke, and it sets FILL again afterwards.
        p.setColor(withAlpha(ch.accColor, alpha));

        switch (ch.accessory) {
            case Chars.A_CAP:
                // Mütze als abgerundeter Balken über der Oberkante
                RECT.set(ix0 + rect * 0.02f, topY - rect * 0.01f,
                        ix1 - rect * 0.02f, topY + rect * 0.20f);
                c.drawRoundRect(RECT, rect * 0.09f, rect * 0.09f, p);
                break;

            case Chars.A_BOW: {
                // Schleife: zwei Dreiecke + Mittelknoten
                Path pth = PATH;
                float bw = rect * 0.20f;
                pth.reset();
                pth.moveTo(fcx - bw, topY + rect * 0.02f);
                pth.lineTo(fcx - rect * 0.04f, topY + rect * 0.12f);
                pth.lineTo(fcx - bw, topY + rect * 0.20f);
                pth.close();
                c.drawPath(pth, p);
                pth.reset();
                pth.moveTo(fcx + bw, topY + rect * 0.02f);
                pth.lineTo(fcx + rect * 0.04f, topY + rect * 0.12f);
                pth.lineTo(fcx + bw, topY + rect * 0.20f);
                pth.close();
                c.drawPath(pth, p);
                c.drawCircle(fcx, topY + rect * 0.11f, rect * 0.05f, p);
                break;
            }

            case Chars.A_GLASSES:
                // Brille auf Augenhöhe
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(rect * 0.04f);
                // The glasses sit at eye height, 0.44 rect below the body top, and 0.17 rect to
                // either side, which matches the eye offset of r.
                float gy = topY + rect * 0.44f;
                float gr = rect * 0.14f;
                float gx = rect * 0.17f;
                c.drawCircle(fcx - gx, gy, gr, p);
                c.drawCircle(fcx + gx, gy, gr, p);
                c.drawLine(fcx - rect * 0.03f, gy, fcx + rect * 0.03f, gy, p);
                p.setStyle(Paint.Style.FILL);
                break;

            case Chars.A_HORN: {
                // Horn mittig auf dem Kopf
                Path pth = PATH;
                pth.reset();
                // The tip sits 2 % of rect above the body top, so the horn pokes out over the
                // edge.
                pth.moveTo(fcx, topY - rect * 0.02f);
                pth.lineTo(fcx - rect * 0.08f, topY + rect * 0.17f);
                pth.lineTo(fcx + rect * 0.08f, topY + rect * 0.17f);
                pth.close();
                c.drawPath(pth, p);
                break;
            }

            case Chars.A_CROWN: {
                // Krone mit drei Zacken
                Path pth = PATH;
                pth.reset();
                float cw = rect * 0.20f;
                // Seven points form the crown outline: two side tips and a taller middle tip, with
                // two dips between them at 0.11 rect.
                pth.moveTo(fcx - cw, topY + rect * 0.18f);
                pth.lineTo(fcx - cw, topY + rect * 0.02f);
                pth.lineTo(fcx - cw * 0.5f, topY + rect * 0.11f);
                pth.lineTo(fcx, topY - rect * 0.01f);
                pth.lineTo(fcx + cw * 0.5f, topY + rect * 0.11f);
                pth.lineTo(fcx + cw, topY + rect * 0.02f);
                pth.lineTo(fcx + cw, topY + rect * 0.18f);
                pth.close();
                c.drawPath(pth, p);
                break;
            }

            case Chars.A_LEAF: {
                // Blatt an der oberen Kante
                RECT.set(fcx + rect * 0.04f, topY, fcx + rect * 0.24f, topY + rect * 0.12f);
                c.drawOval(RECT, p);
                break;
            }

            case Chars.A_EARS: {
                // runde Ohren nach oben versetzt
                float er = rect * 0.10f;
                // The ears are centred 0.05 rect below the top with radius 0.10 rect, so their
                // upper halves stick out above the body.
                float ey = topY + rect * 0.05f;
                c.drawCircle(ix0 + rect * 0.14f, ey, er, p);
                c.drawCircle(ix1 - rect * 0.14f, ey, er, p);
                break;
            }

            case Chars.A_FLAME: {
                // Flamme aus zwei Bögen
                Path pth = PATH;
                pth.reset();
                // Two quadratic curves run from the tip down to the base and back: the first
                // bulges right and the second bulges left.
                pth.moveTo(fcx, topY - rect * 0.04f);
                pth.quadTo(fcx + rect * 0.14f, topY + rect * 0.08f, fcx, topY + rect * 0.20f);
                pth.quadTo(fcx - rect * 0.14f, topY + rect * 0.08f, fcx, topY - rect * 0.04f);
                pth.close();
                c.drawPath(pth, p);
                break;
            }

            case Chars.A_NONE:
            // A_NONE and unknown values draw nothing.
            default:
                break;
        }
    }

    // ===== kleine Vektor‑Helfer (statisch, ohne Allokationen) =====

    private static final Path PATH = new Path();

    /** 5‑zackiger Stern um (cx,cy). */
    public static void star(Canvas c, Paint p, float cx, float cy, float rOuter,
                            int alpha, int color) {
        // Ten vertices alternate between the outer and inner radius, 36 degrees apart. They start
        // at -90 degrees, so the first tip points straight up. The Paint's style is left as given,
        // so a STROKE paint would give an outlined star.
        Path pth = PATH;
        pth.reset();
        int points = 5;
        float rInner = rOuter * 0.45f;
        for (int i = 0; i < points * 2; i++) {
            // Winkel berechnen, Start oben
            double angle = i * (Math.PI / points) - Math.PI / 2;

            float r = i % 2 == 0 ? rOuter : rInner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) pth.moveTo(x, y);
            else pth.lineTo(x, y);
        }
        pth.close();
        p.setColor(withAlpha(color, alpha));
        c.drawPath(pth, p);
    }

    /** Goldmünze. */
    public static void coin(Canvas c, Paint p, float cx, float cy, float r,
                            int alpha) {
        // The coin is built in three layers: a dark rim, then a lighter face shifted up by 8 % of
        // r so a dark crescent shows at the bottom, then a star at 55 % of r.
        p.setStyle(Paint.Style.FILL);
        p.setColor(withAlpha(0xFFD9931F, alpha));
        c.drawCircle(cx, cy, r, p);
        p.setColor(withAlpha(0xFFFFD24A, alpha));
        c.drawCircle(cx, cy - r * 0.08f, r * 0.84f, p);
        star(c, p, cx, cy, r * 0.55f, alpha, 0xFFE8A51F);
    }
}
