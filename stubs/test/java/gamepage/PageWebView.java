/*
 * Part of the game page stand-in (see GamePage): a WebView shadow that prints every URL the app
 * loads, the page itself and each javascript: call, as the page would receive it.
 */
package gamepage;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (GamePage.out != null) {
            GamePage.out.println("page < " + url);
        }
    }
}
