/*
 * code is -1 or -2, as ZKChannelInterface sets it; the type of the success value varies by call.
 */
package com.zk.chameleon.channel;

/**
 * Result of a ZKChannelInterface call, always delivered on the UI thread.
 */
public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
