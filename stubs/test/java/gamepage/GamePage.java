/*
 * Stand-in for the game page, a server that can't be had here. It runs MainActivity under
 * Robolectric with the union backend stand-in on loopback and plays the page's part from a file of
 * calls, one a line:
 *   login | logout | adShow | finishApp | pay {json} | cusEvent {json} | openWeb title url
 *                  a qyhx method with its arguments, as the page's script passes them
 *   back           the back key
 *   yes | no       the latest dialog's positive / negative button
 *   pause | resume the app goes to the background / comes back
 * It prints, as they happen, each URL the app loads in the WebView (the page, then every
 * javascript: call), dialogs, toasts, started intents and the stand-ins' log lines. A System.exit
 * in the app ends the run with that status. At the end of the calls the activity is destroyed.
 *
 * Start: mvn -q test-compile exec:exec@page -Dcalls=FILE
 */
package gamepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import qyhx.MainActivity;
import unionbackend.UnionBackendServer;

@RunWith(RobolectricTestRunner.class)
public class GamePage {
    private static final List<String> STAND_IN_TAGS = Arrays.asList("GSCPubCommon", "RewardedVideo", "UnionBackend");
    static PrintStream out;
    private static int dialogs, toasts, logs;

    public static void main(String[] args) {
        System.setProperty("gamepage.calls", args[0]);
        Result result = new JUnitCore().run(GamePage.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? Integer.getInteger("gamepage.exit", 0) : 1);
    }

    @Test
    public void play() throws Exception {
        Integer status = play(Files.readAllLines(Paths.get(System.getProperty("gamepage.calls"))), System.out, null);
        if (status != null) {
            System.setProperty("gamepage.exit", String.valueOf(status));
        }
    }

    /**
     * Plays the calls in a Robolectric test. A refuseLogin message makes the backend refuse logins.
     * Returns the status that the app passed to System.exit, or null when it did not exit.
     */
    public static Integer play(List<String> calls, PrintStream printTo, String refuseLogin) throws Exception {
        out = printTo;
        dialogs = ShadowDialog.getShownDialogs().size();
        toasts = ShadowToast.shownToastCount();
        logs = ShadowLog.getLogs().size();
        Context context = RuntimeEnvironment.getApplication();
        String url = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("zk_union_url");
        UnionBackendServer backend = UnionBackendServer.start(url);
        backend.refuseLogin = refuseLogin;
        // The device's id, which a real device has and Robolectric leaves unset.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7d21b864");
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
            run(trap, () -> app.setup());
            for (final String call : calls) {
                if (trap.status == null && !call.trim().isEmpty()) {
                    out.println("> " + call.trim());
                    run(trap, () -> perform(app, call.trim()));
                }
            }
            if (trap.status == null) {
                run(trap, () -> app.pause().stop().destroy());
            }
        } finally {
            System.setSecurityManager(null);
            backend.stop();
            out = null;
        }
        if (trap.status != null) {
            printTo.println("exit " + trap.status);
        }
        return trap.status;
    }

    private static void perform(ActivityController<MainActivity> app, String call) {
        String[] words = call.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        MainActivity activity = app.get();
        switch (words[0]) {
            case "back":
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "yes":
            case "no":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(words[0].equals("yes") ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
                break;
            case "pause":
                app.pause().stop();
                break;
            case "resume":
                app.restart().resume();
                break;
            default:
                WebView webView = activity.findViewById(activity.getResources().getIdentifier("qyhxWebView", "id", activity.getPackageName()));
                Object bridge = webView == null ? null : shadowOf(webView).getJavascriptInterface("qyhx");
                if (bridge == null) {
                    out.println("no page: qyhx is not there");
                    return;
                }
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(words[0])) {
                        int count = method.getParameterCount();
                        try {
                            method.invoke(bridge, count == 0 ? new Object[0] : count == 1 ? new Object[]{rest} : (Object[]) rest.split(" ", count));
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                        }
                        return;
                    }
                }
                out.println("no such qyhx method: " + words[0]);
        }
    }

    /** Runs one step, then lets the app's work settle (a second with nothing new), printing what it shows. */
    private static void run(ExitTrap trap, Runnable step) {
        try {
            step.run();
            for (int quiet = 0; quiet < 30 && trap.status == null; Thread.sleep(30)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                quiet = printNews() ? 0 : quiet + 1;
            }
        } catch (RuntimeException | InterruptedException e) {
            if (trap.status == null) {
                throw new RuntimeException(e);
            }
        }
        printNews();
    }

    private static boolean printNews() {
        int before = dialogs + toasts + logs;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                out.println("dialog: " + shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage() + " | " + text(alert.getButton(Dialog.BUTTON_POSITIVE)) + " | " + text(alert.getButton(Dialog.BUTTON_NEGATIVE)));
            }
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            if (STAND_IN_TAGS.contains(items.get(logs).tag)) {
                out.println("log " + items.get(logs).tag + ": " + items.get(logs).msg);
            }
        }
        Intent intent;
        boolean started = false;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.println("intent: " + intent.getAction() + " " + intent.getData());
            started = true;
        }
        return started || before != dialogs + toasts + logs;
    }

    private static String text(Button button) {
        return button == null || button.getVisibility() != 0 ? "-" : button.getText().toString();
    }

    /** Stands for the process's end: System.exit records its status and unwinds the caller. */
    private static class ExitTrap extends SecurityManager {
        volatile Integer status;

        public void checkPermission(Permission permission) {
        }

        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
