/*
 * Checks the Component layout rules with small rectangles. It covers where a pivot and padding put
 * the edges, where children land relative to their parent's centre and in what order they draw,
 * and which touches count as a tap. It also checks how Label and BlurFade size their text. JUnit
 * makes a new instance for each test, so mRoot and its click count in mClicks start fresh each
 * time.
 */
package com.sonyericsson.advancedwidget.clock.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The layout rules of the drawing toolkit that every face rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    private int mClicks;

    private final ClickableRectangle mRoot = new ClickableRectangle(100, 40, 4) {
        @Override
        public void onClick(float x, float y) {
            mClicks++;
        }
    };

    @Test
    public void pivotSitsAtThePositionAndPaddingCountsInTheSize() {
        // With the default centre pivot at (10, 20), the left edge is 10 - 0.5 * 100 = -40 and the
        // top is 20 - 0.5 * 40 = 0. A pivot of (1, 1) puts the bottom-right corner at the position
        // instead.
        Rectangle rect = new Rectangle(100, 40);
        rect.setPosition(10, 20);
        assertEquals(-40f, rect.getLeft(), 0f);
        assertEquals(0f, rect.getTop(), 0f);
        rect.setPivotPosition(1f, 1f);
        assertEquals(10f, rect.getRight(), 0f);
        assertEquals(20f, rect.getBottom(), 0f);

        // Padding adds to the size and negative padding trims it: 100 + 5 + 5 = 110 and 40 - 2 - 2
        // = 36. After the move to x = 15, the left edge is 15 - 1 * 110 = -95.
        rect.setPadding(5, -2, 5, -2);
        assertEquals(110f, rect.getWidth(), 0f);
        assertEquals(36f, rect.getHeight(), 0f);
        rect.move(5, 0);
        assertEquals(-95f, rect.getLeft(), 0f);
    }

    @Test
    public void childrenArePlacedFromTheParentCentreAndDrawInOrder() {
        Rectangle first = new Rectangle(10, 10);
        first.setColor(Color.RED);
        first.setPosition(0, 0, 0f, 0f);
        Rectangle second = new Rectangle(10, 10);
        second.setColor(Color.BLUE);
        second.setPosition(5, 0, 0f, 0f);
        // With a centre pivot and no margin, a child's origin is the parent's screen corner plus
        // half the parent's size, which is the parent's position (50, 20). The first child covers
        // x 50 to 60 and the second covers 55 to 65, so they overlap from 55 to 60.
        mRoot.setPosition(50, 20, 0.5f, 0.5f);
        // Alpha 0 on the root's own paint keeps the root out of the picture while its children
        // still draw; the empty pixel at (10, 10) checks this.
        mRoot.setAlpha(0);
        mRoot.addChild(first);
        mRoot.addChild(second);

        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        mRoot.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(10, 10));
        assertEquals(Color.RED, bitmap.getPixel(52, 22));
        // The pixel at (57, 22) lies in the overlap, so blue there shows that the later-added
        // child draws over the first. Once the second child is hidden, the first shows through.
        assertEquals(Color.BLUE, bitmap.getPixel(57, 22));

        second.setVisible(false);
        bitmap.eraseColor(0);
        mRoot.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(57, 22));
    }

    @Test
    public void aTapInsideClicksAndADragOrATapOutsideDoesNot() {
        // At (150, 120) with a centre pivot, the test expects the root's top-left corner at (100,
        // 100), the first pixel that counts as inside.
        mRoot.setPosition(150, 120);
        assertTrue(mRoot.containsTouch(100, 100));
        assertFalse(mRoot.containsTouch(99, 100));

        // A move of 2 pixels each way between down and up still clicks, and the up reports the
        // event as handled. A 10-pixel move, or a down outside the bounds, does not click, and the
        // outside touch is not handled.
        touch(MotionEvent.ACTION_DOWN, 120, 110);
        touch(MotionEvent.ACTION_MOVE, 122, 112);
        assertTrue(touch(MotionEvent.ACTION_UP, 122, 112));
        assertEquals(1, mClicks);

        touch(MotionEvent.ACTION_DOWN, 120, 110);
        touch(MotionEvent.ACTION_MOVE, 130, 110);
        touch(MotionEvent.ACTION_UP, 130, 110);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 90, 110));
        assertFalse(touch(MotionEvent.ACTION_UP, 90, 110));
        assertEquals(1, mClicks);
    }

    @Test
    public void labelSizeFollowsTheTypefaceAndTheShadow() {
        Label label = new Label("8:30");
        label.setTextTypeface(Typeface.create("SoMa", Typeface.BOLD));
        // The label's width must equal the text width measured with the label's own paint after
        // the typeface change. setTextShadow(4f, 0f, 0f, ...) then widens it by exactly 4.
        float width = label.getPaint().measureText("8:30");
        assertEquals(width, label.getWidth(), 0f);
        label.setTextShadow(4f, 0f, 0f, Color.BLACK);
        assertEquals(width + 4f, label.getWidth(), 0f);
    }

    @Test
    public void blurredTextLeavesTheBlurMarginAboveTheGlyphs() {
        Paint paint = new Paint();
        paint.setTextSize(16);
        // The top two rows, as many as the second argument, must be fully transparent across the
        // whole width.
        Bitmap text = BlurFade.blurText("8", 2, 0.9f, paint);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < text.getWidth(); x++) {
                assertEquals(0, Color.alpha(text.getPixel(x, y)));
            }
        }
    }

    private boolean touch(int action, float x, float y) {
        return mRoot.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
