/*
 * Draws an analog clock whose hour and minute hands, their shadows, a day-of-month label and a
 * centre ring are children of one clickable Button, built once at the first layout. A Handler tick
 * every second calls update, which rotates the hands only when the minute has changed (or when
 * forced) and then asks for a redraw. onResume forces an update and starts the tick, and onPause
 * stops it. Touches and drawing both go to the Button, whose click calls the inherited onClick.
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

public class LightAnalogClock extends ClockView {

    /**
     * Fraction of face height added to each hand's y position. Together with SHADOW_OFFSET it puts
     * each shadow 1% of face height below its hand: a face 300 high gives hand y -3 and shadow y
     * 0.
     */
    private static final float HAND_OFFSET = -0.01f;

    private static final float SHADOW_OFFSET = 0.01f;

    /**
     * Vertical offset of the centre ring as a fraction of face height, half of HAND_OFFSET.
     */
    private static final float CENTER_OFFSET = -0.005f;

    private Image3d mHourHandShadow;

    private Image3d mMinuteHandShadow;

    private Image3d mHourHand;

    private Image3d mMinuteHand;

    private Label mDateLabel;

    private Button mWatch;

    /**
     * Makes createLayout run only once, and makes onResume and the tick skip update until the
     * components exist.
     */
    private boolean mLayoutCreated;

    /**
     * Last drawn hour and minute; -1 means nothing has been drawn yet, so the first comparison in
     * update always differs.
     */
    private int mHour = -1;

    private int mMinute = -1;

    private Handler mHandler = new Handler();

    public LightAnalogClock(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mLayoutCreated) {
            createLayout(right - left, bottom - top);
            mLayoutCreated = true;
        }
    }

    private void createLayout(int width, int height) {
        Resources res = mContext.getResources();

        mWatch = new Button(BitmapFactory.decodeResource(res, R.drawable.light_analog_face),
                ViewConfiguration.get(mContext).getScaledTouchSlop()) {
            @Override
            public void onClick(float x, float y) {
                LightAnalogClock.this.onClick();
            }
        };
        // Centres the face in the view, using the size the view has after layout.
        mWatch.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);

        Image dateImage = new Image(BitmapFactory.decodeResource(res,
                R.drawable.light_analog_date_plate));
        // The plate and the label get the same offset, 0.21 of the face width, so the date text
        // sits on the plate.
        dateImage.setPosition(mWatch.getWidth() * 0.21f, 0);

        mDateLabel = new Label(Integer.toString(Calendar.getInstance().get(Calendar.DATE)));
        mDateLabel.setPosition(mWatch.getWidth() * 0.21f, 0);
        mDateLabel.setTextColor(Color.BLACK);
        mDateLabel.setTextTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mDateLabel.setTextSize(res.getInteger(R.integer.text_analog_date));

        mHourHandShadow = new Image3d(BitmapFactory.decodeResource(res,
                R.drawable.light_analog_hour_hand_shadow));
        mHourHandShadow.setPosition(0, mWatch.getHeight() * HAND_OFFSET + mWatch.getHeight()
                * SHADOW_OFFSET);
        mHourHandShadow.setFiltering(true);
        // Pivot at 80% down the bitmap. Every hand and shadow uses it, so each shadow turns about
        // the same relative point as its hand.
        mHourHandShadow.setPivotPosition(0.5f, 0.80f);

        mHourHand = new Image3d(BitmapFactory.decodeResource(res,
                R.drawable.light_analog_hour_hand));
        mHourHand.setPivotPosition(0.5f, 0.5f);
        mHourHand.setPosition(0, mWatch.getHeight() * HAND_OFFSET);
        mHourHand.setFiltering(true);
        mHourHand.setPivotPosition(0.5f, 0.80f);

        mMinuteHandShadow = new Image3d(BitmapFactory.decodeResource(res,
                R.drawable.light_analog_minute_hand_shadow));
        mMinuteHandShadow.setPosition(0, mWatch.getHeight() * HAND_OFFSET + mWatch.getHeight()
                * SHADOW_OFFSET);
        mMinuteHandShadow.setFiltering(true);
        mMinuteHandShadow.setPivotPosition(0.5f, 0.80f);

        mMinuteHand = new Image3d(BitmapFactory.decodeResource(res,
                R.drawable.light_analog_minute_hand));
        mMinuteHand.setPosition(0, mWatch.getHeight() * HAND_OFFSET);
        mMinuteHand.setFiltering(true);
        mMinuteHand.setPivotPosition(0.5f, 0.80f);

        Image centreImage = new Image(BitmapFactory.decodeResource(res,
                R.drawable.light_analog_centre_ring));
        centreImage.setPosition(0, mWatch.getHeight() * CENTER_OFFSET);

        // Children are added with each shadow just before its hand and the centre ring after both
        // hands.
        mWatch.addChild(dateImage);
        mWatch.addChild(mDateLabel);
        mWatch.addChild(mHourHandShadow);
        mWatch.addChild(mHourHand);
        mWatch.addChild(mMinuteHandShadow);
        mWatch.addChild(mMinuteHand);
        mWatch.addChild(centreImage);

        // Set Highlight frame
        mHighlightFrame = new Image(BitmapFactory.decodeResource(res,
                R.drawable.analog_clock_highlight));
        mWatch.addChild(mHighlightFrame);
        mHighlightFrame.setVisible(false); // Default hide, show when focus.

        // Forced, so the hands and the date are set before the first draw.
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
     * Update handle the change of time, not just clock, also call when date is
     * changed. Skip, if time is same. But force update if force is true.
     */
    private boolean update(boolean force) {
        boolean ret = false;
        Calendar c = Calendar.getInstance();
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);

        // Update the minute, and date.
        if (minutes != mMinute || force) {
            ret = true;
            mMinute = minutes;
            // The date text changes only when the hour changes or on a forced update, so a new day
            // shows up at the first update in hour 0.
            if (hours != mHour || force)
                mDateLabel.setText(Integer.toString(Calendar.getInstance().get(Calendar.DATE)));
            mHour = hours;

            // Six degrees per minute: minute 30 gives -180.
            mMinuteHandShadow.setRotation(0, 0, -(mMinute * 6)); // 360 / 60 = 6
            mMinuteHand.setRotation(0, 0, -(mMinute * 6));
            // 360 / 12 = 30 per hour, plus the share of the hour that has passed.
            mHourHandShadow.setRotation(0, 0, -((mHour % 12 * 30) + (mMinute / 2)));
            // Example, 14:30: 2 * 30 + 30 / 2 = 75, so both hour images turn -75. The integer
            // division moves the hour hand one degree every two minutes.
            mHourHand.setRotation(0, 0, -((mHour % 12 * 30) + (mMinute / 2)));
        }

        // True only when the minute changed or the update was forced, so the tick can skip
        // redrawing in seconds when nothing changed.
        return ret;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocus() {
        invalidate();
    }

    @Override
    public void onDefocus() {

    }

    @Override
    public void onResume() {
        // Before the first layout the hands don't exist yet, so only the tick is started;
        // createLayout then runs its own forced update.
        if (mLayoutCreated) {
            update(true);
        }

        // The tick reposts itself with postDelayed, so each period is one second plus the time the
        // run takes.
        mHandler.postDelayed(mTimeRunnable, 1000);
    }

    @Override
    public void onPause() {
        // Removes the pending tick, so nothing runs until the next onResume.
        mHandler.removeCallbacks(mTimeRunnable);
    }

    Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {
            // Redraws only when update reports a new minute.
            if (mLayoutCreated && update(false)) {
                postInvalidate();
            }
            mHandler.postDelayed(mTimeRunnable, 1000);
        }
    };

}
