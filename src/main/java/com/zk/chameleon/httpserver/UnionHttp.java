/*
 * Posts a params map as JSON to the configured base URL plus a path, then sorts the reply into
 * success or failure for a UnionCallBack. Every request goes through one shared OkHttpClient and
 * is enqueued, so post returns at once and the callback runs later on an OkHttp thread.
 */
package com.zk.chameleon.httpserver;

import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.interfaces.UnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The union backend's HTTP: params go as a JSON body to the zk_union_url meta-data plus a path,
 * and the reply is {"code":0,"msg":…,"data":{…}}.
 */
class UnionHttp {
    /**
     * One client serves all requests, so its connection pool and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Off the UI thread: the callback runs on OkHttp's worker. Code 0 gives data (empty when absent); another code,
     * an HTTP error, a reply that is not JSON or an I/O failure gives onFailure with a message.
     */
    static void post(String path, Map<String, Object> params, final UnionCallBack<JSONObject> callBack) {
        // The paths passed in have no leading slash, so the meta-data value must end with one.
        Request request = new Request.Builder().url(SdkInfo.getInstance().getMetaData("zk_union_url") + path)
                .post(RequestBody.create(JSON, new JSONObject(params).toString())).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection and timeout failures arrive here; the message is a fixed prefix plus
                // the exception's text.
                callBack.onFailure("网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject reply;
                try {
                    reply = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    // The status code appears only in this message, when the body can't be read or
                    // isn't JSON.
                    callBack.onFailure("HTTP " + response.code() + "：" + e.getMessage());
                    return;
                } finally {
                    // finally closes the response on every path, including the early return from
                    // the catch.
                    response.close();
                }
                // A missing code counts as -1, so a reply without one fails. For example,
                // {"code":0} gives onSuccess with an empty object, and {"code":5,"msg":"x"} gives
                // onFailure("x").
                if (reply.optInt("code", -1) == 0) {
                    JSONObject data = reply.optJSONObject("data");
                    callBack.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    callBack.onFailure(reply.optString("msg"));
                }
            }
        });
    }
}
