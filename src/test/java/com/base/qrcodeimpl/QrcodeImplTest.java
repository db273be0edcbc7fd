/*
 * Drives QrcodeImpl.scanQRCode under Robolectric, with QrCamera playing the user and the camera,
 * and checks what reaches the IResultCallback. Each test records texts and failure codes in one
 * list, so order matters: strings come from onSuccess and ints from onFailed. The codes seen here
 * are -1 for a user cancel, -2 for a null activity, -3 for a denied camera and -4 when onSuccess
 * throws.
 */
package com.base.qrcodeimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;

import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import examples.QrCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.LastCamera.class)
public class QrcodeImplTest {

    /**
     * JUnit creates a fresh instance per test, so each test gets its own created, started and
     * resumed activity and an empty results list.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final List<Object> results = new ArrayList<>();
    private boolean throwOnSuccess;
    private final IResultCallback<String> callback = new IResultCallback<String>() {
        @Override
        public void onSuccess(String data) {
            results.add(data);
            // Throws only after recording, so a test can see both the text and the code that
            // follows it.
            if (throwOnSuccess) {
                throw new IllegalStateException("host failed");
            }
        }

        @Override
        public void onFailed(QrException e) {
            results.add(e.getCode());
        }
    };

    @Test
    public void frameWithQrCodeGivesItsTextAndClosesTheScanner() throws Exception {
        QrcodeImpl.scanQRCode(activity, callback);
        QrCamera.answerPrompt(controller, true);
        QrCamera.show(activity, "https://example.com/a?b=1");

        assertEquals(List.of("https://example.com/a?b=1"), results);
        // Reading a code ends the scan: the dialog is removed, and the camera the scanner opened
        // is released.
        assertNull(QrCamera.fragment(activity));
        assertTrue(shadowOf(QrCamera.LastCamera.last).isReleased());
    }

    @Test
    public void scanGoesOnAfterRotation() throws Exception {
        QrcodeImpl.scanQRCode(activity, callback);
        QrCamera.answerPrompt(controller, true);
        // Recreation builds a new activity. The scanner's fragment is found again on it, and the
        // result still reaches the callback given before.
        controller.recreate();
        QrCamera.show(controller.get(), "turned");

        assertEquals(List.of("turned"), results);
        assertNull(QrCamera.fragment(controller.get()));
    }

    @Test
    public void exceptionInOnSuccessComesBackAsMinus4() throws Exception {
        throwOnSuccess = true;
        QrcodeImpl.scanQRCode(activity, callback);
        QrCamera.answerPrompt(controller, true);
        QrCamera.show(activity, "x");

        // The text is recorded first; the exception thrown from onSuccess then returns through
        // onFailed as -4.
        assertEquals(List.of("x", -4), results);
    }

    @Test
    public void nullActivityAndCancelGiveTheirCodes() {
        // No scanner opens for a null activity, and -2 comes back at once.
        QrcodeImpl.scanQRCode(null, callback);
        QrcodeImpl.scanQRCode(activity, callback);
        // Both cancels happen while the permission prompt is still unanswered. The Back key on the
        // dialog and the view's back button each give -1 and remove the dialog.
        QrCamera.fragment(activity).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(QrCamera.fragment(activity));
        QrcodeImpl.scanQRCode(activity, callback);
        QrCamera.fragment(activity).getView().findViewById(R.id.iv_qr_title_back).performClick();

        assertEquals(List.of(-2, -1, -1), results);
        assertNull(QrCamera.fragment(activity));
    }

    @Test
    public void deniedPermissionGivesMinus3UnlessTheInterceptorTakesOver() {
        QrcodeImpl.scanQRCode(activity, callback);
        // With no interceptor, a denial ends the scan with -3.
        QrCamera.answerPrompt(controller, false);
        assertEquals(List.of(-3), results);

        List<Object> denials = new ArrayList<>();
        QrcodeImpl.scanQRCode(activity, null, new QrCodeInterceptor() {
            @Override
            public boolean askPermissionBefore(PermissionHandler permissionHandler) {
                return false;
            }

            @Override
            public boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler permissionHandler) {
                // Returning true after asking again keeps the scanner open and stops -3 from being
                // reported.
                denials.add(reason);
                permissionHandler.askPermission();
                return true;
            }
        }, callback);
        // Denied once: the prompt comes again. Denied for good: the app's settings open.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag true the denial reads as USER_DENIED; with it false it reads as
        // NEVER_SHOW.
        QrCamera.answerPrompt(controller, false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        QrCamera.answerPrompt(controller, false);
        assertEquals(List.of(QrCodeInterceptor.PermissionDeniedReason.USER_DENIED, QrCodeInterceptor.PermissionDeniedReason.NEVER_SHOW), denials);
        // Started intents, newest first: back from the settings the prompt comes again.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Each answerPrompt consumed the prompt it answered. The intent found here is the settings
        // intent, opened after NEVER_SHOW and before the resume raised the newest prompt.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Still only the -3 from the first scan.
        assertEquals(List.of(-3), results);
        assertNotNull(QrCamera.fragment(activity));
    }
}
