// Stand-in for the channel SDK (sign-in and billing service): a payment's result, by order number.
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, BSGameSdkError error);

    void onError(String outTradeNo, BSGameSdkError error);
}
