/*
 * Empty subclass of WidgetTestActivity; adds no behaviour of its own.
 */
package com.sonyericsson.advancedwidget.clock;

import com.sonyericsson.advancedwidget.framework.WidgetTestActivity;

public class DigitalClock extends WidgetTestActivity {
}
