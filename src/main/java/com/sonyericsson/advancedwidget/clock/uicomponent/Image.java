package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Simple component that displays a bitmap image, optionally scaled when drawn.
 */
public class Image extends Component {
    protected Bitmap mBitmap;
    protected final Matrix mMatrix;
    protected float mScalingX;
    protected float mScalingY;

    /**
     * Constructs a new empty image.
     */
    public Image() {
        this(null, null);
    }

    /**
     * Constructs a new empty image.
     *
     * @param id component identifier
     */
    public Image(String id) {
        this(id, null);
    }

    /**
     * Constructs a new image.
     *
     * @param bitmap image bitmap
     */
    public Image(Bitmap bitmap) {
        this(null, bitmap);
    }

    /**
     * Constructs a new image.
     * 
     * @param id component identifier
     * @param bitmap image bitmap
     */
    public Image(String id, Bitmap bitmap) {
        super(id);

        // setBitmap runs before mMatrix is assigned, so an override of setBitmap called from here
        // must not use mMatrix.
        setBitmap(bitmap);
        setScaling(1f, 1f);
        mMatrix = new Matrix();
    }

    /**
     * Sets the image bitmap and sets the size to the bitmap size.
     *
     * @param bitmap image bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap resets the size to zero only if a bitmap was set before; otherwise the
        // size is left as it is. The size is the unscaled bitmap size, and scaling is applied in
        // getWidth and getHeight.
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        } else if (mBitmap != null) {
            setSize(0f, 0f);
        }
        mBitmap = bitmap;
    }

    /**
     * Returns the image bitmap.
     *
     * @return the image bitmap
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Sets bitmap filtering to on or off.
     *
     * @param enabled true to enable filtering, false to disable it
     *
     * @see Paint#setFilterBitmap(boolean)
     */
    public void setFiltering(boolean enabled) {
        mPaint.setFilterBitmap(enabled);
    }

    /**
     * Returns true if filtering is enabled.
     *
     * @return true if filtering is enabled, false otherwise
     *
     * @see Paint#isFilterBitmap()
     */
    public boolean isFiltering() {
        return mPaint.isFilterBitmap();
    }

    /**
     * Sets the scaling of the image.
     *
     * @param value scaling value >= 0
     *
     * @see Image#setScaling(float, float)
     * @see Image#setScaledSize(float, float)
     */
    public void setScaling(float value) {
        this.setScaling(value, value);
    }

    /**
     * Sets the scaling of each axis separately. Scaling may be used to change the size of the image. However, note that
     * scaling this way does not effect to the actual size dimensions but only changes the draw scaling.
     *
     * @param valueX scaling in X-axis
     * @param valueY scaling in Y-axis
     *
     * @see Image#setScaling(float)
     * @see Image#setScaledSize(float, float)
     */
    public void setScaling(float valueX, float valueY) {
        mScalingX = valueX;
        mScalingY = valueY;
    }

    /**
     * Sets the image scaled size.
     *
     * @param width the scaled width >= 0
     * @param height the scaled height >= 0
     *
     * @see Image#setScaling(float)
     * @see Image#setScaling(float, float)
     */
    public void setScaledSize(float width, float height) {
        // Scaling is reset to 1 first so that getWidth and getHeight return the unscaled size. For
        // a 200 by 100 bitmap and a scaled size of 100 by 100, the scaling becomes 0.5 by 1. A
        // zero unscaled width or height gives an infinite or NaN scaling.
        setScaling(1f, 1f);
        setScaling(width / getWidth(), height / getHeight());
    }

    /**
     * Returns the scaling in X-axis.
     *
     * @return the scaling
     */
    public float getScalingX() {
        return mScalingX;
    }

    /**
     * Returns the scaling in Y-axis.
     *
     * @return the scaling
     */
    public float getScalingY() {
        return mScalingY;
    }

    @Override
    public float getWidth() {
        // Returns the drawn width, which is the component width times the X scaling. For example,
        // 200 times 0.5 gives 100.
        return super.getWidth() * mScalingX;
    }

    @Override
    public float getHeight() {
        return super.getHeight() * mScalingY;
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        if (mBitmap != null) {
            // With unit scaling the bitmap is drawn with its top-left corner at (x, y),
            // without the matrix.
            if (mScalingX != 1f || mScalingY != 1f) {
                // setScale replaces the whole matrix, so nothing from an earlier draw remains in
                // it.
                mMatrix.setScale(mScalingX, mScalingY);
                mMatrix.postTranslate(x - mPadding.left, y - mPadding.top);
                canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            } else {
                canvas.drawBitmap(mBitmap, x, y, mPaint);
            }
        }
    }
}
