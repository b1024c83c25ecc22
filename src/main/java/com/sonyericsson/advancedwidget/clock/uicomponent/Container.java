package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Canvas;

/**
 * Component that draws nothing itself and only groups its children; its size is the area they
 * are laid out in.
 */
public class Container extends Component {

    /**
     * Constructs a new empty container.
     */
    public Container() {
        super(null);
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
    }
}
