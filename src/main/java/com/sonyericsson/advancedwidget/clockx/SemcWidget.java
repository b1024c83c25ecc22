/*
 * Adapts the clock to the advanced-widget host. The host hands over its proxy in init, then
 * onCreate builds a ClockMain and restores the saved clock type from the "type" config attribute,
 * and the lifecycle callbacks are forwarded to that ClockMain. Configuration starts in configure,
 * which opens the host's picker. The choice comes back through onWidgetPicked, or as a "style"
 * string through customize; either one sets the type, saves it and drops the host reference.
 * getSpanXY sizes the widget from the stored type.
 */
package com.sonyericsson.advancedwidget.clockx;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.sonyericsson.advancedwidget.clock.ClockMain;
import com.sonyericsson.advancedwidget.framework.AdvWidget;
import com.sonyericsson.advancedwidget.framework.AdvWidgetHostProxy;
import com.sonyericsson.advancedwidget.framework.ConfigNode;

/**
 * Clock Advanced Widget first entry point.
 */
public class SemcWidget extends AdvWidget {

    /**
     * Translation table that maps picked index to clock type.
     */
    private static final int[] PICKED_TO_TYPE = {
         ClockMain.TYPE_LIGHT_ANALOG,
         ClockMain.TYPE_DARK_ANALOG,
         ClockMain.TYPE_PLAIN_DIGITAL,
         ClockMain.TYPE_DARK_DIGITAL,
         ClockMain.TYPE_LIGHT_DIGITAL,
         ClockMain.TYPE_BINARY,
    };

    /**
     * Set in onCreate and cleared in onDestroy; the focus, resume and pause callbacks dereference
     * it unchecked, so they rely on onCreate having run first.
     */
    private ClockMain mMain;
    /**
     * Stored as a decimal string under the "type" attribute; it stays 0 until a saved, picked or
     * customized value is set.
     */
    private int mType;
    /**
     * Assigned in init; customize and onWidgetPicked null it, so a later configure needs init to
     * run again.
     */
    private AdvWidgetHostProxy mHost;

    @Override
    public void init(AdvWidgetHostProxy hostProxy) {
        mHost = hostProxy;
    }

    @Override
    public int configure(Context hostContext) {
        Resources res = getContext().getResources();
        // The order must match PICKED_TO_TYPE, because onWidgetPicked maps the picked index
        // through that table; picking index 5 (the binary subtitle) gives TYPE_BINARY.
        String[] subtitles = {
                res.getString(R.string.subtitle_light_analog_clock),
                res.getString(R.string.subtitle_dark_analog_clock),
                res.getString(R.string.subtitle_plain_digital_clock),
                res.getString(R.string.subtitle_dark_digital_clock),
                res.getString(R.string.subtitle_light_digital_clock),
                res.getString(R.string.subtitle_binary_clock),
        };
        mHost.showWidgetPicker("com.sonyericsson.advancedwidget.clock",
                res.getString(R.string.picker_title),
                subtitles,
                null);
        return 0;
    }

    @Override
    public boolean customize(Bundle args) {
        boolean changed = false;
        try {
            // A missing or non-numeric "style" makes parseInt throw NumberFormatException before
            // mType is assigned, so the type stays as it was and nothing is saved.
            mType = Integer.parseInt(args.getString("style"));
            changed = mMain.setType(mType);
        } catch (NumberFormatException e) {
            // ignore
        }
        if (changed) {
            save();
        }
        mHost = null;
        return changed;
    }

    @Override
    public void onWidgetPicked(int index) {
        // For an out-of-range index the host gets -1 and both the type and the saved config are
        // left untouched.
        if ((index >= 0) && (index < PICKED_TO_TYPE.length)) {
            mType = PICKED_TO_TYPE[index];
            mMain.setType(mType);
            save();
            mHost.onConfigured(1);
        } else {
            mHost.onConfigured(-1);
        }
        mHost = null;
    }

    @Override
    public void onConfigured(int response) {
        if (response == 1) {
            mMain.setType(mType);
            save();
        }
    }

    private void save() {
        ConfigNode config = getConfig(true);
        config.setAttribute("type", Integer.toString(mType));
        saveConfig(config);
    }

    @Override
    public void onCreate(Context hostContext) {
        mMain = new ClockMain(getContext(), getId());
        // Reading with false can return null, which is handled as a widget that has no saved
        // config yet.
        ConfigNode config = getConfig(false);
        if (config != null) {
            String sStyle = config.getAttribute("type");
            if (sStyle != null) {
                mType = Integer.parseInt(sStyle);
                mMain.setType(mType);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mMain != null) {
            mMain.onDestroy();
            mMain = null;
        }
    }

    @Override
    public void onFocus() {
        mMain.onFocus();
    }

    @Override
    public void onDefocus() {
        mMain.onDefocus();
    }

    @Override
    public void onResume() {
        mMain.onResume();
    }

    @Override
    public void onPause() {
        mMain.onPause();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public View getContentView() {
        // Returns null once onDestroy has released mMain.
        return mMain != null ? mMain.getView() : null;
    }

    @Override
    public int[] getSpanXY() {
        int spanX, spanY;
        // Only the two analog types take 2x2; every other value, including TYPE_BINARY, falls to
        // 2x1.
        switch (mType) {
        case ClockMain.TYPE_DARK_ANALOG:
        case ClockMain.TYPE_LIGHT_ANALOG:
            spanX = 2;
            spanY = 2;
            break;
        case ClockMain.TYPE_PLAIN_DIGITAL:
        case ClockMain.TYPE_DARK_DIGITAL:
        case ClockMain.TYPE_LIGHT_DIGITAL:
        default:
            spanX = 2;
            spanY = 1;
            break;
        }
        return new int[] { spanX, spanY };
    }
}
