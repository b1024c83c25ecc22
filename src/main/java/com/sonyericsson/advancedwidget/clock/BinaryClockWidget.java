/*
 * Makes BinaryClock the clock view of MainWidget, returning a new instance on each createClockView
 * call.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

/**
 * Binary Clock Widget
 */
public class BinaryClockWidget extends MainWidget {

    @Override
    protected ClockView createClockView(Context context) {
        return new BinaryClock(context);
    }

}
