/*
 * Unit tests for three parts: CookieStoreJar over CookieStore, StringResponseConverter with its
 * patch hook, and the sample-by-publisher pair. The class is also the downstream Subscriber in the
 * sampler test. It and the test Subscriptions write every signal into log, so one assertion
 * compares the whole event order as a single string.
 */
package gsc;

import static org.junit.Assert.assertEquals;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.rxjava.internal.operators.flowable.FlowableSamplePublisher;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class GscLibraryTest implements Subscriber<Integer> {
    /**
     * Shared by both sampler runs, which is why the expected string covers two sequences.
     */
    final List<String> log = new ArrayList<>();

    @Test
    public void cookieJarSendsStoredCookiesToMatchingUrls() {
        CookieStoreJar jar = new CookieStoreJar(new CookieStore());
        // All saves use /login, so example.test becomes the domain and a cookie without Path gets
        // the default path "/".
        save(jar, "sid=1; Path=/app");
        save(jar, "old=x");
        // Stored order shows here: sid=1, then old=x. /app/a matches both paths, while /other
        // matches only "/".
        assertEquals("[sid=1; path=/app, old=x; path=/]", load(jar, "/app/a"));
        assertEquals("[old=x; path=/]", load(jar, "/other"));
        // A newer cookie replaces the stored one; an expired one removes it.
        save(jar, "sid=2; Path=/app");
        // Max-Age=0 puts the expiry in the past.
        save(jar, "old=; Max-Age=0");
        // Trace: [sid=1, old] becomes [old, sid=2] after the first save, then [sid=2, expired old]
        // after the second; loading drops the expired one.
        assertEquals("[sid=2; path=/app]", load(jar, "/app/a"));
    }

    @Test
    public void converterGivesBodyOrEmptyStringUnlessPatched() throws Exception {
        StringResponseConverter converter = new StringResponseConverter();
        assertEquals("hello", converter.convertResponse(response(ResponseBody.create(null, "hello"))));
        // A response without a body converts to an empty string rather than failing.
        assertEquals("", converter.convertResponse(response(null)));
        // The static hook is consulted before the real work. isSupport answers true only for
        // 15504, and the value from accessDispatch is returned instead of reading the body.
        StringResponseConverter.changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(int methodNumber, Object[] args) {
                return methodNumber == 15504;
            }

            public Object accessDispatch(Object target, int methodNumber, Object[] args) {
                return "patched";
            }
        };
        try {
            assertEquals("patched", converter.convertResponse(response(null)));
        } finally {
            // Reset in finally because the hook is static and would otherwise reach later tests.
            StringResponseConverter.changeQuickRedirect = null;
        }
    }

    @Test
    public void samplerSignalsEmitLatestAndEndStream() {
        // The same script runs twice, ending once with complete and once with an error.
        for (Exception error : new Exception[]{null, new Exception("boom")}) {
            var main = new FlowableSamplePublisher.SamplePublisherSubscriber<Integer>(this);
            var other = new SamplePublisherOtherSubscriber<>(main);
            main.onSubscribe(subscription("main"));
            other.onSubscribe(subscription("sampler"));
            // A tick before any item emits nothing.
            other.onNext("tick");
            main.onNext(1);
            main.onNext(2);
            // Only the latest item, 2, is emitted, because 2 overwrote 1.
            other.onNext("tick");
            // The emitted value was consumed, so this tick emits nothing.
            other.onNext("tick");
            if (error == null) {
                // Ending the sampler cancels the main upstream before passing on the end, as "main
                // cancel" before "complete" in the log shows.
                other.onComplete();
            } else {
                other.onError(error);
            }
        }
        assertEquals("[main request, sampler request, next 2, main cancel, complete, "
                + "main request, sampler request, next 2, main cancel, error boom]", log.toString());
    }

    static void save(CookieStoreJar jar, String header) {
        HttpUrl url = HttpUrl.get("http://example.test/login");
        jar.saveFromResponse(url, List.of(Cookie.parse(url, header)));
    }

    static String load(CookieStoreJar jar, String path) {
        return jar.loadForRequest(HttpUrl.get("http://example.test" + path)).toString();
    }

    /**
     * The builder needs a request, protocol, code and message; the body may be null.
     */
    static Response response(ResponseBody body) {
        return new Response.Builder().request(new Request.Builder().url("http://example.test/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build();
    }

    /**
     * Logs each request and cancel under the given name, so the test can see which upstream was
     * touched.
     */
    Subscription subscription(String name) {
        return new Subscription() {
            public void request(long n) {
                log.add(name + " request");
            }

            public void cancel() {
                log.add(name + " cancel");
            }
        };
    }

    public void onSubscribe(Subscription subscription) {
    }

    public void onNext(Integer t) {
        log.add("next " + t);
    }

    public void onError(Throwable th) {
        log.add("error " + th.getMessage());
    }

    public void onComplete() {
        log.add("complete");
    }
}
