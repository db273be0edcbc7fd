/*
 * Presses back straight after launch, with no agreement answered, and then declines the app's own
 * exit dialog. The run must return null, meaning System.exit was never reached, and no page may
 * have been loaded.
 */
package qyhx;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import gamepage.GamePage;

/**
 * The back key before the channel is initialised. A class of its own: surefire gives it a fresh
 * process, as the app gets on a device, so no earlier run has initialised the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitBeforeInitTest {
    @Test
    public void backBeforeInitAsksAppsOwnDialog() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // "no" presses 取消 on the app's dialog, so the app keeps running and play reports no exit
        // status.
        assertNull(GamePage.play(Arrays.asList("back", "no"), new PrintStream(out, true, "UTF-8"), null));
        String text = out.toString("UTF-8");
        // An empty message prints as nothing between the separators, hence the double space.
        assertTrue(text, text.contains("dialog: 确定退出吗？ |  | 确定 | 取消"));
        assertTrue(text, !text.contains("page <"));
    }
}
