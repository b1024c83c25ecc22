package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

public class DarkDigitalWidget extends MainWidget {
    /**
     * Creates the ClockView, in this case a DarkDigitalClock
     *
     * @param context The context
     * @return A newly created DarkDigitalClock
     */
    @Override
    protected ClockView createClockView(Context context) {
        // Each widget instance gets its own dark digital clock view.
        return new DarkDigitalClock(context);
    }
}
