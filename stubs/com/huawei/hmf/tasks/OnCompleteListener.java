package com.huawei.hmf.tasks;

/**
 * Stand-in for HMS's completion listener: receives the task once it is done, succeeded or not.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
