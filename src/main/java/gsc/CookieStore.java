/*
 * Keeps cookies in one list guarded by the instance lock. saveCookie adds or replaces entries, and
 * loadCookie prunes expired entries before filtering by URL.
 */
package gsc;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store. A saved cookie replaces one of the same name, domain and path.
 */
public class CookieStore {
    private final List<Cookie> cookies = new ArrayList<>();

    public synchronized void saveCookie(HttpUrl httpUrl, List<Cookie> list) {
        for (Cookie c : list) {
            // Replaced entries move to the end of the list. If one saved list holds two cookies
            // with the same name, domain and path, the later one wins.
            cookies.removeIf(o -> o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path()));
            cookies.add(c);
        }
    }

    /**
     * Drops expired cookies, then returns those that match the URL.
     */
    public synchronized List<Cookie> loadCookie(HttpUrl httpUrl) {
        long now = System.currentTimeMillis();
        // Expiry is checked only here, so an expired cookie stays stored until the next load.
        cookies.removeIf(c -> c.expiresAt() <= now);
        List<Cookie> out = new ArrayList<>();
        for (Cookie c : cookies) {
            if (c.matches(httpUrl)) {
                out.add(c);
            }
        }
        return out;
    }
}
