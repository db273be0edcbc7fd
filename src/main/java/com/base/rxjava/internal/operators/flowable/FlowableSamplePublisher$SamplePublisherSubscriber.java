package com.base.rxjava.internal.operators.flowable;

import gsc.d6;
import gsc.ma;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Main-stream subscriber of sample-by-publisher: keeps the latest item and emits it downstream
 * when the sampler signals.
 */
public class FlowableSamplePublisher$SamplePublisherSubscriber<T> implements d6<T> {
    final d6<? super T> downstream;
    final AtomicReference<T> latest = new AtomicReference<>();
    ma upstream;
    ma other;

    public FlowableSamplePublisher$SamplePublisherSubscriber(d6<? super T> downstream) {
        this.downstream = downstream;
    }

    public void onSubscribe(ma subscription) {
        upstream = subscription;
        subscription.request(Long.MAX_VALUE);
    }

    public void onNext(T t) {
        latest.set(t);
    }

    public void onError(Throwable th) {
        cancel(other);
        downstream.onError(th);
    }

    public void onComplete() {
        cancel(other);
        downstream.onComplete();
    }

    /** The sampler's subscription. */
    public void setOther(ma subscription) {
        other = subscription;
        subscription.request(Long.MAX_VALUE);
    }

    /** The sampler signalled: emit the item kept since the last emit, if any. */
    public void d() {
        T t = latest.getAndSet(null);
        if (t != null) {
            downstream.onNext(t);
        }
    }

    public void complete() {
        cancel(upstream);
        downstream.onComplete();
    }

    public void error(Throwable th) {
        cancel(upstream);
        downstream.onError(th);
    }

    static void cancel(ma subscription) {
        if (subscription != null) {
            subscription.cancel();
        }
    }
}
