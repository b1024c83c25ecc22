package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.MaskFilter;
import android.graphics.Typeface;

/**
 * Container that may contain mask blur shadow to a label.
 */
public class ShadowLabel extends Container {
    private Rectangle mLabelShadow;
    private Label mLabel;
    private int mRadius;

    /**
     * Constructs a new ShadowLabel.
     * 
     * @param text label text
     */
    public ShadowLabel(String text) {
        mLabel = new Label(text);
        // The shadow starts at the label's size and is resized when the mask filter is set.
        mLabelShadow = new Rectangle(mLabel.getWidth(), mLabel.getHeight());

        addChild(mLabelShadow);
        addChild(mLabel);
        refreshBounds();
        // Shadow stays hidden until a mask filter is set
        mLabelShadow.setVisible(false);
    }

    public Label getLabel() {
        return mLabel;
    }

    /**
     * Sets the label text.
     *
     * @param text the label text
     *
     * @see Label#setText(String)
     */
    public void setText(String text) {
        mLabel.setText(text);
        // A hidden shadow is not resized, because setMaskFilter sizes it when it is made visible.
        // The shadow is 2 * mRadius wider than the label; for example, 100 plus 2 * 6 gives 112.
        if (mLabelShadow.isVisible()) {
            mLabelShadow.setSize(mLabel.getWidth() + (2 * mRadius), mLabel.getHeight());
        }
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
        // Only the label is re-measured, so the shadow keeps its size until setText or
        // setMaskFilter.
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
        mLabel.setTextTypeface(typeface);
    }

    /**
     * Sets the shadow layer of the container paint.
     *
     * @param radius shadow radius >= 0
     * @param dx shadow offset to x direction
     * @param dy shadow offset to y direction
     * @param color shadow ARGB color
     */
    public void setTextShadow(float radius, float dx, float dy, int color) {
        // Applies to this container's paint, not to the label's or the shadow's paint.
        mPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Sets the mask filter of the shadow and makes the shadow visible. Mask filters, such as blurs, are used to
     * change the shape of the object when drawn.
     *
     * @param maskFilter the mask filter to use
     * 
     * @param radius the radius of the blur
     * 
     * @see Rectangle#setMaskFilter(MaskFilter)
     */
    public void setMaskFilter(MaskFilter maskFilter, int radius) {
        mLabelShadow.setVisible(true);
        // mRadius is kept so that setText can later resize the shadow with the same extra width.
        mRadius = radius;
        mLabelShadow.setSize(mLabel.getWidth() + (2 * mRadius), mLabel.getHeight());
        mLabelShadow.setColor(0x85404040);
        mLabelShadow.setMaskFilter(maskFilter);
        refreshBounds();
    }

    public void refreshBounds() {
        if (mLabelShadow.isVisible()) {
            // The shadow is shifted right by half the radius; for example, radius 6 gives x 3.
            // While hidden it is left where it is.
            mLabelShadow.setPosition(0.5f * mRadius, 0);
        }
        mLabel.setPosition(0, 0);
    }
}
