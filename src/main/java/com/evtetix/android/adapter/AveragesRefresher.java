/*
 * Shows an Averages model in four text views of a given view: the average position, its diff, and
 * the counts of positions up and down. The constructor looks up the views once through the holder
 * and registers itself on the model with setRefresher. Each call to refresh then copies the
 * model's current values into the views.
 */
package com.evtetix.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.evtetix.android.R;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.Averages;

public class AveragesRefresher {
	
	private Averages averages;
	private AveragesHolder holder;
	
	public AveragesRefresher(View averagesView, Averages averages) {
		this.averages = averages;
		averages.setRefresher(this);
		holder = new AveragesHolder(averagesView);
	}
	
	public void refresh() {
		holder.averagePosition.setText(Utils.commonNumberFormatter().format(averages.getAveragePosition()));
		
		// A positive diff is colored with POSITIVE_DIFF_COLOR and a negative one with
		// NEGATIVE_DIFF_COLOR. A diff of exactly 0 hides the view, which is why visibility is set
		// back to VISIBLE first.
		double diff = averages.getDiff();
		holder.averageDiff.setVisibility(View.VISIBLE);
		holder.averageDiff.setText(Utils.commonPositivePlusNumberFormatter().format(diff));
		
		if (diff > 0)
			holder.averageDiff.setTextColor(Utils.POSITIVE_DIFF_COLOR);
		else if (diff < 0)
			holder.averageDiff.setTextColor(Utils.NEGATIVE_DIFF_COLOR);
		else
			holder.averageDiff.setVisibility(View.GONE);
		
		holder.positionsUp.setText(String.valueOf(averages.getUp()));
		holder.positionsDown.setText(String.valueOf(averages.getDown()));
	}
	
	static class AveragesHolder {
		
		TextView averagePosition;
		TextView averageDiff;
		TextView positionsUp;
		TextView positionsDown;
		
		public AveragesHolder(View averagesView) {
			this.averagePosition = (TextView) averagesView.findViewById(R.id.averagePosition);
			this.averageDiff = (TextView) averagesView.findViewById(R.id.averageDiff);
			this.positionsUp = (TextView) averagesView.findViewById(R.id.positionsUp);
			this.positionsDown = (TextView) averagesView.findViewById(R.id.positionsDown);
		}
		
	}
}
