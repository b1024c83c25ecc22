/*
 * Widget variant whose clock view is a LightDigitalClock, built when MainWidget's onCreate runs.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

public class LightDigitalWidget extends MainWidget {

    @Override
    protected ClockView createClockView(Context context) {
        return new LightDigitalClock(context);
    }

}
