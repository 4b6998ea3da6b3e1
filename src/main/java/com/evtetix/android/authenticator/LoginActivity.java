/*
 * Signs a user in from the email and password fields and registers the result as an account. The
 * click handler reads both fields and starts a background task that calls the token endpoint; the
 * task's result is either a token or the error message. Back on the main thread, a token leads to
 * finishLogin, which stores the account and its tokens, hands the result to the waiting
 * authenticator response and closes the screen. Anything else shows as a toast and the screen
 * stays open.
 */
package com.evtetix.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetix.android.R;

import java.io.IOException;

/**
 * The login screen that the authenticator opens: signs in at the token endpoint and adds the
 * account with its tokens, or shows the server's message and stays.
 */
public class LoginActivity extends AccountAuthenticatorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so each tap uses the current text.
                signIn(((TextView) findViewById(R.id.email)).getText().toString(),
                        ((TextView) findViewById(R.id.password)).getText().toString());
            }
        });
    }

    private void signIn(final String email, final String password) {
        // The task returns Object so one value can carry either outcome: an AuthenticationToken or
        // the IOException's message.
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return AccountConstants.AUTHENTICATION_REQUEST.performAuthentication(email, password);
                } catch (IOException e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof AuthenticationToken) {
                    finishLogin(email, (AuthenticationToken) result);
                } else {
                    // String.valueOf keeps a null message from throwing and shows it as the text
                    // null.
                    Toast.makeText(LoginActivity.this, String.valueOf(result), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private void finishLogin(String email, AuthenticationToken token) {
        // The email becomes the account name, so signing in again with the same email targets the
        // same account.
        Account account = new Account(email, AccountConstants.ACCOUNT_TYPE);
        AccountManager accountManager = AccountManager.get(this);
        // No password is stored, only tokens; if the account already exists this returns false,
        // and the two lines below still overwrite its tokens.
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS, token.getAccessToken());
        accountManager.setUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME, token.getRefreshToken());

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, email);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountConstants.ACCOUNT_TYPE);
        result.putString(AccountManager.KEY_AUTHTOKEN, token.getAccessToken());
        // Delivered to the authenticator response when the activity finishes, answering the call
        // that opened this screen.
        setAccountAuthenticatorResult(result);
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}
