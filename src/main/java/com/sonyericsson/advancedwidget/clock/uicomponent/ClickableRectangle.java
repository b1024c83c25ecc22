package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.view.MotionEvent;

/**
 * A Rectangle that can be clicked
 */
public abstract class ClickableRectangle extends Rectangle {
    private boolean mPressed;

    private boolean mActive;

    /**
     * Squared slop, so the move check compares squared distances without a square root.
     */
    private int mTouchSlopSqrd;

    private float mStartX;

    private float mStartY;

    private int mPadLeft;

    private int mPadTop;

    private int mPadRight;

    private int mPadBottom;

    /**
     * @param width The Rectangle width
     * @param height The Rectangle height
     * @param touchSlop Finger sloppiness
     */
    public ClickableRectangle(float width, float height, int touchSlop) {
        // Creates the Rectangle with no id.
        this(null, width, height, touchSlop);
    }

    /**
     * @param id The View id
     * @param width The Rectangle width
     * @param height The Rectangle height
     * @param touchSlop Finger sloppiness
     */
    public ClickableRectangle(String id, float width, float height, int touchSlop) {
        super(id, width, height);
        mTouchSlopSqrd = touchSlop * touchSlop;
    }

    /**
     * Set the touch padding for hit detection
     * 
     * @param pixels Padding on all sides
     */
    public void setTouchPadding(int pixels) {
        setTouchPadding(pixels, pixels, pixels, pixels);
    }

    /**
     * Set the touch padding for hit detection
     * 
     * @param left Left padding
     * @param top Top padding
     * @param right Right padding
     * @param bottom Bottom padding
     */
    public void setTouchPadding(int left, int top, int right, int bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;

        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the hit area leaves mActive false, and the rest of the gesture is
                // ignored.
                mActive = containsTouch(x, y);

                if (mActive) {
                    mStartX = x;
                    mStartY = y;
                    consume = true;

                    setPressed(x - mScreenX, y - mScreenY, true);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (mActive) {
                    consume = true;

                    // Cleared directly instead of via setPressed, so onRelease runs exactly once
                    // below. A click requires the lift to be inside the padded area.
                    mPressed = false;

                    if (containsTouch(x, y)) {
                        onClick(x - mScreenX, y - mScreenY);
                    }

                    onRelease(x - mScreenX, y - mScreenY);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (mActive) {
                    float dx = x - mStartX;
                    float dy = y - mStartY;

                    // Beyond the slop, the gesture is abandoned and this event is consumed. Within
                    // the slop, the pressed state does not change.
                    if ((dx * dx + dy * dy) > mTouchSlopSqrd) {
                        mActive = false;
                        consume = true;

                        setPressed(x - mScreenX, y - mScreenY, false);
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // Clears the pressed state and returns false.
                setPressed(x - mScreenX, y - mScreenY, false);

                break;
        }

        return consume;
    }

    /**
     * Hooks fire only when the state actually changes.
     */
    public void setPressed(float x, float y, boolean pressed) {
        if (pressed != mPressed) {
            mPressed = pressed;

            if (pressed) {
                onPress(x, y);
            } else {
                onRelease(x, y);
            }
        }
    }

    /**
     * Called when this Rectangle is pressed
     * 
     * @param x X relative to this Rectangle
     * @param y Y relative to this Rectangle
     */
    public void onPress(float x, float y) {

    }

    /**
     * Called when this Rectangle is released
     * 
     * @param x X relative to this Rectangle
     * @param y Y relative to this Rectangle
     */
    public void onRelease(float x, float y) {

    }

    public boolean isPressed() {
        return mPressed;
    }

    /**
     * Called when this Rectangle is clicked (pressed and released)
     * 
     * @param x X relative to this Rectangle
     * @param y Y relative to this Rectangle
     */
    public abstract void onClick(float x, float y);

    /**
     * Test for hit
     * 
     * @param x X in layout space
     * @param y Y in layout space
     * @return Whether the layout coordinate is inside the Rectangle or not
     */
    public boolean containsTouch(float x, float y) {
        // Padding extends the hit area beyond the Rectangle, and the edges count as hits.
        final float left = mScreenX - mPadLeft;
        final float top = mScreenY - mPadTop;
        final float right = mScreenX + getWidth() + mPadRight;
        final float bottom = mScreenY + getHeight() + mPadBottom;
        return x >= left && y >= top && x <= right && y <= bottom;
    }
}
