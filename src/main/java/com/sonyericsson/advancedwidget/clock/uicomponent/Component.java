package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Base of the drawing toolkit. A component has a size, padding that counts in that size, and a
 * position that its pivot (a fraction of its size, the centre by default) sits at. A child's
 * position is relative to the centre of its parent; a component without a parent is placed in
 * canvas coordinates. Children are drawn after their parent, in the order they were added.
 */
public abstract class Component {

    /** Paint of this component alone; its alpha does not reach the children. */
    protected final Paint mPaint = new Paint();

    /** Padding on each side. It is part of the size, and drawing starts inside it. */
    protected final RectF mPadding = new RectF();

    /** Canvas position of the top-left corner, padding included, as of the last layout. */
    protected float mScreenX;

    protected float mScreenY;

    /** Pivot as a fraction of the width and height. */
    protected float mPivotX = 0.5f;

    protected float mPivotY = 0.5f;

    private final RectF mMargin = new RectF();

    private final ArrayList<Component> mChildren = new ArrayList<Component>();

    private Component mParent;

    private float mX;

    private float mY;

    private float mWidth;

    private float mHeight;

    private boolean mVisible = true;

    /**
     * @param id component identifier, may be null; layout and drawing do not use it
     */
    public Component(String id) {
    }

    /**
     * Sets the size without padding.
     */
    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        updateScreenPosition();
    }

    /**
     * Returns the width, padding included.
     */
    public float getWidth() {
        return mWidth + mPadding.left + mPadding.right;
    }

    /**
     * Returns the height, padding included.
     */
    public float getHeight() {
        return mHeight + mPadding.top + mPadding.bottom;
    }

    /**
     * Places the pivot at (x, y).
     */
    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
        updateScreenPosition();
    }

    /**
     * Sets the pivot, then places it at (x, y).
     */
    public void setPosition(float x, float y, float pivotX, float pivotY) {
        mPivotX = pivotX;
        mPivotY = pivotY;
        setPosition(x, y);
    }

    /**
     * Sets the pivot as fractions of the size; the position stays where it is.
     */
    public void setPivotPosition(float pivotX, float pivotY) {
        mPivotX = pivotX;
        mPivotY = pivotY;
        updateScreenPosition();
    }

    /**
     * Moves the position by (dx, dy).
     */
    public void move(float dx, float dy) {
        setPosition(mX + dx, mY + dy);
    }

    /**
     * Left edge in the parent's coordinates.
     */
    public float getLeft() {
        return mX - mPivotX * getWidth();
    }

    public float getTop() {
        return mY - mPivotY * getHeight();
    }

    public float getRight() {
        return getLeft() + getWidth();
    }

    public float getBottom() {
        return getTop() + getHeight();
    }

    /**
     * Sets the padding; a negative value trims the size.
     */
    public void setPadding(float left, float top, float right, float bottom) {
        mPadding.set(left, top, right, bottom);
        updateScreenPosition();
    }

    /**
     * Returns a copy of the padding.
     */
    public RectF getPadding() {
        return new RectF(mPadding);
    }

    /**
     * Sets the margin inside the edges; children are placed relative to the centre of what is
     * left.
     */
    public void setMargin(float left, float top, float right, float bottom) {
        mMargin.set(left, top, right, bottom);
    }

    /**
     * Sets the alpha of this component's own paint, 0 to 255.
     */
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * A hidden component draws neither itself nor its children.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void addChild(Component child) {
        child.mParent = this;
        mChildren.add(child);
        child.updateScreenPosition();
    }

    /**
     * Draws this component and then its children, unless it is hidden.
     */
    public void draw(Canvas canvas) {
        if (!mVisible) {
            return;
        }
        updateScreenPosition();
        onDraw(canvas, mScreenX + mPadding.left, mScreenY + mPadding.top);
        for (Component child : mChildren) {
            child.draw(canvas);
        }
    }

    /**
     * Handles a touch in canvas coordinates; a plain component takes none.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Draws the component's own content.
     *
     * @param x canvas x where the content starts, inside the left padding
     * @param y canvas y where the content starts, inside the top padding
     */
    public abstract void onDraw(Canvas canvas, float x, float y);

    private void updateScreenPosition() {
        float originX = 0f;
        float originY = 0f;
        if (mParent != null) {
            RectF margin = mParent.mMargin;
            originX = mParent.mScreenX + (margin.left + mParent.getWidth() - margin.right) / 2f;
            originY = mParent.mScreenY + (margin.top + mParent.getHeight() - margin.bottom) / 2f;
        }
        mScreenX = originX + getLeft();
        mScreenY = originY + getTop();
    }
}
