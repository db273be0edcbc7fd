/*
 * A result arrives either as a typed value or as a failure message.
 */
package com.zk.chameleon.interfaces;

/**
 * Result of a union SDK or backend call. Backend replies arrive on a worker thread.
 */
public interface UnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
