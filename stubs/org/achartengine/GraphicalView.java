/*
 * Stand-in for AChartEngine's GraphicalView, which no registry serves (a renderer): draws each
 * series as a line over the renderer's axis ranges, with the x text labels and a grid, on the
 * background colour. Y grows downwards from yAxisMax at the top to yAxisMin at the bottom.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Unlike AChartEngine's GraphicalView, which is built around a chart object and pans and zooms on
 * touch, this stub takes the dataset and renderer directly and handles no touch.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    private float screenX(double x) {
        int[] m = renderer.getMargins();
        double range = renderer.getXAxisMax() - renderer.getXAxisMin();
        return (float) (m[1] + (x - renderer.getXAxisMin()) / range * (getWidth() - m[1] - m[3]));
    }

    private float screenY(double y) {
        int[] m = renderer.getMargins();
        double range = renderer.getYAxisMax() - renderer.getYAxisMin();
        int bottom = getHeight() - m[2];
        return (float) (bottom - (y - renderer.getYAxisMin()) / range * (bottom - m[0]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = screenX(label.getKey());
            if (renderer.isShowGrid()) {
                canvas.drawLine(x, renderer.getMargins()[0], x, getHeight() - renderer.getMargins()[2], paint);
            }
            canvas.drawText(label.getValue(), x, getHeight() - 2, paint);
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries serie = dataset.getSeriesAt(s);
            XYSeriesRenderer serieRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(serieRenderer.getColor());
            paint.setStrokeWidth(serieRenderer.getLineWidth());
            for (int i = 0; i < serie.getItemCount(); i++) {
                float x = screenX(serie.getX(i));
                float y = screenY(serie.getY(i));
                // Every point is drawn as a filled circle whatever point style was set, while the
                // library follows the style.
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
                if (i > 0) {
                    canvas.drawLine(screenX(serie.getX(i - 1)), screenY(serie.getY(i - 1)), x, y, paint);
                }
            }
        }
    }
}
