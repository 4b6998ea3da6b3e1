/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer, which no registry serves: keeps the chart
 * settings that the app sets; GraphicalView reads the ones it draws with.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
    private int backgroundColor, marginsColor, labelsColor, xLabelsColor, yLabelsColor, xLabels;
    /**
     * All margins start at zero here, while the library's renderer starts with non-zero margins.
     */
    private int[] margins = {0, 0, 0, 0};
    private float labelsTextSize = 10, pointSize = 3, xLabelsPadding, yLabelsPadding;
    private boolean inScroll, applyBackgroundColor, showGrid, clickEnabled, antialiasing, showAxes = true;
    private boolean panXEnabled = true, panYEnabled = true, zoomXEnabled = true, zoomYEnabled = true;
    private Paint.Align yAxisAlign, yLabelsAlign;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public TreeMap<Double, String> getXTextLabels() { return xTextLabels; }
    /**
     * No "was set" flag is kept, so an axis limit left unset reads as 0 here, while the library
     * takes it from the data.
     */
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    /**
     * From here on, the setters only store their values, and some drop their scale argument;
     * nothing in this stub reads them, while the library uses them for axes, labels, panning,
     * zooming and clicks.
     */
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public void setXLabels(int count) { xLabels = count; }
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
    public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
    public void setPanEnabled(boolean enabled) { setPanEnabled(enabled, enabled); }
    public void setZoomEnabled(boolean x, boolean y) { zoomXEnabled = x; zoomYEnabled = y; }
    public void setYAxisAlign(Paint.Align align, int scale) { yAxisAlign = align; }
    public void setYLabelsAlign(Paint.Align align, int scale) { yLabelsAlign = align; }
    public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
    public void setAntialiasing(boolean antialiasing) { this.antialiasing = antialiasing; }
    public void setShowAxes(boolean show) { showAxes = show; }
    public void setXLabelsPadding(float padding) { xLabelsPadding = padding; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
}
