// Stand-in for the channel SDK (sign-in and billing service): the init result.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
