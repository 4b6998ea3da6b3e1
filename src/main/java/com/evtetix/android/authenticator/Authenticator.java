/*
 * Answers the account manager for this app's accounts. Adding an account, and any case without a
 * usable token, returns an intent to LoginActivity in place of a result, carrying the manager's
 * response so the login screen can report back. getAuthToken tries the cached token first, then
 * the stored refresh token, and only then falls back to the login intent. The other operations are
 * declined or answered with fixed values.
 */
package com.evtetix.android.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Authenticator of com.evtetix accounts: new accounts and lost tokens go through LoginActivity.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A bundle holding KEY_INTENT tells the account manager to launch that screen; the response
     * extra is how LoginActivity hands the account back to the caller.
     */
    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntent(response);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        AccountManager accountManager = AccountManager.get(context);
        // peekAuthToken reads only the cache and sends no request; it gives null when nothing is
        // stored or the token was invalidated.
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        String refreshToken = accountManager.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME);
        // With no stored token, the stored refresh token is swapped for one.
        if (TextUtils.isEmpty(authToken) && refreshToken != null) {
            try {
                // The refresh grant returns a new pair, and the new refresh token replaces the old
                // one in user data; if the call throws, the old one stays.
                AuthenticationToken token = AccountConstants.AUTHENTICATION_REQUEST.performRefresh(refreshToken);
                authToken = token.getAccessToken();
                accountManager.setUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME, token.getRefreshToken());
            } catch (IOException e) {
                // A refused or failed refresh counts as no token, so the check below sends the
                // user to log in.
                authToken = null;
            }
        }
        // Catches three cases: nothing cached and no refresh token, a failed refresh, and a
        // refresh answer with an empty access token.
        if (TextUtils.isEmpty(authToken)) {
            return loginIntent(response);
        }
        // Name, type and token are the keys the account manager reads from a successful
        // getAuthToken result.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // A token type other than these two gets no label.
        if (AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        }
        if (AccountConstants.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
            return AccountConstants.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        }
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // No features are supported, so any requested list is answered false.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
