package com.pelmelin.hardware;

public interface OrientationObserver {
    /**
     * The listener here treats Configuration.ORIENTATION_PORTRAIT as portrait and anything else as
     * landscape.
     */
    void onOrientationChanged(int orientation);
}
