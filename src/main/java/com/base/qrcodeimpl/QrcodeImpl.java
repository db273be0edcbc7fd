/*
 * Starts a QR scan by showing a full-screen CaptureFragment dialog on the given activity and
 * passes its outcome to the caller's callback. A missing config is replaced by a default with tips
 * text, white corners and a set scan-line color. Failures arrive as a QrException: -2 for a null
 * activity or any throw while creating or showing the dialog, and -4 when the caller's own
 * onSuccess throws.
 */
package com.base.qrcodeimpl;

import android.app.Activity;
import android.graphics.Color;

import com.base.qrcodeimpl.zxing.CaptureFragment;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;

public class QrcodeImpl {

    /**
     * Shorthand with no config and no interceptor, so the default config below is used.
     */
    public static void scanQRCode(Activity currentActivity, IResultCallback<String> callback) {
        scanQRCode(currentActivity, null, null, callback);
    }

    public static void scanQRCode(Activity currentActivity, QrConfig config, QrCodeInterceptor qrCodeInterceptor, IResultCallback<String> callback) {
        if (currentActivity == null) {
            callback.onFailed(new QrException(-2, "targetActivity is null"));
            return;
        }
        // The default sets only these three fields; everything else stays at the builder's
        // defaults.
        if (config == null) {
            QrConfig.Builder builder = new QrConfig.Builder();
            builder.setTipsText("将二维码放入框内，即可自动扫描");
            builder.setCornerColor(Color.WHITE);
            builder.setScanLineColor(Color.parseColor("#FFAEEC00"));
            config = builder.build();
        }

        try {
            CaptureFragment captureFragment = CaptureFragment.newInstance(config);
            captureFragment.setQrCodeInterceptor(qrCodeInterceptor);
            // The wrapper turns a throw from the caller's success handler into onFailed with code
            // -4 and the throwable's message, so the same callback can see onSuccess followed by
            // onFailed.
            captureFragment.setResultCallback(new IResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (callback != null) {
                        try {
                            callback.onSuccess(data);
                        } catch (Throwable t) {
                            callback.onFailed(new QrException(-4, t.getMessage()));
                        }
                    }
                }

                @Override
                public void onFailed(QrException e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
            // Shown through the activity's platform FragmentManager under the tag "qrcode".
            captureFragment.show(currentActivity.getFragmentManager(), "qrcode");
        } catch (Throwable throwable) {
            callback.onFailed(new QrException(-2, "未知错误"));
        }
    }

}
