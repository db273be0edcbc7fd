/*
 * Connects page script in a WebView to native code. The @JavascriptInterface methods are callable
 * from JavaScript, since MainActivity registers the bridge under the name qyhx, and they forward
 * to SdkUtil or the activity. loginBack, loginOutBack, videoAdBack and onAdClose call back into
 * the page by loading javascript: URLs that invoke platformSdk functions. SdkUtil reaches the
 * bridge from its callbacks through the static instance.
 */
package qyhx;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class JSBridge {
    private static JSBridge _inst;
    private MainActivity _activity;
    private WebView _webView;

    public JSBridge(WebView webView, MainActivity mainActivity) {
        this._activity = mainActivity;
        this._webView = webView;
        // The most recent instance wins. inst() returns null until a bridge has been constructed.
        _inst = this;
    }

    public static JSBridge inst() {
        return _inst;
    }

    @JavascriptInterface
    public void openWeb(String title, final String url) {
        // JavaScript interface calls arrive off the UI thread, so the view intent is started on
        // the UI thread.
        this._activity.runOnUiThread(new Runnable() {
            public void run() {
                JSBridge.this._activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @JavascriptInterface
    public void login() {
        // SdkUtil.inst() is set by this point: the bridge is only built in createWebView, which
        // SdkUtil.init calls after SdkUtil has been constructed.
        SdkUtil.inst().login();
    }

    @JavascriptInterface
    public void logout() {
        SdkUtil.inst().logout();
    }

    @JavascriptInterface
    public void pay(String jsonStr) {
        SdkUtil.inst().pay(jsonStr);
    }

    @JavascriptInterface
    public void cusEvent(String data) {
        SdkUtil.inst().submitExtraData(data);
    }

    @JavascriptInterface
    public void adShow() {
        SdkUtil.inst().adShow();
    }

    @JavascriptInterface
    public void finishApp() {
        this._activity.finishApp();
    }

    public void loginBack(JSONObject obj) {
        // The JSONObject is concatenated through its toString, so {"state":-1} becomes
        // javascript:platformSdk.loginBack({"state":-1}) and the page receives an object literal.
        this._webView.loadUrl("javascript:platformSdk.loginBack(" + obj + ")");
    }

    public void loginOutBack() {
        // WebView calls are expected on the UI thread; the ad callbacks in SdkUtil post
        // videoAdBack and onAdClose through runOnUiThread for that reason.
        this._webView.loadUrl("javascript:platformSdk.loginOutBack()");
    }

    public void videoAdBack() {
        this._webView.loadUrl("javascript:platformSdk.videoAdBack()");
    }

    public void onAdClose() {
        this._webView.loadUrl("javascript:platformSdk.onAdClose()");
    }
}
