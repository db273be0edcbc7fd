/*
 * Connects the game's union SDK interface to the GSCPubCommon channel SDK, covering init, login,
 * payment, logout, exit, lifecycle forwarding and role reports. setLogoutCallBack must run before
 * init. init makes sure a dynamic id exists, either cached in preferences or fetched from the
 * server, then realInit starts the channel SDK and reports activation. login runs the channel
 * login, then trades its token for a backend LoginResponse in doLogin. onLoginRsp stores the user
 * info that orderPay needs, and orderPay creates a backend order before opening the channel
 * payment. Static state is shared across calls: the Activity from init, the channel uid and name
 * from login, and the once-only zone flag that logout, exit and onDestroy reset.
 */
package com.zk.xg.bili;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.base.commonlib.device.DeviceConfig;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.zhangkun.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.utils.TimeUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.server.pay.PayManager;
import com.zk.chameleon.ui.dialog.CommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnionBiLiSDK implements IUnionYSdk, IActivityLifecycle {

    /**
     * Preference key for the cached dynamic id, suffixed with the app id so that each app id keeps
     * its own value.
     */
    private static final String ZK_DYNAMIC_ADID = "ZK_DYNAMIC_ADID_" + SdkInfo.getInstance().getAppId();
    private static final String TAG = "===UnionBiLiSDK";
    /**
     * Set only in init and read by exit, logout, onLoginRsp and closeDialogAndExitGame, so those
     * calls assume init has already run.
     */
    private static Activity activity;
    /**
     * Set once a zone has been reported in logreport. Cleared by logout, exit and onDestroy so
     * that the next server entry reports the zone again.
     */
    private static boolean isNotifyZone;
    private int index = 0;
    /**
     * Lazily created by getInstance. Because that method is synchronized, only one instance is
     * ever built even when several threads call it.
     */
    private volatile static UnionBiLiSDK sInstance;
    private UnionCallBack mLogoutUnionCallBack;
    private UnionUserInfo mUserInfo;
    private static boolean isLogined = false;
    /**
     * Channel uid and name are stored at login and later passed unchanged to the channel pay call
     * in orderPay.
     */
    private static String bili_uid="";
    private static String bili_userName="";

    private UnionBiLiSDK() {
    }

    public static synchronized UnionBiLiSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionBiLiSDK();
        }
        return sInstance;
    }

    @Override
    public void init(final Context context, final UnionCallBack unionCallBack) {
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        // The context must be an Activity. It is stored statically for the later calls that take
        // no context of their own.
        activity=(Activity) context;
        LogUtil.d(TAG,"init");

        // A null callback or context is a programming error, so it throws instead of reporting
        // through the callback.
        if (unionCallBack == null || context == null) {
            throw new RuntimeException("UnionSDK init fail,UnionCallBack or context can not be null");
        }
        // setLogoutCallBack must be called before init. Otherwise init reports failure and stops
        // without starting the channel SDK.
        if (mLogoutUnionCallBack == null) {
            String msg = "UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用";
            LogUtil.e(msg);
            unionCallBack.onFailure(msg);
            return;
        }

        LogUtil.d(TAG, "开始init_" + ZK_DYNAMIC_ADID);

        // A stored value of 0 counts as "no cached id" and leads to a server fetch.
        int initAdid= PreferenceUtil.getInt(context, ZK_DYNAMIC_ADID);

        if (initAdid != 0) {
            LogUtil.d(TAG, "本地已经有了ZK_DYNAMIC_ADID");
            // The cached id is put into ServiceInfo.DYNAMIC_ID before realInit so the process
            // holds it for later requests.
            ServiceInfo.DYNAMIC_ID = initAdid;
            realInit(context, unionCallBack);
        } else {
            LogUtil.d(TAG, "本地没有ZK_DYNAMIC_ADID，请求接口");
            getDynamicAdidV1(context, new UnionCallBack<Integer>() {
                @Override
                public void onSuccess(final Integer id) {
                    LogUtil.d(TAG, "请求成功ZK_DYNAMIC_ADID：" + id);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id is stored and realInit is run on the UI thread, because
                            // realInit hands the context to the channel SDK as an Activity.
                            UnionBiLiSDK.this.setDynamicId(context, id);
                            // 这里回调上来的时候尝试执行下初始化操作
                            realInit(context, unionCallBack);
                        }
                    });
                }

                // On failure init ends here: realInit is not run and unionCallBack gets onFailure.
                @Override
                public void onFailure(String msg) {
                    LogUtil.d(TAG, "请求失败ZK_DYNAMIC_ADID：" + msg);
                    unionCallBack.onFailure(msg);
                }
            });
        }
    }
    
   /**
    * Channel init comes first. Only after it succeeds is the "active" event sent to the server,
    * and unionCallBack.onSuccess fires only when both succeed. If the channel init fails,
    * unionCallBack.onFailure fires; if the server activation fails, a dialog that cannot be
    * dismissed is shown instead.
    */
   private void realInit(final Context context, final UnionCallBack unionCallBack){
       // Merchant id and server id come from manifest meta-data, and the app id and secret come
       // from SdkInfo. The DeviceConfig passed last turns off IMEI, MAC, sensor, serial and camera
       // collection by the channel SDK.
       GSCPubCommon.getInstance().init((Activity) context, SdkInfo.getInstance().getMetaData("zk_bili_merchantId"),
               SdkInfo.getInstance().getChannelAppId(),SdkInfo.getInstance().getMetaData("zk_bili_serverId"),
               SdkInfo.getInstance().getChannelAppSecret(),
               new InitCallbackListener() {
                   @Override
                   public void onSuccess() {
                       LogUtil.d(TAG, "bili init onSuccess_"+SdkInfo.getInstance().getChannelAppId()+"_"+SdkInfo.getInstance().getMetaData("zk_bili_serverId"));
                       // Activation payload for the backend: "active" action, app id, union
                       // channel as ad_id, unix time, version code, os "1" and the device IMEI as
                       // clientid.
                       Map<String, Object> dataMap = new HashMap<>();
                       dataMap.put("app_id", SdkInfo.getInstance().getAppId());
                       dataMap.put("ad_id", SdkInfo.getInstance().getUnionChannel());
                       dataMap.put("action_type", "active");
                       dataMap.put("app_store_type", "bilibili");
                       dataMap.put("time", TimeUtil.unixTimeString());
                       dataMap.put("extra", DeviceInfo.getInstance().getExtraData());
                       dataMap.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
                       dataMap.put("os", "1");
                       dataMap.put("clientid",DeviceInfo.getInstance().getIMEI());

                       AccountHttpHelper.getInstance().activate(dataMap, new UnionCallBack() {
                           @Override
                           public void onSuccess(Object o) {
                               LogUtil.d(TAG, "zk success");
                               unionCallBack.onSuccess(o);
                           }

                           @Override
                           public void onFailure(String msg) {
                               LogUtil.d(TAG, "zk fail:" + msg);
                               showInitFailedDialog(context);
                           }
                       });
                   }

                   @Override
                   public void onFailed() {
                       LogUtil.d(TAG, "bili onFailed");
                       unionCallBack.onFailure("bili init onFailed");
                   }
               },
               new ExitCallbackListener() {
                   @Override
                   public void onExit() {
                       LogUtil.d(TAG, "bili onExit");
                       closeDialogAndExitGame();
                   }
               },
               new AgreeProtocolCallbackListener() {
                   @Override
                   public void onUserAgree() {
                   }
               },
               new DeviceConfig.Builder()
                       .enableIMEI(false)
                       .enableMAC(false)
                       .enableSensorInfo(false)
                       .enableSN(false)
                       .enableCameraInfo(false)
                       .build());
   }
    /**
     * 设置新的adid并保存到本地
     */
    private void setDynamicId(Context context,final int adid) {
        // A result of -1 means the server gave no id. Nothing is stored, so the next launch
        // fetches again, and realInit still runs because the caller does not check.
        if (adid == -1){
            return;
        }
        // Updates the in-memory id for this run and persists it, so later launches take the cached
        // branch of init.
        ServiceInfo.DYNAMIC_ID =adid;
        PreferenceUtil.putInt(context, ZK_DYNAMIC_ADID, adid);
    }

    /**
     * Builds the public parameters, adds the extra device fields and signs the map as the last
     * step. The async result goes to callBack, whose success value is the id handed to
     * setDynamicId.
     */
    private void getDynamicAdidV1(Context context, UnionCallBack<Integer> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        params = DeviceInfo.getInstance().getExtraDataOppo(params);
        params = ServiceInfo.putSignV2(params);
        LogUtil.d(TAG, "===请求参数:" + params.toString());
        AccountHttpHelper.getInstance().requestDynamicIdV1(params, callBack);
    }

    /**
     * Shown when server activation fails after the channel init succeeded. The game cannot
     * continue, so the only option offered is to finish the Activity.
     */
    private void showInitFailedDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                // Not cancelable, so back or outside taps cannot close it and the exit button is
                // the only way out.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).setMessage("初始化失败").create().show();
            }
        });
    }

    @Override
    public void login(final Context context, final UnionCallBack<LoginResponse> unionCallBack) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "login:");
                // The null check runs on the UI thread, so the exception is thrown there and not
                // in the caller's thread.
                if (unionCallBack == null || context == null) {
                    throw new RuntimeException("UnionSDK login fail,UnionCallBack or context can not be null");
                }
                LogUtil.d(TAG, "UnionSDK start login");

                GSCPubCommon.getInstance().login(new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.i(TAG, "bili login success");
                        // The channel bundle supplies uid, access_token and username. The token is
                        // used only for the backend exchange, while uid and name are kept for
                        // payment.
                        bili_uid=bundle.getString("uid");
                        final String access_token=bundle.getString("access_token");
                        bili_userName=bundle.getString("username");
                        Log.i(TAG, "bili login success uid:"+bili_uid);
                        // The channel login alone does not complete login. unionCallBack succeeds
                        // only after doLogin returns a backend LoginResponse.
                        doLogin(context, access_token, bili_uid, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                Log.i(TAG, "login success");
                                LogUtil.d(TAG, "登录成功2" + loginResponse.getUnionUserAccount() + "__" + loginResponse.getUser_id());
                                isLogined = true;
                                unionCallBack.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String msg) {
                                LogUtil.e("" + msg);
                                LogUtil.d(TAG, "登录失败");
                                unionCallBack.onFailure("登录失败");
                            }
                        });
                    }

                    @Override
                    public void onFailed(BSGameSdkError bsGameSdkError) {
                        // Channel failure and channel error both reach the caller as the same
                        // generic login-failed message on the UI thread, and the error code is
                        // only logged.
                        LogUtil.d(TAG, "UnionSDK login onFailed:" + bsGameSdkError.getErrorCode() + "_" + bsGameSdkError.getErrorMessage());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unionCallBack.onFailure("登录失败");
                            }
                        });
                    }

                    @Override
                    public void onError(BSGameSdkError bsGameSdkError) {
                        LogUtil.d(TAG, "UnionSDK login onError:" + bsGameSdkError.getErrorCode() + "_" + bsGameSdkError.getErrorMessage());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unionCallBack.onFailure("登录失败");
                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Trades the channel token and user id for a backend account. Success is delivered on the UI
     * thread, and failure goes through the retry dialog instead of straight to the caller.
     */
    private void doLogin(Context context, String token, String open_id, final UnionCallBack<LoginResponse> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        // auth_type is added to the public params, which are then copied into a new HashMap that
        // also receives the nested auth_info and client_info maps before signing.
        params.put("auth_type", "bilibili");
        HashMap<String, Object> loginParams = new HashMap<>(params);
        HashMap<String, Object> authInfo = new HashMap<>();
        authInfo.put("app_id", SdkInfo.getInstance().getChannelAppId());
        authInfo.put("token", token);
        authInfo.put("user_id", open_id);
        // auth_info bundles the channel app id with the token and user id taken from the channel
        // login.
        loginParams.put("auth_info", authInfo);
        loginParams.put("client_info", DeviceInfo.getInstance().getExtraDatav2());
        LogUtil.d("client_info=="+DeviceInfo.getInstance().getExtraDatav2());
        // Signing happens after every field, including the nested maps, has been placed in the
        // map.
        Map<String, Object> signedParams = ServiceInfo.putSignV2(loginParams);
        AccountHttpHelper.getInstance().loginSdkV2(context, signedParams, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onSuccess(loginResponse);
                        LogUtil.d(TAG, "login success");
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d(TAG, "登录失败，" + msg);
                // The caller's onFailure is not called here. loginFailedTip calls it only when the
                // player presses retry, so the game can start login again.
                loginFailedTip((Activity) context, msg, unionCallBack);
            }
        });
    }

    /**
     * Counts the failure, then on the UI thread either shows a retry/exit dialog or, on the sixth
     * failure, starts the exit.
     */
    private void loginFailedTip(final Activity activity, final String content, final UnionCallBack<LoginResponse> unionCallBack) {
        index++;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog commonDialog = new CommonDialog();
                commonDialog.setTitle("登录失败");
                LogUtil.d(TAG, "登录失败，index" + index);
                // index is only ever incremented in this class, so it counts every backend login
                // failure for the life of the process. On the sixth failure the process exits
                // through System.exit once the toast has shown, and the dialog below is not shown.
                if (index >= 6) {
                    Toast.makeText(activity, "很抱歉，重复多次登录异常，即将退出游戏，请联系客服。", Toast.LENGTH_SHORT).show();
                    // The exit is posted 2000 ms later on the window's decor view, giving the
                    // toast that long on screen before closeDialogAndExitGame runs.
                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDialogAndExitGame();
                        }
                    }, 2000);
                    return;
                }
                commonDialog.setContent("很抱歉，登录异常（"+content+"），请重试或联系客服。");
                commonDialog.setPositiveContent("重试");
                commonDialog.setCancelContent("退出游戏");
                commonDialog.setCallback(new CommonDialog.DialogCallback() {
                    @Override
                    public void cancel() {
                        closeDialogAndExitGame();
                    }

                    @Override
                    public void positive() {
                        // Retry only hands the failure message back to the caller. Running the
                        // login again is left to the game.
                        unionCallBack.onFailure(content);
                    }
                });
                commonDialog.show(activity.getFragmentManager(), "openlink");
            }
        });
    }

    /**
     * On API 21 and later, every task of this app is finished and removed. The heartbeat is then
     * stopped and System.exit(0) ends the process, so no code after a call to this method runs.
     */
    private void closeDialogAndExitGame() {
        // 退出Activity，退出游戏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> taskList = am.getAppTasks();
                for (ActivityManager.AppTask task : taskList) {
                    task.finishAndRemoveTask();
                }
            }
        }
        // Uses the static activity from init, because this method is also reached from callbacks
        // that have no Activity of their own.
        GSCPubCommon.getInstance().stopHeart(activity);
        System.exit(0);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume and stop are forwarded to the channel SDK as app online and offline events. The
        // other lifecycle hooks do nothing.
        GSCPubCommon.getInstance().appOnline(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GSCPubCommon.getInstance().appOffline(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy stops the heartbeat started in onLoginRsp, tells the channel SDK the app is
        // destroyed, and allows a fresh zone report.
        GSCPubCommon.getInstance().stopHeart(activity);
        GSCPubCommon.getInstance().appDestroy(activity);
        isNotifyZone=false;
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Logout makes no channel logout call. It notifies the game's logout callback with null,
     * clears the zone flag and stops the heartbeat.
     */
    @Override
    public void logout(Context context, UnionCallBack... unionCallBack) {
        // mLogoutUnionCallBack is set by setLogoutCallBack, which init requires, so it is present
        // once init has passed that check.
        mLogoutUnionCallBack.onSuccess(null);
        isNotifyZone=false;
        GSCPubCommon.getInstance().stopHeart(activity);
    }

    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {
        orderPay(context, payInfo, unionCallBack);
    }

    /**
     * Shows a confirm dialog on the UI thread. Its positive button continues the game and its
     * cancel button exits, so the button roles are the reverse of their usual meaning.
     */
    @Override
    public void exit(Context context, final ExitCallBack exitCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog commonDialog = new CommonDialog();
                commonDialog.setTitle("退出");
                commonDialog.setContent("您确定要退出游戏？");
                commonDialog.setPositiveContent("继续游戏");
                commonDialog.setCancelContent("退出游戏");
                commonDialog.setCallback(new CommonDialog.DialogCallback() {
                    @Override
                    public void cancel() {
                        // On exit the heartbeat is stopped and the zone flag cleared before the
                        // game's onExitGame runs. Ending the process is left to the game.
                        GSCPubCommon.getInstance().stopHeart(activity);
                        isNotifyZone=false;
                        exitCallBack.onExitGame();
                    }

                    @Override
                    public void positive() {
                        exitCallBack.onContinueGame();
                    }
                });
                commonDialog.show(activity.getFragmentManager(), "openlink");
            }
        });
    }


    //SDK SDK Activity 退出需要执行的逻辑设置
    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        // A null callback throws at once, so mLogoutUnionCallBack is only ever set to a non-null
        // value.
        if (unionCallBack == null) {
            throw new RuntimeException("UnionXiaoMiSDK logout fail,UnionCallBack can not be null");
        } else {
            mLogoutUnionCallBack = unionCallBack;
        }
    }

    /**
     * 当渠道登陆的用户发生变化的时候需要改接口来传入登陆的UnionUserInfo
     */
    @Override
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        // Called by the game after its own login handling. It gives PayManager the access token,
        // stores the user info whose token orderPay reads, and starts the channel heartbeat.
        LogUtil.d(TAG, "onloginRsp");
        PayManager.getInstance().setToken(userInfo.getAccess_token());
        mUserInfo = userInfo;
        GSCPubCommon.getInstance().startHeart(activity);
    }

     /**
      * Expects onLoginRsp to have set mUserInfo and login to have filled the channel uid and name.
      * It first creates a signed backend order, then opens the channel payment with that order's
      * data.
      */
     public void orderPay(final Context context, final PayInfo payInfo, final UnionCallBack unionCallBack) {
            Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
            params.put("access_token", mUserInfo.getAccess_token());
            params.put("out_trade_no", payInfo.getOutTradeNo());
            params.put("callback_url",payInfo.getAsync_callback_url());
            params.put("product_id", payInfo.getProduct_id());
            params.put("product_name", payInfo.getProduct_name());
            params.put("product_desc", payInfo.getProduct_desc());
            params.put("server_id", payInfo.getServer_id());
            params.put("role_id", payInfo.getRole_id());
            params.put("role_name", payInfo.getRole_name());
            params.put("pay_type", "bilibili");

            // The product amount travels nested as pay_info.game_coin, while total_charge is sent
            // as a top-level field.
            Map<String, Object> game_coin = new HashMap<>();
            game_coin.put("game_coin", payInfo.getProduct_amount());
            params.put("pay_info", game_coin);
            params.put("total_charge", payInfo.getTotal_charge());
            LogUtil.d(TAG,"client_info PAY=="+DeviceInfo.getInstance().getExtraDatav2());

            params = ServiceInfo.putSignV2(params);
            LogUtil.d(TAG, " pay get order and http");
            // On success the result is treated as a JSONObject that supplies order_no, notify_url
            // and sp_order_sign for the channel pay call.
            PayHttpHelper.getInstance().payV2(params, new UnionCallBack() {
                @Override
                public void onSuccess(final Object o) {
                    UiUtil.showShortToastOnUiThread(context, "正在拉起支付...");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "pay" + String.valueOf( payInfo));
                            LogUtil.d(TAG, "start  pay" + String.valueOf(o));
                            // Role name, server id, charge, amount, product name, description and
                            // extend come from PayInfo, while uid and name come from the channel
                            // login. The channel outcome is only logged, and unionCallBack
                            // receives no result on this path.
                            GSCPubCommon.getInstance().pay(bili_uid,bili_userName,payInfo.getRole_name(),payInfo.getServer_id(),payInfo.getTotal_charge(), payInfo.getProduct_amount(), ((JSONObject) o).optString("order_no"),  payInfo.getProduct_name(),  payInfo.getProduct_desc(), payInfo.getExtend(),((JSONObject) o).optString("notify_url"), ((JSONObject) o).optString("sp_order_sign"), new OrderCallbackListener() {
                                @Override
                                public void onSuccess(String s, String s1) {

                                }

                                @Override
                                public void onFailed(String s, BSGameSdkError bsGameSdkError) {
                                    LogUtil.d(TAG, " pay onFailed s:" + s+"_"+bsGameSdkError.getErrorCode()+"_"+bsGameSdkError.getErrorMessage());
                                }

                                @Override
                                public void onError(String s, BSGameSdkError bsGameSdkError) {
                                    LogUtil.d(TAG, " pay onError s:" + s+"_"+bsGameSdkError.getErrorCode()+"_"+bsGameSdkError.getErrorMessage());
                                }
                            });
                        }
                    });
                }

                // A backend order failure is shown as a toast with the server message, and
                // unionCallBack is not called.
                @Override
                public void onFailure(final String msg) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.showShortToastOnUiThread(context, msg);
                        }
                    });
                }
            });
        }

        /**
         * Reads a value from the application's manifest meta-data. It returns null when the
         * package lookup fails or there is no meta-data bundle.
         */
        public String getMetaData(Context mContext, String key){
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            if (applicationInfo!=null && applicationInfo.metaData!=null){
                // String.valueOf turns any stored type into text. An integer 42 becomes "42", and
                // a missing key yields the string "null", not a null reference.
                return  String.valueOf(applicationInfo.metaData.get(key));
            }
            return null;
        }

    /**
     * Static role and event reporting to the channel SDK. Role creation is always forwarded, and
     * the server, enter-game and level-up events share a single zone report.
     */
    public static void logreport(Activity activity, InfomationType logType, RoleInfo roleIn) {
        LogUtil.d(TAG, "logreport_" + roleIn.getRole_id_s() + "_getServerID" + roleIn.getServerID());
        switch (logType) {
            case ROLE_CREATE:
                // Only the role name and role id string are sent when a role is created.
                GSCPubCommon.getInstance().createRole(roleIn.getRoleName(),roleIn.getRole_id_s());
                break;
            case ENTER_LOGIN_SERVER:
            case ENTER_GAME_SERVER:
            case ROLE_LEVEL_UP:
                // 区服信息只上报一次
                if (roleIn.getServerID() != 0) {
                    // The first qualifying event with a non-zero server id sends notifyZone and
                    // sets the flag. For example, ENTER_GAME_SERVER with server 5 reports, and a
                    // later ROLE_LEVEL_UP sends nothing until logout, exit or destroy clears the
                    // flag.
                    if (!isNotifyZone) {
                        LogUtil.d(TAG, "logreport_" + SdkInfo.getInstance().getMetaData("zk_bili_serverId") +  "zk_bili_server_name"+SdkInfo.getInstance().getMetaData("zk_bili_server_name"));
                        // Zone id and name come from manifest meta-data, not from roleIn. Only the
                        // role id and name are taken from the report.
                        GSCPubCommon.getInstance().notifyZone("" + SdkInfo.getInstance().getMetaData("zk_bili_serverId"), SdkInfo.getInstance().getMetaData("zk_bili_server_name"), roleIn.getRole_id_s(), roleIn.getRoleName());

                        isNotifyZone=true;
                    }
                }
                break;
            default:
                break;
        }
    }
}
