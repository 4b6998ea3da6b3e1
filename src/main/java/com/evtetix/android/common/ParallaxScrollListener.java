package com.evtetix.android.common;

import android.widget.AbsListView;
import android.widget.ListView;

import com.evtetix.android.view.ParallaxRelativeLayout;

/**
 * Moves the header's chart at a fraction of the list's scroll while the header is in view.
 */
public class ParallaxScrollListener implements AbsListView.OnScrollListener {

    /**
     * At 0.5 the chart moves half as far as the list.
     */
    private static final float PARALLAX_FACTOR = 0.5f;

    private final ParallaxRelativeLayout header;
    private final ListView listView;

    public ParallaxScrollListener(ParallaxRelativeLayout header, ListView listView) {
        this.header = header;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is the list's first row; once it has scrolled away it is left where it is.
        if (firstVisibleItem == 0 && header.getParent() == listView) {
            // getTop is negative once the list has scrolled. At top -40 the chart is shifted +20,
            // so it rises 20 px while the list rises 40.
            header.getChildAt(0).setTranslationY(-header.getTop() * PARALLAX_FACTOR);
        }
    }
}
