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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final AccountManager accounts = StandIn.accounts();

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    private Account[] evtetixAccounts() {
        return accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE);
    }

    @Test
    public void signingInStoresTheAccountItsTokenAndRefreshToken() throws Exception {
        LoginActivity login = StandIn.signIn("grace@example.com", "cobol");

        assertTrue(login.isFinishing());
        assertEquals(1, evtetixAccounts().length);
        Account account = evtetixAccounts()[0];
        assertEquals("grace@example.com", account.name);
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

    private DashboardActivity dashboardWithStaleToken(String refreshToken) throws Exception {
        StandIn.signIn("ada@example.com", "analytical");
        Account account = evtetixAccounts()[0];
        accounts.setAuthToken(account, "Full access", "stale");
        if (refreshToken != null) {
            accounts.setUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME, refreshToken);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("ACCOUNT_ID", 1);
        DashboardActivity dashboard = StandIn.launch(DashboardActivity.class, intent);
        StandIn.await(() -> dashboard.findViewById(R.id.connection_error) != null);
        return dashboard;
    }

    @Test
    public void aStaleTokenIsRefreshedAndRetryingLoadsTheScreen() throws Exception {
        DashboardActivity dashboard = dashboardWithStaleToken(null);
        Account account = evtetixAccounts()[0];
        String refreshToken = accounts.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME);
        StandIn.await(() -> !"stale".equals(accounts.peekAuthToken(account, "Full access"))
                && !refreshToken.equals(accounts.getUserData(account, AccountConstants.REFRESH_TOKEN_KEY_NAME)));
        // Both of the screen's requests failed; the second refresh may still be on its way.
        Thread.sleep(500);
        assertEquals(1, evtetixAccounts().length);

        dashboard.findViewById(R.id.connection_error).performClick();
        DashboardActivity retried = StandIn.launch(DashboardActivity.class, StandIn.nextStarted(dashboard));
        ListView websites = (ListView) retried.findViewById(R.id.websitesList);
        StandIn.await(() -> websites.getAdapter().getCount() == 3);
        assertNotEquals("stale", accounts.peekAuthToken(account, "Full access"));
    }

    @Test
    public void aRefusedRefreshRemovesTheAccount() throws Exception {
        dashboardWithStaleToken("retired");

        StandIn.await(() -> evtetixAccounts().length == 0);
    }
}
