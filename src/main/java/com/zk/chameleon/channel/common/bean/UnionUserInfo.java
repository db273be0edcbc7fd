/*
 * Carries a signed-in union user's access token, fixed at construction and read through its
 * getter.
 */
package com.zk.chameleon.channel.common.bean;

/**
 * The union user now signed in.
 */
public class UnionUserInfo {
    private final String access_token;

    public UnionUserInfo(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
