/*
 * Sends order creation to the backend through UnionHttp, using one eagerly built shared instance.
 */
package com.zk.chameleon.httpserver;

import com.zk.chameleon.interfaces.UnionCallBack;

import java.util.Map;

/**
 * Payment requests to the union backend.
 */
public class PayHttpHelper {
    private static final PayHttpHelper INSTANCE = new PayHttpHelper();

    public static PayHttpHelper getInstance() {
        return INSTANCE;
    }

    /** Creates an order; success gives a JSONObject with order_no, notify_url and sp_order_sign. */
    public void payV2(Map<String, Object> params, UnionCallBack callBack) {
        // The callback is raw-typed; UnionHttp delivers a JSONObject to it on OkHttp's worker
        // thread.
        UnionHttp.post("v2/pay/order", params, callBack);
    }
}
