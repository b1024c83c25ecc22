/*
 * Widget variant that supplies a SemcDigitalClock as its clock view.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

public class PlainDigitalWidget extends MainWidget {

    @Override
    protected ClockView createClockView(Context context) {
        return new SemcDigitalClock(context);
    }

}
