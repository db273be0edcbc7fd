/*
 * Installs a WebViewClient on a given WebView that maps each request's URL path onto the
 * activity's assets and serves the file if it opens. One shared instance comes from inst(), and
 * each call replaces whatever client the WebView had.
 */
package qyhx;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Gives the page a WebView client that answers a request for a file the app ships under assets/
 * from there. Every other request goes to the network.
 */
public class AssetsUtil {
    private static final AssetsUtil _inst = new AssetsUtil();

    public static AssetsUtil inst() {
        return _inst;
    }

    public void createWebViewClient(final Activity activity, WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            // WebView calls this off the UI thread; returning null lets the WebView load the
            // request itself.
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The URL path without its leading slash names the asset, e.g. game/index.html.
                String path = request.getUrl().getPath();
                // An empty path or "/" names no asset.
                if (path == null || path.length() < 2) {
                    return null;
                }
                try {
                    // The WebView reads the opened stream. The MIME type is guessed from the file
                    // extension and is null for an unknown extension.
                    return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "UTF-8", activity.getAssets().open(path.substring(1)));
                } catch (IOException e) {
                    // Not shipped: null lets the WebView load it from the network.
                    return null;
                }
            }
        });
    }
}
