package com.huawei.hmf.tasks;

/**
 * Stand-in for HMS's failure listener: receives a failed task's exception.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
