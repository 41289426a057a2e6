package com.pelmelin.example;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The soft keyboard of the device that UnityHost plays: while it shows, it hides the bottom of the
 * display from the windows' visible frames.
 */
@Implements(Display.class)
public class KeyboardShadow extends ShadowDisplay {
    static int height;

    @RealObject
    private Display display;

    @Implementation
    protected void getRectSize(Rect rect) {
        Point size = new Point();
        display.getSize(size);
        rect.set(0, 0, size.x, size.y - height);
    }
}
