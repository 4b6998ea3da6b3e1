package com.evtetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.ListView;

import com.evtetix.android.activity.DashboardActivity;
import com.evtetix.android.authenticator.AccountConstants;
import com.evtetix.android.authenticator.LoginActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Account manager of the test's application; every account check below reads from it.
     */
    private final AccountManager accounts = StandIn.accounts();

    @Before
    public void startStandIn() throws Exception {
        // Safe to call before every test: the server is only started when the evtetix.host
        // property is still unset.
        StandIn.start();
    }

    private Account[] evtetixAccounts() {
        return accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE);
    }

    @Test
    public void signingInStoresTheAccountItsTokenAndRefreshToken() throws Exception {
        LoginActivity login = StandIn.signIn("grace@example.com", "cobol");

        // A finishing login screen means the server's answer was accepted and the screen closed
        // itself.
        assertTrue(login.isFinishing());
        assertEquals(1, evtetixAccounts().length);
        Account account = evtetixAccounts()[0];
        assertEquals("grace@example.com", account.name);
        // peekAuthToken only reads the stored token without asking the authenticator, so null here
        // would mean sign-in never stored it.
        assertNotNull(accounts.peekAuthToken(account, "Full access"));
        assertNotNull(accounts.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAddsNoAccount() throws Exception {
        LoginActivity login = StandIn.signIn("grace@example.com", "fortran");

        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        assertEquals(0, evtetixAccounts().length);
    }

    /**
     * The refreshes that the dashboard's errors start, held until the test runs them.
     */
    private final List<Runnable> refreshes = new CopyOnWriteArrayList<Runnable>();

    /**
     * Signs Ada in, then swaps her access token for one the server rejects; a non-null
     * refreshToken also replaces the real refresh token, while null keeps the one from sign-in.
     */
    private Account signInWithStaleToken(String refreshToken) throws Exception {
        StandIn.signIn("ada@example.com", "analytical");
        Account account = evtetixAccounts()[0];
        accounts.setAuthToken(account, "Full access", "stale");
        if (refreshToken != null) {
            accounts.setUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME, refreshToken);
        }
        // From here on, AsyncTasks are only collected, not run, so the test decides when and on
        // which thread the refreshes happen.
        ShadowPausedAsyncTask.overrideExecutor(refreshes::add);
        return account;
    }

    /**
     * Opens the dashboard, whose two requests get 401s, then runs the two refreshes they started
     * one after the other, as AsyncTask's serial executor does, until both are done.
     */
    private DashboardActivity dashboardAfterItsRefreshes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("ACCOUNT_ID", 1);
        DashboardActivity dashboard = StandIn.launch(DashboardActivity.class, intent);
        // Each of the two 401s starts one refresh, so two queued tasks means both requests have
        // failed.
        StandIn.await(() -> refreshes.size() == 2);
        // The retry view is already up before any refresh has run.
        assertNotNull(dashboard.findViewById(R.id.connection_error));
        Thread worker = new Thread(() -> refreshes.forEach(Runnable::run));
        worker.start();
        StandIn.await(() -> !worker.isAlive());
        return dashboard;
    }

    @Test
    public void aStaleTokenIsRefreshedAndRetryingLoadsTheScreen() throws Exception {
        Account account = signInWithStaleToken(null);
        String refreshToken = accounts.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME);
        DashboardActivity dashboard = dashboardAfterItsRefreshes();

        // A successful refresh keeps the account.
        assertEquals(1, evtetixAccounts().length);
        assertNotEquals("stale", accounts.peekAuthToken(account, "Full access"));
        assertNotEquals(refreshToken, accounts.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME));

        dashboard.findViewById(R.id.connection_error).performClick();
        // Tapping retry starts a new dashboard; nextStarted hands its intent to a real launch.
        DashboardActivity retried = StandIn.launch(DashboardActivity.class, StandIn.nextStarted(dashboard));
        ListView websites = (ListView) retried.findViewById(R.id.websitesList);
        // The list only fills if the retry's requests carry the refreshed token.
        StandIn.await(() -> websites.getAdapter().getCount() == 3);
    }

    @Test
    public void aRefusedRefreshRemovesTheAccount() throws Exception {
        // Ada's stored refresh token becomes one the server refuses.
        signInWithStaleToken("retired");
        dashboardAfterItsRefreshes();

        // The refused refresh leaves Ada with no Evtetix account.
        assertEquals(0, evtetixAccounts().length);
    }
}
