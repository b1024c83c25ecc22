package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.RectF;

/**
 * Rectangle that may be filled with maximum of one solid color with or without alpha. Note that this component only
 * supports single-colored rectangles and is intended to be used for very simple purposes.
 */
public class Rectangle extends Component {
    /**
     * Both rects are allocated once, and mTempRect is reused in onDraw so that drawing allocates
     * nothing.
     */
    private final RectF mRect = new RectF();
    private final RectF mTempRect = new RectF();

    /**
     * Constructs a new rectangle.
     *
     * @param width rectangle width >= 0
     * @param height rectangle height >= 0
     */
    public Rectangle(float width, float height) {
        this(null, width, height);
    }

    /**
     * Constructs a new rectangle.
     *
     * @param id component identifier
     * @param width rectangle width >= 0
     * @param height rectangle height >= 0
     */
    public Rectangle(String id, float width, float height) {
        super(id);

        setSize(width, height);
        setAlpha(255);
        setColor(0xFFFFFF);
    }

    @Override
    public void setSize(float width, float height) {
        // The size is held only in mRect and is not passed to the superclass. getWidth and
        // getHeight read it back with padding added.
        mRect.set(0f, 0f, width, height);
    }

    /**
     * Sets the color of the rect. Note that alpha value is not allowed in the color value.
     *
     * @param argb color value in ARGB format with unset alpha (i.e. 0x00FF0000 for red)
     *
     * @see Component#setAlpha(int)
     * @see Component#setAlpha(float)
     */
    public void setColor(int argb) {
        // Alpha is forced to opaque, so any alpha byte in argb is dropped; for example, 0x00FF0000
        // becomes 0xFFFF0000.
        mPaint.setColor(0xFF000000 | argb);
    }

    /**
     * Sets the mask filter. Mask filters, such as blurs, are used to change the shape of the object when drawn.
     *
     * @param maskFilter mask filter to use
     */
    public void setMaskFilter(MaskFilter maskFilter) {
        mPaint.setMaskFilter(maskFilter);
    }

    @Override
    public float getWidth() {
        return mRect.width() + mPadding.left + mPadding.right;
    }

    @Override
    public float getHeight() {
        return mRect.height() + mPadding.top + mPadding.bottom;
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        // The rect is shifted to the draw position. Padding counts in the size but is not applied
        // to the drawn rect.
        mTempRect.set(mRect.left + x, mRect.top + y, mRect.right + x, mRect.bottom + y);
        canvas.drawRect(mTempRect, mPaint);
    }
}
