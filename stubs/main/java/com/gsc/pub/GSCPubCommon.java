// Stand-in for the channel SDK's entry point, a sign-in and billing service. Init succeeds; login
// signs in an account made from the device (ANDROID_ID and model) with a fresh token each time;
// pay answers unpaid unless a test calls setPaid(true). Every call is logged under "GSCPubCommon".
package com.gsc.pub;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.base.commonlib.device.DeviceConfig;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;

import java.util.UUID;

public class GSCPubCommon {
    private static final String TAG = "GSCPubCommon";
    private static final GSCPubCommon INSTANCE = new GSCPubCommon();
    private static volatile boolean paid;
    private Activity activity;
    private String signedInUid;

    public static GSCPubCommon getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether the player completes the payments that follow. */
    public static void setPaid(boolean paid) {
        GSCPubCommon.paid = paid;
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener,
                     AgreeProtocolCallbackListener agreeListener, DeviceConfig config) {
        Log.i(TAG, "init merchantId=" + merchantId + " appId=" + appId + " serverId=" + serverId + " " + config);
        this.activity = activity;
        // The agreement counts as accepted at once, with nothing shown to the player, and init
        // then always reports success.
        agreeListener.onUserAgree();
        initListener.onSuccess();
    }

    public void login(CallbackListener listener) {
        if (activity == null) {
            Log.i(TAG, "login before init");
            listener.onFailed(new BSGameSdkError(-1, "not initialised"));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        signedInUid = String.valueOf((device + Build.MODEL).hashCode() & 0x7fffffff);
        Bundle bundle = new Bundle();
        bundle.putString("uid", signedInUid);
        bundle.putString("username", "player" + signedInUid);
        bundle.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "login uid=" + signedInUid + " access_token=" + bundle.getString("access_token"));
        listener.onSuccess(bundle);
    }

    public void pay(String uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extension, String notifyUrl,
                    String orderSign, OrderCallbackListener listener) {
        Log.i(TAG, "pay " + String.join(" ", uid, userName, roleName, serverId, "fee=" + totalFee,
                "coin=" + gameMoney, outTradeNo, subject, body, extension, notifyUrl, orderSign));
        if (signedInUid == null || !signedInUid.equals(uid)) {
            Log.i(TAG, "pay refused: not signed in");
            listener.onError(outTradeNo, new BSGameSdkError(-2, "not signed in"));
        } else {
            Log.i(TAG, paid ? "pay paid" : "pay unpaid");
            if (paid) {
                // The channel's trade number is just outTradeNo with BS in front, so A1 gives
                // BSA1.
                listener.onSuccess(outTradeNo, "BS" + outTradeNo);
            } else {
                listener.onFailed(outTradeNo, new BSGameSdkError(-3, "unpaid"));
            }
        }
    }

    public void createRole(String roleName, String roleId) {
        Log.i(TAG, "createRole name=" + roleName + " id=" + roleId);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        Log.i(TAG, "notifyZone server=" + serverId + " name=" + serverName + " role=" + roleId + " " + roleName);
    }

    /**
     * The heartbeat and app lifecycle calls only log here, and their activity argument is ignored.
     */
    public void startHeart(Activity activity) {
        Log.i(TAG, "startHeart");
    }

    public void stopHeart(Activity activity) {
        Log.i(TAG, "stopHeart");
    }

    public void appOnline(Activity activity) {
        Log.i(TAG, "appOnline");
    }

    public void appOffline(Activity activity) {
        Log.i(TAG, "appOffline");
    }

    public void appDestroy(Activity activity) {
        Log.i(TAG, "appDestroy");
    }
}
