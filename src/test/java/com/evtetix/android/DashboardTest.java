/*
 * Drives DashboardActivity against StandIn, with a sign-in before each test. open launches an
 * intent and waits until the drawer lists both accounts, so every test starts with the drawer
 * loaded. The tests cover a chosen account's averages and websites, the drawer when no account is
 * chosen, remembering a chosen account, and opening a website.
 */
package com.evtetix.android;

import static com.evtetix.android.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.evtetix.android.activity.DashboardActivity;
import com.evtetix.android.activity.WebsiteActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        StandIn.signIn("ada@example.com", "analytical");
    }

    /**
     * Each test relies on the drawer's accounts having loaded first; two is the count these tests
     * expect.
     */
    private static DashboardActivity open(Intent intent) throws InterruptedException {
        DashboardActivity dashboard = StandIn.launch(DashboardActivity.class, intent);
        ListView accounts = (ListView) dashboard.findViewById(R.id.accountsList);
        StandIn.await(() -> accounts.getAdapter().getCount() == 2);
        return dashboard;
    }

    private static Intent dashboard() {
        return new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
    }

    @Test
    public void showsTheChosenAccountsAveragesAndWebsites() throws Exception {
        DashboardActivity dashboard = open(dashboard().putExtra("ACCOUNT_ID", 1));
        ListView websites = (ListView) dashboard.findViewById(R.id.websitesList);
        // Three rows: one section header and the account's two websites.
        StandIn.await(() -> websites.getAdapter().getCount() == 3);

        assertEquals(Arrays.asList("WEBSITES (2)", "Acme Shop", "Acme Blog"), rows(websites));
        // Position 1 is the first website, because position 0 is the header.
        assertEquals("17.9", StandIn.text(websites.getAdapter().getView(1, null, websites), R.id.value));
        assertEquals(Arrays.asList("15.8", "+0.4", "4", "3"), Arrays.asList(text(dashboard, R.id.averagePosition),
                text(dashboard, R.id.averageDiff), text(dashboard, R.id.positionsUp), text(dashboard, R.id.positionsDown)));
    }

    /**
     * Reads a text view from anywhere in the dashboard's window.
     */
    private static String text(DashboardActivity dashboard, int id) {
        return StandIn.text(dashboard.getWindow().getDecorView(), id);
    }

    @Test
    public void withNoAccountChosenTheDrawerOpensWithTheUserAndAccounts() throws Exception {
        DashboardActivity dashboard = open(dashboard());

        DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        // With no ACCOUNT_ID in the intent or in preferences, onCreate opens the drawer.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("Ada Lovelace", text(dashboard, R.id.userName));
        assertEquals("ada@example.com", text(dashboard, R.id.userEmail));
        ListView accounts = (ListView) dashboard.findViewById(R.id.accountsList);
        // The drawer's account list has no headers, so position 1 is the second account.
        assertEquals("Globex", StandIn.text(accounts.getAdapter().getView(1, null, accounts), R.id.name));

        // The home item goes to the drawer, which starts to close.
        dashboard.onOptionsItemSelected(new ActionMenuItem(dashboard, 0, android.R.id.home, 0, 0, "Home"));
        // Robolectric draws no frames: the drawer's slide is stepped as drawing would step it.
        StandIn.await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    @Test
    public void choosingAnAccountRemembersItAndOpensItsDashboard() throws Exception {
        DashboardActivity dashboard = open(dashboard());
        ListView accounts = (ListView) dashboard.findViewById(R.id.accountsList);
        // Clicks the second account, whose id is 2.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);

        // Choosing an account finishes this dashboard and starts a new one, rather than reloading
        // in place.
        assertTrue(dashboard.isFinishing());
        // The choice is saved under ACCOUNT_ID in the same preferences file that onCreate reads.
        assertEquals(2, dashboard.getSharedPreferences("com.evtetix.mobile", 0).getInt("ACCOUNT_ID", 0));
        Intent started = StandIn.nextStarted(dashboard);
        assertEquals(2, started.getIntExtra("ACCOUNT_ID", 0));
        // Opened again without the extra, the dashboard shows the remembered account.
        ListView websites = (ListView) open(dashboard()).findViewById(R.id.websitesList);
        // Two rows: a header and that account's one website.
        StandIn.await(() -> websites.getAdapter().getCount() == 2);
        assertEquals("Globex Portal", rows(websites).get(1));
    }

    @Test
    public void tappingAWebsiteOpensItsScreen() throws Exception {
        DashboardActivity dashboard = open(dashboard().putExtra("ACCOUNT_ID", 1));
        ListView websites = (ListView) dashboard.findViewById(R.id.websitesList);
        StandIn.await(() -> websites.getAdapter().getCount() == 3);
        // Taps the second website, so its id and name travel as extras.
        StandIn.tap(websites, "Acme Blog");

        Intent started = StandIn.nextStarted(dashboard);
        assertEquals(WebsiteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("ACCOUNT_ID", 0));
        assertEquals(2, started.getIntExtra("WEBSITE_ID", 0));
        assertEquals("blog.acme.example", started.getStringExtra("WEBSITE_NAME"));
    }
}
