/*
 * Parses the login reply's data object into three strings once, at construction.
 */
package com.zk.chameleon.server.login;

import org.json.JSONObject;

/**
 * The backend's login reply: the union user and the session token.
 */
public class LoginResponse {
    private final String user_id;
    private final String unionUserAccount;
    private final String access_token;

    /**
     * optString yields an empty string for an absent key and the text form of a non-string value,
     * so 42 becomes "42".
     */
    public LoginResponse(JSONObject data) {
        user_id = data.optString("user_id");
        unionUserAccount = data.optString("union_user_account");
        access_token = data.optString("access_token");
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public String getAccess_token() {
        return access_token;
    }
}
