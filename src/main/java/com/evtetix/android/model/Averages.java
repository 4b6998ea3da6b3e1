/*
 * Mutable holder for an average position, its difference and the up and down counts, filled from
 * JSON; each fill then notifies the attached refresher.
 */
package com.evtetix.android.model;

import com.evtetix.android.adapter.AveragesRefresher;

import org.json.JSONException;
import org.json.JSONObject;

public class Averages {

    private double averagePosition;
    private double diff;
    private int up;
    private int down;
    private AveragesRefresher refresher;

    public void fillWithData(JSONObject averageJsonObject) throws JSONException {
        averagePosition = Double.parseDouble(averageJsonObject.getString("average"));
        diff = Double.parseDouble(averageJsonObject.getString("diff"));
        // Counts arrive as strings that may carry a decimal part; parsing them as double and
        // casting truncates toward zero, so 3.7 becomes 3.
        up = (int) Double.parseDouble(averageJsonObject.getString("up"));
        down = (int) Double.parseDouble(averageJsonObject.getString("down"));
        // setRefresher must be called first; otherwise this throws NullPointerException after the
        // fields have already been updated.
        refresher.refresh();
    }

    public double getDiff() {
        return diff;
    }

    public double getAveragePosition() {
        return averagePosition;
    }

    public int getUp() {
        return up;
    }

    public int getDown() {
        return down;
    }

    public void setRefresher(AveragesRefresher refresher) {
        this.refresher = refresher;
    }
}
