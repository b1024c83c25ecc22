package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * A Image that can be clicked
 */
public abstract class Button extends Image {
    protected boolean mPressed;

    protected boolean mActive;

    /**
     * Holds the squared slop, so move checks compare squared distances without a square root.
     */
    protected int mTouchSlop;

    protected float mStartX;

    protected float mStartY;

    protected Bitmap mPressedImage;

    protected Bitmap mReleasedImage;

    protected int mPadLeft;

    protected int mPadTop;

    protected int mPadRight;

    protected int mPadBottom;

    /**
     * @param image Image to display
     * @param touchSlop Finger sloppiness
     */
    public Button(Bitmap image, int touchSlop) {
        this(image, image, touchSlop);
    }

    /**
     * @param releasedImage Image to display for normal state
     * @param pressedImage Image to display for pressed state
     * @param touchSlop Finger sloppiness
     */
    public Button(Bitmap releasedImage, Bitmap pressedImage, int touchSlop) {
        super(releasedImage);
        setStateImages(releasedImage, pressedImage);

        // A touchSlop of 8 is stored as 64.
        mTouchSlop = touchSlop * touchSlop;
    }

    /**
     * Set the image for all states
     * 
     * @param image The image
     */
    public void setStateImages(Bitmap image) {
        setStateImages(image, image);
    }

    /**
     * Sets images for different states
     * 
     * @param releasedImage Image to display for the normal state
     * @param pressedImage Image to display for the pressed state
     */
    public void setStateImages(Bitmap releasedImage, Bitmap pressedImage) {
        mReleasedImage = releasedImage;
        mPressedImage = pressedImage;

        // Shows the bitmap for the current pressed state right away.
        updateImage();
    }

    /**
     * @return Bitmap used for pressed state
     */
    public Bitmap getPressedImage() {
        return mPressedImage;
    }

    /**
     * @return Bitmap used for released state
     */
    public Bitmap getReleasedImage() {
        return mReleasedImage;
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
                // A down outside the hit area leaves mActive false, so the rest of that gesture is
                // ignored and not consumed.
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
                    // below. A click fires only when the finger lifts inside the padded area.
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

                    // Moving beyond the slop abandons the gesture: no click on up, and this event
                    // is not consumed. Within the slop, the pressed state follows whether the
                    // finger is inside.
                    if ((dx * dx + dy * dy) > mTouchSlop) {
                        mActive = false;

                        setPressed(x - mScreenX, y - mScreenY, false);
                    } else {
                        consume = true;
                        setPressed(x - mScreenX, y - mScreenY, containsTouch(x, y));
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
     * Fires onPress/onRelease only on a change, so repeated moves do not fire them again.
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

    public boolean isPressed() {
        return mPressed;
    }

    public void onPress(float x, float y) {
        updateImage();
    }

    public void onRelease(float x, float y) {
        updateImage();
    }

    protected void updateImage() {
        setBitmap(mPressed ? mPressedImage : mReleasedImage);
    }

    public abstract void onClick(float x, float y);

    /**
     * Test for button
     * 
     * @param x X in layout space
     * @param y Y in layout space
     * @return Whether the layout coordinate is inside the button or not
     */
    public boolean containsTouch(float x, float y) {
        // Padding grows the hit area past the bitmap on each side (negative values shrink it). The
        // edges count as hits.
        final float left = mScreenX - mPadLeft;
        final float top = mScreenY - mPadTop;
        final float right = mScreenX + getWidth() + mPadRight;
        final float bottom = mScreenY + getHeight() + mPadBottom;
        return x >= left && y >= top && x <= right && y <= bottom;
    }
}
