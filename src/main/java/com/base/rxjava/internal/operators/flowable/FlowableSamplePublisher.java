/*
 * The main stream feeds latest through onNext, while the sampler calls emit, complete or error.
 * Whichever side ends first cancels the other side's subscription before signalling downstream.
 */
package com.base.rxjava.internal.operators.flowable;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Sample-by-publisher operator; only its main-stream subscriber is here.
 */
public final class FlowableSamplePublisher {
    /**
     * Main-stream subscriber of sample-by-publisher: keeps the latest item and emits it downstream
     * when the sampler signals.
     */
    public static class SamplePublisherSubscriber<T> implements Subscriber<T> {
        final Subscriber<? super T> downstream;
        /**
         * Atomic because onNext and emit may run on different threads.
         */
        final AtomicReference<T> latest = new AtomicReference<>();
        Subscription upstream;
        Subscription other;

        public SamplePublisherSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        public void onSubscribe(Subscription subscription) {
            upstream = subscription;
            // Unbounded, since items are only stored, never queued.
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
        public void setOther(Subscription subscription) {
            other = subscription;
            subscription.request(Long.MAX_VALUE);
        }

        /** The sampler signalled: emit the item kept since the last emit, if any. */
        public void emit() {
            // getAndSet takes and clears in one step, so each item goes out at most once, and an
            // item overwritten before a signal is dropped.
            T t = latest.getAndSet(null);
            if (t != null) {
                downstream.onNext(t);
            }
        }

        public void complete() {
            // The main stream is cancelled, and an item kept since the last emit is not sent.
            cancel(upstream);
            downstream.onComplete();
        }

        public void error(Throwable th) {
            cancel(upstream);
            downstream.onError(th);
        }

        /**
         * Null-safe because the main stream can end before setOther has stored the sampler's
         * subscription.
         */
        static void cancel(Subscription subscription) {
            if (subscription != null) {
                subscription.cancel();
            }
        }
    }
}
