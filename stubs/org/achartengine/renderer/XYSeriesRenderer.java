/*
 * Stand-in for AChartEngine's XYSeriesRenderer, which no registry serves: keeps how one series is
 * drawn.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    /**
     * This starts at 0, a transparent colour, while the library's series renderer starts blue.
     */
    private int color;
    private float lineWidth = 1;
    private boolean fillPoints;
    private boolean displayChartValues;
    private boolean showLegendItem = true;
    private PointStyle pointStyle;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineWidth() { return lineWidth; }
    public void setFillPoints(boolean fillPoints) { this.fillPoints = fillPoints; }
    public void setDisplayChartValues(boolean displayChartValues) { this.displayChartValues = displayChartValues; }
    public void setShowLegendItem(boolean showLegendItem) { this.showLegendItem = showLegendItem; }
    public void setPointStyle(PointStyle pointStyle) { this.pointStyle = pointStyle; }
}
