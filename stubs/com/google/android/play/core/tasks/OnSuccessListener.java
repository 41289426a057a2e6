package com.google.android.play.core.tasks;

/** Stand-in for Play Core's OnSuccessListener: given a Task's result on the main thread. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
