/*
 * Draws a clock that shows hours, minutes and seconds as lit and unlit dots, with each decimal
 * digit encoded in binary. The component tree, rooted at a clickable rectangle, is built once on
 * the first onLayout. After that, a Handler runnable fires every second, refreshes the dot bitmaps
 * and invalidates the view; onResume starts this loop and onPause stops it. Lit dots are tinted
 * with the theme color, so the constructor gives Themer its context before createLayout computes
 * the tint.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.quadania.advancedwidget.Themer;
import com.sonyericsson.advancedwidget.clock.uicomponent.ClickableRectangle;
import com.sonyericsson.advancedwidget.clock.uicomponent.Component;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.NinePatchImage;
import com.sonyericsson.advancedwidget.clock.uicomponent.Rectangle;

import java.util.Calendar;

/**
 * Binary Clock
 */
public class BinaryClock extends ClockView {
    private Rectangle mWatch;
    private NinePatchImage mBackplate;

    private Handler mHandler;
    /**
     * Stays false until createLayout has built the dots. The update, onDraw and timer paths check
     * it because the dot holders are null before then.
     */
    private boolean mLayoutCreated;

    private BinarySecond mBinarySecond;
    private BinaryMinute mBinaryMinute;
    private BinaryHour mBinaryHour;

    private Bitmap mDotOn;
    private Bitmap mDotOff;

    /**
     * These are the last hour and minute pushed to the dots. Both start at 0, so a first update at
     * hour 0 or minute 0 skips the push, which matches the dots' initial all-off state.
     */
    private int mHour;
    private int mMinute;

