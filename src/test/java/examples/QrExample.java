/*
 * A command-line demo that runs a Robolectric JUnit test to scan each argument as a QR code and
 * prints every callback. main passes the texts through a system property, runs the nested Scan
 * test with JUnitCore, prints any failure traces and exits with 0 only if the results matched
 * expectations. Scan opens one activity per text, answers the camera prompt only for the first,
 * shows the text to the camera and finally scans with a null activity.
 */
package examples;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.base.qrcodeimpl.QrcodeImpl;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A host app scanning QR codes: for each text given, an activity opens the scanner, the user
 * grants the camera and the camera sees that text as a QR code; then a scan without an activity.
 * Prints what the callback receives. Usage: examples.QrExample text1 text2 ...
 */
public class QrExample {

    public static void main(String[] texts) {
        // Output is UTF-8 and autoflushing, so non-ASCII texts print intact and lines appear as
        // they are written.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        // The scan runs in Robolectric's sandbox, which has its own copy of this class.
        System.setProperty("qr.texts", String.join("\u001f", texts));
        // JUnitCore runs Scan under its RobolectricTestRunner, which reads the property set above.
        Result result = JUnitCore.runClasses(Scan.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = QrCamera.LastCamera.class)
    public static class Scan {

        @Test
        public void scan() throws Exception {
            String joined = System.getProperty("qr.texts", "");
            // The texts are split on the same control character used to join them. The -1 limit
            // keeps trailing empty texts, so the arguments "a" and "" stay two entries.
            List<String> texts = joined.isEmpty() ? List.of() : Arrays.asList(joined.split("\u001f", -1));
            List<String> received = new ArrayList<>();
            IResultCallback<String> callback = new IResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    System.out.println("onSuccess: " + data);
                    received.add(data);
                }

                @Override
                public void onFailed(QrException e) {
                    System.out.println("onFailed: " + e.getCode() + " " + e.getMessage());
                    // Codes are stored as strings so they can sit in the same list as texts and be
                    // compared with them.
                    received.add(String.valueOf(e.getCode()));
                }
            };
            for (int i = 0; i < texts.size(); i++) {
                // A fresh activity per text, created, started and resumed by setup.
                ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
                QrcodeImpl.scanQRCode(controller.get(), callback);
                // The user is asked once; later scans find the camera permission granted.
                if (i == 0) {
                    QrCamera.answerPrompt(controller, true);
                }
                // Nothing is asserted per text; the order is checked once at the end.
                QrCamera.show(controller.get(), texts.get(i));
            }
            QrcodeImpl.scanQRCode(null, callback);
            List<String> expected = new ArrayList<>(texts);
            // -2 is the code a null activity gives.
            expected.add("-2");
            // Fails if any scan gave a code instead of its text, or if the callbacks came out of
            // order.
            assertEquals(expected, received);
        }
    }
}
