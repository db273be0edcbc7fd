/*
 * Hosts a web game inside a WebView and forwards the activity lifecycle to the ZKChannelInterface
 * SDK. onCreate shows a fullscreen, keep-screen-on splash and, 300 ms later, constructs SdkUtil,
 * calls ZKChannelInterface.onCreate and starts SdkUtil.init. Only when that init chain succeeds
 * does SdkUtil call createWebView, which swaps in the game layout, installs the JSBridge and loads
 * a game URL built from manifest meta-data. The lifecycle callbacks shown call super and then the
 * matching ZKChannelInterface method, and exit requests go through the SDK, with alertExit and
 * finishApp ending the process.
 */
package qyhx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends Activity {
    private WebView _webView;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any window setup. Each reflective step has its own try, so a failure in the
        // first does not skip the second.
        closeAndroidPTip();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From KitKat the navigation bar is hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            // Before KitKat only the layout-stable and layout-fullscreen flags are set, so the
            // navigation bar stays visible.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Content stays out of the cutout area. This field exists only from API 28.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        // The layout is resolved by name at runtime; getIdentifier returns 0 when no layout of
        // that name exists.
        setContentView(getLayout(this, "splash_layout"));
        // The Handler is created on the main thread here, so the delayed runnable also runs there.
        // savedInstanceState is final so the runnable can pass it to the SDK.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Constructing SdkUtil registers it as SdkUtil.inst(), which returns null until
                // this runs; init() below depends on it.
                new SdkUtil(MainActivity.this);
                ZKChannelInterface.onCreate(MainActivity.this, savedInstanceState);
                SdkUtil.inst().init();
            }
        }, 300);
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public void createWebView() {
        // Replaces the splash layout. The WebView lookup must follow this setContentView, or
        // findViewById would search the splash views.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        this._webView = findViewById(getResources().getIdentifier("qyhxWebView", "id", getPackageName()));
        WebSettings s = this._webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setAllowFileAccess(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setBuiltInZoomControls(true);
        s.setAppCacheEnabled(false);
        this._webView.setBackgroundColor(Color.TRANSPARENT);
        // Registered before loadUrl, so the qyhx object is present when the game page loads.
        this._webView.addJavascriptInterface(new JSBridge(this._webView, this), "qyhx");
        AssetsUtil.inst().createWebViewClient(this, this._webView);
        Log.i("QYHX", getApplicationContext().getCacheDir().toString());
        // Both IDs come from integer meta-data, so missing keys yield a URL ending in
        // gameID=0&channelId=0.
        int channelId = getMetaDataFromApplication("PC_CHANNEL_ID");
        this._webView.loadUrl("https://cdn.example/game/index.html?gameID=" + getMetaDataFromApplication("ZKFX_GAMEID") + "&channelId=" + channelId);
        Log.i("QYHX", "渠道id====================" + channelId);
    }

    /**
     * getInt returns 0 for an absent or non-int key, and every exception also maps to 0.
     */
    public int getMetaDataFromApplication(String key) {
        try {
            // metaData is null when the manifest declares none; the resulting NullPointerException
            // falls into the generic catch and also gives 0.
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    /**
     * Reflects on framework internals. Any failure is printed and ignored, so the activity
     * continues either way.
     */
    private void closeAndroidPTip() {
        try {
            // Only the accessibility flag of the constructor is changed; the constructor itself is
            // not kept.
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as the receiver.
            Object currentActivityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets mHiddenApiWarningShown to true on the current ActivityThread instance.
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to the SDK exit flow instead of finishing the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // SdkUtil.exit ends the process when the SDK reports success, or shows alertExit when the
        // SDK fails with code -1.
        SdkUtil.inst().exit();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the activity's own handling precedes the SDK's view of the result.
        super.onActivityResult(requestCode, resultCode, data);
        ZKChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    public void onStart() {
        super.onStart();
        ZKChannelInterface.onStart(this);
    }

    public void onPause() {
        super.onPause();
        ZKChannelInterface.onPause(this);
    }

    public void onResume() {
        super.onResume();
        ZKChannelInterface.onResume(this);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
        ZKChannelInterface.onNewIntent(this, intent);
    }

    public void onStop() {
        super.onStop();
        ZKChannelInterface.onStop(this);
    }

    public void onDestroy() {
        super.onDestroy();
        ZKChannelInterface.onDestroy(this);
    }

    public void onRestart() {
        super.onRestart();
        ZKChannelInterface.onRestart(this);
    }

    public void onBackPressed() {
        // Both callbacks are empty, so neither outcome finishes the activity from here.
        ZKChannelInterface.exit(this, new ZKChannelUnionCallBack() {
            public void onSuccess(Object result) {
            }

            public void onFailure(int code, String message) {
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZKChannelInterface.onConfigurationChanged(this, newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZKChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void alertExit() {
        // The negative button only dismisses the dialog. The positive one finishes the activity
        // and then calls System.exit(0), ending the whole process.
        new AlertDialog.Builder(this).setTitle("确定退出吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                System.exit(0);
            }
        }).show();
    }

    /**
     * System.exit(0) right after finish() ends the process immediately instead of waiting for
     * normal teardown.
     */
    public void finishApp() {
        finish();
        System.exit(0);
    }
}
