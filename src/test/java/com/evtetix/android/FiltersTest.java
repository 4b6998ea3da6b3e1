/*
 * Exercises WebsiteActivity's list modes by tapping through StandIn's data for website 0. The
 * ViewFlipper shows child 0 for all keywords and groups, 1 for one group's keywords, 2 for the
 * keyword comparator and 3 for search results. The tests move between these with taps, back and
 * the home item. Charts are read from each list's header row once their data arrives, and Volley
 * thread counts taken before and after show whether extra request queues were created.
 */
package com.evtetix.android;

import static com.evtetix.android.StandIn.rows;
import static com.evtetix.android.StandIn.tap;
import static com.evtetix.android.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.model.ComparedKeyword;
import com.evtetix.android.model.ComparedKeywordColors;

import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    private WebsiteActivity activity;
    private ViewFlipper flipper;
    private ListView all;
    private ListView group;
    private ListView compared;

    @Before
    public void openWebsite() throws Exception {
        StandIn.start();
        activity = StandIn.openWebsite(0);
        flipper = (ViewFlipper) activity.findViewById(R.id.viewSwitcher);
        all = (ListView) activity.findViewById(R.id.keywordsAndGroupsList);
        group = (ListView) activity.findViewById(R.id.groupKeywordsList);
        compared = (ListView) activity.findViewById(R.id.keywordComparatorList);
    }

    /**
     * The chart is the first child of row 0's first child; until data arrives it is not a
     * GraphicalView and the count is 0, while two loaded compared keywords give 2.
     */
    private static int lines(ListView list) {
        View chart = ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getChildAt(0);
        return chart instanceof GraphicalView ? ((GraphicalView) chart).getDataset().getSeriesCount() : 0;
    }

    @Test
    public void tappingAGroupShowsItsKeywordsChartAndAverages() throws Exception {
        // An equal count after the taps means no new request queue, with threads of its own, was
        // created.
        long threads = StandIn.volleyThreads();
        tap(all, "Brand");
        assertEquals("the group's request reuses the app's queue", threads, StandIn.volleyThreads());

        // Child 1 is the group's keyword list.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("Brand", activity.getTitle().toString());
        assertEquals(Arrays.asList("KEYWORDS (3)", "acme", "acme shop", "acme store"), rows(group));
        StandIn.await(() -> lines(group) == 1);
        // The group's line has the value 6.5 at index 3.
        assertEquals(6.5, WebsiteTest.chart(group).getDataset().getSeriesAt(0).getY(3), 0.001);
        // Row 0 is the chart header, which also holds the averages.
        View averages = group.getAdapter().getView(0, null, group);
        assertEquals(Arrays.asList("5.3", "-0.3", "0", "1"), Arrays.asList(text(averages, R.id.averagePosition),
                text(averages, R.id.averageDiff), text(averages, R.id.positionsUp), text(averages, R.id.positionsDown)));
    }

    /**
     * The corner and the middle of the row's compare icon, drawn as the screen draws it.
     */
    private static int[] iconPixels(ListView list, int position) {
        // A newly bound row, not yet sized.
        View row = list.getAdapter().getView(position, null, list);
        // A fixed width of 320 pixels and a free height give the row real dimensions; without them
        // the icon would be 0 by 0 and createBitmap would throw.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View icon = row.findViewById(R.id.compare);
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // Pixel (1,1) lies in the coloured ring and the centre pixel on the mark.
        return new int[] {bitmap.getPixel(1, 1), bitmap.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)};
    }

    /**
     * Native graphics mode makes drawing produce real pixels, which iconPixels reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void comparedKeywordsGetAColourAndALineEachUpToEight() throws Exception {
        long threads = StandIn.volleyThreads();
        // Tapping a single keyword in the main list opens the comparator with that keyword already
        // compared.
        tap(all, "acme");
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(Arrays.asList("COMPARED (1)", "acme", "KEYWORDS (10)"), rows(compared).subList(0, 3));
        assertEquals(ComparedKeywordColors.getColor(0), ((ComparedKeyword) compared.getAdapter().getItem(2)).getColor());
        StandIn.await(() -> lines(compared) == 1);
        // The day with no position keeps its place, at the chart's fallback of 100.
        assertEquals(100, WebsiteTest.chart(compared).getDataset().getSeriesAt(0).getY(3), 0.001);

        String[] keywords = {"acme shop", "acme store", "running shoes", "trail shoes", "Leather Boots",
                "free shipping", "gift cards"};
        // Seven more taps bring the compared count to eight, with one chart line each.
        for (int i = 0; i < keywords.length; i++) {
            tap(compared, keywords[i]);
            // After each tap there are i+2 lines, acme plus the i+1 keywords tapped so far; the
            // copy is needed because a lambda captures only effectively final variables.
            int count = i + 2;
            StandIn.await(() -> lines(compared) == count);
        }
        // After eight comparisons, the thread count is unchanged.
        assertEquals("each comparison reuses the app's queue", threads, StandIn.volleyThreads());
        // Each compared row shows its keyword's colour around the mark.
        assertArrayEquals(new int[] {ComparedKeywordColors.getColor(1), Color.WHITE}, iconPixels(compared, 3));
        // Binding row 4 after row 3 must leave row 3's icon background as it was.
        View shown = compared.getAdapter().getView(3, null, compared);
        compared.getAdapter().getView(4, null, compared);
        assertEquals("a row bound later leaves this row's colour", ComparedKeywordColors.getColor(1),
                ((GradientDrawable) shown.findViewById(R.id.compare).getBackground()).getColor().getDefaultColor());
        // A ninth keyword is refused with a toast, and the compared ids stay at eight.
        tap(compared, "discount codes");
        assertEquals("Sorry, the maximum keywords count you can compare at a time is 8", ShadowToast.getTextOfLatestToast());
        assertEquals(8, activity.getIntent().getIntegerArrayListExtra("KEYWORDS_IDS").size());

        // Tapping a compared keyword removes it, so eight lines drop to seven.
        tap(compared, "acme");
        StandIn.await(() -> lines(compared) == 7);
        assertEquals("COMPARED (7)", rows(compared).get(0));
    }

    @Test
    public void droppingTheLastComparedKeywordGoesBack() throws Exception {
        // Opens the comparator with one keyword compared; removing it leaves nothing to compare.
        tap(all, "gift cards");
        tap(compared, "gift cards");

        assertEquals(0, flipper.getDisplayedChild());
        assertFalse(activity.isKeywordComparatorActivated());
    }

    @Test
    public void backUnwindsComparisonThenGroupThenLeaves() throws Exception {
        // From group to comparator, each back or home press steps down one mode, and back on the
        // main list finishes.
        tap(all, "Shoes");
        tap(group, "trail shoes");
        assertEquals(Arrays.asList("COMPARED (1)", "trail shoes", "KEYWORDS (3)", "running shoes", "Leather Boots"),
                rows(compared));

        activity.onBackPressed();
        // Back leaves the comparator for the group list.
        assertEquals(1, flipper.getDisplayedChild());
        activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, "Home"));
        assertEquals(0, flipper.getDisplayedChild());
        // Leaving the group restores the website's name as the title.
        assertEquals("shop.acme.example", activity.getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search for the first SearchView under view; returns null if there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // The instanceof check in the condition makes the loop run zero times for views that are
        // not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchFiltersTheCurrentListAndClosingReturnsToIt() throws Exception {
        tap(all, "Brand");
        View decor = activity.getWindow().getDecorView();
        assertEquals("Search", ((TextView) decor.findViewById(R.id.search)).getText().toString());
        // Clicking the action item expands a SearchView that appears only later, hence the await.
        decor.findViewById(R.id.search).performClick();
        StandIn.await(() -> searchView(decor) != null);
        SearchView search = searchView(decor);
        assertFalse("the search stays open as it takes focus", search.isIconified());

        // ACME S matches acme shop and acme store but not acme, so case is ignored and the whole
        // query must match.
        search.setQuery("ACME S", false);
        // Typing alone, without submitting, switches to child 3, the search results.
        assertEquals(3, flipper.getDisplayedChild());
        ListView results = (ListView) activity.findViewById(R.id.searchResultsList);
        assertEquals(Arrays.asList("KEYWORDS (2)", "acme shop", "acme store"), rows(results));

        // The close button is found by the framework's own id name.
        View close = search.findViewById(search.getResources().getIdentifier("android:id/search_close_btn", null, null));
        // The close button first clears a non-empty query, then on an empty one closes the search.
        close.performClick();
        close.performClick();
        // Closing returns to the group list the search started from, not to the main list.
        assertEquals(1, flipper.getDisplayedChild());
    }
}
