/*
 * Draws a digital clock from digit bitmaps, with an AM/PM image, a date label and a next-alarm
 * label, all held as children of one invisible clickable rectangle that draws them and takes
 * touches. The layout is built once, on the first onLayout; after that, update reads the clock,
 * the 12/24-hour setting and the cached alarm text, refreshes the children and places them.
 * Between onResume and onPause a handler runnable calls update every second and redraws only when
 * something changed. onFocus fetches the alarm text on a background thread into a volatile field
 * that the next update reads.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sonyericsson.advancedwidget.clock.uicomponent.ClickableRectangle;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.Label;
import com.sonyericsson.advancedwidget.clock.uicomponent.NinePatchImage;
import com.sonyericsson.advancedwidget.clock.uicomponent.Rectangle;
import com.sonyericsson.advancedwidget.clock.uicomponent.Time;

import java.util.Calendar;

public class SemcDigitalClock extends ClockView {

    /**
     * Paddings are fractions of the bitmap's own height or width; negative vertical values pull
     * neighbouring images closer together.
     */
    private static final float AMPM_YPADDING = -0.125f;
    private static final float DIGIT_YPADDING = -0.0546875f;
    private static final float DIGIT_XPADDING = 0.03125f;
    private static final float COLON_XPADDING = 0.03125f;
    private static final int[] DIGITS_RESID = new int[] {
        R.drawable.plain_digital_0, R.drawable.plain_digital_1, R.drawable.plain_digital_2,
        R.drawable.plain_digital_3, R.drawable.plain_digital_4, R.drawable.plain_digital_5,
        R.drawable.plain_digital_6, R.drawable.plain_digital_7, R.drawable.plain_digital_8,
        R.drawable.plain_digital_9
    };
    private static final int TEXTCOLOR = 0xffffffff; // white
    private int mHour;
    private int mMinute;
    private Time mTime;
    private Image mAmPm;
    private Label mDate;
    private ImageLabel mAlarm;
    private boolean mLayoutCreated;
    private String mNextAlarm;
    /**
     * Written by the onFocus background thread and read on the handler thread by update; volatile
     * so the new string becomes visible there.
     */
    private volatile String mUpdatedAlarm;
    private String mAmPmString;
    private String mDateText;
    /**
     * Upper bound for the date and alarm text sizes, read from the text_plain resource;
     * getTextSize shrinks from here to fit.
     */
    private int mMaxTextSize = 0;
    private Rectangle mWatch;
    /**
     * Captured once in createLayout, so a later orientation change does not alter the layout
     * offsets chosen in update.
     */
    private int mOrientation;
    
    public SemcDigitalClock(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only once; later layout passes keep the children built from the first size.
        if (!mLayoutCreated) {
            createLayout(right - left, bottom - top);
        }
    }

    private void createLayout(int w, int h) {
        Resources res = mContext.getResources();
        final int height;
        // A cell height of 2 switches to the fixed plain_digital_height resource instead of the
        // measured view height.
        if (res.getInteger(R.integer.digital_cell_height) == 2) {
            height = res.getInteger(R.integer.plain_digital_height);
        } else {
            height = h;
        }
        mOrientation = getOrientation();
        mMaxTextSize = res.getInteger(R.integer.text_plain);
        int margin = res.getInteger(R.integer.margin);
        // The rectangle is the view size minus the margin resource; clicks within the touch slop
        // are forwarded to this view's onClick.
        mWatch = new ClickableRectangle(w - margin, height - margin,
                ViewConfiguration.get(mContext).getScaledTouchSlop()) {
            @Override
            public void onClick(float x, float y) {
                SemcDigitalClock.this.onClick();
            }
        };
        mWatch.setPosition(0.5f * getWidth(), 0.5f * getHeight());
        // The rectangle exists only as a container and touch target, so its own fill is hidden.
        mWatch.setAlpha(0); // Make it invisible

        mTime = new TimeImpl();
        mAmPm = new Image();
        Calendar calendar = Calendar.getInstance();
        // mAmPm must already exist here, because setAmPm does nothing while it is null.
        setAmPm(calendar);
        mDate = new Label();
        mDate.setTextColor(TEXTCOLOR);
        mDate.setTextShadow(3.0f, 0.0f, 2.0f, Color.BLACK);

        Bitmap alarmImage = BitmapFactory.decodeResource(res, R.drawable.plain_digital_alarm_icon);

        float bWidth = alarmImage.getWidth();
        mAlarm = new ImageLabel(alarmImage, "");
        // Negative left and positive right padding of 20% of the icon width move the icon left and
        // open a gap before the text.
        mAlarm.getImage().setPadding(-0.2f * bWidth, 0.0f, 0.2f * bWidth, 0.0f);
        mAlarm.setTextColor(TEXTCOLOR);
        mAlarm.setTextSize(mMaxTextSize);
        mAlarm.setTextShadow(3.0f, 0.0f, 2.0f, Color.BLACK);

        mWatch.addChild(mTime);
        mWatch.addChild(mAmPm);
        mWatch.addChild(mDate);
        mWatch.addChild(mAlarm);

        NinePatchImage highlight = new NinePatchImage(res, R.drawable.digital_clock_highlight);
        // The highlight covers 88% of the watch width and sits 2% of the height higher; it stays
        // hidden until something else makes it visible.
        highlight.setContentSize(mWatch.getWidth() * 0.88f, mWatch.getHeight());
        highlight.move(0.0f, -0.02f * mWatch.getHeight());
        mHighlightFrame = highlight;
        mWatch.addChild(mHighlightFrame);
        mHighlightFrame.setVisible(false);

        mLayoutCreated = true;
        // init and force make the first update set time, AM/PM, date and positions regardless of
        // the cached values.
        update(true, true);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFocus() {
        // The settings read runs off the calling thread; this invalidate does not wait for it, so
        // the new alarm appears at the next one-second tick.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUpdatedAlarm = Settings.System.getString(mContext.getContentResolver(),
                        Settings.System.NEXT_ALARM_FORMATTED);
            }
        }).start();
        invalidate();
    }

    @Override
    public void onDefocus() {
    }

    @Override
    public void onResume() {
        // Starts the one-second loop; onPause removes it so no updates run while paused.
        mHandler.post(mTimeRunnable);
        if (mLayoutCreated) {
            update(false, true);
        }
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(mTimeRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWatch.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mWatch.onTouchEvent(event);
    }

    private boolean isAlarmSet() {
        // Strings of length 0 or 1 count as no alarm.
        return mNextAlarm != null && mNextAlarm.length() > 1;
    }

    private boolean update(boolean init, boolean force) {
        boolean changed = false;
        // A null fetch result clears the alarm to ""; on the first call mNextAlarm is still null,
        // so this also reports a change.
        if (mUpdatedAlarm != null && !mUpdatedAlarm.equals(mNextAlarm)) {
            mNextAlarm = mUpdatedAlarm;
            changed = true;
        } else if (mUpdatedAlarm == null) {
            if (!"".equals(mNextAlarm)) {
                changed = true;
            }
            mNextAlarm = "";
        }

        Calendar calendar = Calendar.getInstance();
        int hour;
        final boolean is24Hours = DateFormat.is24HourFormat(mContext);
        final int minute = calendar.get(Calendar.MINUTE);
        if (is24Hours) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            mTime.set24HourClock(true);
        } else {
            // Calendar.HOUR gives 0 to 11, so midnight and noon become 12; 00:30 shows 12, 13:05
            // shows 1.
            hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            mTime.set24HourClock(false);
        }
        if (minute != mMinute || hour != mHour || force) {
            changed = true;
            // The AM/PM image and the date are refreshed only when the hour changes or on a forced
            // update, not on every minute.
            if (hour != mHour || force) {
                if (!is24Hours) {
                    setAmPm(calendar);
                    mAmPm.setVisible(true);
                } else {
                    mAmPm.setVisible(false);
                }

                String date = getDateText(calendar);
                if (!date.equals(mDateText)) {
                    mDateText = date;
                    // The date is shrunk to fit only when its text differs from the last one
                    // shown.
                    int maxDateSize = getTextSize(mDate, date, mMaxTextSize);
                    mDate.setTextSize(maxDateSize);
                    mDate.setText(date);
                }
            }
            mMinute = minute;
            mHour = hour;
            mTime.setTime(mHour, mMinute);
        }
        if (changed || init) {
            float timeXOffset = 0.0f;

            // Shift the time left in 12-hour mode in portrait orientation
            if (!is24Hours && mOrientation == PORTRAIT) {
                // Hours 10 to 12 get the larger shift of 8.6% of the time width; hours 1 to 9 get
                // 2.5%.
                if (mHour / 10 == 1) {
                    timeXOffset = -mTime.getWidth() * 0.086f;
                } else {
                    timeXOffset = -mTime.getWidth() * 0.025f;
                }
            }

            if (isAlarmSet()) {
                // Margins are fractions of the watch height; landscape spreads the rows further
                // apart.
                float margin = 0.42f;
                if (mOrientation == LANDSCAPE) {
                    margin = 0.48f;
                }
                String alarmString = mNextAlarm;
                int maxAlarmSize = getTextSize(mAlarm, alarmString, mMaxTextSize);
                mAlarm.setTextSize(maxAlarmSize);
                mAlarm.setText(alarmString);
                mAlarm.setVisible(true);
                // Example with a watch height of 200 in portrait: the margin is 0.42, so the alarm
                // goes at 88 and the time at -84.
                mAlarm.setPosition(
                        0.0f,
                        mWatch.getHeight() * (0.02f + margin),
                        0.5f, 1.0f);
                mTime.setPosition(
                        timeXOffset,
                        -mWatch.getHeight() * margin,
                        0.5f, 0.0f);
                // The date sits 15% beyond the midpoint between the time's bottom and the alarm's
                // top, so it depends on those two positions being set first.
                mDate.setPosition(
                        0.0f,
                        1.15f * (mAlarm.getTop() + mTime.getBottom()) / 2.0f);
            } else {
                // Without an alarm, the time and the date are placed symmetrically at minus and
                // plus the margin times the watch height.
                float margin = 0.35f;
                if (mOrientation == LANDSCAPE) {
                    margin = 0.38f;
                }
                mTime.setPosition(
                        timeXOffset,
                        -mWatch.getHeight() * margin,
                        0.5f, 0.0f);
                mAlarm.setVisible(false);
                mDate.setPosition(
                    0.0f,
                    mWatch.getHeight() * margin,
                    0.5f, 1.0f);
            }
            // The AM/PM image is pinned to the time's top-right corner, so it follows the offsets
            // above.
            mAmPm.setPosition(mTime.getRight(), mTime.getTop(), 0.0f, 0.0f);
        }
        return changed;
    }

    /**
     * Tries sizes from maxSize down to 1 and returns the first whose measured width is at most 90%
     * of the watch width, or 0 if none fits; e.g. a 300-wide watch allows 270. The label's paint
     * keeps the last size tried.
     */
    private int getTextSize(Label label, String text, int maxSize) {
        final float maxWidth = mWatch.getWidth() * 0.9f;
        final Paint paint = label.getPaint();
        int size = maxSize;
        while (size > 0) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= maxWidth) {
                return size;
            }
            size -= 1;
        }
        return 0;
    }

    /**
     * The limit is 85% of the watch width left after the icon; a 300-wide watch with a 40-wide
     * icon gives 0.85 × 260 = 221.
     */
    private int getTextSize(ImageLabel label, String text, int maxSize) {
        float maxWidth = mWatch.getWidth();
        final Paint paint = label.getLabel().getPaint();
        Image image = label.getImage();
        if (image != null) {
            maxWidth -= image.getWidth();
        }
        maxWidth *= 0.85f;

        int size = maxSize;
        while (size > 0) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= maxWidth) {
                return size;
            }
            size -= 1;
        }
        return 0;
    }

    private void setAmPm(Calendar calendar) {
        final String amPm = getAmPmText(calendar);
        // Bitmaps are decoded again only when the AM/PM text differs from the cached string.
        if (mAmPm != null && amPm != null && !amPm.equals(mAmPmString)) {
            mAmPmString = amPm;
            Bitmap bitmap = null;
            // Matches the locale's AM string or a literal "am", ignoring case; the case of the
            // first character picks the uppercase or lowercase image.
            if (DateUtils.getAMPMString(Calendar.AM).equalsIgnoreCase(mAmPmString) ||
                    "am".equalsIgnoreCase(mAmPmString)) {
                if (Character.isUpperCase(mAmPmString.charAt(0))) {
                    bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.plain_digital_am_uppercase);
                } else {
                    bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.plain_digital_am_lowercase);
                }
            } else if (DateUtils.getAMPMString(Calendar.PM).equalsIgnoreCase(mAmPmString) ||
                    "pm".equalsIgnoreCase(mAmPmString)) {
                if (Character.isUpperCase(mAmPmString.charAt(0))) {
                    bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.plain_digital_pm_uppercase);
                } else {
                    bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.plain_digital_pm_lowercase);
                }
            }
            // Text that matches neither AM nor PM sets a null bitmap and leaves the padding
            // unchanged.
            mAmPm.setBitmap(bitmap);
            if (bitmap != null) {
                // A 32-pixel-high image gets -4 of top padding and sits higher.
                mAmPm.setPadding(0.0f, AMPM_YPADDING * bitmap.getHeight(), 0.0f, 0.0f);
            }
        }
    }

    private class TimeImpl extends Time {
        @Override
        protected void setDigit(Image image, int digit, int digitNumber) {
            // digit indexes DIGITS_RESID, so it must be 0 to 9; the bitmap is decoded on every
            // call.
            Bitmap bitmap = BitmapFactory.decodeResource(
                    mContext.getResources(), DIGITS_RESID[digit]);
            image.setBitmap(bitmap);
            float xPadding;
            // A narrow 1 gets five times the side padding: a 64-wide bitmap gets 10 pixels per
            // side instead of 2.
            if (digit == 1) {
                xPadding = 5.0f * DIGIT_XPADDING * bitmap.getWidth();
            } else {
                xPadding = DIGIT_XPADDING * bitmap.getWidth();
            }
            float yPadding = DIGIT_YPADDING * bitmap.getHeight();
            image.setPadding(xPadding, yPadding, xPadding, yPadding);
        }

        @Override
        protected void setColon(Image image) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.plain_digital_colon);
            image.setBitmap(bitmap);
            float xPadding = COLON_XPADDING * bitmap.getWidth();
            float yPadding = DIGIT_YPADDING * bitmap.getHeight();
            image.setPadding(xPadding, yPadding, xPadding, yPadding);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * runnable, update and invalidate run on that thread.
     */
    private Handler mHandler = new Handler();
    Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Invalidates only when update reports a change; before the layout exists the tick
            // does nothing but reschedule.
            if (mLayoutCreated && update(false, false)) {
                invalidate();
            }
            // Reschedules every second even when nothing changed, until onPause removes it.
            mHandler.postDelayed(mTimeRunnable, DateUtils.SECOND_IN_MILLIS);
        }
    };
}
