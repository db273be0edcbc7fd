/*
 * A test helper that makes the scanner run under Robolectric without a real user or camera.
 * answerPrompt must follow scanQRCode, since it needs the scanner's dialog and its permission
 * intent. show then needs the camera permission granted, because it raises the preview surface and
 * feeds a frame to the camera the scanner opened, which LastCamera captured. Each step idles the
 * main looper so that posted work, such as fragment transactions and decode results, has run
 * before the caller looks.
 */
package examples;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Plays the user at the permission prompt and the camera for the scanner under Robolectric.
 * Classes using it need {@code @Config(shadows = QrCamera.LastCamera.class)}.
 */
public final class QrCamera {

    /** Keeps the camera that the scanner opened. */
    @Implements(Camera.class)
    public static class LastCamera extends ShadowCamera {
        /**
         * Static, so it holds the latest open() across tests in the same sandbox; show reads it.
         */
        public static Camera last;

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's own open so the camera still behaves as its shadow, and
            // records it on the way.
            return last = ShadowCamera.open();
        }
    }

    /** The scanner's dialog, or null when it is gone. */
    public static DialogFragment fragment(Activity activity) {
        // Pending fragment transactions commit only when the main looper runs, so idling first
        // makes a just-shown or just-removed dialog visible.
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("qrcode");
    }

    /** The prompt covers the activity, the user answers, the answer is delivered and it resumes. */
    public static void answerPrompt(ActivityController<? extends Activity> controller, boolean grant) {
        DialogFragment fragment = fragment(controller.get());
        // Consumes the newest started intent. If the scanner raised nothing, or raised something
        // else, the helper fails at once.
        Intent prompt = shadowOf(controller.get()).getNextStartedActivity();
        if (prompt == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            throw new IllegalStateException("no permission prompt");
        }
        // Pausing first matches the prompt covering the activity. The result then arrives before
        // resume, in the order Android uses.
        controller.pause();
        if (grant) {
            // Granted on the application, so later permission checks pass too, not only the result
            // delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The result goes straight to the fragment found before the pause.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        controller.resume();
        shadowOf(getMainLooper()).idle();
    }

    /** The preview surface comes up and the camera delivers a frame holding text as a QR code. */
    public static void show(Activity activity, String text) throws WriterException {
        // Relies on the scanner's root view being a ViewGroup whose first child is the preview
        // SurfaceView.
        SurfaceView surfaceView = (SurfaceView) ((ViewGroup) fragment(activity).getView()).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes holder callbacks does
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The frame is sized to the camera's current preview size, so its byte layout matches what
        // a preview callback receives.
        Camera.Size size = LastCamera.last.getParameters().getPreviewSize();
        shadowOf(LastCamera.last).invokePreviewCallback(nv21(text, size.width, size.height));
        shadowOf(getMainLooper()).idle();
    }

    /** An NV21 frame: the QR code black on white in the middle, no colour. */
    public static byte[] nv21(String text, int width, int height) throws WriterException {
        // A square half the frame height on each side, for example 240×240 in a 640×480 frame;
        // QRCodeWriter pads the code with a white margin to fill it.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // which adds half as many bytes again: 640×480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // 128 is neutral chroma, so the picture has no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centring offsets: for 640×480 with a 240×240 code, left is 200 and top is 120.
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Only luma is written: dark modules become 0 on the 255 background.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
