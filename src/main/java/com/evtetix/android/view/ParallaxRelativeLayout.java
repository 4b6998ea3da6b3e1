package com.evtetix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the chart headers; its first child holds the chart, which ParallaxScrollListener moves.
 */
public class ParallaxRelativeLayout extends RelativeLayout {

    /**
     * The (Context, AttributeSet) constructor is the one XML inflation uses.
     */
    public ParallaxRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
