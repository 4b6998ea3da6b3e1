package com.evtetix.android.authenticator;

/**
 * The token endpoint's answer; field names match its JSON keys, as Gson maps them by name.
 */
public class AuthenticationToken {
    /**
     * The underscored names must stay as they are. Renamed, Gson would leave them null and the
     * getters would return null.
     */
    private String access_token;

    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }
}
