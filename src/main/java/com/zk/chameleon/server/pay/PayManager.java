/*
 * Keeps one token in a shared, eagerly built singleton; each setToken call replaces it.
 */
package com.zk.chameleon.server.pay;

/**
 * Holds the session token of the signed-in user for payments.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();
    /**
     * null until setToken is first called.
     */
    private String token;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
