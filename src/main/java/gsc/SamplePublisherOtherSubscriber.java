/*
 * Subscribes to a second publisher on behalf of a
 * FlowableSamplePublisher.SamplePublisherSubscriber and turns each of its signals into a call on
 * that subscriber. The subscription goes to setOther, items go to emit, and completion and errors
 * go to complete and error. Every callback is first offered to PatchProxy and is skipped when the
 * proxy reports it handled the call.
 */
package gsc;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.rxjava.internal.operators.flowable.FlowableSamplePublisher;
import com.gsc.cobbler.patch.PatchProxy;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SamplePublisherOtherSubscriber<T> implements Subscriber<Object> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final FlowableSamplePublisher.SamplePublisherSubscriber<T> subscriber;

    public SamplePublisherOtherSubscriber(FlowableSamplePublisher.SamplePublisherSubscriber<T> subscriber) {
        this.subscriber = subscriber;
    }

    public void onComplete() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6082, new Class[0], void.class).isSupported) {
            // Completion of the other source reaches the sampling subscriber as complete(), not as
            // a downstream onComplete.
            this.subscriber.complete();
        }
    }

    public void onError(Throwable th) {
        if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 6081, new Class[]{Throwable.class}, void.class).isSupported) {
            // The throwable from the other source is passed on unchanged.
            this.subscriber.error(th);
        }
    }

    /**
     * The value is ignored. Each item from the other source only triggers subscriber.emit().
     */
    public void onNext(Object obj) {
        if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6080, new Class[]{Object.class}, void.class).isSupported) {
            this.subscriber.emit();
        }
    }

    public void onSubscribe(Subscription subscription) {
        if (!PatchProxy.proxy(new Object[]{subscription}, this, changeQuickRedirect, false, 6079, new Class[]{Subscription.class}, void.class).isSupported) {
            // The Subscription is not stored in this class; only the sampling subscriber receives
            // it.
            this.subscriber.setOther(subscription);
        }
    }
}
