/*
 * Fills a dashboard stats section from a DashboardStats model: the average position, the average
 * diff, and the counts of positions up and down. The constructor looks up the four text views once
 * through the holder. Each update call reads the model's current values and writes them into those
 * views, so it can be repeated whenever the model changes.
 */
package com.evtetix.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.evtetix.android.R;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.DashboardStats;

public class DashboardStatsUpdater {
	
	private DashboardStats dashboardStats;
	private DashboardStatsHolder holder;
	
	public DashboardStatsUpdater(View dashboardStatsView, DashboardStats dashboardStats) {
		this.dashboardStats = dashboardStats;
		holder = new DashboardStatsHolder(dashboardStatsView);
	}
	
	public void update() {
		holder.averagePosition.setText(Utils.commonNumberFormatter().format(dashboardStats.getAveragePosition()));
		
		double diff = dashboardStats.getAverageDiff();
		// Reset each time, since a zero diff hides the view and a later non-zero one must show.
		holder.averageDiff.setVisibility(View.VISIBLE);
		holder.averageDiff.setText(Utils.commonPositivePlusNumberFormatter().format(diff));
		
		// The sign of the diff picks the color: above zero uses POSITIVE_DIFF_COLOR, below zero
		// uses NEGATIVE_DIFF_COLOR, and exactly 0 hides the view instead of showing a zero.
		if (diff > 0)
			holder.averageDiff.setTextColor(Utils.POSITIVE_DIFF_COLOR);
		else if (diff < 0)
			holder.averageDiff.setTextColor(Utils.NEGATIVE_DIFF_COLOR);
		else
			holder.averageDiff.setVisibility(View.GONE);
		
		holder.positionsUp.setText(String.valueOf(dashboardStats.getUp()));
		holder.positionsDown.setText(String.valueOf(dashboardStats.getDown()));
	}
	
	/**
	 * Caches the child views so that update does no lookups of its own. It uses the same view ids
	 * as the holder in AveragesRefresher.
	 */
	static class DashboardStatsHolder {
		
		TextView averagePosition;
		TextView averageDiff;
		TextView positionsUp;
		TextView positionsDown;
		
		public DashboardStatsHolder(View dashboardStatsView) {
			this.averagePosition = (TextView) dashboardStatsView.findViewById(R.id.averagePosition);
			this.averageDiff = (TextView) dashboardStatsView.findViewById(R.id.averageDiff);
			this.positionsUp = (TextView) dashboardStatsView.findViewById(R.id.positionsUp);
			this.positionsDown = (TextView) dashboardStatsView.findViewById(R.id.positionsDown);
		}
		
	}
}
