/*
 * Renews the stored access token of one account from its refresh token, or removes the account
 * when it cannot. invoke reads the refresh token from the account's user data and requests a new
 * token pair. It then invalidates the full-access token currently held and stores the new access
 * and refresh tokens. If the refresh token is absent, or any step throws, the account is removed
 * instead.
 */
package com.evtetix.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Log;

import com.android.volley.toolbox.AndroidAuthenticator;

public class RefreshToken {

    private final static String TAG = AccountConstants.REFRESH_TOKEN_KEY_NAME;
    private AccountManager mAccountManager;
    private Account account;

    private final Activity context;

    public RefreshToken(Activity context, AccountManager mAccountManager, Account account) {
        this.context = context;
        this.mAccountManager = mAccountManager;
        this.account = account;
    }

    public Void invoke() {
        String refresh_token = mAccountManager.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME);
        if (refresh_token == null){
            mAccountManager.removeAccount(account, null, null);
        } else {
            try {
                AuthenticationToken authToken = new AuthenticationRequest().performRefresh(refresh_token);
                final AndroidAuthenticator androidAuthenticator = new AndroidAuthenticator(context, account, AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS, false);
                // The old token has to be read before setAuthToken replaces it, so that
                // invalidateAuthToken can clear that previous value.
                String oldAuthToken = androidAuthenticator.getAuthToken();
                mAccountManager.invalidateAuthToken(AccountConstants.ACCOUNT_TYPE, oldAuthToken);
                mAccountManager.setAuthToken(account, AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS, authToken.getAccessToken());
                mAccountManager.setUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME, authToken.getRefreshToken());
            } catch (Exception e) {
                Log.e(TAG, "Refresh token failed, forcing user to log in once again.");
                mAccountManager.removeAccount(account, null, null);
            }
        }

        return null;
    }
}
