/*
 * Full-screen dialog that runs a camera scan: it reads the QrConfig from its arguments to style
 * the viewfinder, gets camera permission, builds a CaptureHelper over a SurfaceView, and reports
 * the result to a callback. It also acts as its own interceptor and permission handler, forwarding
 * askPermissionBefore and whenPermissionDenied to an optional outer interceptor, which can call
 * back askPermission, toPermissionSystemSetting or quit. onResume starts the permission and camera
 * flow, onPause pauses the helper, and onDestroyView destroys it. A scan, a failure, the back key
 * and the back arrow all dismiss the dialog before the callback hears of it.
 */
package com.base.qrcodeimpl.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.base.qrcodeimpl.zxing.util.PermissionUtils;
import com.base.qrcodeimpl.zxing.util.ResourceUtil;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;

public class CaptureFragment extends DialogFragment implements OnCaptureCallback, IResultCallback<String>, QrCodeInterceptor, QrCodeInterceptor.PermissionHandler, DialogInterface.OnKeyListener {

    private static final String CONFIG = "qrConfig";
    /**
     * Built only once camera permission is granted; null before that and again after
     * onDestroyView.
     */
    private CaptureHelper mCaptureHelper;
    private Context mContext;
    /**
     * Camera preview, added at index 0 of the root so it lies under the viewfinder overlay;
     * created lazily and dropped together with the helper.
     */
    private SurfaceView surfaceView;
    /**
     * Stays null when the viewfinderView id lookup returns 0, and is then passed as null to
     * CaptureHelper.
     */
    private ViewfinderView viewfinderView;
    private ViewGroup mRootView;
    private QrConfig qrConfig;
    private QrCodeInterceptor qrCodeInterceptor;
    private IResultCallback<String> callback;
    /**
     * Set after the settings page opens, so the next onResume retries the camera setup.
     */
    private boolean toSystemSettings = false;
    private boolean isInit = false;
    /**
     * Set once a permission request comes back denied; askPermission uses it to choose the
     * settings page over another request.
     */
    private boolean denied = false;


    public static CaptureFragment newInstance(QrConfig qrConfig) {
        Bundle args = new Bundle();
        CaptureFragment fragment = new CaptureFragment();
        // Only the config is kept in the arguments; the callback and interceptor are plain fields
        // set after creation, kept over a configuration change by retaining the instance.
        args.putSerializable(CONFIG, qrConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the context, because older platforms call only the
        // Activity version; layout, id lookups and permission checks all read mContext.
        mContext = context;
    }

    /**
     * 保证兼容Android6.0以下版本
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public void setResultCallback(IResultCallback<String> callback) {
        this.callback = callback;
    }


    public void setQrCodeInterceptor(QrCodeInterceptor qrCodeInterceptor) {
        this.qrCodeInterceptor = qrCodeInterceptor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The full-screen style is found by name, with no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourceUtil.getStyleId(getActivity(), "qr_style_DialogFullScreen"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup comes before inflation and returns early when there is no dialog or window
        // yet.
        initFullScreen();
        mRootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        // qrConfig has to be read before initUI, which takes its colors and text.
        qrConfig = (QrConfig) getArguments().getSerializable(CONFIG);
        initUI();
        // 拦截返回键
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside touches do not cancel; the key listener sends the back key to quit, so the
            // callback is told of the cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(this);
        }
        return mRootView;
    }

    private void initFullScreen() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // From Lollipop the window draws under a transparent status bar; from P it also extends
        // into the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // KitKat and later hide the navigation bar in sticky immersive mode; older versions only
        // lay out full screen.
        window.getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The edited lp, including the match-parent width and height, takes effect only once
        // written back here.
        window.setAttributes(lp);
    }

    public void initUI() {
        int viewfinderViewId = getViewfinderViewId();
        // A zero id means the layout has no viewfinder and styling is skipped; the corner color is
        // also used as the frame color.
        if (viewfinderViewId != 0) {
            viewfinderView = mRootView.findViewById(viewfinderViewId);

            viewfinderView.setCornerColor(qrConfig.cornerColor);
            viewfinderView.setLabelTextLocation(ViewfinderView.TextLocation.BOTTOM);
            viewfinderView.setFrameColor(qrConfig.cornerColor);
            viewfinderView.setLabelText(qrConfig.tipsText);
            viewfinderView.setLaserColor(qrConfig.scanLineColor);
        }
        // The back arrow cancels the scan the same way the back key does.
        View titleBack = mRootView.findViewById(ResourceUtil.getId(mContext, "iv_qr_title_back"));
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    /**
     * 初始化相机
     */
    public void initCaptureHelper() {
        // Without permission nothing is built and the request flow starts; a grant comes back here
        // through onRequestPermissionsResult.
        if (checkPermission()) {
            // Both null checks let this run again (first resume, return from settings, permission
            // grant) without adding a second surface or helper.
            if (surfaceView == null) {
                surfaceView = new SurfaceView(mContext);
                surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mRootView.addView(surfaceView, 0);
            }
            if (mCaptureHelper == null) {
                mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, null);
                // The helper is created before its result callback is set; results then reach
                // onResultCallback below.
                mCaptureHelper.onCreate();
                // 设置扫描结果回调
                mCaptureHelper.setOnCaptureCallback(this);
            }
        } else {
            requestCameraPermission();
        }
    }

