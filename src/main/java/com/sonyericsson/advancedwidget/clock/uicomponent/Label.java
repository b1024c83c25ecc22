package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Component for displaying text. In addition to the usual padding, text shadows are padded as well so do not use clip
 * drawing with shadows. Default text color is white, default text size is 16 pixels, and default typeface is
 * "SoMa".
 */
public class Label extends Component {
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private static final float DEFAULT_FONT_SIZE = 16f;
    /**
     * Never null after construction, because setText turns null into an empty string.
     */
    private String mText;
    private float mAscent;
    private float mDescent;
    private float mTextWidth;
    /**
     * Cached top line offset; -1 means it has not been measured yet.
     */
    private float mTopline;
    /**
     * Extra space on each side for the text shadow; null until setTextShadow is first called.
     */
    private RectF mShadowPadding;

    /**
     * Constructs a new empty label.
     */
    public Label() {
        this(null);
    }

    /**
     * Constructs a new label.
     *
     * @param text label text
     */
    public Label(String text) {
        this(null, text);
    }

    /**
     * Constructs a new label.
     *
     * @param id component identifier
     * @param text label text
     */
    public Label(String id, String text) {
        super(id);

        // setText runs first so that mText is non-null before the measuring triggered by
        // setTextSize.
        setText(text);
        setTextSize(DEFAULT_FONT_SIZE);
        setTextColor(DEFAULT_TEXT_COLOR);
        mPaint.setAntiAlias(true);
        setTextTypeface(Typeface.create("SoMa", Typeface.NORMAL));
    }

    /**
     * Constructs a new label.
     *
     * @param resources resources where string is located
     * @param textResId resource id of the text
     */
    public Label(Resources resources, int textResId) {
        this(null, resources.getString(textResId));
    }

    /**
     * Constructs a new label.
     * 
     * @param id component identifier
     * @param resources resources where string is located
     * @param textResId resource id of the text
     */
    public Label(String id, Resources resources, int textResId) {
        this(id, resources.getString(textResId));
    }

    /**
     * Sets the label text.
     *
     * @param text label text
     */
    public void setText(String text) {
        // Null is stored as an empty string. On the first call mText is still null, so even null
        // text triggers a measure. Setting the same text again skips re-measuring.
        if (text == null && !"".equals(mText)) {
            mText = "";
            refreshBounds();
        } else if (text != null && !text.equals(mText)) {
            mText = text;
            refreshBounds();
        }
    }

    /**
     * Sets the label text.
     *
     * @param resources resources where string is located
     * @param textResId resource id of the text
     */
    public void setText(Resources resources, int textResId) {
        setText(resources.getString(textResId));
    }

    /**
     * Returns the label text.
     *
     * @return the label text
     */
    public String getText() {
        return mText;
    }

    /**
     * Sets the size of the text.
     *
     * @param size text size >= 0
     */
    public void setTextSize(float size) {
        // An unchanged size skips re-measuring.
        if (size != mPaint.getTextSize()) {
            mPaint.setTextSize(size);
            refreshBounds();
        }
    }

    /**
     * Sets the size of the text using dimension resource string.
     *
     * @param resources resources where string is located
     * @param textSizeResId resource id of the dimension string for text size
     */
    public void setTextSize(Resources resources, int textSizeResId) {
        setTextSize(resources.getDimension(textSizeResId));
    }

    /**
     * Returns the size of the text.
     *
     * @return the size of the text
     */
    public float getTextSize() {
        return mPaint.getTextSize();
    }

    /**
     * Sets the color of the text.
     *
     * @param argb color value in ARGB format
     */
    public void setTextColor(int argb) {
        mPaint.setColor(argb);
    }

    /**
     * Returns the color of the text.
     *
     * @return the color of the text in ARGB format
     */
    public int getTextColor() {
        return mPaint.getColor();
    }

    /**
     * Sets the text shadow which is drawn under the text.
     *
     * @param radius shadow blurring radius (set zero to disable)
     * @param offsetX offset in X-direction
     * @param offsetY offset in Y-direction
     * @param argb color value in ARGB format
     */
    public void setTextShadow(float radius, float offsetX, float offsetY, int argb) {
        mPaint.setShadowLayer(radius, offsetX, offsetY, argb);
        // The padding rect is created once and kept. A later call with radius 0 and zero offsets
        // sets every side to 0 but does not remove it.
        if (mShadowPadding == null) {
            mShadowPadding = new RectF();
        }
        // Pad each side by half the shadow radius, adjusted by the shadow offset
        float offsetWidth = radius * 0.5f;
        // Negative sides are clamped to zero. For example, radius 8, offsetX 2 and offsetY -1 give
        // half 4 and padding left 2, top 5, right 6, bottom 3.
        mShadowPadding.set(offsetWidth - offsetX > 0 ? offsetWidth - offsetX : 0f,
                offsetWidth - offsetY > 0 ? offsetWidth - offsetY : 0f,
                offsetWidth + offsetX > 0 ? offsetWidth + offsetX : 0f,
                offsetWidth + offsetY > 0 ? offsetWidth + offsetY : 0f);
        refreshBounds();
    }

