/*
 * Connects the framework's AdvWidget lifecycle to a ClockView. onCreate gets the view from the
 * subclass through createClockView. After that, onDestroy, onFocus, onDefocus, onResume and
 * onPause are passed on to the view, and getView and getContentView both return it. Before
 * onCreate the view is null, so the passed-on calls do nothing and both getters return null.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.view.View;

import com.sonyericsson.advancedwidget.framework.AdvWidget;

public abstract class MainWidget extends AdvWidget {

    private ClockView mClockView;

    protected MainWidget() {
        super();
    }

    protected abstract ClockView createClockView(Context context);

    public View getView() {
        return mClockView;
    }

    @Override
    public void onDestroy() {
        if (mClockView != null) {
            mClockView.onDestroy();
        }
    }

    @Override
    public void onFocus() {
        if (mClockView != null) {
            mClockView.onFocus();
        }
    }

    @Override
    public void onDefocus() {
        if (mClockView != null) {
            mClockView.onDefocus();
        }
    }

    @Override
    public void onResume() {
        if (mClockView != null) {
            mClockView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mClockView != null) {
            mClockView.onPause();
        }
    }

    @Override
    public View getContentView() {
        return mClockView;
    }

    @Override
    public int[] getSpanXY() {
        return null;
    }

    @Override
    public void onCreate(Context context) {
        // Each call replaces the held view with a new one from the subclass.
        mClockView = createClockView(context);
    }

    @Override
    public void onStart() {
        // Not used
    }

    @Override
    public void onStop() {
        // Not used
    }

}
