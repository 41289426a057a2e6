/*
 * Contract for keyboard height changes, which KeyboardListener implements to forward them.
 */
package com.pelmelin.hardware;

public interface KeyboardObserver {
    void onKeyboardHeight(int dir, int height, int mod);
}
