/*
 * Stand-in for the home screen's widget framework (the host's code, not served by any registry):
 * an activity that plays the host for one widget.
 */
package com.sonyericsson.advancedwidget.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

/**
 * Runs the widget class named by the intent extra "widget", else by this activity's meta-data
 * "widget". An intent extra "style" goes to the widget's customize(); a widget with no view yet is
 * configured through a list dialog. The view is shown in cells of 160 px as getSpanXY() asks, or
 * over the whole window when it asks for nothing.
 */
public class WidgetTestActivity extends Activity {

    private static final int CELL_SIZE = 160;

    private AdvWidget mWidget;

    private View mShownView;

    private boolean mResumed;

    private final AdvWidgetHostProxy mProxy = new AdvWidgetHostProxy() {
        @Override
        public void showWidgetPicker(String packageName, String title, String[] subtitles,
                int[] previews) {
            new AlertDialog.Builder(WidgetTestActivity.this)
                    .setTitle(title)
                    .setItems(subtitles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mWidget.onWidgetPicked(which);
                        }
                    })
                    .show();
        }

        @Override
        public void onConfigured(int result) {
            mWidget.onConfigured(result);
            showContent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("widget");
        try {
            if (name == null) {
                name = getPackageManager().getActivityInfo(getComponentName(),
                        PackageManager.GET_META_DATA).metaData.getString("widget");
            }
            mWidget = (AdvWidget) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No widget to run: " + name, e);
        }
        mWidget.mContext = this;
        mWidget.mId = widgetId(name);
        mWidget.init(mProxy);
        mWidget.onCreate(this);
        String style = getIntent().getStringExtra("style");
        if (style != null) {
            Bundle args = new Bundle();
            args.putString("style", style);
            mWidget.customize(args);
        }
        if (mWidget.getContentView() == null) {
            // Each host step hands the proxy again, since a widget may drop it after a step.
            mWidget.init(mProxy);
            mWidget.configure(this);
        }
        showContent();
    }

    /**
     * Returns the widget that this activity runs.
     */
    public AdvWidget getWidget() {
        return mWidget;
    }

    /**
     * Returns the id kept for this widget class, so that its saved config is found again.
     */
    private UUID widgetId(String name) {
        SharedPreferences ids = getSharedPreferences("widget_ids", MODE_PRIVATE);
        String id = ids.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ids.edit().putString(name, id).commit();
        }
        return UUID.fromString(id);
    }

    private void showContent() {
        View view = mWidget.getContentView();
        if (view == null || view == mShownView) {
            return;
        }
        int[] span = mWidget.getSpanXY();
        if (span == null) {
            setContentView(view);
        } else {
            setContentView(view, new ViewGroup.LayoutParams(span[0] * CELL_SIZE,
                    span[1] * CELL_SIZE));
        }
        mShownView = view;
        if (mResumed) {
            mWidget.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        mWidget.onResume();
    }

    @Override
    protected void onPause() {
        mResumed = false;
        mWidget.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWidget.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mWidget.onFocus();
        } else {
            mWidget.onDefocus();
        }
    }
}
