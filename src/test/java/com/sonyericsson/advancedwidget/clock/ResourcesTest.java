/*
 * Loads a string through the clockx R class and checks that both R classes hold the same id for
 * it. Then it reads a nine-patch's padding and an integer through the clock R class and expects
 * their packaged values.
 */
package com.sonyericsson.advancedwidget.clock;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Rect;

import com.sonyericsson.advancedwidget.clock.uicomponent.NinePatchImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both R classes reach the resources that aapt compiled, at the same ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void eachRLoadsFromTheCompiledPackage() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Select clock style",
                res.getString(com.sonyericsson.advancedwidget.clockx.R.string.picker_title));
        // Equal ids for the same name let code in either package look up the same resource.
        assertEquals(R.string.picker_title,
                com.sonyericsson.advancedwidget.clockx.R.string.picker_title);

        NinePatchImage frame = new NinePatchImage(res, R.drawable.digital_clock_highlight);
        assertEquals(new Rect(4, 4, 4, 4), frame.getNinePatchPadding());
        assertEquals(1, res.getInteger(R.integer.digital_cell_height));
    }
}
