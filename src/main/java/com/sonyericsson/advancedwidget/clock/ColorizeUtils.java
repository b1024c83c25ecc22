package com.sonyericsson.advancedwidget.clock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.quadania.advancedwidget.Themer;

/**
 * Utility to colorize.
 */
public class ColorizeUtils {

    /**
     * Get the theme color provided by the launcher.
     * 
     * @return the theme color
     */
    public static int getThemeColor(Resources res) {
        // The color comes from Themer, made opaque. It falls back to 0xFF33B5E5 until
        // Themer.setContext has been called or if the launcher lookup fails.
        return 0xFF000000 | Themer.getThemeColorFromLauncher();
    }

    /**
     * Creates a colorized-copy of the source bitmap.
     * 
     * @param res The Resources instance
     * @param resourceId The bitmap resource id
     * @param color the source color.
     */
    public static Bitmap createColorizedBitmap(Resources res, int resourceId, int color) {
        Bitmap source = BitmapFactory.decodeResource(res, resourceId);
        // The ARGB_8888 copy keeps the source alpha. The filter multiplies each RGB channel by
        // color/255 with no added offset, so white becomes exactly the given color.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 0));
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
