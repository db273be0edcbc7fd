package gsc;

/**
 * Stream subscriber.
 */
public interface d6<T> {
    void onSubscribe(ma subscription);

    void onNext(T t);

    void onError(Throwable th);

    void onComplete();
}
