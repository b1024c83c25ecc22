/*
 * Draws a digital clock: colorized digits with a blinking colon, an AM/PM mark in 12-hour mode,
 * the date and, when the system reports a next alarm, an alarm line with an icon. The layout is
 * built once on the first onLayout; after that onDraw calls update on each frame, which reads the
 * current time and the alarm text last fetched by the background thread started in onFocus. update
 * rebuilds only the bitmaps whose text changed and moves the children when the time or the alarm
 * changed. A Handler tick every second, started in onResume and stopped in onPause, toggles the
 * colon and invalidates the view.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quadania.advancedwidget.Themer;
import com.sonyericsson.advancedwidget.clock.uicomponent.BlurFade;
import com.sonyericsson.advancedwidget.clock.uicomponent.Button;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageBlurLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.NinePatchImage;
import com.sonyericsson.advancedwidget.clock.uicomponent.Time;

import java.util.Calendar;

public class DarkDigitalClock extends ClockView {

    /**
     * Radius and alpha handed to BlurFade for every text bitmap: AM/PM, date and alarm label.
     */
    private static final int BLUR_RADIUS = 2;
    private static final float BLUR_ALPHA = 0.9f;
    /**
     * Negative padding fractions of a glyph bitmap's size that pull digits and the colon closer
     * together; see TimeImpl.
     */
    private static final float DIGIT_YPADDING = -0.0859375f;
    private static final float DIGIT_XPADDING = -0.125f;
    private static final float COLON_XPADDING = -0.34375f;

    /**
     * Indexed by the digit value, so setDigit expects digits 0 to 9.
     */
    private static final int[] DIGITS_RESID = {
        R.drawable.dark_digital_0, R.drawable.dark_digital_1, R.drawable.dark_digital_2,
        R.drawable.dark_digital_3, R.drawable.dark_digital_4, R.drawable.dark_digital_5,
        R.drawable.dark_digital_6, R.drawable.dark_digital_7, R.drawable.dark_digital_8,
        R.drawable.dark_digital_9
    };

    private boolean mLayoutCreated;

    private Button mWatch;
    private Time mTime;
    private Image mDate;
    private Image mAmPmImage;

    private ImageBlurLabel mAlarm;
    private String mDateText;
    private String mAmPmString;
    private String mNextAlarm;
    /**
     * Written by the background thread in onFocus and read on the UI thread in update, which
     * copies it into mNextAlarm.
     */
    private volatile String mUpdatedAlarm;

    private int mForegroundColor;
    /**
     * The last hour and minute passed to mTime; -1 from the constructor means nothing has been
     * shown yet.
     */
    private int mMinute;
    private int mHour;

    /**
     * True when the digital_cell_height resource is 2; it picks a different alarm margin in
     * landscape.
     */
    private boolean mIsTablet;

    private Paint mAmPmPaint;
    private Paint mDatePaint;

    /**
     * Upper bound for text sizes; getTextSize shrinks from here until the text fits.
     */
    private int mMaxTextSize;
    private int mOrientation;
    private int mBorderSize;
    /**
     * Fixed date position used when the alarm line is shown.
     */
    private int mDatePosWithAlarm;

    private Handler mHandler;
    /**
     * Uptime of the next colon tick, advanced by exactly 1000 ms each tick so the ticks stay on a
     * fixed one-second grid.
     */
    private long mNextTick;

    /**
     * Constructor
     *
     * @param context
     *            Context
     */
    public DarkDigitalClock(Context context) {
        super(context);
        Themer.setContext(context);
        mHour = -1;
        mMinute = -1;
        mHandler = new Handler();
        // Starts empty so the first AM/PM text in 12-hour mode differs and gets its bitmap built.
        mAmPmString = "";
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!mLayoutCreated) {
            createLayout(right - left, bottom - top);
        }
    }

    private void createLayout(int width, int height) {
        Resources res = mContext.getResources();
        // The same resource also sets mIsTablet only to true; it is never reset here.
        if (res.getInteger(R.integer.digital_cell_height) == 2) {
            mIsTablet = true;
        }
        mMaxTextSize = res.getInteger(R.integer.text_digital);
        mOrientation = getOrientation();
        mDatePosWithAlarm = res.getInteger(R.integer.dark_digital_date_pos);
        mBorderSize = res.getInteger(R.integer.dark_digital_border_size);

        // The theme colour is used for both paints, the digits, the colon and the alarm icon.
        mForegroundColor = ColorizeUtils.getThemeColor(res);

        mWatch = new Button(BitmapFactory.decodeResource(res,
                R.drawable.dark_digital_face), ViewConfiguration.get(mContext)
                .getScaledTouchSlop()) {
            @Override
            public void onClick(float x, float y) {
                DarkDigitalClock.this.onClick();
            }
        };

        mWatch.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
        // Negative top and bottom padding of mBorderSize on the face.
        mWatch.setPadding(0, -mBorderSize, 0, -mBorderSize);

        mTime = new TimeImpl();

        mAmPmPaint = new Paint();
        mAmPmPaint.setTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mAmPmPaint.setColor(mForegroundColor);
        mAmPmPaint.setAntiAlias(true);
        mAmPmPaint.setTextSize(mMaxTextSize);

        mDatePaint = new Paint();
        mDatePaint.setTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mDatePaint.setColor(mForegroundColor);
        mDatePaint.setAntiAlias(true);

        // Gets an initial bitmap for the current time; update replaces it when the AM/PM text
        // changes.
        mAmPmImage = new Image(BlurFade.blurText(getAmPmText(Calendar
                .getInstance()), BLUR_RADIUS, BLUR_ALPHA, mAmPmPaint));

        mDate = new Image();

        // Alarm label
        float watchWidth = mWatch.getWidth();
        // The alarm label starts with empty text and is filled in by update once an alarm is
        // known.
        mAlarm = new ImageBlurLabel(ColorizeUtils.createColorizedBitmap(res,
                R.drawable.dark_digital_alarm_icon, mForegroundColor),
                "", Typeface.create("SoMa", Typeface.BOLD), mForegroundColor,
                BLUR_RADIUS, BLUR_ALPHA, res
                        .getInteger(R.integer.dark_digital_alarm_text_offset));
        mAlarm.getImage().setPadding(-0.025f * watchWidth, 0.02f *
                mWatch.getHeight(), -0.02f * watchWidth, 0);

        mWatch.addChild(mTime);
        mWatch.addChild(mAmPmImage);
        mWatch.addChild(mDate);
        mWatch.addChild(mAlarm);
        NinePatchImage ninepatch =
            new NinePatchImage(res, R.drawable.digital_clock_highlight);
        // Content height is the face height minus its top and bottom padding; the highlight is
        // sized to 96.5% of the width and 91% of that height.
        float contentHeight = mWatch.getHeight();
        contentHeight -= mWatch.getPadding().bottom;
        contentHeight -= mWatch.getPadding().top;
        ninepatch.setContentSize(mWatch.getWidth() * 0.965f, contentHeight * 0.91f);
        mHighlightFrame = ninepatch;
        mWatch.addChild(mHighlightFrame);
        mHighlightFrame.setVisible(false);

        // Set before the forced update so onResume and later calls see a finished layout.
        mLayoutCreated = true;
        update(true, true);
    }

    /**
     * isCreate forces the positioning pass, isForceUpdate forces the AM/PM and date bitmaps to be
     * checked and mTime to be set even when the time has not changed.
     */
    private void update(boolean isCreate, boolean isForceUpdate) {
        float margin;
        boolean layoutUpdate = false;
        float timeXOffset = 0;

        // An alarm string that differs from the current one is taken and triggers relayout; an
        // equal one changes nothing.
        if (mUpdatedAlarm != null && !mUpdatedAlarm.equals(mNextAlarm)) {
            mNextAlarm = mUpdatedAlarm;
            layoutUpdate = true;
        } else if (mUpdatedAlarm == null) {
            // With no alarm reported, relayout is needed only if an alarm was shown before; the
            // text then becomes empty.
            layoutUpdate = !"".equals(mNextAlarm);
            mNextAlarm = "";
        }

        Calendar cal = Calendar.getInstance();
        int hour;
        // Read on every call, so switching the system's 12/24-hour setting shows on the next
        // redraw.
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        int minute = cal.get(Calendar.MINUTE);
        if (is24HourFormat) {
            hour = cal.get(Calendar.HOUR_OF_DAY);
            mTime.set24HourClock(true);
        } else {
            hour = cal.get(Calendar.HOUR);
            // Calendar.HOUR runs 0 to 11, so 0 shows as 12; 00:30 becomes 12:30.
            if (hour == 0) {
                hour = 12;
            }
            mTime.set24HourClock(false);
        }

        // Minute or hour change, or a forced call, sets the new time; the hour test also catches a
        // switch between 12 and 24-hour format.
        if (minute != mMinute || hour != mHour || isForceUpdate) {
            layoutUpdate = true;

            // AM/PM and date bitmaps are checked only when the hour changes or on force, since
            // they cannot change within an hour.
            if (hour != mHour || isForceUpdate) {
                if (!is24HourFormat) {
                    String ampmString = getAmPmText();
                    if (!ampmString.equals(mAmPmString)) {
                        mAmPmString = ampmString;
                        mAmPmImage.setBitmap(BlurFade.blurText(getAmPmText(cal),
                                    BLUR_RADIUS, BLUR_ALPHA, mAmPmPaint));
                        Rect bounds = new Rect();
                        mAmPmPaint.getTextBounds(mAmPmString,
                                0, mAmPmString.length(),
                                bounds);
                        // Ascent and bounds.top are both measured upward as negatives; with ascent
                        // -30 and bounds.top -22 the top padding is -8, the empty band above the
                        // glyphs.
                        float ascent = mAmPmPaint.ascent();
                        mAmPmImage.setPadding(
                                0, ascent - bounds.top,
                                0, 0);
                    }
                    mAmPmImage.setVisible(true);
                } else {
                    mAmPmImage.setVisible(false);
                }

                String dateText = getDateText(cal);
                if (!dateText.equals(mDateText)) {
                    mDateText = dateText;
                    // Shrinks the date until it fits 90% of the face width, then blurs it at that
                    // size.
                    int size = getTextSize(mDatePaint,
                            dateText, mMaxTextSize);
                    mDatePaint.setTextSize(size);
                    mDate.setBitmap(BlurFade.blurText(dateText, BLUR_RADIUS,
                                BLUR_ALPHA, mDatePaint));
                }
            }
            mMinute = minute;
            mHour = hour;
            mTime.setTime(mHour, mMinute);
        }

        // Positions are recomputed only when the time or alarm changed, or on creation, not on
        // every frame.
        if (layoutUpdate || isCreate) {
            // In 12-hour mode in portrait, hours 10, 11 and 12 have two digits. The time
            // shifts left by 7.5% of the face height, for example by 15 for a height of 200.
            if ((mHour / 10 == 1) && !(is24HourFormat)
                    && (mOrientation == PORTRAIT)) {
                timeXOffset = -mWatch.getHeight() * 0.075f;
            }

            // The alarm line is shown only for alarm text longer than one character; see
            // isAlarmSet.
            if (isAlarmSet()) {
                margin = 0.44f;
                if (mOrientation == LANDSCAPE) {
                    if (mIsTablet) {
                        margin = 0.4f;
                    } else {
                        margin = 0.46f;
                    }
                }
                String alarmText = mNextAlarm;
                int size = getTextSize(mAlarm, alarmText, mMaxTextSize);
                mAlarm.setTextSize(size);
                mAlarm.setText(alarmText);

                // With an alarm shown, the time moves further up (a margin of 0.44, or 0.4 / 0.46
                // in landscape). This leaves room for the alarm line below the centre.
                mTime.setPosition(timeXOffset, -mWatch.getHeight() * margin, 0.5f, 0.0f);
                // Alarm sits the same fraction below as the time sits above plus 4%; for height
                // 200 and margin 0.44 the time is at y -88 and the alarm at y 96.
                mAlarm.setPosition(0, mWatch.getHeight() * (margin + 0.04f), 0.5f, 1.0f);

                mAlarm.setVisible(true);
                mDate.setPosition(0, mDatePosWithAlarm);
            } else {
                // Without an alarm the time sits less high: for height 200 it is at y -68 and the
                // date at y 72.
                margin = 0.34f;
                mTime.setPosition(timeXOffset, -mWatch.getHeight() * margin, 0.5f, 0.0f);
                mAlarm.setVisible(false);
                mDate.setPosition(0, mWatch.getHeight() * (margin + 0.02f), 0.5f, 1.0f);
            }
            // The AM/PM mark is anchored to the right edge and top of the time block, so it
            // follows the two-digit shift as well.
            mAmPmImage.setPosition(mTime.getRight(), mTime.getTop(), 0.0f,
                    -0.35f);
        }
    }

    /**
     * A null, empty or one-character string counts as no alarm.
     */
    private boolean isAlarmSet() {
        return ((mNextAlarm != null) && (mNextAlarm.length() > 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mWatch.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs update on each frame, which is how the time set by the tick and the alarm text from
        // onFocus reach the screen.
        update(false, false);
        mWatch.draw(canvas);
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
        // Reads the system's formatted next alarm on a separate thread; the result lands in
        // mUpdatedAlarm and is applied by the next update.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUpdatedAlarm = Settings.System.getString(
                        mContext.getContentResolver(),
                        Settings.System.NEXT_ALARM_FORMATTED);
            }
        }).start();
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
        // Resets the tick grid to now and posts the first tick at once.
        mNextTick = SystemClock.uptimeMillis();
        mHandler.post(mRunnable);
        // Forces the time and text to refresh after a pause, once the layout exists.
        if (mLayoutCreated) {
            update(false, true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * The colon flips each second, so it shows for one second and hides for the next.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the blink before createLayout has made mTime, but keeps rescheduling.
            if (mTime != null) {
                mTime.toggleColonVisible();
                invalidate();
            }
            // Adding to mNextTick rather than to the current uptime keeps late ticks from pushing
            // later ones back.
            mNextTick += 1000;
            mHandler.postAtTime(mRunnable, mNextTick);
        }
    };

    /**
     * Counts down from textSize one step at a time until the text measures at most 90% of the face
     * width; for a face 200 wide the limit is 180. Returns 0 if no size fits, and leaves the paint
     * at the last size tried.
     */
    private int getTextSize(Paint paint, String text, int textSize) {
        float maxWidth = mWatch.getWidth() * 0.9f;
        int size;
        for (size = textSize; size > 0; size --) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= maxWidth) {
                break;
            }
        }
        return size;
    }

    /**
     * Same search for the alarm label, but the width budget is the face width minus the icon
     * width, times 0.8; a face 200 wide with a 40-wide icon allows 128.
     */
    private int getTextSize(ImageBlurLabel label, String text, int textSize) {
        float maxWidth = mWatch.getWidth();
        Paint paint = label.getLabelPaint();
        Image image = label.getImage();
        if (image != null) {
            maxWidth -= image.getWidth();
        }
        maxWidth *= 0.8f;
        int size;
        for (size = textSize; size > 0; size --) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= maxWidth) {
                break;
            }
        }
        return size;
    }

    /**
     * Supplies mTime with colorized digit and colon bitmaps and the negative padding that packs
     * them tightly.
     */
    private class TimeImpl extends Time {
        public TimeImpl() {
        }

        /**
         * A new colorized bitmap is created on each call.
         */
        @Override
        protected void setDigit(Image digiImage, int digit, int position) {
            Resources res = mContext.getResources();
            Bitmap bitmap = ColorizeUtils.createColorizedBitmap(res,
                    DIGITS_RESID[digit], mForegroundColor);
            digiImage.setBitmap(bitmap);
            float xpadding = 0;
            // A "1" gets twice the negative side padding; for a glyph 64 wide the sides are -16
            // instead of -8.
            if (digit == 1) {
                xpadding = bitmap.getWidth() * DIGIT_XPADDING * 2;
            } else {
                xpadding = bitmap.getWidth() * DIGIT_XPADDING;
            }
            // Vertical padding trims the glyph too: a bitmap 128 high loses 11 at top and bottom.
            digiImage.setPadding(xpadding,
                    bitmap.getHeight() * DIGIT_YPADDING, xpadding,
                    bitmap.getHeight() * DIGIT_YPADDING);
        }

        @Override
        protected void setColon(Image colonImage) {
            Resources res = mContext.getResources();
            Bitmap bitmap = ColorizeUtils.createColorizedBitmap(res,
                    R.drawable.dark_digital_colon, mForegroundColor);
            colonImage.setBitmap(bitmap);
            // The colon is pulled in harder than the digits: a colon 32 wide gets -11 on each
            // side.
            float xpadding = bitmap.getWidth() * COLON_XPADDING;
            colonImage.setPadding(xpadding,
                    bitmap.getHeight() * DIGIT_YPADDING, xpadding,
                    bitmap.getHeight() * DIGIT_YPADDING);
        }
    }
}
