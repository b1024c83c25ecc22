/*
 * Stand-in for the home screen's widget framework (the host's code, not served by any registry):
 * only the members that this project calls.
 */
package com.sonyericsson.advancedwidget.framework;

/**
 * What a widget calls on its host.
 */
public interface AdvWidgetHostProxy {

    /**
     * Shows the picker; the choice goes to the widget's onWidgetPicked(index).
     *
     * @param packageName package of the widget
     * @param title picker title
     * @param subtitles one name per choice
     * @param previews preview images, or null; this stand-in shows none
     */
    void showWidgetPicker(String packageName, String title, String[] subtitles, int[] previews);

    /**
     * Reports the configuration result: 1 when configured, -1 when not.
     */
    void onConfigured(int result);
}
