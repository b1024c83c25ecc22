package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;

/**
 * Image of a single clock character. Horizontal padding is set negative
 * depending on the character so that characters are drawn closer together.
 */
public class DigitImage extends Image {

    /**
     * Creates an instance of DigitImage.
     */
    public DigitImage() {
    }

    /**
     * Creates an instance of DigitImage
     *
     * @param bitmap the bitmap to be used
     */
    public DigitImage(final Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * Sets the bitmap and an equal negative padding on the left and right so that neighbouring
     * characters overlap. The bitmap must not be null, because its width is read right after it is
     * set.
     */
    public void setBitmap(Bitmap bitmap, int character) {
        super.setBitmap(bitmap);
        float width = bitmap.getWidth();
        float padding = 0;
        switch (character) {
            case '1': // Narrow character
                padding = -0.25f * width;
                break;
            case ':': // Narrow character
                // For example, a ':' that is 40 pixels wide gets a padding of -14 on each side.
                padding = -0.35f * width;
                break;
            default: // Other characters
                padding = -0.15f * width;
        }
        setPadding(padding, 0, padding, 0);
    }
}
