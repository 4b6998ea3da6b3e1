/*
 * Holds the fixed names the authenticator code shares: the account type passed to AccountManager,
 * the two auth token types with their labels, and the user-data key under which the refresh token
 * is stored.
 */
package com.evtetix.android.authenticator;

public class AccountConstants {
    public static final String ACCOUNT_TYPE = "com.evtetix";

    public static final String ACCOUNT_NAME = "Evtetix";

    /**
     * Account authentication client.
     */
    public static final AuthenticationRequest AUTHENTICATION_REQUEST = new AuthenticationRequest();

    /**
     * Authentication token types.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
    /**
     * Both labels are built from ACCOUNT_NAME when the class initialises, so renaming the account
     * changes both.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an " + ACCOUNT_NAME + " account";

    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an " + ACCOUNT_NAME + " account";

    /**
     * Account user data
     */
    public static final String REFRESH_TOKEN_KEY_NAME = "REFRESH_TOKEN";
}
