package com.pelmelin.hardware;

public interface OrientationObserver {
    /**
     * The listener here treats 1 as portrait and anything else as landscape.
     */
    void onOrientationChanged(int orientation);
}
