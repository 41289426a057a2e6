/*
 * Generic callback that returns an asynchronous result or its failure exception.
 */
package com.pelmelin.huaweipurchases;

public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);

}
