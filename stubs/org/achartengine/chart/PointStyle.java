/*
 * Stand-in for AChartEngine's PointStyle, which no registry serves: the one style the app names.
 */
package org.achartengine.chart;

public enum PointStyle {
    /**
     * AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
