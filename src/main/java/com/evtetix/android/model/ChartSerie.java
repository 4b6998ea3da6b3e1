/*
 * Holds one chart line: daily values parsed from JSON, plus the dates from 'from' to 'to' that the
 * constructor generates once. Chart reads values and dates by the same index, so value i matches
 * date i only when the value count equals the date count. Min and max helpers give per-series and
 * cross-series bounds, with fallbacks of 100 and 1.
 */
package com.evtetix.android.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartSerie {

    private final DateTime from;
    private final DateTime to;
    private final ArrayList<Double> series;
    private ArrayList<DateTime> dates;
    private static final double EPSILON = 1e-14;

    public static ChartSerie valueOf(JSONObject chartJson) throws JSONException {
        DateTime from = DateTime.parse(chartJson.getString("from"));
        DateTime to = DateTime.parse(chartJson.getString("to"));
        JSONArray seriesJson = chartJson.getJSONArray("series");

        ArrayList<Double> series = new ArrayList<Double>();
        for (int i = 0; i < seriesJson.length(); i++) {
            // A null day takes the fallback of 100, so every value keeps its date.
            series.add((!seriesJson.isNull(i)) ? seriesJson.getDouble(i) : 100);
        }

        return new ChartSerie(from, to, series);
    }

    public ChartSerie(DateTime from, DateTime to, ArrayList<Double> series) {
        this.from = from;
        this.to = to;
        this.series = series;
        generateDatesSeries();
    }

    public DateTime getFrom() {
        return from;
    }

    public DateTime getTo() {
        return to;
    }

    public ArrayList<Double> getSeries() {
        return series;
    }

    public int size() {
        return series.size();
    }

    public int getSerieValuesSize() {
        return series.size();
    }

    public int getSerieDatesSize() {
        return dates.size();
    }

    public double getSerieValue(int i) {
        return series.get(i);
    }

    public DateTime getSerieDate(int i) {
        return dates.get(i);
    }

    public ArrayList<DateTime> getDatesSeries() {
        return dates;
    }

    /**
     * Starting at 100 caps the result at 100 even when every value is higher; the result is
     * rounded, so minima of 4.4 and 7 give 4.
     */
    public static double getMin(ArrayList<ChartSerie> series) {
        double min = 100;

        for(ChartSerie serie : series) {
            if(serie.getMin() < min ) {
                min = serie.getMin();
            }
        }

        return Math.round(min);
    }

    public static double getMax(ArrayList<ChartSerie> series) {
        // Mirrors getMin, starting at 1, so the result is at least 1; maxima of 9.6 and 3 give 10.
        double max = 1;

        for(ChartSerie serie : series) {
            if(serie.getMax() > max ) {
                max = serie.getMax();
            }
        }

        return Math.round(max);
    }

    public double getMin() {
        double min = 100;
        // Collections.min throws NoSuchElementException for an empty list, in which case 100 is
        // returned.
        try {
            min = Collections.min(series);
        } catch (NoSuchElementException e) {
            return min;
        }
        return min;
    }

    public double getMax() {
        double max = 1;
        try {
            max = Collections.max(series);
        } catch (NoSuchElementException e) {
            return max;
        }
        return max;
    }

    private void generateDatesSeries() {
        this.dates = new ArrayList<DateTime>();
        DateTime d;
        // daysBetween counts whole days and the loop is inclusive, so the 1st to the 7th give
        // seven dates; a 'to' before 'from' gives a negative count and no dates.
        Days daysBetween = Days.daysBetween(from, to);
        int days = daysBetween.getDays();

        for (int i = 0; i <= days; i++) {
            // Each date is from plus i days, keeping the time of day of from.
            d = from.withFieldAdded(DurationFieldType.days(), i);
            this.dates.add(d);
        }
    }
}
