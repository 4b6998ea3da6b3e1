package com.evtetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evtetix.android.activity.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        StandIn.signIn("ada@example.com", "analytical");
    }

    private static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChosenAccountsAveragesAndWebsites() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("ACCOUNT_ID", 1);
        DashboardActivity activity = StandIn.launch(DashboardActivity.class, intent);
        ListView websites = (ListView) activity.findViewById(R.id.websitesList);
        StandIn.await(() -> websites.getAdapter().getCount() > 0);
        System.out.println(text(activity, R.id.averagePosition) + " " + text(activity, R.id.averageDiff));
        assertEquals(3, websites.getAdapter().getCount());
    }
}
