/*
 * Walks through the app's first run and prints what each screen shows, without asserting anything.
 * It starts StandIn, opens the launcher with no account, signs in and taps the error view. It then
 * launches each activity that the previous one started: first the drawer with its accounts, then
 * the first account's dashboard with its averages and websites. Before each step prints,
 * StandIn.await waits for that step's data.
 */
package com.evtetix.android;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evtetix.android.activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn test -Dtest=AppStart): the API stand-in, then the launcher as a user meets it,
 * with the account manager's part of signing in done here, as Android does it on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.start();
        System.out.println("API stand-in: " + System.getProperty("evtetix.host"));
        // Launched the way the home screen launches it, with no ACCOUNT_ID extra.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        DashboardActivity dashboard = StandIn.launch(DashboardActivity.class, launcher);
        // Waits for the connection_error view, which the dashboard shows before any account is
        // signed in.
        StandIn.await(() -> dashboard.findViewById(R.id.connection_error) != null);
        System.out.println("No account yet: " + StandIn.text(dashboard.findViewById(R.id.connection_error), R.id.connection_error));

        System.out.println("Account manager: opens the login screen, signs in as ada@example.com");
        StandIn.signIn("ada@example.com", "analytical");
        // Tapping the error view starts the next activity; Robolectric only records it, so
        // nextStarted takes its intent and launch runs it.
        dashboard.findViewById(R.id.connection_error).performClick();

        DashboardActivity withDrawer = StandIn.launch(DashboardActivity.class, StandIn.nextStarted(dashboard));
        ListView accounts = (ListView) withDrawer.findViewById(R.id.accountsList);
        // Accounts load asynchronously, so printing waits until at least one is listed.
        StandIn.await(() -> accounts.getAdapter().getCount() > 0);
        View decor = withDrawer.getWindow().getDecorView();
        System.out.println("Drawer: " + StandIn.text(decor, R.id.userName) + " <" + StandIn.text(decor, R.id.userEmail) + ">");
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            System.out.println("  account: " + StandIn.text(accounts.getAdapter().getView(i, null, accounts), R.id.name));
        }

        System.out.println("Choosing the first account");
        // Choosing an account finishes this dashboard and starts another for that account, as
        // DashboardTest checks.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        DashboardActivity chosen = StandIn.launch(DashboardActivity.class, StandIn.nextStarted(withDrawer));
        ListView websites = (ListView) chosen.findViewById(R.id.websitesList);
        StandIn.await(() -> websites.getAdapter().getCount() > 0);
        decor = chosen.getWindow().getDecorView();
        System.out.println(chosen.getTitle() + ": average " + StandIn.text(decor, R.id.averagePosition)
                + ", diff " + StandIn.text(decor, R.id.averageDiff) + ", up " + StandIn.text(decor, R.id.positionsUp)
                + ", down " + StandIn.text(decor, R.id.positionsDown));
        for (int i = 0; i < websites.getAdapter().getCount(); i++) {
            View row = websites.getAdapter().getView(i, null, websites);
            // Section headers are disabled rows with their own view ids, so each row is read with
            // the ids of its kind.
            System.out.println(websites.getAdapter().isEnabled(i)
                    ? "  " + StandIn.text(row, R.id.name) + "  " + StandIn.text(row, R.id.value)
                    : StandIn.text(row, R.id.listeable_group_name) + "  " + StandIn.text(row, R.id.listeable_group_value));
        }
    }
}
