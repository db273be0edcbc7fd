package gsc;

/**
 * Subscription to a stream.
 */
public interface ma {
    void request(long n);

    void cancel();
}
