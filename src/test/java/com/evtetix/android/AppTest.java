/*
 * Checks that the Application class installs Joda-Time's resource-based zone provider, and that a
 * chart series parses with its dates and gaps.
 */
package com.evtetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetix.android.common.Evtetix;
import com.evtetix.android.model.ChartSerie;

import net.danlew.android.joda.ResourceZoneInfoProvider;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theApplicationLoadsTimeZonesForTheChartsDates() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Evtetix);
        assertTrue(DateTimeZone.getProvider() instanceof ResourceZoneInfoProvider);
        assertTrue(DateTimeZone.getAvailableIDs().contains("Europe/Paris"));

        // The inclusive range spans four days, one per series value, and crosses a year change.
        ChartSerie serie = ChartSerie.valueOf(new JSONObject("{\"from\": \"2026-12-30\", \"to\": \"2027-01-02\", \"series\": [4, null, 2, 3]}"));
        assertEquals(4, serie.getSerieDatesSize());
        // Index 2 falls after the year change, so dates advance one calendar day per value.
        assertEquals("01/01", DateTimeFormat.forPattern("dd/MM").print(serie.getSerieDate(2)));
        // The null at index 1 reads back as 100, the chart's fallback, while index 2 keeps its 2.
        assertEquals(100, serie.getSerieValue(1), 0);
        assertEquals(2, serie.getSerieValue(2), 0);
    }
}
