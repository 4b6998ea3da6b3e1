/*
 * Builds an AChartEngine line chart from one or more ChartSerie objects and adds it to the first
 * child of a ParallaxRelativeLayout. Each constructor runs the same fixed order: add the series,
 * apply the shared settings, scale the axes from the data, then create and attach the view. Points
 * sit at index positions 0, 1, 2 and so on, and dates appear only as x labels. The y axis is
 * inverted, so smaller values appear higher.
 */
package com.evtetix.android.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.evtetix.android.R;
import com.evtetix.android.view.ParallaxRelativeLayout;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Chart {

    private XYMultipleSeriesDataset dataset;
    private XYMultipleSeriesRenderer mRenderer;
    private Context context;
    private ArrayList<ChartSerie> series;
    private GraphicalView mChart;
    private final ParallaxRelativeLayout container;
    private ArrayList<ComparedKeyword> keywords;

    public static Chart attachTo(Context activity, ChartSerie chart, ParallaxRelativeLayout container) {
        return new Chart(activity, chart, container);
    }

    public static Chart attachTo(Context activity, ArrayList<ChartSerie> series, ParallaxRelativeLayout container) {
        return new Chart(activity, series, container);
    }

    private Chart(Context context, ChartSerie chart, ParallaxRelativeLayout container) {
        this.context = context;
        this.container = container;
        this.dataset = new XYMultipleSeriesDataset();
        this.mRenderer = new XYMultipleSeriesRenderer();
        this.series = new ArrayList();
        addSerie(chart);
        setup();
        scaleChart();
        attachToContainer();
    }

    private Chart(Context activity, ArrayList<ChartSerie> chart, ParallaxRelativeLayout container) {
        this.context = activity;
        this.container = container;
        this.dataset = new XYMultipleSeriesDataset();
        this.mRenderer = new XYMultipleSeriesRenderer();
        this.series = new ArrayList();
        // Colours come from ComparedKeywordColors by index, and it holds eight entries, so a ninth
        // series throws IndexOutOfBoundsException.
        for (int i=0; i<chart.size(); i++) {
            addSerie(chart.get(i), ComparedKeywordColors.getColor(i));
        }
        setup();
        scaleChart();
        attachToContainer();
    }

    public void addSerie(ChartSerie chart){
        // A single series is drawn in white.
        addSerie(chart, Color.WHITE);
    }

    /**
     * Each value is placed at x equal to its index, so all series share the x positions and the
     * date labels taken from the first series apply to every series.
     */
    public void addSerie(ChartSerie chart, int color) {
        XYSeriesRenderer Xrenderer = new XYSeriesRenderer();
        XYSeries xSeries = new XYSeries("X Series");
        Xrenderer.setFillPoints(true);
        for (int i=0; i<chart.size(); i++) {
            xSeries.add(i, chart.getSerieValue(i));
        }
        setupSeriesRenderer(Xrenderer, color);
        mRenderer.addSeriesRenderer(Xrenderer);
        // AChartEngine pairs the renderers and series by position, so mRenderer and dataset must
        // receive them in the same order.
        series.add(chart);
        dataset.addSeries(xSeries);
    }

    private void setup() {
        int backgroundColor = context.getResources().getColor(R.color.evtetix_green);
        mRenderer.setInScroll(true);
        mRenderer.setXLabels(0);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(backgroundColor);
        mRenderer.setMargins(new int[]{20, 30, 0, 60});
        mRenderer.setLabelsTextSize(20.f);
        mRenderer.setYAxisAlign(Paint.Align.CENTER, 0);
        mRenderer.setYLabelsAlign(Paint.Align.CENTER, 0);
        mRenderer.setMarginsColor(context.getResources().getColor(R.color.evtetix_green));
        mRenderer.setLabelsColor(Color.WHITE);
        mRenderer.setXLabelsColor(Color.WHITE);
        mRenderer.setYLabelsColor(0, Color.WHITE);
        // scaleChart later replaces this maximum with one derived from the data; the minimum of
        // -0.25 stays.
        mRenderer.setXAxisMin(-0.25);
        mRenderer.setXAxisMax(6.25);
        mRenderer.setShowGrid(true);
        mRenderer.setClickEnabled(false);
        mRenderer.setAntialiasing(true);
        mRenderer.setShowAxes(false);
        mRenderer.setPointSize(5f);
        mRenderer.setXLabelsPadding(0);
        mRenderer.setYLabelsPadding(35);
        mRenderer.setPanEnabled(false);
    }

    private void scaleChart() {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM");

        // Needs at least one series; with an empty list this get throws.
        ChartSerie firstSerie = series.get(0);

        // Only every second date gets a label: seven dates give labels at 0, 2, 4 and 6.
        for (int i = 0; i < firstSerie.getSerieDatesSize(); i = i + 2) {
            mRenderer.addXTextLabel(i, fmt.print(firstSerie.getSerieDate(i)));
        }

        // The maximum is set below the smallest value and the minimum above the largest, which
        // flips the axis: values from 3 to 10 give a top of 1 and a bottom of 12.
        mRenderer.setYAxisMax(ChartSerie.getMin(series) - 2);
        mRenderer.setYAxisMin(ChartSerie.getMax(series) + 2);
        // Seven values give a right edge at 6.25, matching the left pad of -0.25.
        mRenderer.setXAxisMax(firstSerie.size() - 1 + 0.25);
    }

    private void setupSeriesRenderer(XYSeriesRenderer Xrenderer, int color) {
        Xrenderer.setColor(color);
        Xrenderer.setPointStyle(PointStyle.CIRCLE);
        Xrenderer.setDisplayChartValues(true);
        Xrenderer.setLineWidth(3);
        Xrenderer.setFillPoints(true);
        Xrenderer.setShowLegendItem(false);
        // This later false overrides the true set above, so point values are not drawn.
        Xrenderer.setDisplayChartValues(false);
    }

    private void attachToContainer() {
        // The context must be an Activity and the container's first child a RelativeLayout, or
        // these casts throw ClassCastException.
        Activity currentContext = (Activity) context;
        mChart = ChartFactory.getLineChartView(currentContext.getBaseContext(), dataset, mRenderer);
        RelativeLayout mContainer = (RelativeLayout) container.getChildAt(0);

        mContainer.addView(mChart);
    }

}
