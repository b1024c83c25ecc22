/*
 * Draws a digital clock from a Time component made of digit and colon bitmaps, an AM/PM label, a
 * date label and an alarm icon with text, all children of one clickable Button built at the first
 * layout. A Handler tick at fixed one-second uptime steps toggles the colon and invalidates the
 * view. Every onDraw then runs update, which rereads the clock and the 12/24-hour setting and
 * places the children again when the minute, the hour or the alarm text has changed. onFocus reads
 * the next-alarm string on a background thread into a volatile field, and the next update uses it.
 * Label text sizes shrink one step at a time until the text fits the face width.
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

import com.sonyericsson.advancedwidget.clock.uicomponent.Button;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.Label;
import com.sonyericsson.advancedwidget.clock.uicomponent.NinePatchImage;
import com.sonyericsson.advancedwidget.clock.uicomponent.Time;

import java.util.Calendar;

public class LightDigitalClock extends ClockView {

    /**
     * Padding fractions applied in TimeImpl to each bitmap's own size. For example, a digit 64
     * pixels wide gets x padding of -8, and a colon 32 wide gets -11.
     */
    private static final float COLON_XPADDING = -0.34375f;

    private static final int TEXTCOLOR = 0xA5000000;

    private static final float DIGIT_XPADDING = -0.125f;

    private static final float DIGIT_YPADDING = -0.15625f;

    /**
     * Indexed by the digit value, 0 to 9, in setDigit.
     */
    private static final int[] DIGITS_RESID = {
            R.drawable.light_digital_0, R.drawable.light_digital_1,
            R.drawable.light_digital_2, R.drawable.light_digital_3,
            R.drawable.light_digital_4, R.drawable.light_digital_5,
            R.drawable.light_digital_6, R.drawable.light_digital_7,
            R.drawable.light_digital_8, R.drawable.light_digital_9
    };

    private Time mTime;

    private ImageLabel mAlarm;

    private Label mAmPm;

    private Label mDate;

    private Button mWatch;

    private boolean mLayoutCreated;

    /**
     * Written by the onFocus background thread and read in update, so it is volatile. Null means
     * the settings lookup returned no alarm string.
     */
    private volatile String mUpdatedAlarm;

    /**
     * Alarm text as last laid out. It starts null and becomes empty once update sees no alarm.
     */
    private String mNextAlarm;

    /**
     * Date text last shown, kept so the date is measured again only when its text changes.
     */
    private String mDateText;

    /**
     * Uptime target of the next tick. It advances by exactly 1000 ms each run, so the ticks don't
     * drift with run time.
     */
    private long mNextTick;

    private int mMaxTextSize;

    private int mBorderSize;

    /**
     * Fixed date y position used while the alarm row is shown.
     */
    private int mDatePosWithAlarm;

    private int mOrientation;

    private int mHour = -1;

    private int mMinute = -1;

    private Handler mHandler = new Handler();

    public LightDigitalClock(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mLayoutCreated is set at the end of createLayout, so this runs only once.
        if (!mLayoutCreated) {
            createLayout(right - left, bottom - top);
        }
    }

    private void createLayout(int width, int height) {
        Resources res = mContext.getResources();
        mMaxTextSize = res.getInteger(R.integer.text_digital);
        mBorderSize = res.getInteger(R.integer.light_digital_border_size);
        mDatePosWithAlarm = res.getInteger(R.integer.light_digital_date_pos);
        mOrientation = getOrientation();

        mWatch = new Button(BitmapFactory.decodeResource(res,
                R.drawable.light_digital_face),
                ViewConfiguration.get(mContext).getScaledTouchSlop()) {
            @Override
            public void onClick(float x, float y) {
                LightDigitalClock.this.onClick();
            }
        };
        mWatch.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
        mWatch.setPadding(0, -mBorderSize, 0, -mBorderSize);

        // AM_PM
        mTime = new TimeImpl();
        mAmPm = new Label("");
        mAmPm.setTextTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mAmPm.setTextColor(TEXTCOLOR);
        mAmPm.setTextSize(mMaxTextSize);
        // Hides AM/PM at start in 24-hour mode; update checks the format again on every call.
        if (DateFormat.is24HourFormat(mContext)) {
            mAmPm.setVisible(false);
        }

        // DATE
        mDate = new Label();
        mDate.setTextTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mDate.setTextColor(TEXTCOLOR);
        mDate.setTextSize(mMaxTextSize);

        // ALARM
        float addX = mWatch.getWidth();
        mAlarm = new ImageLabel(BitmapFactory.decodeResource(res,
                R.drawable.light_digital_alarm_icon),
                "");
        mAlarm.getImage().setPadding(-addX * 0.01f, 0, addX * 0.02f, 0);
        mAlarm.setTextColor(TEXTCOLOR);
        mAlarm.setTextTypeface(Typeface.create("SoMa", Typeface.BOLD));
        mAlarm.setTextSize(mMaxTextSize);

        mWatch.addChild(mTime);
        mWatch.addChild(mAmPm);
        mWatch.addChild(mDate);
        mWatch.addChild(mAlarm);

        // Set Highlight frame
        NinePatchImage highlightImage = new NinePatchImage(res,
                R.drawable.digital_clock_highlight);
        // Face height minus the Button's padding. The highlight's content is 95% of the face width
        // and 91% of this height, shifted up by 1.7% of it.
        float faceHeight = mWatch.getHeight() - mWatch.getPadding().bottom
                - mWatch.getPadding().top;
        highlightImage.setContentSize(mWatch.getWidth() * 0.95f, faceHeight * 0.91f);
        highlightImage.move(0, -faceHeight * 0.017f);
        mHighlightFrame = highlightImage;
        mWatch.addChild(mHighlightFrame);
        mHighlightFrame.setVisible(false); // Default hide, show when focus.

        mLayoutCreated = true;

        // Both flags are true, so the digits, the date and the layout are all set before the first
        // draw.
        update(true, true);
    }

    private void update(boolean bFirst, boolean updateClock) {
        boolean updateLayout = false;

        // Check Alarm
        if (mUpdatedAlarm != null && !mUpdatedAlarm.equals(mNextAlarm)) {
            mNextAlarm = mUpdatedAlarm;
            updateLayout = true;
        }
        else if (mUpdatedAlarm == null) {
            if (!"".equals(mNextAlarm)) {
                updateLayout = true;
            }
            mNextAlarm = "";
        }

        // Check Time
        Calendar c = Calendar.getInstance();
        boolean is24h = DateFormat.is24HourFormat(mContext);
        int hours;
        int minutes = c.get(Calendar.MINUTE);
        if (is24h) {
            hours = c.get(Calendar.HOUR_OF_DAY);
            mTime.set24HourClock(true);
        }
        else {
            // Calendar.HOUR is 0 at noon and at midnight, and that is shown as 12.
            hours = c.get(Calendar.HOUR);
            if (hours == 0) {
                hours = 12;
            }
            mTime.set24HourClock(false);
        }
        // The digits are rebuilt when the minute or the hour changed, or when updateClock is set.
        // AM/PM and the date are refreshed only on an hour change or on updateClock.
        if (!(minutes == mMinute && hours == mHour) || updateClock) {
            updateLayout = true;
            if (!(hours == mHour) || updateClock) {
                if (!is24h) {
                    String s = getAmPmText(c);
                    if (!s.equals(mAmPm.getText())) {
                        mAmPm.setText(s);
                        Rect bounds = new Rect();
                        mAmPm.getPaint().getTextBounds(s, 0, s.length(), bounds);

                        // The top padding is the font ascent minus the measured top of the glyphs,
                        // so the label's offset follows the actual ink of this AM/PM text rather
                        // than the font's full ascent.
                        float move = mAmPm.getPaint().ascent();
                        mAmPm.setPadding(mWatch.getHeight() * 0.04f, move - bounds.top, 0, 0);
                    }
                    mAmPm.setVisible(true);
                }
                else {
                    mAmPm.setVisible(false);
                }
                String date = getDateText(c);
                // Measures the date and sets its size only when the text changed.
                if (date.equals(mDateText)) {
                    // NOP
                }
                else {
                    mDateText = date;
                    int textSize = getTextSize(mDate, mDateText, mMaxTextSize);
                    mDate.setTextSize(textSize);
                    mDate.setText(mDateText);
                }
            }
            // else = just minutes changed.
            mMinute = minutes;
            mHour = hours;
            mTime.setTime(mHour, mMinute);
        }
        if (updateLayout || bFirst) { // Update layout
            float arrangeTimePos = 0;

            // Adjust the 10h digit if it is 1 so that it starts right
            if ((mHour / 10 == 1)
                    || (!is24h && mHour / 10 == 0 && mHour % 10 == 1)) {
                if (is24h) {
                    arrangeTimePos = 0.f - mTime.getHeight() * 0.27f;
                }
                else {
                    arrangeTimePos = 0.f - mTime.getHeight() * 0.42f;
                }
            }
            if (isAlarmSet()) {
                String text = mNextAlarm;

                // To reset the text size of alarm, to fit in smaller size instead of hide.
                int size = getTextSize(mAlarm, text, mMaxTextSize);
                mAlarm.setTextSize(size);
                mAlarm.setText(text);

                float height = 0.42f;
                // Landscape uses slightly larger offsets: 0.45 instead of 0.42 of face height.
                if (mOrientation == LANDSCAPE) {
                    height = 0.45f;
                }
                // The time sits at minus and the alarm at plus the same fraction of face height:
                // with a face 200 high in portrait, -84 and +84. The date then goes to the fixed
                // mDatePosWithAlarm.
                mTime.setPosition(arrangeTimePos,
                        -mWatch.getHeight() * height,
                        0.5f, 0.0f);
                mAlarm.setPosition(0,
                        mWatch.getHeight() * height,
                        0.5f, 1.0f);
                mDate.setPosition(0, mDatePosWithAlarm);
                mAlarm.setVisible(true);
            }
            else {
                // Without an alarm, the time and the date share a smaller offset: 0.33 of face
                // height in portrait and 0.35 in landscape.
                float pos = 0.33f;
                if (mOrientation == LANDSCAPE) {
                    pos = 0.35f;
                }
                mTime.setPosition(arrangeTimePos,
                        -mWatch.getHeight() * pos,
                        0.5f, 0.0f);
                mAlarm.setVisible(false);
                mDate.setPosition(0,
                        mWatch.getHeight() * pos,
                        0.5f, 1.0f);
            }
            // Placed after the time has been positioned, at 96% of the time's right edge and at
            // the time's top.
            mAmPm.setPosition(mTime.getRight() * 0.96f, mTime.getTop(), 0, 0);
        }
    }

    /**
     * Null, empty and one-character strings all count as no alarm.
     */
    private boolean isAlarmSet() {
        return mNextAlarm != null && mNextAlarm.length() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mWatch.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tick invalidates every second, so a new minute reaches the screen within about a
        // second.
        update(false /* first */, false /* updateClock */);
        mWatch.draw(canvas);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFocus() {
        // Reads the settings provider off the UI thread. The result is only stored, and it shows
        // at the next draw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUpdatedAlarm = Settings.System.getString(mContext.getContentResolver(),
                        Settings.System.NEXT_ALARM_FORMATTED);
            }
        }).start();
    }

    @Override
    public void onDefocus() {

    }

    @Override
    public void onResume() {
        // Restarts the tick schedule from now; post runs the first tick at once.
        mNextTick = SystemClock.uptimeMillis();
        mHandler.post(mRunnable);
        if (mLayoutCreated) {
            // updateClock refreshes the digits, the date and AM/PM after a pause.
            update(false /* first */, true /* updateClock */);
        }
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(mRunnable);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // mTime is null before the first layout; until then the tick only reschedules itself.
            if (mTime != null) {
                mTime.toggleColonVisible();
                invalidate();
            }
            // Example: ticks started at uptime 5000 run at 6000, 7000 and so on, whatever each run
            // costs.
            mNextTick += 1000L;
            mHandler.postAtTime(this, mNextTick);
        }
    };

    /**
     * Tries sizes from maxSize down by one until the measured width fits 85% of the face width,
     * and returns 0 if no size fits. The label's paint is left at the last size tried. A face 200
     * wide gives a limit of 170.
     */
    private int getTextSize(Label view, String text, int maxSize) {
        int size = maxSize;
        float allowedWidth = mWatch.getWidth() * 0.85f;
        Paint paint = view.getPaint();
        while (size > 0) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= allowedWidth) {
                return size;
            }
            size--;
        }
        return 0;
    }

    /**
     * The same search for the alarm row, but the limit is 80% of the face width minus the icon
     * width. A face 200 wide with an icon 40 wide gives a limit of 128.
     */
    private int getTextSize(ImageLabel view, String text, int maxSize) {
        int size = maxSize;
        final float width = mWatch.getWidth();
        float iconWidth = 0;
        Paint paint = view.getLabel().getPaint();
        Image image = view.getImage();
        if (image != null) {
            iconWidth = image.getWidth();
        }
        float allowedWidth = (width - iconWidth) * 0.8f;

        while (size > 0) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= allowedWidth) {
                return size;
            }
            size--;
        }
        return 0;
    }

    /**
     * Gives the Time component its bitmaps. Each digit image gets the bitmap for its value and
     * padding scaled from that bitmap; the colon is handled the same way with its own x fraction.
     */
    private class TimeImpl extends Time {

        @Override
        protected void setDigit(Image digiImage, int digit, int position) {
            Resources res = mContext.getResources();
            // The bitmap is decoded again on every call. A digit outside 0 to 9 makes the array
            // index throw.
            Bitmap bmp = BitmapFactory.decodeResource(res, DIGITS_RESID[digit]);
            digiImage.setBitmap(bmp);
            float xPad = bmp.getWidth() * DIGIT_XPADDING;
            float yPad = bmp.getHeight() * DIGIT_YPADDING;
            digiImage.setPadding(xPad, yPad, xPad, yPad);
        }

        @Override
        protected void setColon(Image colonImage) {
            Resources res = mContext.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.light_digital_colon);
            colonImage.setBitmap(bmp);
            float xPad = bmp.getWidth() * COLON_XPADDING;
            float yPad = bmp.getHeight() * DIGIT_YPADDING;
            colonImage.setPadding(xPad, yPad, xPad, yPad);
        }

    }

}
