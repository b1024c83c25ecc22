package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.view.View;

import java.util.UUID;

/**
 * Holds the single clock face chosen by setType and forwards lifecycle calls to it. Every forward
 * is a no-op until a type has been set.
 */
public class ClockMain {

    private Context mContext;

    private ClockView mClockView;

    /**
     * setType maps these ids to faces; changing a value changes which face that id selects.
     */
    public static final int TYPE_PLAIN_DIGITAL = 0;

    public static final int TYPE_DARK_ANALOG = 1;

    public static final int TYPE_LIGHT_ANALOG = 2;

    public static final int TYPE_DARK_DIGITAL = 3;

    public static final int TYPE_LIGHT_DIGITAL = 4;

    public static final int TYPE_BINARY = 5;

    /**
     * Constructor
     * 
     * @param context
     *            The context
     * @param uuid
     *            The widget id
     */
    public ClockMain(Context context, UUID uuid) {
        mContext = context;
    }

    /**
     * Set clock type.
     * 
     * @param type
     * @return true if successfully set. If not false.
     */
    public boolean setType(int type) {
        // An unknown type returns false and leaves the current view, possibly null, in place.
        boolean result = true;
        // Each call builds a new view. The replaced view receives no onPause or onDestroy from
        // here.
        switch (type) {
            case TYPE_PLAIN_DIGITAL:
                mClockView = new SemcDigitalClock(mContext);
                break;
            case TYPE_DARK_ANALOG:
                mClockView = new DarkAnalogClock(mContext);
                break;
            case TYPE_LIGHT_ANALOG:
                mClockView = new LightAnalogClock(mContext);
                break;
            case TYPE_DARK_DIGITAL:
                mClockView = new DarkDigitalClock(mContext);
                break;
            case TYPE_LIGHT_DIGITAL:
                mClockView = new LightDigitalClock(mContext);
                break;
            case TYPE_BINARY:
                mClockView = new BinaryClock(mContext);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns null until setType has succeeded.
     */
    public View getView() {
        return mClockView;
    }

    /**
     * Should be called from container view when detached from screen.
     */
    public void onDestroy() {
        if (mClockView != null) {
            mClockView.onDestroy();
        }
    }

    /**
     * Should be called by container view when the user focuses the container
     * view.
     */
    public void onFocus() {
        if (mClockView != null) {
            mClockView.onFocus();
        }
    }

    /**
     * Should be called by container view when the user defocuses the container
     * view.
     */
    public void onDefocus() {
        if (mClockView != null) {
            mClockView.onDefocus();
        }
    }

    /**
     * Should be called when we come back to the home screen.
     */
    public void onResume() {
        if (mClockView != null) {
            mClockView.onResume();
        }
    }

    /**
     * Should be called when we are leaving the home screen.
     */
    public void onPause() {
        if (mClockView != null) {
            mClockView.onPause();
        }
    }
}
