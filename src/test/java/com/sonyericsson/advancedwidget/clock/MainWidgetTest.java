/*
 * Starts DigitalClock once for each single-face widget class, passing the class by name in the
 * widget extra. Each run must show that widget's own face class, with no grid span and a width
 * that matches the parent.
 */
package com.sonyericsson.advancedwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The six single-face widgets, each run by DigitalClock with the "widget" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWidgetTest {

    /**
     * The widget class name is the only extra, so no style is passed and the face comes from the
     * widget alone.
     */
    private static ActivityController<DigitalClock> start(Class<?> widget) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalClock.class);
        intent.putExtra("widget", widget.getName());
        return Robolectric.buildActivity(DigitalClock.class, intent).setup();
    }

    private static View face(DigitalClock activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void eachWidgetShowsItsOwnFaceOverTheWindow() {
        Class<?>[][] pairs = {
            {PlainDigitalWidget.class, SemcDigitalClock.class},
            {DarkAnalogWidget.class, DarkAnalogClock.class},
            {LightAnalogWidget.class, LightAnalogClock.class},
            {DarkDigitalWidget.class, DarkDigitalClock.class},
            {LightDigitalWidget.class, LightDigitalClock.class},
            {BinaryClockWidget.class, BinaryClock.class},
        };
        for (Class<?>[] pair : pairs) {
            DigitalClock activity = start(pair[0]).get();
            View view = face(activity);
            assertEquals(pair[1], view.getClass());
            // A null span with a MATCH_PARENT width separates these widgets from the all-in-one
            // widget, whose faces get a span and a fixed size.
            assertNull(activity.getWidget().getSpanXY());
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        }
    }
}
