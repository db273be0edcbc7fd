/*
 * Two events must both happen before frames flow: onResume opens the camera, and surfaceCreated
 * sets hasSurface. Whichever comes second calls startPreview, which binds the holder, reads the
 * preview size and installs this object as the frame callback. onCreate must run first so the
 * holder reports its surface here. Pause and destroy clear the frame callback, stop the camera and
 * release it, so a later onResume opens it anew.
 */
package com.base.qrcodeimpl.zxing;

import android.app.Fragment;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Runs the camera for a capture screen: opens it on resume, previews on the SurfaceView once its
 * surface exists, decodes each preview frame as a QR code and releases the camera on pause and
 * destroy. The camera is opened on the main thread, so its frames and the results arrive there.
 */
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureHelper";
    private final SurfaceHolder surfaceHolder;
    /**
     * One reader serves every frame; it is reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private OnCaptureCallback onCaptureCallback;
    private Camera camera;
    /**
     * Read in startPreview and used by every frame to size the luminance source.
     */
    private Camera.Size previewSize;
    /**
     * Set once the surface exists; a resume before that leaves starting the preview to
     * surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * The viewfinder only draws over the preview, and the torch view is not used: each whole frame
     * is decoded.
     */
    public CaptureHelper(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        surfaceHolder = surfaceView.getHolder();
    }

    public void setOnCaptureCallback(OnCaptureCallback onCaptureCallback) {
        this.onCaptureCallback = onCaptureCallback;
    }

    public void onCreate() {
        surfaceHolder.addCallback(this);
    }

    public void onResume() {
        // Keeps a second onResume without a pause in between from opening the camera twice.
        if (camera == null) {
            camera = Camera.open();
        }
        if (hasSurface) {
            startPreview();
        }
    }

    public void onPause() {
        releaseCamera();
    }

    public void onDestroy() {
        releaseCamera();
        surfaceHolder.removeCallback(this);
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e(TAG, "preview display", e);
            // Without a display the preview is not started, and the camera stays open until pause.
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared before stopping, so no frame reaches onPreviewFrame after the camera is
            // gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Null marks the camera as closed for startPreview and for the next onResume.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are NV21: the first width * height bytes are the luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            // Runs on both the found and the not-found paths, so the next frame starts from a
            // clean reader.
            reader.reset();
        }
        // A true answer removes the frame callback, so decoding stops while the preview picture
        // keeps running.
        if (onCaptureCallback != null && onCaptureCallback.onResultCallback(text)) {
            camera.setPreviewCallback(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera and its preview are left for onPause to stop.
        hasSurface = false;
    }
}
