/*
 * Wraps three union backend calls over UnionHttp.post, with one shared instance reached through
 * getInstance. Each method passes its params map on unchanged. requestDynamicIdV1 and loginSdkV2
 * turn the reply's data object into a typed result before calling the caller's callback, while
 * activate hands the raw data object through. Failure messages pass along untouched, and every
 * callback runs on OkHttp's worker thread, not the UI thread.
 */
package com.zk.chameleon.httpserver;

import android.content.Context;

import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * Device and account requests to the union backend.
 */
public class AccountHttpHelper {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final AccountHttpHelper INSTANCE = new AccountHttpHelper();

    public static AccountHttpHelper getInstance() {
        return INSTANCE;
    }

    /** Gives the device's dynamic id, -1 when the reply has none. */
    public void requestDynamicIdV1(Map<String, Object> params, final UnionCallBack<Integer> callBack) {
        UnionHttp.post("v1/device/dynamic_id", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optInt also converts a numeric string, so "42" gives 42; any other non-number
                // gives -1.
                callBack.onSuccess(data.optInt("dynamic_id", -1));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /** Reports the app's activation; success gives the reply's data. */
    public void activate(Map<String, Object> params, UnionCallBack callBack) {
        UnionHttp.post("v1/device/activate", params, callBack);
    }

    /** Signs in with the channel's verified user; success gives the union user. */
    public void loginSdkV2(Context context, Map<String, Object> params, final UnionCallBack<LoginResponse> callBack) {
        UnionHttp.post("v2/user/login", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // LoginResponse reads its fields with optString, so a missing field becomes an
                // empty string and does not fail the login.
                callBack.onSuccess(new LoginResponse(data));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }
}
