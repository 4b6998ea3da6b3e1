/*
 * Stand-in for SuperSaiyan's SuperSaiyanScrollView, which no registry serves: the frame that holds
 * a sectioned list.
 */
package com.nolanlawson.supersaiyan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperSaiyanScrollView extends FrameLayout {

    public SuperSaiyanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
