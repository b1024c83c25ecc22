/*
 * Widget variant whose clock view is a LightAnalogClock, built when MainWidget's onCreate runs.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

public class LightAnalogWidget extends MainWidget {

    @Override
    protected ClockView createClockView(Context context) {
        return new LightAnalogClock(context);
    }

}
