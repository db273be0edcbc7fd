/*
 * A static facade over the adapter. init registers the logout callback and initialises the
 * adapter, login stores the account listener and returns the user, buy wraps the order in a
 * PayInfo, and the lifecycle methods forward to the adapter. Adapter results pass through relay or
 * fail, which post to the activity's UI thread, while showProtocol and exit answer from their own
 * callbacks without posting. The shared static state is initialised, which only exit checks, and
 * accountListener, which is read when a logout arrives. initAd must run before adShow.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zhangkun.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.ui.dialog.CommonDialog;
import com.zk.xg.bili.UnionBiLiSDK;

import org.json.JSONException;
import org.json.JSONObject;

import adnetwork.RewardedVideo;

/**
 * The game's entry to the union SDK, over the one channel adapter. Every result reaches the
 * caller on the UI thread. Failure code -1 means the channel is not initialised; -2 is any other
 * failure or refusal.
 */
public class ZKChannelInterface {
    /**
     * Code for every failure except exit's not-initialised case.
     */
    private static final int FAILED = -2;
    private static final UnionBiLiSDK SDK = UnionBiLiSDK.getInstance();
    /**
     * Set only by a successful init and cleared by onDestroy.
     */
    private static boolean initialised;
    /**
     * Replaced on every login; the logout callback reads it at the moment a logout arrives.
     */
    private static ZKChannelAccountActionListener accountListener;
    /**
     * Null until initAd runs, so calling adShow before that throws NullPointerException.
     */
    private static RewardedVideo rewardedVideo;

