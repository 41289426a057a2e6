package com.huawei.hmf.tasks;

/**
 * Stand-in for HMS's success listener: receives a successful task's result.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
