/*
 * Fixed palette of eight colours for compared series, looked up by index; Chart gives the i-th
 * series colour i.
 */
package com.evtetix.android.model;

import android.graphics.Color;

import java.util.ArrayList;

public class ComparedKeywordColors {

    static ArrayList<Integer> colors;

    static {
        colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#1ABC9C"));
        colors.add(Color.parseColor("#2ECC71"));
        colors.add(Color.parseColor("#3498DB"));
        colors.add(Color.parseColor("#9B59B6"));
        colors.add(Color.parseColor("#34495E"));
        colors.add(Color.parseColor("#F1C40F"));
        colors.add(Color.parseColor("#E67E22"));
        colors.add(Color.parseColor("#E74C3C"));
    }

    private ComparedKeywordColors() {
    }

    public static int getColor(int i) {
        // Valid indices are 0 to 7, and any other index throws IndexOutOfBoundsException; this
        // matches ListableClickListener's limit of eight compared keywords.
        return colors.get(i);
    }
}
