package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

public class DarkAnalogWidget extends MainWidget {
    /**
     * Creates the ClockView, in this case a DarkAnalogClock
     *
     * @param context The context
     * @return A newly created DarkAnalogClock
     */
    @Override
    protected ClockView createClockView(Context context) {
        // Each widget instance gets its own dark analog clock view.
        return new DarkAnalogClock(context);
    }
}
