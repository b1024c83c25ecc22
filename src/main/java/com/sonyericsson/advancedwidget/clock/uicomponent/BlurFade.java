/*
 * Renders a string into a new ARGB bitmap and layers a blurred copy of it over the sharp text,
 * giving a soft glow for fade effects. blurText draws the text with margins, then passes the
 * copied pixels through premultiplyAlpha, blur and unpremultiplyAlpha in that order. The box blur
 * runs as a horizontal pass into a scratch buffer, then a vertical pass back into the source
 * array. Working on premultiplied colours keeps the colour of fully transparent pixels out of the
 * averages.
 */
package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A class drawing blurred Strings for fading effect
 */
public class BlurFade {
    public static Bitmap blurText(String text, int blurSize, float textOffAlpha, Paint paint) {
        Paint p;
        if (paint != null) {
            p = paint;
        } else {
            p = new Paint();
        }

        // The text is drawn at x = 2 * blurSize, leaving 2 * blurSize of room on each side; for a
        // text width of 100 and blurSize 3 this gives w = 100 + 6 + 6 = 112.
        final int w = (int)Math.ceil(p.measureText(text)) + 2 * blurSize + 2 * blurSize;
        final int h = (int)Math.ceil(-p.ascent()) + (int)Math.ceil(p.descent()) + 2 * blurSize;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The baseline sits ceil(descent) plus blurSize above the bottom edge, so descenders keep
        // a blurSize margin below them.
        canvas.drawText(text, blurSize * 2, h - blurSize - (int)Math.ceil(p.descent()), p);

        // The copy holds the sharp text, so its blurred pixels can later be drawn back over the
        // untouched original in bitmap.
        Bitmap tmp = Bitmap.createBitmap(bitmap);

        // Get pixels
        int[] pixels = new int[w * h];
        int[] tempBuffer = new int[pixels.length];
        tmp.getPixels(pixels, 0, w, 0, 0, w, h);

        premultiplyAlpha(pixels);
        blur(pixels, w, h, blurSize, tempBuffer);
        // Pixels with alpha 255 skip the scaling in unpremultiplyAlpha, so only partly transparent
        // pixels are dimmed by textOffAlpha.
        unpremultiplyAlpha(pixels, textOffAlpha);

        tmp.setPixels(pixels, 0, w, 0, 0, w, h);
        canvas.drawBitmap(tmp, 0, 0, p);

        return bitmap;
    }

