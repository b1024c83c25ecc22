/*
 * Runs the all-in-one clock widget inside DigitalClock and checks how it picks, saves and reports
 * a face. With no style argument and nothing saved, a picker dialog appears and no face is shown.
 * Picking an item or passing a style extra shows that face, stores its type number in the widget's
 * config, and gives the face a span and a fixed layout size. Later starts see the saved type, and
 * customize and onWidgetPicked leave the face and the type unchanged for a bad value. The last
 * test covers ticking on resume, stopping on pause and dropping the face on destroy.
 */
package com.sonyericsson.advancedwidget.clockx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sonyericsson.advancedwidget.clock.BinaryClock;
import com.sonyericsson.advancedwidget.clock.DarkAnalogClock;
import com.sonyericsson.advancedwidget.clock.DigitalClock;
import com.sonyericsson.advancedwidget.clock.LightAnalogClock;
import com.sonyericsson.advancedwidget.clock.LightDigitalClock;
import com.sonyericsson.advancedwidget.clock.LightDigitalWidget;
import com.sonyericsson.advancedwidget.framework.AdvWidget;
import com.sonyericsson.advancedwidget.framework.AdvWidgetHostProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The all-in-one widget, run by DigitalClock as its host.
 */
@RunWith(RobolectricTestRunner.class)
public class SemcWidgetTest {

    /** Starts DigitalClock with the given extras, as name and value pairs. */
    static ActivityController<DigitalClock> start(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalClock.class);
        // Extras come in pairs, a name and then its value, so the count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(DigitalClock.class, intent).setup();
    }

    static View face(DigitalClock activity) {
        // Returns null when the content view has no child yet, as while the picker waits.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Argument bundle for customize, carrying the style under the key style.
     */
    private static Bundle style(String style) {
        Bundle args = new Bundle();
        args.putString("style", style);
        return args;
    }

    @Test
    public void startWithNoSavedStyleShowsThePicker() {
        DigitalClock activity = start().get();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The picker lists the six styles in this order, which is not the order of the type
        // numbers: item 0, Light analog, saves type 2, as the next test shows.
        assertEquals("Select clock style", picker.getTitle().toString());
        List<String> items = new ArrayList<String>();
        for (CharSequence item : picker.getItems()) {
            items.add(item.toString());
        }
        assertEquals(List.of("Light analog", "Dark analog", "Plain digital", "Dark digital",
                "Light digital", "Binary"), items);
        assertNull(face(activity));
    }

    @Test
    public void pickShowsTheFaceSavesItAndReportsToTheHost() {
        DigitalClock activity = start().get();
        // Clicking item 0 and then idling the looper lets the choice take effect before the face
        // is read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(face(activity) instanceof LightAnalogClock);
        AdvWidget widget = activity.getWidget();
        assertEquals("2", widget.getConfig(false).getAttribute("type"));

        final List<Integer> reported = new ArrayList<Integer>();
        // Host stub that records every result passed to onConfigured and ignores picker requests.
        AdvWidgetHostProxy host = new AdvWidgetHostProxy() {
            @Override
            public void showWidgetPicker(String pkg, String title, String[] names, int[] previews) {
            }

            @Override
            public void onConfigured(int result) {
                reported.add(result);
            }
        };
        // init is called before each pick. Pick 5 shows the binary face and reports 1. Picks 6 and
        // -1 each report -1 and replace neither the face nor the saved type.
        widget.init(host);
        widget.onWidgetPicked(5);
        View binary = widget.getContentView();
        assertTrue(binary instanceof BinaryClock);
        widget.init(host);
        widget.onWidgetPicked(6);
        widget.init(host);
        widget.onWidgetPicked(-1);
        assertEquals(List.of(1, -1, -1), reported);
        assertSame(binary, widget.getContentView());
        assertEquals("5", widget.getConfig(false).getAttribute("type"));
    }

    @Test
    public void reopenShowsTheSavedStyleAtItsSpan() {
        // The first start has no saved style, so its picker is answered with item 1, Dark analog.
        // Clearing the dialog record lets the second start show that no new picker was opened.
        start();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.reset();

        DigitalClock second = start().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        View view = face(second);
        assertTrue(view instanceof DarkAnalogClock);
        // A saved analog style comes back with a 2-by-2 span and a layout of 320 by 320.
        assertArrayEquals(new int[] {2, 2}, second.getWidget().getSpanXY());
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(320, view.getLayoutParams().height);
    }

    @Test
    public void styleArgumentCustomizesAndABadOneChangesNothing() {
        DigitalClock activity = start("style", "4").get();
        View view = face(activity);
        assertTrue(view instanceof LightDigitalClock);
        AdvWidget widget = activity.getWidget();
        assertEquals("4", widget.getConfig(false).getAttribute("type"));

        // A non-number, an empty string, a missing key and a type past the last all make customize
        // return false. The face and the saved type stay as they were.
        assertFalse(widget.customize(style("x")));
        assertFalse(widget.customize(style("")));
        assertFalse(widget.customize(new Bundle()));
        assertFalse(widget.customize(style("6")));
        assertSame(view, widget.getContentView());
        assertEquals("4", widget.getConfig(false).getAttribute("type"));
    }

    @Test
    public void analogFacesSpanTwoByTwoAndTheOthersTwoByOne() {
        for (int type = 0; type < 6; type++) {
            View view = face(start("style", Integer.toString(type)).get());
            // Types 1 and 2, the analog faces, are 2 rows of 160 pixels high; every face is 320
            // wide.
            int rows = type == 1 || type == 2 ? 2 : 1;
            assertEquals("type " + type, 320, view.getLayoutParams().width);
            assertEquals("type " + type, 160 * rows, view.getLayoutParams().height);
        }
    }

    @Test
    public void resumeTicksPauseStopsAndDestroyDropsTheFace() {
        // A single-face widget and an all-in-one widget run side by side on the same main looper.
        // While resumed, each must be invalidated by a one-second idle; once paused, neither may
        // be invalidated at all over three seconds.
        ActivityController<DigitalClock> single =
                start("widget", LightDigitalWidget.class.getName());
        ActivityController<DigitalClock> controller = start("style", "3");
        for (ActivityController<DigitalClock> host : List.of(single, controller)) {
            View view = face(host.get());
            shadowOf(view).clearWasInvalidated();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(shadowOf(view).wasInvalidated());

            host.pause();
            shadowOf(view).clearWasInvalidated();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(shadowOf(view).wasInvalidated());
        }
        // Stopping and destroying the all-in-one host must leave its widget with no content view.
        controller.stop().destroy();
        assertNull(controller.get().getWidget().getContentView());

        // An analog face resumed before its first layout pass ticks without crashing.
        new DarkAnalogClock(RuntimeEnvironment.getApplication()).onResume();
        new LightAnalogClock(RuntimeEnvironment.getApplication()).onResume();
        // Idling two seconds runs whatever the two resumed faces posted; the test passes if none
        // of it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
