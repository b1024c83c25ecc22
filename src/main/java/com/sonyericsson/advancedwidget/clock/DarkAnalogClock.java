/*
 * Draws an analog clock face with hour and minute hands, their shadows, a centre ring and a date
 * plate, all built as children of one touchable face Button on the first layout pass. onResume
 * starts a main-thread Handler tick that checks the time once a second and redraws only when the
 * minute has changed, and onPause stops it. Touch events and drawing are both handed straight to
 * the face, so the face's children are drawn and hit-tested through it.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sonyericsson.advancedwidget.clock.uicomponent.Button;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image3d;
import com.sonyericsson.advancedwidget.clock.uicomponent.Label;

import java.util.Calendar;

public class DarkAnalogClock extends ClockView {
    /**
     * Offsets are fractions of the face height; with a face 200 high the hands sit at y -2, the
     * shadows at y 0 (-2 + 2) and the centre ring at y -1.
     */
    private static final float SHADOW_OFFSET = 0.01f;
    private static final float HAND_OFFSET = -0.01f;
    private static final float CENTER_OFFSET = -0.005f;

    private Button mWatch;

    private Image3d mHourHandShadow;
    private Image3d mHourHand;
    private Image3d mMinuteHandShadow;
    private Image3d mMinuteHand;
    private Label mDateLabel;

    /**
     * Both start at -1 so they never match a real hour or minute before the first update.
     */
    private int mHour = -1;
    private int mMinute = -1;
    private Handler mHandler = new Handler();

    /**
     * Set after the first createLayout; the time tick and onResume skip updates until it is true
     * because the hands and label do not exist before that.
     */
    private boolean mLayoutCreated;

    public DarkAnalogClock(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The tree is built only once, from the first layout pass; later layout changes do not
        // rebuild it.
        if (!mLayoutCreated) {
            createLayout(right - left, bottom - top);
            mLayoutCreated = true;
        }

    }

    private void createLayout(int width, int height) {
        Resources res = mContext.getResources();

        // The face Button takes the system touch slop and forwards its clicks to this view's
        // onClick.
        mWatch = new Button(BitmapFactory.decodeResource(res, R.drawable.dark_analog_face),
                ViewConfiguration.get(mContext).getScaledTouchSlop()) {
            @Override
            public void onClick(float x, float y) {
                DarkAnalogClock.this.onClick();
            }
        };
        // The face is centred in the view.
        mWatch.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);

        Image dateBg = new Image(
                BitmapFactory.decodeResource(res, R.drawable.dark_analog_date_plate));
        // The date plate and its label share the same spot, 21% of the face width to the side of
        // the face's origin.
        dateBg.setPosition(mWatch.getWidth() * 0.21f, 0);

        mDateLabel = new Label();
        mDateLabel.setPosition(mWatch.getWidth() * 0.21f, 0);
        mDateLabel.setTextColor(Color.BLACK);
        mDateLabel.setTextTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mDateLabel.setTextSize(res.getInteger(R.integer.text_analog_date));

        mHourHandShadow = new Image3d(
                BitmapFactory.decodeResource(res, R.drawable.dark_analog_hour_hand_shadow));
        mHourHandShadow.setPosition(0, mWatch.getHeight() * HAND_OFFSET + mWatch.getHeight()
                * SHADOW_OFFSET);
        mHourHandShadow.setFiltering(true);
        // Each hand and shadow pivots at fraction (0.5, 0.8), the point the rotation in update
        // turns around.
        mHourHandShadow.setPivotPosition(0.5f, 0.8f);

        mHourHand = new Image3d(
                BitmapFactory.decodeResource(res, R.drawable.dark_analog_hour_hand));
        mHourHand.setPivotPosition(0.5f, 0.5f);
        mHourHand.setPosition(0, mWatch.getHeight() * HAND_OFFSET);
        mHourHand.setFiltering(true);
        mHourHand.setPivotPosition(0.5f, 0.8f);

        mMinuteHandShadow = new Image3d(
                BitmapFactory.decodeResource(res, R.drawable.dark_analog_minute_hand_shadow));
        mMinuteHandShadow.setPosition(0, mWatch.getHeight() * HAND_OFFSET + mWatch.getHeight()
                * SHADOW_OFFSET);
        mMinuteHandShadow.setFiltering(true);
        mMinuteHandShadow.setPivotPosition(0.5f, 0.8f);

        mMinuteHand = new Image3d(
                BitmapFactory.decodeResource(res, R.drawable.dark_analog_minute_hand));
        mMinuteHand.setPosition(0, mWatch.getHeight() * HAND_OFFSET);
        mMinuteHand.setFiltering(true);
        mMinuteHand.setPivotPosition(0.5f, 0.8f);

        Image centreRing = new Image(
                BitmapFactory.decodeResource(res, R.drawable.dark_analog_centre_ring));
        centreRing.setPosition(0, mWatch.getHeight() * CENTER_OFFSET);

        mWatch.addChild(dateBg);
        mWatch.addChild(mDateLabel);
        mWatch.addChild(mHourHandShadow);
        mWatch.addChild(mHourHand);
        mWatch.addChild(mMinuteHandShadow);
        mWatch.addChild(mMinuteHand);
        mWatch.addChild(centreRing);

        // The highlight frame is added last among the children and starts hidden.
        mHighlightFrame =
            new Image(BitmapFactory.decodeResource(res, R.drawable.analog_clock_highlight));
        mWatch.addChild(mHighlightFrame);
        mHighlightFrame.setVisible(false);

        // Forced so the hands and the date are set right away instead of waiting for the next
        // minute change.
        update(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mWatch.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWatch.draw(canvas);
    }

    /**
     * Returns true when it moved the hands, which the tick uses to decide whether to redraw.
     */
    private boolean update(boolean force) {
        boolean updated = false;
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Hands move only when the minute differs from the last one drawn, or when forced.
        if (minute != mMinute || force) {
            updated = true;
            mMinute = minute;
            // mHour still holds the previous hour here and is only updated below, so the date text
            // is rebuilt at most once per hour change.
            if (hour != mHour || force)
            {
                mDateLabel.setText(Calendar.getInstance().get(Calendar.DATE) + "");
            }
            mHour = hour;

            // Six degrees per minute: at 45 minutes both minute images rotate by -270 degrees.
            mMinuteHandShadow.setRotation(0, 0, -mMinute * 6);
            mMinuteHand.setRotation(0, 0, -mMinute * 6);

            // Thirty degrees per hour plus half a degree per minute, with integer division; at
            // 15:45 the offset is 3 * 30 = 90 plus 45 / 2 = 22, giving -112 degrees.
            final int hourOffset = (mHour % 12) * 30;
            mHourHandShadow.setRotation(0, 0, -(hourOffset + mMinute / 2));
            mHourHand.setRotation(0, 0, -(hourOffset + mMinute / 2));
        }

        return updated;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFocus() {
        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDefocus() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Refreshes the hands at once after a pause, but only if the children have been built.
        if (mLayoutCreated) {
            update(true);
        }
        mHandler.postDelayed(mTimeRunnable, 1000);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        mHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * Reschedules itself every second until onPause removes it; postInvalidate runs only when
     * update reports a minute change.
     */
    Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if(mLayoutCreated && update(false))
                postInvalidate();
            mHandler.postDelayed(mTimeRunnable, 1000);
        }
    };

}
