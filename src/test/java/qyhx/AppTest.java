package qyhx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import gamepage.GamePage;

/**
 * The app's jobs, played as the page plays them: MainActivity, SdkUtil and JSBridge with the
 * union SDK layer, against the channel, ad and backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The JSON object is left open, so each use closes it: either with an extra field and a brace,
     * or with a bare brace.
     */
    private static final String PAY = "pay {\"orderNo\":\"o1\",\"roleLevel\":\"3\",\"roleID\":\"r1\",\"roleName\":\"hero\",\"serverID\":\"2\","
            + "\"serverName\":\"s2\",\"productDesc\":\"60 gems\",\"productName\":\"gems\",\"productID\":\"p1\",\"totalCharge\":600,\"amount\":60";
    /**
     * Reset by every play call: null when that run never reached System.exit.
     */
    private Integer exit;

    private String play(String refuseLogin, String... calls) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exit = GamePage.play(Arrays.asList(calls), new PrintStream(out, true, "UTF-8"), refuseLogin);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Only the event type and the server ID vary. The fixed role name hero and ID r1 are what the
     * createRole log assertion expects.
     */
    private static String event(String type, String serverID) {
        return "cusEvent {\"type\":\"" + type + "\",\"serverName\":\"s\",\"serverID\":\"" + serverID
                + "\",\"roleLevel\":\"3\",\"roleName\":\"hero\",\"roleID\":\"r1\",\"balance\":\"0\",\"roleVip\":\"1\"}";
    }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a|b|"
     * split on "|" gives three pieces, so the count is 2. Pattern.quote makes "|" in dialog text
     * match literally instead of acting as regex alternation.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void launchShowsPageAfterAgreementOnly() throws Exception {
        String agreed = play(null, "yes", "openWeb help https://example.com/help");
        assertTrue(agreed, agreed.contains("page < https://cdn.example/game/index.html?gameID=1001&channelId=20"));
        // openWeb through the registered qyhx bridge.
        assertTrue(agreed, agreed.contains("intent: android.intent.action.VIEW https://example.com/help"));
        // Without agreement the qyhx bridge is absent, so the login call makes GamePage print its
        // "no page" line instead of invoking anything.
        String refused = play(null, "no", "login");
        assertFalse(refused, refused.contains("page <"));
        assertTrue(refused, refused.contains("no page"));
    }

    @Test
    public void launchWithoutBackendSaysInitFailed() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets posted work run, so the dialog the next line clicks has already been shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times with a 30 ms sleep, about three seconds, giving work off the main
        // thread time to post the toast.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++, Thread.sleep(30)) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAnswersPageAndRetriesAfterRefusal() throws Exception {
        String out = play(null, "yes", "login");
        assertTrue(out, out.contains("page < javascript:platformSdk.loginBack({\"state\":1,\"data\":{\"uid\":\"1001_bilibili_"));
        assertTrue(out, out.contains(",\"isAd\":1}})"));
        assertTrue(out, out.contains("log GSCPubCommon: startHeart"));
        String refused = play("账号异常", "yes", "login", "yes");
        assertTrue(refused, refused.contains("dialog: 登录失败 | 很抱歉，登录异常（账号异常），请重试或联系客服。 | 重试 | 退出游戏"));
        assertTrue(refused, refused.contains("page < javascript:platformSdk.loginBack({\"state\":-1})"));
        assertFalse(refused, refused.contains("\"state\":1"));
    }

    @Test
    public void logoutTellsPage() throws Exception {
        String out = play(null, "yes", "login", "logout");
        assertTrue(out, out.contains("page < javascript:platformSdk.loginOutBack()"));
    }

    @Test
    public void payOrdersOnBackendThenChannelAnswersUnpaid() throws Exception {
        String out = play(null, "yes", "login", PAY + ",\"extra\":\"http://cp.example/notify\"}");
        assertTrue(out, out.contains("toast: 正在拉起支付..."));
        String order = out.substring(out.indexOf("\"order_no\":\"") + 12);
        order = order.substring(0, order.indexOf('"'));
        // The channel's pay log lists outTradeNo, subject, body, extension, notifyUrl and sign.
        // The double space is an empty extension between the product description and the notify
        // URL.
        assertTrue(out, out.contains("log GSCPubCommon: pay ") && out.contains(order + " gems 60 gems  http://cp.example/notify "));
        assertTrue(out, out.contains("log GSCPubCommon: pay unpaid"));
        String missing = play(null, "yes", "login", PAY + "}");
        assertFalse(missing, missing.contains("v2/pay/order"));
    }

    @Test
    public void roleEventsReachChannel() throws Exception {
        String out = play(null, "yes", "login", event("createRole", "2"), event("enterServer", "0"), event("enterServer", "2"),
                event("levelUp", "2"), "logout", event("enterGame", "2"), event("other", "2"));
        assertTrue(out, out.contains("log GSCPubCommon: createRole name=hero id=r1"));
        // Once a session and never for server 0: first on entering server 2, again after the logout.
        assertEquals(out, 2, count(out, "log GSCPubCommon: notifyZone"));
        // GamePage prints "> call" before performing a call, and indexOf finds the first
        // notifyZone. That notifyZone must therefore follow the server 2 entry, not the server 0
        // one.
        assertTrue(out, out.indexOf("notifyZone") > out.indexOf("> " + event("enterServer", "2")));
    }

    @Test
    public void rewardedAdAnswersPage() throws Exception {
        String out = play(null, "yes", "adShow");
        assertTrue(out, out.contains("page < javascript:platformSdk.videoAdBack()\npage < javascript:platformSdk.onAdClose()"));
    }

    @Test
    public void backKeyExitsThroughChannelDialog() throws Exception {
        // The first yes presses 继续游戏 and keeps playing; the final no presses 退出游戏, which exits
        // with status 0. The channel dialog must therefore show twice.
        String out = play(null, "yes", "back", "yes", "back", "no");
        assertEquals(out, 2, count(out, "dialog: 退出 | 您确定要退出游戏？ | 继续游戏 | 退出游戏"));
        assertEquals(Integer.valueOf(0), exit);
    }

    @Test
    public void finishAppEndsProcess() throws Exception {
        play(null, "yes", "finishApp");
        assertEquals(Integer.valueOf(0), exit);
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        String out = play(null, "yes", "pause", "resume");
        // Only lines after the pause are compared, so any online or offline logs from startup
        // don't count.
        String after = out.substring(out.indexOf("> pause"));
        assertTrue(out, after.indexOf("appOffline") < after.indexOf("appOnline"));
        // GamePage destroys the activity after the last call, so the transcript must end with
        // these two channel logs in this order.
        assertTrue(out, out.endsWith("log GSCPubCommon: stopHeart\nlog GSCPubCommon: appDestroy\n"));
    }
}