    private boolean checkPermission() {
        return PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA);
    }

    private void requestCameraPermission() {
        // An interceptor returning true takes over and may later call askPermission on this
        // handler; otherwise the system request is shown at once.
        if (!askPermissionBefore(this)) {
            requestPermission();
        }
    }

    private void requestPermission() {
        try {
            // Request code 1 is the one onRequestPermissionsResult checks for.
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 1);
        } catch (Throwable throwable) {
            onFailed(new QrException(-4, "未知错误"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Permission is re-read rather than taken from grantResults. On denial the reason is
            // USER_DENIED when the rationale check returns true and NEVER_SHOW otherwise; unless
            // the interceptor handles it, the scan fails with -3.
            if (checkPermission()) {
                //权限被授予
                initCaptureHelper();
            } else {
                //权限被拒绝
                denied = true;
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    //权限被拒绝并且不再询问
                    if (!whenPermissionDenied(PermissionDeniedReason.NEVER_SHOW, this)) {
                        onFailed(new QrException(-3, "相机权限获取失败"));
                    }
                } else {
                    //权限被拒绝
                    if (!whenPermissionDenied(PermissionDeniedReason.USER_DENIED, this)) {
                        onFailed(new QrException(-3, "相机权限获取失败"));
                    }
                }
            }
        }
    }


    public int getLayoutId() {
        return ResourceUtil.getLayoutId(mContext, "qr_capture");
    }

    public int getViewfinderViewId() {
        return ResourceUtil.getId(mContext, "viewfinderView");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission flow starts once, on the first resume (the camera again on a new view), so
        // a denial is not asked again on every resume.
        if (!isInit) {
            initCaptureHelper();
            isInit = true;
        }
        // On return from settings the setup runs again; if permission is still missing, that
        // issues another request.
        if (toSystemSettings) {
            initCaptureHelper();
            toSystemSettings = false;
        }
        // A helper just built by initCaptureHelper above is resumed in this same pass.
        if (checkPermission()) {
            if (mCaptureHelper != null) {
                mCaptureHelper.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens only with permission held and a helper present.
        if (checkPermission()) {
            if (mCaptureHelper != null) {
                mCaptureHelper.onPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The retained fragment outlives its view on a configuration change: the old dialog's
        // dismissal must not remove it, and a running camera starts again on the next view.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
        // Clearing surfaceView and isInit with the helper makes the next onResume rebuild both on
        // the new root view.
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
            mCaptureHelper = null;
            surfaceView = null;
            isInit = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once onDestroyView has run, mCaptureHelper is null and nothing happens here.
        if (checkPermission()) {
            if (mCaptureHelper != null) {
                mCaptureHelper.onDestroy();
            }
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        onSuccess(result);
        return true;
    }

    @Override
    public void onSuccess(String data) {
        // The dialog is dismissed first, so it is gone even if the callback throws.
        pop();
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onFailed(QrException e) {
        pop();
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    public void pop() {
        try {
            // The state-loss variant still dismisses after state is saved; any throw is swallowed
            // so the callback still runs.
            dismissAllowingStateLoss();
        } catch (Throwable t) {

        }
    }

    @Override
    public boolean askPermissionBefore(PermissionHandler permissionHandler) {
        // With no interceptor this returns false and the fragment requests permission itself.
        if (qrCodeInterceptor != null) {
            return qrCodeInterceptor.askPermissionBefore(permissionHandler);
        }
        return false;
    }

    @Override
    public boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler permissionHandler) {
        // False means unhandled, and onRequestPermissionsResult then fails the scan with -3.
        if (qrCodeInterceptor != null) {
            return qrCodeInterceptor.whenPermissionDenied(reason, permissionHandler);
        }
        return false;
    }

    @Override
    public void askPermission() {
        // After a denial with the rationale check false (never ask again) the user is sent to app
        // settings; otherwise the system request is shown again.
        if (denied && !PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Before any denial, denied is false, so the first call always shows the system
            // request.
            toPermissionSystemSetting();
        } else {
            requestPermission();
        }
    }

    @Override
    public void toPermissionSystemSetting() {
        try {
            // Opens this app's details page in system settings; toSystemSettings is set only after
            // startActivity returns, so a failed launch reports -4 and leaves it false.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            startActivity(intent);
            toSystemSettings = true;
        } catch (Throwable t) {
            onFailed(new QrException(-4, "打开失败"));
            toSystemSettings = false;
        }
    }

    @Override
    public void quit() {
        // Code -1 marks a user cancel, shared by the back key, the back arrow and the interceptor.
        onFailed(new QrException(-1, "用户取消"));
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key is consumed so the dialog's own cancel does not run; other keys pass
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //点击退回键返回
            quit();
            return true;
        }
        return false;
    }
}