    public BinaryClock(final Context context) {
        super(context);

        Themer.setContext(context);

        mHandler = new Handler();
        // Reposts itself every 1000 ms whether or not the layout exists, so the loop runs from
        // onResume until onPause removes it.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLayoutCreated) {
                    BinaryClock.this.update();
                }
                BinaryClock.this.mHandler.postDelayed(mTimeRunnable, 1000);
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The layout is built only on the first pass, so later size changes keep the original
        // dimensions.
        if (!mLayoutCreated) {
            createLayout(right - left, bottom - top);
        }
    }

    private void createLayout(int width, int height) {
        Resources res = mContext.getResources();
        int clockSize = height;
        // When the digital_cell_height integer is 2, the clock height comes from the binary_height
        // integer instead of the view height.
        if (res.getInteger(R.integer.digital_cell_height) == 2) {
            clockSize = res.getInteger(R.integer.binary_height);
        }
        mWatch = new ClickableRectangle(width, clockSize, ViewConfiguration.get(mContext).getScaledTouchSlop()) {
            @Override
            public void onClick(float x, float y) {
                BinaryClock.this.onClick();
            }
        };
        mWatch.setPosition(width * .5f, height * .5f);
        mWatch.setAlpha(0);
        Point p = new Point();
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(p);
        int padding = res.getDimensionPixelSize(R.dimen.w_widget_margin);
        mBackplate = new NinePatchImage(res, R.drawable.plate);
        // The backplate content takes the view width and the clock height, each minus padding on
        // both sides. For example, width 400, height 200 and padding 8 give 384 by 184.
        mBackplate.setContentSize(getWidth() - padding * 2, clockSize - padding * 2);
        mWatch.addChild(mBackplate);

        mDotOff = BitmapFactory.decodeResource(res, R.drawable.binary_off);
        mDotOn = BitmapFactory.decodeResource(res, R.drawable.binary_clock_button_on_white);
        // Makes a tinted copy of the on-dot. A LightingColorFilter with a zero add term multiplies
        // each color channel by the theme color, so white pixels take that color and alpha is
        // unchanged. From here on, mDotOn is this tinted copy.
        Bitmap tinted = Bitmap.createBitmap(mDotOn.getWidth(), mDotOn.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tinted);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(ColorizeUtils.getThemeColor(res), 0));
        canvas.drawBitmap(mDotOn, 0, 0, paint);
        mDotOn = tinted;

        // Each createUI adds its dots as children of the backplate, so these calls must follow the
        // backplate's creation.
        mBinaryHour = new BinaryHour();
        mBinaryHour.createUI(mBackplate);
        mBinaryMinute = new BinaryMinute();
        mBinaryMinute.createUI(mBackplate);
        mBinarySecond = new BinarySecond();
        mBinarySecond.createUI(mBackplate);

        // The focus highlight matches the backplate size and starts hidden. ClockView's
        // HighlightController shows it through mHighlightFrame when the view gains focus.
        NinePatchImage ninepatch = new NinePatchImage(res, R.drawable.digital_clock_highlight);
        ninepatch.setContentSize(mBackplate.getWidth(), mBackplate.getHeight());
        mHighlightFrame = ninepatch;
        mWatch.addChild(mHighlightFrame);
        mHighlightFrame.setVisible(false);
        mLayoutCreated = true;
    }

    /**
     * Reads the current time and rebinds the hour and minute dots only when those values changed;
     * seconds change every tick and are always pushed. postInvalidate can be called from any
     * thread.
     */
    private void update() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        if (hour != mHour) {
            mHour = hour;
            mBinaryHour.update(mHour);
        }

        if (minute != mMinute) {
            mMinute = minute;
            mBinaryMinute.update(mMinute);
        }
        mBinarySecond.update(second);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayoutCreated) {
            mWatch.draw(canvas);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocus() {

    }

    @Override
    public void onDefocus() {

    }

    Runnable mTimeRunnable;

    @Override
    public void onResume() {
        // Refreshes at once so the dots are not a second stale, then starts the one-second loop.
        if (mLayoutCreated) {
            update();
        }
        mHandler.postDelayed(mTimeRunnable, 1000);
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(mTimeRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent m) {
        return mWatch.onTouchEvent(m);
    }

    /**
     * Shows seconds as seven dots in two columns. Indices 0 to 2 hold the tens digit at 0.21 of
     * the width, and indices 3 to 6 hold the ones digit at 0.31. Within each column the bits run
     * from highest to lowest as y increases; three tens bits suffice because that digit never
     * exceeds 5.
     */
    private class BinarySecond {
        private Image[] mDots;

        public void createUI(Component parent) {
            mDots = new Image[7];
            float posX = parent.getWidth() * .21f;
            float posY = 0f;
            for (int i = 0; i < mDots.length; i++) {
                mDots[i] = new Image(mDotOff);
                if (i > 2) {
                    posX = parent.getWidth() * .31f;
                }
                if (i == 0 || i == 4) {
                    posY = -(parent.getHeight() * .09f);
                } else if (i == 1 || i == 5) {
                    posY = parent.getHeight() * .09f;
                } else if (i == 2 || i == 6) {
                    posY = parent.getHeight() * .27f;
                } else if (i == 3) {
                    posY = -(parent.getHeight() * .27f);
                }
                mDots[i].setPosition(posX, posY);
                parent.addChild(mDots[i]);
            }
        }

        /**
         * For example, second 37: tens 3 is 011, lighting dots 2 and 1; ones 7 is 0111, lighting
         * dots 6, 5 and 4 and leaving dot 3 off.
         */
        public void update(int second) {
            int tens = second / 10;
            int ones = second % 10;
            mDots[2].setBitmap((tens & 0x1) != 0 ? mDotOn : mDotOff);
            mDots[1].setBitmap((tens & 0x2) != 0 ? mDotOn : mDotOff);
            mDots[0].setBitmap((tens & 0x4) != 0 ? mDotOn : mDotOff);
            mDots[6].setBitmap((ones & 0x1) != 0 ? mDotOn : mDotOff);
            mDots[5].setBitmap((ones & 0x2) != 0 ? mDotOn : mDotOff);
            mDots[4].setBitmap((ones & 0x4) != 0 ? mDotOn : mDotOff);
            mDots[3].setBitmap((ones & 0x8) != 0 ? mDotOn : mDotOff);
        }
    }

    /**
     * Uses the same dot layout and bit order as BinarySecond, but the tens column sits at -0.05
     * and the ones column at 0.05 of the width.
     */
    private class BinaryMinute {
        private Image[] mDots;

        public void createUI(Component parent) {
            mDots = new Image[7];
            float posX = -parent.getWidth() * .05f;
            float posY = 0f;
            for (int i = 0; i < mDots.length; i++) {
                mDots[i] = new Image(mDotOff);
                if (i > 2) {
                    posX = parent.getWidth() * .05f;
                }
                if (i == 0 || i == 4) {
                    posY = -(parent.getHeight() * .09f);
                } else if (i == 1 || i == 5) {
                    posY = parent.getHeight() * .09f;
                } else if (i == 2 || i == 6) {
                    posY = parent.getHeight() * .27f;
                } else if (i == 3) {
                    posY = -(parent.getHeight() * .27f);
                }
                mDots[i].setPosition(posX, posY);
                parent.addChild(mDots[i]);
            }
        }

        /**
         * For example, minute 59: tens 5 is 101, lighting dots 2 and 0; ones 9 is 1001, lighting
         * dots 6 and 3.
         */
        public void update(int minute) {
            int tens = minute / 10;
            int ones = minute % 10;
            mDots[2].setBitmap((tens & 0x1) != 0 ? mDotOn : mDotOff);
            mDots[1].setBitmap((tens & 0x2) != 0 ? mDotOn : mDotOff);
            mDots[0].setBitmap((tens & 0x4) != 0 ? mDotOn : mDotOff);
            mDots[6].setBitmap((ones & 0x1) != 0 ? mDotOn : mDotOff);
            mDots[5].setBitmap((ones & 0x2) != 0 ? mDotOn : mDotOff);
            mDots[4].setBitmap((ones & 0x4) != 0 ? mDotOn : mDotOff);
            mDots[3].setBitmap((ones & 0x8) != 0 ? mDotOn : mDotOff);
        }
    }

    /**
     * Shows the hour of the day as six dots. Indices 0 and 1 form the tens column at -0.31 of the
     * width, with bits 2 and 1, enough for tens up to 2. Indices 2 to 5 form the ones column at
     * -0.21, with bits 8, 4, 2 and 1 as y increases.
     */
    private class BinaryHour {
        private Image[] mDots;

        public void createUI(Component parent) {
            mDots = new Image[6];
            float posX = -parent.getWidth() * .31f;
            float posY = 0f;
            for (int i = 0; i < mDots.length; i++) {
                mDots[i] = new Image(mDotOff);
                if (i > 1) {
                    posX = -parent.getWidth() * .21f;
                }
                if (i == 0 || i == 4) {
                    posY = parent.getHeight() * .09f;
                } else if (i == 1 || i == 5) {
                    posY = parent.getHeight() * .27f;
                } else if (i == 2) {
                    posY = -parent.getHeight() * .27f;
                } else if (i == 3) {
                    posY = -parent.getHeight() * .09f;
                }
                mDots[i].setPosition(posX, posY);
                parent.addChild(mDots[i]);
            }
        }

        /**
         * For example, hour 21: tens 2 is 10, lighting dot 0 only; ones 1 lights dot 5 only.
         */
        public void update(int hour) {
            int tens = hour / 10;
            int ones = hour % 10;
            mDots[1].setBitmap((tens & 0x1) != 0 ? mDotOn : mDotOff);
            mDots[0].setBitmap((tens & 0x2) != 0 ? mDotOn : mDotOff);
            mDots[5].setBitmap((ones & 0x1) != 0 ? mDotOn : mDotOff);
            mDots[4].setBitmap((ones & 0x2) != 0 ? mDotOn : mDotOff);
            mDots[3].setBitmap((ones & 0x4) != 0 ? mDotOn : mDotOff);
            mDots[2].setBitmap((ones & 0x8) != 0 ? mDotOn : mDotOff);
        }
    }
}
