/*
 * Generic in T, so the type of the success value is chosen by the user of the callback.
 */
package com.base.qrcodeinterface;

/**
 * Receives the outcome of a scan: the decoded text, or a QrException with its code.
 */
public interface IResultCallback<T> {

    void onSuccess(T data);

    void onFailed(QrException e);
}
