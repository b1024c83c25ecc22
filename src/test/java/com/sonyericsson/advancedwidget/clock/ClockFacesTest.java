/*
 * Drives each of the six faces through DigitalClock and checks what they show against the device
 * clock and against the face's own fields. start picks the face by its style number and the
 * 12/24-hour setting. tick advances the main looper one second and renders the face to a bitmap.
 * The other helpers read private fields by reflection and compare images pixel by pixel or bitmap
 * by bitmap. Time is read on both sides of a tick, and a check passes if the face matches either
 * reading, so a minute or second that turns over during the tick does not fail it. mController
 * holds the activity of the latest start, and the alarm and intent checks use it.
 */
package com.sonyericsson.advancedwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sonyericsson.advancedwidget.clock.uicomponent.Component;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageBlurLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image3d;
import com.sonyericsson.advancedwidget.clock.uicomponent.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Objects;

/**
 * The six faces, each started through DigitalClock with the "style" extra. Each time-dependent
 * check accepts the time read just before or just after the face's own update.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockFacesTest {

    /**
     * Colour that ColorizeUtils.getThemeColor is expected to return; the dark digital and binary
     * faces are searched for pixels close to it.
     */
    private static final int THEME = 0xFF33B5E5;

    /**
     * Each start replaces this, so focusWithAlarm and the started-intent checks act on the face
     * started last.
     */
    private ActivityController<DigitalClock> mController;

    /**
     * The 12/24-hour setting is written before the activity is built, so it is already in place
     * whenever the face reads it. The style goes in as a string extra, and setup runs the activity
     * through create, start and resume. The face is the first child of the content view, and the
     * cast fails if that child is not a ClockView.
     */
    private ClockView start(int style, boolean is24) {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24, is24 ? "24" : "12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalClock.class);
        intent.putExtra("style", Integer.toString(style));
        mController = Robolectric.buildActivity(DigitalClock.class, intent).setup();
        return (ClockView) ((ViewGroup) mController.get().findViewById(android.R.id.content))
                .getChildAt(0);
    }

    /** Lets a tick run, then draws the face as the window would. */
    private static Bitmap tick(View face) {
        // Advancing the main looper by one second runs whatever the face has posted in that span.
        // The bitmap takes the face's laid-out size, so the face must already have a non-zero
        // width and height, or Bitmap.createBitmap throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap picture = Bitmap.createBitmap(face.getWidth(), face.getHeight(),
                Bitmap.Config.ARGB_8888);
        face.draw(new Canvas(picture));
        return picture;
    }

    /** Focuses the face with the given next alarm set, and waits for it to be read. */
    private void focusWithAlarm(ClockView face, String alarm) throws InterruptedException {
        // The alarm text is written to the system settings first; dropping and then regaining
        // window focus is how the test gets the face to read it again.
        Settings.System.putString(face.getContext().getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, alarm);
        mController.windowFocusChanged(false);
        mController.windowFocusChanged(true);
        // Polls the face's mUpdatedAlarm up to 200 times at 10 ms, about two seconds, and returns
        // either way. Objects.equals lets a null alarm match a null field. The caller's later
        // assertions decide whether the value arrived.
        for (int i = 0; i < 200 && !Objects.equals(alarm, field(face, "mUpdatedAlarm")); i++) {
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        // Walks from the runtime class up through its superclasses, so a private field declared in
        // a base class is also found; the first class that declares the name wins. The cast to T
        // is unchecked, so a wrong expected type shows up as a ClassCastException where the caller
        // assigns the result.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name, so a renamed field fails the
        // test here and the message names it.
        throw new AssertionError("no field " + name);
    }

    /**
     * Builds the digits a face should show. The 24-hour form pads the hour to two digits; the
     * 12-hour form does not, and shows 12 where Calendar.HOUR is 0. For example 00:05 gives 0005
     * in 24-hour form and 1205 in 12-hour form, and 13:07 gives 1307 and 107.
     */
    private static String clockDigits(boolean is24) {
        Calendar now = Calendar.getInstance();
        int hour = is24 ? now.get(Calendar.HOUR_OF_DAY) : now.get(Calendar.HOUR);
        return String.format(is24 ? "%02d%02d" : "%d%02d", hour == 0 && !is24 ? 12 : hour,
                now.get(Calendar.MINUTE));
    }

    /** The digits that the face's visible digit images show, tinted by tint unless it is 0. */
    private static String shownDigits(ClockView face, int tint) {
        Resources res = face.getResources();
        // The face's own resource table is indexed by digit value, 0 to 9.
        int[] ids = field(face, "DIGITS_RESID");
        Image[] digits = field(field(face, "mTime"), "mDigits");
        StringBuilder shown = new StringBuilder();
        for (Image digit : digits) {
            // A hidden digit image adds nothing, which lets a face show fewer digits than it has
            // images, as the 12-hour form needs for hours below 10. A visible image adds every
            // digit whose resource has the same pixels, so the result lines up with clockDigits
            // only if each image matches exactly one resource.
            for (int d = 0; d < 10 && digit.isVisible(); d++) {
                // With a tint, each candidate is first recoloured with ColorizeUtils, because
                // sameAs compares pixel values and a tinted digit would not match the plain
                // resource.
                Bitmap bitmap = tint == 0 ? BitmapFactory.decodeResource(res, ids[d])
                        : ColorizeUtils.createColorizedBitmap(res, ids[d], tint);
                if (bitmap.sameAs(digit.getBitmap())) {
                    shown.append(d);
                }
            }
        }
        return shown.toString();
    }

    private static void assertDigits(ClockView face, boolean is24, int tint) {
        // Takes the expected digits before and after the tick and accepts either one, so a minute
        // that turns over during the tick still passes. The failure message shows what the face
        // had.
        String before = clockDigits(is24);
        tick(face);
        String shown = shownDigits(face, tint);
        assertTrue(shown, shown.equals(before) || shown.equals(clockDigits(is24)));
    }

    private static void assertColonToggles(ClockView face) {
        // The colon's visibility must flip across one one-second tick, so the check fails if the
        // colon stays as it was or if the tick does not run.
        Image colon = field(field(face, "mTime"), "mColon");
        boolean shown = colon.isVisible();
        tick(face);
        assertNotEquals(shown, colon.isVisible());
    }

    /** Whether an opaque pixel has the colour, give or take the blur's rounding. */
    private static boolean contains(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Alpha above 240 skips soft edges. Each channel may differ from the wanted colour
                // by up to 7, to allow for rounding in blurring and tinting.
                if (Color.alpha(pixel) > 240 && Math.abs(Color.red(pixel) - Color.red(color)) < 8
                        && Math.abs(Color.green(pixel) - Color.green(color)) < 8
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples the colour at the centre of a drawable. That colour is then looked for on the
     * picture as the mark of that part of the face.
     */
    private static int centreOf(Resources res, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void plainDigitalShowsTimeAmPmDateAndAlarm() throws InterruptedException {
        // Plain digital face, style 0. It is checked first in 12-hour form, with an AM or PM image
        // chosen from the hour, and then again in 24-hour form, where that image is hidden.
        ClockView face = start(0, false);
        assertDigits(face, false, 0);
        Image amPm = field(face, "mAmPm");
        assertTrue(amPm.isVisible());
        int amPmId = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM
                ? R.drawable.plain_digital_am_uppercase : R.drawable.plain_digital_pm_uppercase;
        assertTrue(BitmapFactory.decodeResource(face.getResources(), amPmId)
                .sameAs(amPm.getBitmap()));
        assertEquals(face.getDateText(Calendar.getInstance()),
                ((Label) field(face, "mDate")).getText());

        // No alarm has been written at this point, so the alarm line starts hidden. A written
        // alarm shows its text after the next tick, and writing null hides the line again.
        ImageLabel alarm = field(face, "mAlarm");
        assertFalse(alarm.isVisible());
        focusWithAlarm(face, "Mon 07:30");
        tick(face);
        assertTrue(alarm.isVisible());
        assertEquals("Mon 07:30", alarm.getLabel().getText());
        focusWithAlarm(face, null);
        tick(face);
        assertFalse(alarm.isVisible());

        // A new start replaces mController and face with a 24-hour instance of the same style.
        face = start(0, true);
        assertDigits(face, true, 0);
        assertFalse(((Image) field(face, "mAmPm")).isVisible());
    }

    @Test
    public void analogFacesTurnTheHandsAndShowTheDay() {
        // Styles 1 and 2 are the dark and light analog faces; the prefix below picks the matching
        // drawables.
        for (int style : new int[] {1, 2}) {
            ClockView face = start(style, false);
            Calendar before = Calendar.getInstance();
            Bitmap picture = tick(face);
            Calendar after = Calendar.getInstance();
            // Uses whichever of the two readings the minute hand agrees with, at -6 degrees per
            // minute. Every later check uses that same reading, so hour and date come from one
            // moment.
            Calendar now = ((Image3d) field(face, "mMinuteHand")).getRotationZ()
                    == -6 * after.get(Calendar.MINUTE) ? after : before;
            int minute = now.get(Calendar.MINUTE);
            // The hour hand turns -30 degrees per hour plus half a degree per minute, with minute
            // / 2 done in integer arithmetic. At 3:45 that is -(90 + 22) = -112.
            float hour = -(now.get(Calendar.HOUR) * 30 + minute / 2);
            for (String hand : new String[] {"mMinuteHand", "mMinuteHandShadow"}) {
                // Each shadow must sit at exactly the same angle as its hand.
                assertEquals(hand, -6f * minute, ((Image3d) field(face, hand)).getRotationZ(), 0f);
            }
            for (String hand : new String[] {"mHourHand", "mHourHandShadow"}) {
                assertEquals(hand, hour, ((Image3d) field(face, hand)).getRotationZ(), 0f);
            }
            assertEquals(Integer.toString(now.get(Calendar.DATE)),
                    ((Label) field(face, "mDateLabel")).getText());

            Resources res = face.getResources();
            String prefix = style == 1 ? "dark" : "light";
            int ring = res.getIdentifier(prefix + "_analog_centre_ring", "drawable",
                    face.getContext().getPackageName());
            // The pixel at (160, 158) must be exactly the centre ring's own centre colour, so the
            // ring is expected on top there. The hands only need their colour somewhere in the
            // picture, within the tolerance of contains.
            assertEquals(centreOf(res, ring), picture.getPixel(160, 158));
            for (String part : new String[] {"_analog_hour_hand", "_analog_minute_hand"}) {
                int id = res.getIdentifier(prefix + part, "drawable",
                        face.getContext().getPackageName());
                assertTrue(part, contains(picture, centreOf(res, id)));
            }
        }
    }

    @Test
    public void darkDigitalTintsDigitsAndTextWithTheThemeColour() throws InterruptedException {
        // Style 3 is the dark digital face. Its digits, AM/PM image, date image and alarm label
        // are all expected to carry the theme colour.
        ClockView face = start(3, false);
        assertEquals(THEME, ColorizeUtils.getThemeColor(face.getResources()));
        assertDigits(face, false, THEME);
        assertColonToggles(face);

        Image amPm = field(face, "mAmPmImage");
        assertTrue(amPm.isVisible());
        assertTrue(contains(amPm.getBitmap(), THEME));
        assertTrue(contains(((Image) field(face, "mDate")).getBitmap(), THEME));
        focusWithAlarm(face, "Mon 07:30");
        tick(face);
        ImageBlurLabel alarm = field(face, "mAlarm");
        assertTrue(alarm.isVisible());
        assertTrue(contains(alarm.getLabel().getBitmap(), THEME));
    }

    @Test
    public void lightDigitalShowsTimeAmPmDateAndAlarm() throws InterruptedException {
        // Style 4, the light digital face, shows AM/PM as a text label. The label's text must
        // match ClockView.getAmPmText, and the label is hidden in 24-hour form.
        ClockView face = start(4, false);
        assertDigits(face, false, 0);
        assertColonToggles(face);
        Label amPm = field(face, "mAmPm");
        assertTrue(amPm.isVisible());
        assertEquals(ClockView.getAmPmText(), amPm.getText());
        assertEquals(face.getDateText(Calendar.getInstance()),
                ((Label) field(face, "mDate")).getText());
        focusWithAlarm(face, "Mon 07:30");
        tick(face);
        assertEquals("Mon 07:30", ((ImageLabel) field(face, "mAlarm")).getLabel().getText());

        face = start(4, true);
        assertDigits(face, true, 0);
        assertFalse(((Label) field(face, "mAmPm")).isVisible());
    }

    @Test
    public void binaryDotsAreOnForTheSetBitsInTheThemeColour() {
        // Style 5, the binary face, runs in 24-hour form so that the hour dots encode HOUR_OF_DAY.
        ClockView face = start(5, true);
        Calendar before = Calendar.getInstance();
        Bitmap picture = tick(face);
        Calendar after = Calendar.getInstance();
        Bitmap on = field(face, "mDotOn");
        // The lit-dot bitmap is read from the face, and its centre pixel must be exactly the theme
        // colour.
        assertEquals(THEME, on.getPixel(on.getWidth() / 2, on.getHeight() / 2));
        assertTrue(contains(picture, THEME));
        String[] units = {"mBinaryHour", "mBinaryMinute", "mBinarySecond"};
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        // Dot i shows this bit of the tens (t) or the ones (o) digit.
        String[][] bits = {{"t2", "t1", "o8", "o4", "o2", "o1"},
            {"t4", "t2", "t1", "o8", "o4", "o2", "o1"}, {"t4", "t2", "t1", "o8", "o4", "o2", "o1"}};
        // The dots are read in hour, minute, second order. expected[0] and expected[1] are built
        // the same way from the readings taken before and after the tick. At 13:07:45 the hour
        // dots give 010011 (tens 1 as t2 t1, ones 3 as 8 4 2 1), the minutes give 0000111 and the
        // seconds give 1000101.
        String shown = "";
        String[] expected = {"", ""};
        for (int u = 0; u < 3; u++) {
            Image[] dots = field(field(face, units[u]), "mDots");
            for (int i = 0; i < dots.length; i++) {
                // The comparison is by reference, so only the very same lit-dot bitmap object
                // counts as 1.
                shown += dots[i].getBitmap() == on ? 1 : 0;
                int bit = Integer.parseInt(bits[u][i].substring(1));
                int[] values = {before.get(fields[u]), after.get(fields[u])};
                for (int k = 0; k < 2; k++) {
                    // The entry's letter picks the tens digit or the ones digit, and its number is
                    // the bit mask.
                    int digit = bits[u][i].charAt(0) == 't' ? values[k] / 10 : values[k] % 10;
                    expected[k] += (digit & bit) != 0 ? 1 : 0;
                }
            }
        }
        assertTrue(shown, shown.equals(expected[0]) || shown.equals(expected[1]));
    }

    @Test
    public void focusShowsTheHighlightFrame() {
        // For every style from 0 to 5, mHighlightFrame must stay hidden until the focus listener
        // reports focus and must hide again when focus is lost. The listener is called directly.
        for (int style = 0; style < 6; style++) {
            ClockView face = start(style, false);
            Component frame = face.mHighlightFrame;
            assertFalse(frame.isVisible());
            face.getOnFocusChangeListener().onFocusChange(face, true);
            assertTrue(frame.isVisible());
            face.getOnFocusChangeListener().onFocusChange(face, false);
            assertFalse(frame.isVisible());
        }
    }

    @Test
    public void tapOrCentreKeyOpensTheAlarmScreen() {
        for (int style : new int[] {0, 1}) {
            ClockView face = start(style, false);
            // A move of 3 by 2 pixels between down and up still counts as a tap. It must start the
            // alarm activity with FLAG_ACTIVITY_NEW_TASK set.
            touch(face, MotionEvent.ACTION_DOWN, 100, 80);
            touch(face, MotionEvent.ACTION_UP, 103, 82);
            Intent alarm = shadowOf(mController.get()).getNextStartedActivity();
            assertEquals("android.intent.action.SET_ALARM", alarm.getAction());
            assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // A tap near the corner, a 40-pixel drag and an ENTER key sent before any focus call
            // must all start nothing. getNextStartedActivity removes what it returns, so the one
            // null check covers all of them.
            touch(face, MotionEvent.ACTION_DOWN, 2, 2);
            touch(face, MotionEvent.ACTION_UP, 2, 2);
            touch(face, MotionEvent.ACTION_DOWN, 100, 80);
            touch(face, MotionEvent.ACTION_MOVE, 140, 80);
            touch(face, MotionEvent.ACTION_UP, 140, 80);
            face.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertNull(shadowOf(mController.get()).getNextStartedActivity());
        }

        // On the dark digital face, once focused, a letter key starts nothing and the D-pad centre
        // key starts the alarm activity.
        ClockView face = start(3, false);
        face.getOnFocusChangeListener().onFocusChange(face, true);
        face.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertNull(shadowOf(mController.get()).getNextStartedActivity());
        face.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("android.intent.action.SET_ALARM",
                shadowOf(mController.get()).getNextStartedActivity().getAction());

        // checkActivities(true) makes Robolectric require a resolvable activity for each started
        // intent. Nothing handles SET_ALARM here, so the start fails. The face is expected to
        // carry on without throwing and to write exactly one entry under the ClockView tag.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        face.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, ShadowLog.getLogsForTag("ClockView").size());
    }

    /**
     * Down time and event time are both 0, and the event goes through dispatchTouchEvent, the
     * view's normal touch path.
     */
    private static void touch(View face, int action, float x, float y) {
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
