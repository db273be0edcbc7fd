/*
 * Runs two demos from main. First, a loopback HTTP server sets a cookie on /login and echoes the
 * Cookie header it receives. An OkHttp client with CookieStoreJar over CookieStore makes two
 * requests, so the second one shows the cookie stored from the first. Then a fixed script of steps
 * is fed into a sample-by-publisher pair whose downstream is this class, which prints each signal
 * indented under the step that caused it.
 */
package examples;

import com.base.rxjava.internal.operators.flowable.FlowableSamplePublisher;
import com.sun.net.httpserver.HttpServer;

import gsc.CookieStore;
import gsc.CookieStoreJar;
import gsc.SamplePublisherOtherSubscriber;
import gsc.StringResponseConverter;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Cookie jar and string converter against a loopback server, then a sample-by-publisher run
 * (this class is its downstream).
 */
public class GscExample implements Subscriber<String> {
    public static void main(String[] args) throws Exception {
        // Port 0 picks a free port, and binding to loopback keeps the server off other interfaces.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "session=abc123");
            }
            byte[] b = ("server got Cookie: " + ex.getRequestHeaders().getFirst("Cookie")).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            // Closing the exchange ends the response, whose body length was declared up front.
            ex.close();
        });
        server.start();
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieStoreJar(new CookieStore())).build();
        try {
            // Order matters: /login carries no Cookie header yet and prints null, then /profile
            // carries session=abc123.
            for (String path : new String[]{"/login", "/profile"}) {
                String url = "http://localhost:" + server.getAddress().getPort() + path;
                // try-with-resources closes each response after conversion.
                try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    System.out.println("GET " + path + " -> " + new StringResponseConverter().convertResponse(r));
                }
            }
        } finally {
            // Stopping with a delay of 0 ends the server even if a request failed.
            server.stop(0);
        }

        var main = new FlowableSamplePublisher.SamplePublisherSubscriber<String>(new GscExample());
        var sampler = new SamplePublisherOtherSubscriber<>(main);
        // One-letter steps are items for the main subscriber, tick signals the sampler and end
        // completes the sampler. Each label prints before its step, so any emission appears under
        // it.
        for (String step : "a b tick tick c tick end".split(" ")) {
            System.out.println(step.length() == 1 ? "main item " + step : "sampler " + step);
            if (step.equals("tick")) {
                sampler.onNext(step);
            } else if (step.equals("end")) {
                sampler.onComplete();
            } else {
                main.onNext(step);
            }
        }
    }

    public void onSubscribe(Subscription s) {
    }

    public void onNext(String t) {
        System.out.println("  emitted " + t);
    }

    public void onError(Throwable th) {
        System.out.println("  error " + th);
    }

    public void onComplete() {
        System.out.println("  completed");
    }
}