    /**
     * Sets the text typeface.
     *
     * @param typeface text typeface
     */
    public void setTextTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        refreshBounds();
    }

    /**
     * Returns the text typeface.
     *
     * @return the text typeface
     */
    public Typeface getTextTypeface() {
        return mPaint.getTypeface();
    }

    /**
     * Sets the text width scaling.
     *
     * @param scaleX >= 0
     */
    public void setTextWidthScaling(float scaleX) {
        mPaint.setTextScaleX(scaleX);
    }

    /**
     * Returns the text width scaling.
     *
     * @return the text width scaling
     */
    public float getTextWidthScaling() {
        return mPaint.getTextScaleX();
    }

    /**
     * Sets the mask filter. Mask filters, such as blurs, are used to change the shape of the object when drawn.
     *
     * @param maskFilter mask filter to use
     */
    public void setMaskFilter(MaskFilter maskFilter) {
        mPaint.setMaskFilter(maskFilter);
    }

    /**
     * Returns the mask filter.
     *
     * @return the mask filter
     */
    public MaskFilter getMaskFilter() {
        return mPaint.getMaskFilter();
    }

    /**
     * Returns the baseline of the text in pixels.
     *
     * @return the baseline of the text in pixels
     */
    public float getBaselinePixels() {
        // Paint.ascent is negative, so this is the positive distance from the top of the text to
        // its baseline. Neither shadow padding nor component padding is included.
        return -mPaint.ascent();
    }

    /**
     * Returns the baseline of the text as pivot value.
     *
     * @return the baseline of the text as pivot value
     */
    public float getBaselinePivot() {
        // The baseline as a fraction of the full height; for example, baseline 12 of height 16
        // gives 0.75.
        return getBaselinePixels() / getHeight();
    }

    /**
     * Returns the distance in pixels from the top of accented capital letters to the top of plain capital letters.
     *
     * @return the top line offset in pixels
     */
    public float getToplinePixels() {
        // Measured lazily and cached until refreshBounds resets it to -1, which a typeface
        // change also does.
        if (mTopline == -1f) {
            Rect rectWithAscender = new Rect();
            // The end indices must match the string lengths if either string changes. Rect top is
            // negative above the baseline, so the result is positive when the accented letters
            // reach higher.
            mPaint.getTextBounds("ÅÄỲÝỸĴ", 0, 6, rectWithAscender);
            Rect rectWithoutAscender = new Rect();
            mPaint.getTextBounds("AYJ", 0, 3, rectWithoutAscender);
            mTopline = rectWithoutAscender.top - rectWithAscender.top;
        }
        return mTopline;
    }

    /**
     * Returns the top line offset as pivot value.
     *
     * @return the top line offset as pivot value
     */
    public float getToplinePivot() {
        return getToplinePixels() / getHeight();
    }

    @Override
    public float getWidth() {
        // Both size getters include the component padding and, through refreshBounds, the shadow
        // padding.
        return mTextWidth + mPadding.left + mPadding.right;
    }

    @Override
    public float getHeight() {
        return mAscent + mDescent + mPadding.top + mPadding.bottom;
    }

    protected void refreshBounds() {
        // Must run after any change to text, size, typeface or shadow, because the stored ascent,
        // descent and width are only updated here.
        mTopline = -1f;
        mAscent = -mPaint.ascent();
        mDescent = mPaint.descent();
        mTextWidth = mPaint.measureText(mText);
        if (mShadowPadding != null) {
            // Shadow padding extends the ascent upward and the descent downward, so drawing at
            // y + mAscent leaves room above the text for the shadow.
            mAscent += mShadowPadding.top;
            mDescent += mShadowPadding.bottom;
            mTextWidth += mShadowPadding.left + mShadowPadding.right;
        }
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        // Empty text draws nothing. The baseline is placed mAscent below y, and mAscent
        // includes the top shadow padding.
        if (mText != null && mText.length() > 0) {
            canvas.drawText(mText, x, y + mAscent, mPaint);
        }
    }
}
