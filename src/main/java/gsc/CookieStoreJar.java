/*
 * Adapts a CookieStore to OkHttp's CookieJar. The constructor rejects a null store. loadForRequest
 * asks the store for the cookies of a URL, and saveFromResponse hands a response's cookies back to
 * it. Each method first offers its call to PatchProxy and reaches the store only when the proxy
 * does not report the call as supported.
 */
package gsc;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp CookieJar backed by a CookieStore. Both methods are synchronized on this jar, so loads
 * and saves never interleave.
 */
public class CookieStoreJar implements CookieJar {
    public static ChangeQuickRedirect changeQuickRedirect;
    public CookieStore cookieStore;

    /**
     * A null store is rejected up front, so both methods can use cookieStore without checking it.
     */
    public CookieStoreJar(CookieStore cookieStore) {
        if (cookieStore != null) {
            this.cookieStore = cookieStore;
            return;
        }
        throw new IllegalArgumentException("cookieStore can not be null!");
    }

    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{httpUrl}, this, changeQuickRedirect, false, 15507, new Class[]{HttpUrl.class}, List.class);
        // When the proxy reports support, its result is returned as-is and the store is never
        // consulted for this URL.
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        return this.cookieStore.loadCookie(httpUrl);
    }

    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // A supported proxy result means the cookies are not passed to the store at all.
        if (!PatchProxy.proxy(new Object[]{httpUrl, list}, this, changeQuickRedirect, false, 15506, new Class[]{HttpUrl.class, List.class}, void.class).isSupported) {
            this.cookieStore.saveCookie(httpUrl, list);
        }
    }
}