    /**
     * The user agreement. 同意 gives onSuccess, 不同意 onFailure.
     */
    public static void showProtocol(Activity activity, final ZKChannelUnionCallBack<Integer> callBack) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("用户协议与隐私政策");
        dialog.setContent("请阅读并同意《用户协议》和《隐私政策》：账号、设备和支付信息只用于登录、支付和游戏服务。");
        dialog.setPositiveContent("同意");
        dialog.setCancelContent("不同意");
        dialog.setCallback(new CommonDialog.DialogCallback() {
            @Override
            public void positive() {
                callBack.onSuccess(0);
            }

            @Override
            public void cancel() {
                // A refusal uses the shared code -2, so callers cannot tell it apart from an
                // adapter failure by its code.
                callBack.onFailure(FAILED, "用户不同意协议");
            }
        });
        // Shown through the activity's fragment manager under the tag protocol.
        dialog.show(activity.getFragmentManager(), "protocol");
    }

    /**
     * The logout callback goes in first; it tells the listener that login was last given.
     */
    public static void init(final Activity activity, final ZKChannelUnionCallBack<Integer> callBack) {
        // Registered before SDK.init, so the callback is already in place when initialisation
        // starts.
        SDK.setLogoutCallBack(new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Copied once, so the null check and the posted call use the same listener.
                final ZKChannelAccountActionListener listener = accountListener;
                if (listener != null) {
                    activity.runOnUiThread(listener::onAccountLogout);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed logout is only logged; no game callback hears of it.
                LogUtil.e("logout: " + msg);
            }
        });
        SDK.init(activity, relay(activity, () -> {
            // Set on the UI thread, inside the posted success, before the game's callback runs.
            initialised = true;
            callBack.onSuccess(0);
        }, callBack));
    }

    /**
     * Prepares the rewarded video; its show, reward and close reach listener.
     */
    public static void initAd(Activity activity, final ZKAdListener listener) {
        // The ad id is reward_ followed by the union app id; if SdkInfo has not been initialised,
        // it becomes reward_null.
        rewardedVideo = new RewardedVideo("reward_" + SdkInfo.getInstance().getAppId(), new RewardedVideo.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onReward(double amount) {
                listener.onAdRewarded(amount);
            }

            @Override
            public void onClose() {
                listener.onAdClose();
            }
        });
        // Ready is reported at once, right after the video object is built, without waiting for
        // any load.
        listener.onAdReady();
    }

    public static void adShow(Activity activity) {
        rewardedVideo.show();
    }

    /**
     * Success gives {"user_id":…,"session_id":…}, after the user is handed to the adapter.
     */
    public static void login(final Activity activity, final ZKChannelUnionCallBack<JSONObject> callBack,
                             ZKChannelAccountActionListener listener) {
        // Stored before the request, so a logout after this login reaches the new listener.
        accountListener = listener;
        SDK.login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The adapter gets the access token before the game hears of success.
                SDK.onLoginRsp(activity, new UnionUserInfo(response.getAccess_token()));
                try {
                    JSONObject result = new JSONObject().put("user_id", response.getUser_id())
                            .put("session_id", response.getAccess_token());
                    activity.runOnUiThread(() -> callBack.onSuccess(result));
                } catch (JSONException e) {
                    // Any JSON error becomes a -2 failure carrying its message.
                    fail(activity, callBack, e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                fail(activity, callBack, msg);
            }
        });
    }

    public static void logout(Activity activity) {
        SDK.logout(activity);
    }

    /**
     * needPay is the charge, price the game coin amount; extend goes to the channel as is. Role
     * level, vip, party and server name are not sent.
     */
    public static void buy(final Activity activity, String orderId, int needPay, String productId, String productName,
                           int price, String productDesc, String roleId, String roleName, String roleLevel,
                           int vipLevel, String partyName, String extend, String serverId, String serverName,
                           String cpNotifyUrl, final ZKChannelUnionCallBack<Integer> callBack) {
        // needPay becomes the total charge and price becomes the product amount in PayInfo.
        PayInfo payInfo = new PayInfo(orderId, needPay, price, productId, productName, productDesc, roleId,
                roleName, serverId, cpNotifyUrl, extend);
        // Success always reports 0, and the adapter's result object is dropped.
        SDK.pay(activity, payInfo, relay(activity, () -> callBack.onSuccess(0), callBack));
    }

    /**
     * data holds server_id (a number, 0 when it is not one), role_id and role_name.
     */
    public static void uploadInformation(Activity activity, InfomationType type, JSONObject data) {
        // Reported through the adapter's static logreport, so nothing here waits for a result.
        UnionBiLiSDK.logreport(activity, type,
                new RoleInfo(data.optString("role_id"), data.optInt("server_id"), data.optString("role_name")));
    }

    /**
     * -1 before init; otherwise the channel's dialog: 退出游戏 gives onSuccess, 继续游戏 -2.
     */
    public static void exit(final Activity activity, final ZKChannelUnionCallBack<Integer> callBack) {
        // Checked before the adapter is called; the failure is still posted to the UI thread.
        if (!initialised) {
            activity.runOnUiThread(() -> callBack.onFailure(-1, "渠道未初始化"));
            return;
        }
        SDK.exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                // Both answers come straight from the adapter's exit callback, without posting.
                callBack.onSuccess(0);
            }

            @Override
            public void onContinueGame() {
                callBack.onFailure(FAILED, "继续游戏");
            }
        });
    }

    private static void fail(Activity activity, final ZKChannelUnionCallBack<?> callBack, final String msg) {
        // Posted, so the failure reaches the caller on the UI thread even when the adapter answers
        // on another thread.
        activity.runOnUiThread(() -> callBack.onFailure(FAILED, msg));
    }

    /** An adapter callback that runs onSuccess, or fails callBack, on the UI thread. */
    private static UnionCallBack<Object> relay(final Activity activity, final Runnable onSuccess,
                                               final ZKChannelUnionCallBack<?> callBack) {
        return new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The adapter's result value is ignored; only the given Runnable runs.
                activity.runOnUiThread(onSuccess);
            }

            @Override
            public void onFailure(String msg) {
                fail(activity, callBack, msg);
            }
        };
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        SDK.onCreate(activity, savedInstanceState);
    }

    /** The adapter has no start step. */
    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
        SDK.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        SDK.onResume(activity);
    }

    public static void onPause(Activity activity) {
        SDK.onPause(activity);
    }

    public static void onStop(Activity activity) {
        SDK.onStop(activity);
    }

    /** The channel is destroyed with the activity, so it counts as not initialised until init runs again. */
    public static void onDestroy(Activity activity) {
        SDK.onDestroy(activity);
        // From here on, exit fails with -1.
        initialised = false;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        SDK.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is not passed on; the adapter takes only the result fields.
        SDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SDK.onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
