/*
 * Volley error listener tied to one Activity. On any error it swaps the activity's content for the
 * connection-error layout, and a tap on that view finishes the activity and relaunches it with its
 * own intent. For an AuthFailureError it first starts a RefreshToken run on a background
 * AsyncTask, but only when exactly one account of the app's type exists. The error screen appears
 * whether or not that refresh has finished.
 */
package com.evtetix.android.request;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtetix.android.R;
import com.evtetix.android.authenticator.AccountConstants;
import com.evtetix.android.authenticator.RefreshToken;

public class ErrorHandler implements Response.ErrorListener {
    private final Activity context;

    public ErrorHandler(final Activity context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This is an exact class comparison, so a subclass of AuthFailureError does not start a
        // refresh.
        if (AuthFailureError.class == error.getClass()) {
            handleAuthenticationFailure();
        }
        context.setContentView(R.layout.connection_error);
        final View connectionErrorView = context.findViewById(R.id.connection_error);
        connectionErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartActivityAndTryAgain();
            }
        });
    }

    private void handleAuthenticationFailure() {
        final AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType(AccountConstants.ACCOUNT_TYPE);
        // Zero or several matching accounts skip the refresh, but the error screen below is still
        // shown.
        if (accounts != null && accounts.length == 1) {
            final Account account = accounts[0];
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // This runs off the main thread, and nothing waits for its result.
                    return new RefreshToken(context, mAccountManager, account).invoke();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                }
            }.execute();
        }
    }

    private void restartActivityAndTryAgain() {
        // The activity is finished before its intent is reused to start a fresh copy.
        context.finish();
        final Intent intent = context.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Together with NEW_TASK, this clears the existing task, so the relaunched activity starts
        // alone in a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
