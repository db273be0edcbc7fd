/*
 * Wraps the ZKChannelInterface SDK for the game page. The constructor registers the instance
 * returned by inst(), and the other methods turn JSBridge calls into SDK calls and SDK callbacks
 * back into JSBridge calls. init runs protocol, SDK init and ad init in strict order, each started
 * only from the previous step's success callback, and then asks the activity to create the
 * WebView. Page requests arrive as JSON strings; pay and submitExtraData read required fields from
 * them and, if any is missing or cannot be read as the requested type, print the error and do
 * nothing further.
 */
package qyhx;

import android.util.Log;
import android.widget.Toast;

import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {
    private static SdkUtil _inst;
    private MainActivity _activity;

    public static SdkUtil inst() {
        return _inst;
    }

    public SdkUtil(MainActivity activity) {
        // Each construction replaces the static instance; MainActivity creates one in its delayed
        // onCreate step.
        _inst = this;
        this._activity = activity;
    }

    public void init() {
        // A protocol failure is only logged, so in that case neither SDK init nor the WebView ever
        // happens.
        ZKChannelInterface.showProtocol(this._activity, new ZKChannelUnionCallBack<Integer>() {
            public void onSuccess(Integer result) {
                ZKChannelInterface.init(SdkUtil.this._activity, new ZKChannelUnionCallBack<Integer>() {
                    public void onSuccess(Integer result) {
                        // The ad listener is registered before createWebView, and its callbacks
                        // use JSBridge.inst(), which exists once createWebView has built the
                        // bridge.
                        ZKChannelInterface.initAd(SdkUtil.this._activity, new ZKAdListener() {
                            public void onAdClose() {
                                // Moved to the UI thread because JSBridge answers by calling
                                // WebView.loadUrl.
                                SdkUtil.this._activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        JSBridge.inst().onAdClose();
                                    }
                                });
                            }

                            public void onAdRewarded(double count) {
                                // The rewarded count is dropped; the page only receives
                                // videoAdBack().
                                SdkUtil.this._activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        JSBridge.inst().videoAdBack();
                                    }
                                });
                            }

                            public void onAdShow() {
                            }

                            public void onAdReady() {
                            }

                            public void onAdLoadFailed(String msg) {
                            }

                            public void onAdShowError(String msg) {
                            }

                            public void onAdClick() {
                            }
                        });
                        // The game page loads only after SDK init succeeds. On init failure a
                        // toast is shown and the splash layout stays.
                        SdkUtil.this._activity.createWebView();
                    }

                    public void onFailure(int code, String tip) {
                        Toast.makeText(SdkUtil.this._activity, "初始化失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            public void onFailure(int code, String msg) {
                LogUtil.e("doProtocol: " + code + " " + msg);
            }
        });
    }

    public void login() {
        ZKChannelInterface.login(this._activity, new ZKChannelUnionCallBack<JSONObject>() {
            public void onSuccess(JSONObject object) {
                // optString gives an empty string for a missing key, so a success result without
                // ids still reports state 1, as {"state":1,"data":{"uid":"","sid":"","isAd":1}}.
                String uid = object.optString("user_id");
                String sid = object.optString("session_id");
                try {
                    JSONObject data = new JSONObject();
                    data.put("uid", uid);
                    data.put("sid", sid);
                    data.put("isAd", 1);
                    JSONObject retData = new JSONObject();
                    retData.put("state", 1);
                    retData.put("data", data);
                    JSBridge.inst().loginBack(retData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int code, String msg) {
                SdkUtil.this._activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject retData = new JSONObject();
                            // A failed login reaches the page as {"state":-1} with no data object.
                            retData.put("state", -1);
                            JSBridge.inst().loginBack(retData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new ZKChannelAccountActionListener() {
            public void onAccountLogout() {
                // A logout started by the SDK reaches the page as loginOutBack().
                JSBridge.inst().loginOutBack();
            }
        });
    }

    public void pay(String jsonStr) {
        try {
            // Every field read below is required: one missing key throws JSONException and no
            // purchase starts. totalCharge and amount must be numeric; the others are read as
            // strings.
            JSONObject payData = new JSONObject(jsonStr);
            String orderID = payData.getString("orderNo");
            String roleLevel = payData.getString("roleLevel");
            String roleID = payData.getString("roleID");
            String roleName = payData.getString("roleName");
            String serverID = payData.getString("serverID");
            String serverName = payData.getString("serverName");
            String productInfo = payData.getString("productDesc");
            String productName = payData.getString("productName");
            String productID = payData.getString("productID");
            int needPay = payData.getInt("totalCharge");
            int price = payData.getInt("amount");
            String cpNotifyUrl = payData.getString("extra");
            // The page's extra value goes in the position this code names cpNotifyUrl, and 0 and
            // two empty strings fill positions with no page data. Both result callbacks are empty,
            // so the page is never told the outcome.
            ZKChannelInterface.buy(this._activity, orderID, needPay, productID, productName, price, productInfo, roleID, roleName, roleLevel, 0, "", "", serverID, serverName, cpNotifyUrl, new ZKChannelUnionCallBack<Integer>() {
                public void onSuccess(Integer integer) {
                }

                public void onFailure(int code, String msg) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitExtraData(String data) {
        String type;
        String serverName;
        try {
            // All eight fields are read before type is compared, so a missing field aborts even
            // for an unknown type. For example, type enterServer adds is_first_access "0" and
            // has_role "1" and uploads as ENTER_LOGIN_SERVER.
            JSONObject dataObj = new JSONObject(data);
            type = dataObj.getString("type");
            serverName = dataObj.getString("serverName");
            String serverID = dataObj.getString("serverID");
            String roleLevel = dataObj.getString("roleLevel");
            String roleName = dataObj.getString("roleName");
            String roleID = dataObj.getString("roleID");
            String roleBalance = dataObj.getString("balance");
            String vipLVL = dataObj.getString("roleVip");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("server_name", serverName);
            jsonObject.put("server_id", serverID);
            jsonObject.put("role_level", roleLevel);
            jsonObject.put("role_name", roleName);
            jsonObject.put("role_id", roleID);
            jsonObject.put("balance", roleBalance);
            // union is sent as an empty string for every event type.
            jsonObject.put("union", "");
            jsonObject.put("vip", vipLVL);
            if (type.equals("createRole")) {
                ZKChannelInterface.uploadInformation(this._activity, InfomationType.ROLE_CREATE, jsonObject);
            } else if (type.equals("enterServer")) {
                jsonObject.put("is_first_access", "0");
                jsonObject.put("has_role", "1");
                ZKChannelInterface.uploadInformation(this._activity, InfomationType.ENTER_LOGIN_SERVER, jsonObject);
            } else if (type.equals("enterGame")) {
                ZKChannelInterface.uploadInformation(this._activity, InfomationType.ENTER_GAME_SERVER, jsonObject);
            } else if (type.equals("levelUp")) {
                ZKChannelInterface.uploadInformation(this._activity, InfomationType.ROLE_LEVEL_UP, jsonObject);
            } else {
                // Any other type is only logged and nothing is uploaded.
                Log.i("QYHX", "事件类型：" + type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        ZKChannelInterface.logout(this._activity);
    }

    public void exit() {
        // onSuccess ends the process. On failure only code -1 shows the activity's confirm dialog;
        // other codes are ignored.
        ZKChannelInterface.exit(this._activity, new ZKChannelUnionCallBack<Integer>() {
            public void onSuccess(Integer data) {
                System.exit(0);
            }

            public void onFailure(int code, String msg) {
                if (code == -1) {
                    SdkUtil.this._activity.alertExit();
                }
            }
        });
    }

    public void adShow() {
        // The ad's outcome reaches the page through the ZKAdListener registered in init.
        ZKChannelInterface.adShow(this._activity);
    }
}
