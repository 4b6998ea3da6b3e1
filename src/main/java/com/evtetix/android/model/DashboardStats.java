/*
 * Mutable holder for dashboard averages parsed from JSON. Unlike Averages, fillWithData notifies
 * no one; the updater set through setUpdater runs only when update is called explicitly.
 */
package com.evtetix.android.model;

import com.evtetix.android.adapter.DashboardStatsUpdater;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardStats {

    private DashboardStatsUpdater updater;
    private double averagePosition;
    private int up;
    private int down;
    private double averageDiff;

    private ArrayList<Listable> websites;

    public void fillWithData(JSONObject averageJsonObject) throws JSONException {

        averagePosition = Double.parseDouble(averageJsonObject.getString("average"));
        averageDiff = Double.parseDouble(averageJsonObject.getString("diff"));
        // Counts are parsed as doubles and then truncated, so "5.0" becomes 5 and 5.9 becomes 5.
        up = (int) Double.parseDouble(averageJsonObject.getString("up"));
        down = (int) Double.parseDouble(averageJsonObject.getString("down"));
    }

    public void setUpdater(DashboardStatsUpdater updater) {
        this.updater = updater;
    }

    public void update(){
        // Throws NullPointerException if setUpdater has not been called.
        this.updater.update();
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

    public double getAverageDiff() {
        return averageDiff;
    }

}
