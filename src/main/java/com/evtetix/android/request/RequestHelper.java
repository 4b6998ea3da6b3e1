/*
 * Collects the per-request parameters for the Evtetix request classes into a single map that it
 * keeps. authenticateRequest stores an access_token from the first account of the app's type,
 * using Volley's AndroidAuthenticator. If no such account exists, it starts the add-account flow
 * instead. setWebsiteEngineId stores the engine id when it is nonzero.
 */
package com.evtetix.android.request;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.AndroidAuthenticator;
import com.evtetix.android.authenticator.AccountConstants;

import java.util.HashMap;

public class RequestHelper {

    /**
     * Entries here are overwritten by key on each call and never removed.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();
    private final Activity activity;
    private int websiteEngineId;

    public RequestHelper(final RequestBuilder builder) {
        activity = builder.getActivity();
        websiteEngineId = builder.getWebsiteEngineId();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    private boolean isEnginePresent() {
        return websiteEngineId != 0;
    }

    public void setWebsiteEngineId() {
        if (isEnginePresent()) {
            params.put("website_engine_id", String.valueOf(websiteEngineId));
        }
    }

    public void authenticateRequest() throws AuthFailureError {
        final AccountManager mAccountManager = AccountManager.get(activity);
        Account[] accounts = mAccountManager.getAccountsByType(AccountConstants.ACCOUNT_TYPE);
        // With several accounts, the first one is used.
        if (accounts != null && accounts.length != 0) {
            final Account account = accounts[0];
            final AndroidAuthenticator androidAuthenticator = new AndroidAuthenticator(activity, account, AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS, false);
            // This call blocks until the account manager returns a token; if no token can be
            // obtained, it throws AuthFailureError.
            final String authToken = androidAuthenticator.getAuthToken();
            params.put("access_token", authToken);
        } else {
            // No token is put in this branch, so the request goes ahead without an access_token
            // entry unless one was stored earlier.
            mAccountManager.addAccount(AccountConstants.ACCOUNT_TYPE, null,
                    null, null, activity, null, null);
        }
    }
}
