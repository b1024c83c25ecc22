/*
 * Serves as the abstract base View for the clocks. It provides date and AM/PM text helpers, maps
 * orientation to two constants, and has a click action that opens the alarm-setting activity. The
 * constructor makes the view focusable and installs a HighlightController. That controller shows
 * the subclass-provided mHighlightFrame on focus and treats Center or Enter as a click while the
 * frame is shown. Subclasses implement the lifecycle hooks that the container calls.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.sonyericsson.advancedwidget.clock.uicomponent.Component;

import java.util.Calendar;
import java.util.Date;

public abstract class ClockView extends View {

    protected static final int LANDSCAPE = 0;

    protected static final int PORTRAIT = 1;

    protected Context mContext;

    /** Resource name of the system date format. */
    private static final String DATEFORMAT_RESOURCE_NAME = "full_wday_month_day_no_year";

    /** Package where the above date format resource is located. */
    private static final String DATEFORMAT_RESOURCE_PACKAGE = "android";

    /** Resource type. */
    private static final String DATEFORMAT_RESOURCE_TYPE = "string";

    private static final String AMPM_FORMAT = "AA";

    /**
     * Subclasses assign this once their layout exists. While it is null, HighlightController
     * ignores focus changes and key presses.
     */
    Component mHighlightFrame;

    protected static final String getAmPmText() {
        return getAmPmText(Calendar.getInstance());
    }

    protected static final String getAmPmText(Calendar cal) {
        return DateFormat.format(AMPM_FORMAT, cal).toString();
    }

    protected final String getDateText(Calendar cal) {
        String formattedDateText = null;

        // Read the resource identifier for format for date (android.R.string.XXXX) from system
        Resources systemResources = Resources.getSystem();
        // getIdentifier returns 0 when the framework has no such string, which leaves
        // formattedDateText null for the fallback below.
        int resourceId = systemResources.getIdentifier(DATEFORMAT_RESOURCE_NAME,
                DATEFORMAT_RESOURCE_TYPE, DATEFORMAT_RESOURCE_PACKAGE);
        if (resourceId != 0) {
            String dateFormat = mContext.getString(resourceId);
            formattedDateText = DateFormat.format(dateFormat, cal).toString();
        }
        // formattedDateText will be null if we fail to load resource.
        if (null == formattedDateText) {
            // Uses the locale-default LONG date style from java.text, reached only when the
            // framework format id was not found.
            formattedDateText = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(
                    new Date(cal.getTimeInMillis()));
        }
        return formattedDateText;
    }

    protected final int getOrientation() {
        // Only landscape maps to LANDSCAPE; any other configuration value, including undefined,
        // counts as PORTRAIT.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return LANDSCAPE;
        } else {
            return PORTRAIT;
        }
    }

    public void onClick() {
        Intent alarmIntent = new Intent();
        alarmIntent.addCategory("android.intent.category.DEFAULT");
        alarmIntent.setAction("android.intent.action.SET_ALARM");
        // NEW_TASK is needed because the context may not be an Activity. On a device with no
        // handler for the action, the failure is only logged and nothing opens.
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(alarmIntent);
        } catch (ActivityNotFoundException exception) {
            Log.d(ClockView.class.getSimpleName(), "No Activity Found for "
                    + "android.intent.action.SET_ALARM");
        }
    }

    /**
     * Called from container view when detached from screen.
     */
    public abstract void onDestroy();

    /**
     * Called by container view when the user focuses the container view.
     */
    public abstract void onFocus();

    /**
     * Called by container view when the user defocuses the container view.
     */
    public abstract void onDefocus();

    /**
     * Called when we come back to the home screen.
     */
    public abstract void onResume();

    /**
     * Called when we are leaving the home screen.
     */
    public abstract void onPause();

    public ClockView(Context context) {
        super(context);
        mContext = context;
        HighlightController highlightController = new HighlightController();
        // Focusable lets the view take key focus, which drives the highlight. One controller
        // instance serves as both the focus listener and the key listener.
        setFocusable(true);
        setOnFocusChangeListener(highlightController);
        setOnKeyListener(highlightController);
    }

    class HighlightController implements OnFocusChangeListener, OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean returnValue = false;
            // Center and Enter act as a click only while the highlight is visible, and only on key
            // down; the matching key-up is left unconsumed.
            if (mHighlightFrame != null && mHighlightFrame.isVisible()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        onClick();
                        returnValue = true;
                    }
                }
            }
            return returnValue;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mHighlightFrame != null) {
                // Shows the frame only while the view has focus, and postInvalidate redraws the
                // view with the change.
                mHighlightFrame.setVisible(hasFocus);
                postInvalidate();
            }
        }
    }
}