    private static void premultiplyAlpha(int[] pixels) {
        for (int i = pixels.length - 1; i >= 0; i--) {
            final int s = pixels[i];
            final int sA = (s >>> 24);
            if (sA != 255) {
                if (sA == 0) {
                    pixels[i] = 0;
                } else {
                    // The shift divides by 256 rather than 255, so a channel of 255 at alpha 128
                    // becomes 127.
                    int r = (((s >> 16) & 0xff) * sA) >> 8;
                    int g = (((s >> 8) & 0xff) * sA) >> 8;
                    int b = ((s & 0xff) * sA) >> 8;
                    pixels[i] = (sA << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }
    }

    private static void unpremultiplyAlpha(int[] pixels, float textOffAlpha) {
        for (int i = pixels.length - 1; i >= 0; i--) {
            final int s = pixels[i];
            final int sA = (s >>> 24);
            if (sA != 255) {
                if (sA == 0) {
                    pixels[i] = 0;
                } else {
                    // f is 255 / sA in 16.16 fixed point; for sA 128, f = 130560, and a channel of
                    // 127 becomes 127 * 130560 >> 16 = 253.
                    int f = (255 << 16) / sA;
                    int r = (((s >> 16) & 0xff) * f) >> 16;
                    int g = (((s >> 8) & 0xff) * f) >> 16;
                    int b = ((s & 0xff) * f) >> 16;
                    // The stored alpha is scaled by textOffAlpha; with 0.5, an alpha of 200
                    // becomes 100.
                    pixels[i] = ((int)(sA * textOffAlpha) << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }
    }

    /**
     * Blur a bitmap.
     * 
     * @param src The source and destination images array
     * @param srcw Width of the source and destination
     * @param srch Height of the source and destination
     * @param radius Blur radius. Larger number means more blur.
     */
    protected static void blur(int[] src, int srcw, int srch, int radius) {
        blur(src, srcw, srch, radius, null);
    }

    /**
     * Blur a bitmap.
     * 
     * @param src The source and destination images array
     * @param srcw Width of the source and destination
     * @param srch Height of the source and destination
     * @param radius Blur radius. Larger number means more blur.
     * @param temp temporary buffer the same size as src
     */
    protected static void blur(int[] src, int srcw, int srch, int radius, int[] temp) {
        // A supplied temp must hold at least srcw * srch ints, because both passes index it across
        // the whole image.
        final int[] tmp;
        if (temp != null) {
            tmp = temp;
        } else {
            tmp = new int[srcw * srch];
        }

        int a, r, g, b;
        int offset;
        int x, y;

        // Each entry is a 16-bit fixed-point reciprocal of a window size, so (sum * divider) >> 16
        // approximates sum / count; for radius 2, five channels of 255 give 1275 * 13107 >> 16 =
        // 254.
        final int[] divtab = new int[(radius << 1) + 1];
        for (int d = 0; d < divtab.length; d++) {
            divtab[d] = 65535 / (d + 1);
        }

        // Horizontal blur, src -> tmp
        for (y = 0; y < srch; y++) {
            offset = y * srcw;

            a = r = g = b = 0;
            // x starts at -radius so the first radius pixels are added to the running sums before
            // the first output pixel at x = 0 is written.
            for (x = -radius; x < srcw; x++) {
                if (x + radius < srcw) {
                    // Get next
                    final int px = src[offset + x + radius];
                    a += px >>> 24;
                    r += (px >> 16) & 0xff;
                    g += (px >> 8) & 0xff;
                    b += (px) & 0xff;
                }
                if (x < 0) {
                    continue;
                }

                final int pxCount;
                // pxCount counts only window pixels inside the row; with srcw 10 and radius 2, x =
                // 9 covers pixels 7 to 9, so pxCount = 10 - 9 + 2 = 3.
                if (x < radius) {
                    pxCount = radius + x + 1;
                } else if (x < srcw - radius) {
                    pxCount = (radius << 1) + 1;
                } else {
                    pxCount = srcw - x + radius;
                }
                final int divider = divtab[pxCount - 1];
                tmp[offset + x] = (((a * divider) >> 16) << 24)
                        | (((r * divider) >> 16) << 16)
                        | (((g * divider) >> 16) << 8)
                        | (((b * divider) >> 16));

                // The leftmost pixel leaves the sums only after the output is written, so the
                // window slides one pixel per step at constant cost.
                if (x >= radius) {
                    // Remove first
                    final int px = src[offset + x - radius];
                    a -= px >>> 24;
                    r -= (px >> 16) & 0xff;
                    g -= (px >> 8) & 0xff;
                    b -= (px) & 0xff;
                }
            }
        }

        // Vertical, tmp -> src
        for (x = 0; x < srcw; x++) {
            // The column pass repeats the sliding window over tmp and writes back into src, so the
            // blurred result ends up in the caller's array.
            a = r = g = b = 0;
            for (y = -radius; y < srch; y++) {
                if (y + radius < srch) {
                    // Get next
                    final int px = tmp[(y + radius) * srcw + x];
                    a += px >>> 24;
                    r += (px >> 16) & 0xff;
                    g += (px >> 8) & 0xff;
                    b += (px) & 0xff;
                }
                if (y < 0) {
                    continue;
                }

                final int pxCount;
                if (y < radius) {
                    pxCount = radius + y + 1;
                } else if (y < srch - radius) {
                    pxCount = (radius << 1) + 1;
                } else {
                    pxCount = srch - y + radius;
                }
                final int divider = divtab[pxCount - 1];

                src[y * srcw + x] = (((a * divider) >> 16) << 24)
                        | (((r * divider) >> 16) << 16)
                        | (((g * divider) >> 16) << 8)
                        | (((b * divider) >> 16));

                if (y >= radius) {
                    // Remove first
                    final int px = tmp[(y - radius) * srcw + x];
                    a -= px >>> 24;
                    r -= (px >> 16) & 0xff;
                    g -= (px >> 8) & 0xff;
                    b -= (px) & 0xff;
                }
            }
        }
    }
}
