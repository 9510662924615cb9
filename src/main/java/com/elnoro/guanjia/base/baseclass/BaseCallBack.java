/*
 * Callback pair reporting an untyped result on success or failure.
 */
package com.elnoro.guanjia.base.baseclass;

public interface BaseCallBack {
    void onSuccess(Object obj);
    void onFailure(Object obj);
}
