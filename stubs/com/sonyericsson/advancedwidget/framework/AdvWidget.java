/*
 * Stand-in for the home screen's widget framework (the host's code, not served by any registry):
 * only the members that this project calls. WidgetTestActivity plays the host.
 */
package com.sonyericsson.advancedwidget.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.Map;
import java.util.UUID;

/**
 * Base of a widget that the host drives. The host sets the context and the id before init().
 */
public abstract class AdvWidget {

    Context mContext;

    UUID mId;

    public Context getContext() {
        return mContext;
    }

    public UUID getId() {
        return mId;
    }

    /**
     * Returns the saved config, an empty one when nothing is saved and create is true, else null.
     */
    public ConfigNode getConfig(boolean create) {
        Map<String, ?> saved = preferences().getAll();
        if (saved.isEmpty() && !create) {
            return null;
        }
        ConfigNode config = new ConfigNode();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            config.setAttribute(entry.getKey(), (String) entry.getValue());
        }
        return config;
    }

    public void saveConfig(ConfigNode config) {
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, String> entry : config.mAttributes.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(mId.toString(), Context.MODE_PRIVATE);
    }

    public void init(AdvWidgetHostProxy hostProxy) {
    }

    public int configure(Context hostContext) {
        return 0;
    }

    public boolean customize(Bundle args) {
        return false;
    }

    public void onWidgetPicked(int index) {
    }

    public void onConfigured(int response) {
    }

    public abstract void onCreate(Context hostContext);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onFocus();

    public abstract void onDefocus();

    /**
     * Returns the view to show, or null while there is none.
     */
    public abstract View getContentView();

    /**
     * Returns the cells {x, y} that the widget asks for, or null for the host's choice.
     */
    public abstract int[] getSpanXY();
}
