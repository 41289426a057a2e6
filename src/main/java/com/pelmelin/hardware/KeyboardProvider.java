package com.pelmelin.hardware;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of the activity's window. The soft keyboard's height is the part of the
 * screen hidden below the window's visible frame; each change of it, and each change of the
 * orientation, is reported until disable.
 */
public class KeyboardProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final ViewGroup group;
    private final KeyboardObserver keyboardObserver;
    private final OrientationObserver orientationObserver;

    private int keyboardHeight = 0;
    private int orientation;

    public KeyboardProvider(Activity activity, ViewGroup group, KeyboardObserver keyboardObserver, OrientationObserver orientationObserver) {
        this.activity = activity;
        this.group = group;
        this.keyboardObserver = keyboardObserver;
        this.orientationObserver = orientationObserver;
        orientation = activity.getResources().getConfiguration().orientation;
        group.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int current = activity.getResources().getConfiguration().orientation;
        if (current != orientation) {
            orientation = current;
            orientationObserver.onOrientationChanged(current);
        }

        Rect frame = new Rect();
        group.getWindowVisibleDisplayFrame(frame);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        int height = Math.max(screen.y - frame.bottom, 0);
        if (height != keyboardHeight) {
            // dir is 1 when the keyboard grows and -1 when it shrinks; mod is the change in pixels.
            int mod = height - keyboardHeight;
            keyboardHeight = height;
            keyboardObserver.onKeyboardHeight(Integer.signum(mod), height, mod);
        }
    }

    public void disable() {
        group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
