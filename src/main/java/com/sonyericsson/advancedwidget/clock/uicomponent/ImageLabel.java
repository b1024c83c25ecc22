package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Container which draws an image and a simple text label next to it. The refresh
 * method is automatically called on text and text size changes and can be
 * overridden.
 */
public class ImageLabel extends Container {

    private Image mImage;
    private Label mLabel;

    /**
     * Constructs a new image label.
     * 
     * @param bitmap bitmap of the image
     * @param text text next to the image
     */
    public ImageLabel(Bitmap bitmap, String text) {
        mImage = new Image(bitmap);
        mLabel = new Label(text);
        addChild(mImage);
        addChild(mLabel);
        refreshBounds();
    }

    public Image getImage() {
        return mImage;
    }

    public Label getLabel() {
        return mLabel;
    }

    /**
     * Sets the image bitmap.
     *
     * @param bitmap the bitmap to use
     *
     * @see Image#setBitmap(Bitmap)
     */
    public void setBitmap(Bitmap bitmap) {
        // Bounds are not refreshed here; call refreshBounds when the new bitmap has a different
        // size.
        mImage.setBitmap(bitmap);
    }

    /**
     * Sets the label text.
     *
     * @param text label text
     *
     * @see Label#setText(String)
     */
    public void setText(String text) {
        mLabel.setText(text);
        refreshBounds();
    }

    /**
     * Sets the text size.
     *
     * @param size text size
     *
     * @see Label#setTextSize(float)
     */
    public void setTextSize(float size) {
        mLabel.setTextSize(size);
        refreshBounds();
    }

    /**
     * Sets the text color.
     *
     * @param argb ARGB color
     *
     * @see Label#setTextColor(int)
     */
    public void setTextColor(int argb) {
        mLabel.setTextColor(argb);
    }

    /**
     * Sets the text typeface.
     *
     * @param typeface text typeface
     *
     * @see Label#setTextTypeface(Typeface)
     */
    public void setTextTypeface(Typeface typeface) {
        // The label re-measures, but this container's bounds are not refreshed here, so call
        // refreshBounds afterwards.
        mLabel.setTextTypeface(typeface);
    }

    /**
     * Sets the text shadow.
     *
     * @param radius shadow radius >= 0
     * @param dx shadow offset to x direction
     * @param dy shadow offset to y direction
     * @param color shadow ARGB color
     *
     * @see Label#setTextShadow(float, float, float, int)
     */
    public void setTextShadow(float radius, float dx, float dy, int color) {
        // The label adds shadow padding to its own size, but this container's bounds are not
        // refreshed, so call refreshBounds afterwards.
        mLabel.setTextShadow(radius, dx, dy, color);
    }

    /**
     * Refreshes the bounds of container. Called automatically after text or text size is changed.
     */
    public void refreshBounds() {
        // Places the image and the label side by side, both at Y 0. The image starts at minus half
        // the total width and the label starts at the image's right edge. The height is the taller
        // of the two.
        float width = mImage.getWidth() + mLabel.getWidth();
        setSize(width, Math.max(mImage.getHeight(), mLabel.getHeight()));
        mImage.setPosition(-width / 2, 0, 0, 0.5f);
        mLabel.setPosition(mImage.getRight(), 0, 0, 0.5f);
    }
}
