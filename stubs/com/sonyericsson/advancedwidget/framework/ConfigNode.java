/*
 * Stand-in for the home screen's widget framework (the host's code, not served by any registry):
 * only the members that this project calls.
 */
package com.sonyericsson.advancedwidget.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * A widget's saved settings: named string attributes.
 */
public class ConfigNode {

    final Map<String, String> mAttributes = new HashMap<String, String>();

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }
}
