package com.sonyericsson.advancedwidget.clock.uicomponent;

/**
 * A base class for an object containing the graphical representation
 * of a given time.
 */
public abstract class Time extends Container {

    /**
     * In 12-hour mode the tens digit of the hour is hidden when it is zero, so refreshBounds()
     * must run after every change to this flag.
     */
    private boolean mIs24HourClock;
    private Image[] mDigits = new Image[4];
    private Image mColon;

    /**
     * -11 is a start value whose tens and units both give -1 (-11 / 10 and -11 % 10), which no
     * digit 0-9 matches, so the first setTime() redraws all four digits.
     */
    private int mHour = -11;
    private int mMinute = -11;
    private boolean mColonVisible;

    /**
     * Construct a new Time
     */
    public Time() {
        // Create all Images.
        for (int i = 0; i < mDigits.length; i++) {
            mDigits[i] = new Image();
            addChild(mDigits[i]);
        }

        // Create the colon
        mColon = new Image();
        // The colon gets its look before refreshBounds() reads its width and height.
        setColon(mColon);
        addChild(mColon);

        refreshBounds();
    }

    /**
     * Switches between 12 and 24 hour clock mode.
     *
     * @param use24 True to use 24 hour, false to use 12 hour.
     */
    public final void set24HourClock(boolean use24) {
        if (mIs24HourClock != use24) {
            mIs24HourClock = use24;
            // The hour's tens digit alone decides this, e.g. 9 / 10 == 0 hides it while 12 / 10 ==
            // 1 shows it.
            if (!mIs24HourClock && mHour / 10 == 0) {
                mDigits[0].setVisible(false);
            } else {
                mDigits[0].setVisible(true);
            }
            refreshBounds();
        }
    }

    /**
     * Set the time to show, updating only the digits that changed.
     *
     * @param hour The local hour
     * @param minute The local minute
     * @return True if the time was changed, otherwise false.
     */
    public final boolean setTime(int hour, int minute) {
        boolean timeChanged = false;
        // Returns false without touching any image when both values are unchanged.
        if (mHour != hour || mMinute != minute) {
            // Need to redraw
            int oldHour = mHour;
            int oldMinute = mMinute;

            mHour = hour;
            mMinute = minute;

            int newHour1 = mHour / 10;
            int newHour2 = mHour % 10;
            int newMinute1 = mMinute / 10;
            int newMinute2 = mMinute % 10;

            // Each digit is compared with the same digit of the previous time, so only images
            // whose digit differs get setDigit().
            if (newHour1 != oldHour / 10) {
                // Digit 1 for hour has changed
                if (!mIs24HourClock && newHour1 == 0) {
                    // In a 12 hour clock, we show nothing if hour is single
                    mDigits[0].setVisible(false);
                } else {
                    mDigits[0].setVisible(true);
                }
                setDigit(mDigits[0], newHour1, 0);
            }

            if (newHour2 != oldHour % 10) {
                // Digit 2 for hour has changed
                setDigit(mDigits[1], newHour2, 1);
            }

            if (newMinute1 != oldMinute / 10) {
                // Digit 1 for minute has changed
                setDigit(mDigits[2], newMinute1, 2);
            }

            if (newMinute2 != oldMinute % 10) {
                // Digit 2 for minute has changed
                setDigit(mDigits[3], newMinute2, 3);
            }

            // Digit images may differ in width, so the row is laid out again after any change.
            refreshBounds();
            timeChanged = true;
        }
        return timeChanged;
    }

    /**
     * Toggle visibility of the colon
     */
    public void toggleColonVisible() {
        if (mColonVisible) {
            mColonVisible = false;
            mColon.setVisible(false);
        } else {
            mColonVisible = true;
            mColon.setVisible(true);
        }
    }

    /**
     * Refresh the visibility and bounds of positions
     */
    private void refreshBounds() {

        // A hidden leading digit takes no width, so a single-digit hour stays centred instead of
        // leaving a gap.
        boolean firstDigitVisible = mDigits[0].isVisible();

        // Start with the size of the colon.
        float totalWidth = mColon.getWidth();
        float maxHeight = mColon.getHeight();

        // Accumulated total width and maximum height of all visible items.
        if (firstDigitVisible) {
            totalWidth += mDigits[0].getWidth();
            maxHeight = Math.max(maxHeight, mDigits[0].getHeight());
        }
        for (int i = 1; i < mDigits.length; i++) {
            totalWidth += mDigits[i].getWidth();
            maxHeight = Math.max(maxHeight, mDigits[i].getHeight());
        }

        // Set left position
        float posX = - totalWidth / 2.0f;

        // Position all digits and the colon, starting from the first digit
        if (firstDigitVisible) {
            mDigits[0].setPosition(posX, 0.0f, 0.0f, 0.5f);
            posX = mDigits[0].getRight();
        }

        mDigits[1].setPosition(posX, 0.0f, 0.0f, 0.5f);
        // The colon starts at the right edge of the second hour digit and uses that digit's bottom
        // as its y.
        mColon.setPosition(mDigits[1].getRight(), mDigits[1].getBottom(), 0.0f, 1.0f);
        mDigits[2].setPosition(mColon.getRight(), 0.0f, 0.0f, 0.5f);
        mDigits[3].setPosition(mDigits[2].getRight(), 0.0f, 0.0f, 0.5f);

        setSize(totalWidth, maxHeight);
    }

    /**
     * Set the colon to show - suitable background and scale.
     * @param colon The image to set the colon on.
     */
    protected abstract void setColon(Image colon);

    /**
     * Set the digit that the image should show.
     * @param image The image to set the digit on.
     * @param digit The digit to set on the image
     * @param index The digit number on the clock: 0 for left most hour, 1 for second hour,
     *              2 for left minute and 3 for right minute.
     */
    protected abstract void setDigit(Image image, int digit, int index);
}
