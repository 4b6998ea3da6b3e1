package com.evtetix.android;

import static com.evtetix.android.StandIn.rows;
import static com.evtetix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.model.Engine;

import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    /**
     * Position 0 of the adapter is the averages header; passing no convertView builds a fresh
     * view, so it reflects the adapter's current state.
     */
    private static View header(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Reaches the chart through two levels of the header's layout; a change to that nesting makes
     * these casts throw.
     */
    static GraphicalView chart(ListView list) {
        return (GraphicalView) ((ViewGroup) ((ViewGroup) header(list)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void showsTitleAveragesChartAndSections() throws Exception {
        WebsiteActivity activity = StandIn.openWebsite(0);
        ListView list = (ListView) activity.findViewById(R.id.keywordsAndGroupsList);

        assertEquals("shop.acme.example", activity.getTitle().toString());
        View averages = header(list);
        assertEquals(Arrays.asList("17.9", "+0.4", "3", "3"), Arrays.asList(text(averages, R.id.averagePosition),
                text(averages, R.id.averageDiff), text(averages, R.id.positionsUp), text(averages, R.id.positionsDown)));

        GraphicalView chart = chart(list);
        XYSeries serie = chart.getDataset().getSeriesAt(0);
        double[] expected = {19.9, 19.4, 18.9, 17.75, 18.6, 18.3, 17.9};
        assertEquals(expected.length, serie.getItemCount());
        for (int day = 0; day < expected.length; day++) {
            assertEquals(expected[day], serie.getY(day), 0.001);
        }
        // Seven days get four labels, one on every second day starting from the first.
        assertEquals("[01/12, 03/12, 05/12, 07/12]", chart.getRenderer().getXTextLabels().values().toString());
        // Position 1 is drawn on top: the top of the axis is below the best position.
        assertTrue(chart.getRenderer().getYAxisMax() < chart.getRenderer().getYAxisMin());

        // Each section title carries its count (2 groups, 10 keywords), followed by the items by
        // title.
        assertEquals(Arrays.asList("GROUPS (2)", "Brand", "Shoes", "KEYWORDS (10)", "acme", "acme shop", "acme store",
                "running shoes", "trail shoes", "Leather Boots", "free shipping", "gift cards", "discount codes",
                "return policy"), rows(list));
        // Position 1 is the GROUPS title and position 4 the KEYWORDS title; each names what its
        // rows' value column holds.
        assertEquals("AVG. POSITION", text(list.getAdapter().getView(1, null, list), R.id.listeable_group_value));
        assertEquals("CURRENT POSITION", text(list.getAdapter().getView(4, null, list), R.id.listeable_group_value));

        // Scrolled by 60 pixels, the chart moves down by half of that while its header is in view.
        float before = ((View) chart.getParent()).getTranslationY();
        // The list scrolls by 60 pixels while the header is still in view.
        list.scrollListBy(60);
        assertEquals(before + 30, ((View) chart.getParent()).getTranslationY(), 0.5);
    }

    @Test
    public void tappingAValueSwitchesEveryRowBetweenValuesAndDiffs() throws Exception {
        ListView list = (ListView) StandIn.openWebsite(0).findViewById(R.id.keywordsAndGroupsList);
        // Rows: header, GROUPS title, Brand, Shoes, KEYWORDS title, acme, acme shop...
        assertEquals("5.3", text(list.getAdapter().getView(2, null, list), R.id.value));
        // Row 6 is "acme shop", and 7 is its current position.
        assertEquals("7", text(list.getAdapter().getView(6, null, list), R.id.value));

        list.getAdapter().getView(6, null, list).findViewById(R.id.value).performClick();
        assertEquals("-0.3", text(list.getAdapter().getView(2, null, list), R.id.value));
        assertEquals("-1", text(list.getAdapter().getView(6, null, list), R.id.value));
        // Row 5 ("acme") kept its place, so its diff is 0.
        assertEquals("0", text(list.getAdapter().getView(5, null, list), R.id.value));

        // A second tap, here on a group row, switches all rows back, so the toggle is shared, not
        // per row.
        list.getAdapter().getView(2, null, list).findViewById(R.id.value).performClick();
        assertEquals("7", text(list.getAdapter().getView(6, null, list), R.id.value));
    }

    @Test
    public void enginesDrawerMarksTheCurrentEngineAndSwitchesToAnother() throws Exception {
        WebsiteActivity activity = StandIn.openWebsite(0);
        ListView engines = (ListView) activity.findViewById(R.id.engines_list);
        // The engines list is filled by the website's response, so it is empty until that arrives.
        StandIn.await(() -> engines.getAdapter().getCount() == 2);
        Engine google = (Engine) engines.getAdapter().getItem(0);
        Engine bing = (Engine) engines.getAdapter().getItem(1);
        assertEquals("Google US", google.getName());
        // With no engine extra the first engine is current, and only it is marked.
        assertTrue(google.isSelected() && !bing.isSelected());
        View googleRow = engines.getAdapter().getView(0, null, engines);
        // Passing Google's row as convertView makes the adapter recycle it for Bing. The checks
        // that follow confirm that names and indent are rebound rather than left from Google.
        View bingRow = engines.getAdapter().getView(1, googleRow, engines);
        assertEquals(Arrays.asList("Bing", "Bing US"), Arrays.asList(text(bingRow, R.id.provider_name), text(bingRow, R.id.engine_name)));
        assertEquals("a recycled row takes its own engine's indent",
                engines.getAdapter().getView(1, null, engines).getPaddingLeft(), bingRow.getPaddingLeft());

        // Selects the action bar's engines item as a tap would, with a hand-built menu item
        // carrying R.id.engines.
        activity.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(
                activity, 0, R.id.engines, 0, 0, "Engines"));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: the drawer's slide is stepped as drawing would step it.
        StandIn.await(() -> {
            // computeScroll advances the drawer's slide one step; without it the drawer would
            // never report itself open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });

        // Counts Volley's dispatcher threads before the switch; a new request queue would add its
        // own.
        long threads = StandIn.volleyThreads();
        engines.performItemClick(engines.getAdapter().getView(1, null, engines), 1, 1);
        // Choosing an engine does not reload in place: it finishes this screen and starts a new
        // one with the engine's id.
        assertTrue(activity.isFinishing());
        Intent restart = StandIn.nextStarted(activity);
        assertEquals(12, restart.getIntExtra("WEBSITE_ENGINE_ID", 0));
        WebsiteActivity onBing = StandIn.launch(WebsiteActivity.class, restart);
        ListView list = (ListView) onBing.findViewById(R.id.keywordsAndGroupsList);
        StandIn.await(() -> list.getAdapter().getCount() > 1);
        // Bing's figures differ from Google's, which shows the new screen requested the chosen
        // engine; row 7 is "acme store".
        assertEquals("20.8", text(header(list), R.id.averagePosition));
        assertEquals("12", text(list.getAdapter().getView(7, null, list), R.id.value));
        // The same thread count means the new screen's requests went through the existing queue.
        assertEquals("the new screen reuses the app's queue", threads, StandIn.volleyThreads());
    }

    @Test
    public void aRequestErrorShowsTheRetryScreenWhichRestartsTheActivity() throws Exception {
        StandIn.signIn("ada@example.com", "analytical");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class)
                .putExtra("ACCOUNT_ID", 3).putExtra("WEBSITE_ID", 4).putExtra("WEBSITE_NAME", "not Ada's");
        WebsiteActivity activity = StandIn.launch(WebsiteActivity.class, intent);
        // The retry view appears only once the failed response has been handled on the main
        // looper.
        StandIn.await(() -> activity.findViewById(R.id.connection_error) != null);

        activity.findViewById(R.id.connection_error).performClick();
        // Retry finishes this screen and starts the same activity again with the same extras, as
        // the website id shows.
        assertTrue(activity.isFinishing());
        Intent restart = StandIn.nextStarted(activity);
        assertEquals(WebsiteActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(4, restart.getIntExtra("WEBSITE_ID", 0));
    }
}
