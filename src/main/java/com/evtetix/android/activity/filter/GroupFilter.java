/*
 * Shows the keywords of one group under a header that holds the group's chart and averages. The
 * constructor inflates that header once and binds the group list view to the activity's shared
 * group list. filter() reads the group and website ids from the intent, rebuilds the group list
 * from the activity's full list, and requests the group chart. Because it filters the shared full
 * list, filter() only finds keywords after KeywordsAndGroupsFilter has filled that list, which is
 * why that class calls it from its response.
 */
package com.evtetix.android.activity.filter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.nolanlawson.supersaiyan.SectionedListAdapter;
import com.nolanlawson.supersaiyan.widget.SuperSaiyanScrollView;
import com.evtetix.android.R;
import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.adapter.AveragesRefresher;
import com.evtetix.android.adapter.ListableAdapter;
import com.evtetix.android.adapter.ListableHeaderAdapter;
import com.evtetix.android.common.Evtetix;
import com.evtetix.android.common.ListableClickListener;
import com.evtetix.android.common.ParallaxScrollListener;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.Averages;
import com.evtetix.android.model.Chart;
import com.evtetix.android.model.ChartSerie;
import com.evtetix.android.model.Keyword;
import com.evtetix.android.model.Listable;
import com.evtetix.android.request.EvtetixJsonObjectRequest;
import com.evtetix.android.request.RequestBuilder;
import com.evtetix.android.view.ParallaxRelativeLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFilter {
	/**
	 * Filled in place by the chart response; it is given to the AveragesRefresher together with
	 * the header's averages view.
	 */
	private final Averages groupAverages;
	private ListableAdapter adapter;

	private SectionedListAdapter<ListableAdapter> sectionedAdapter;

	private ArrayList<Listable> unfilteredData;
	private ArrayList<Listable> groupKeywords;

	private ParallaxRelativeLayout chartWithAverages;

	private ListView keywordsListView;
	private ViewFlipper viewFlipper;

	private final WebsiteActivity activity;

	private int groupId;
	private String groupName;
	private int accountId;
	private int websiteId;
	private int websiteEngineId;
	
	public GroupFilter(WebsiteActivity activity) {
		this.activity = activity;

		viewFlipper = ((ViewFlipper) activity.findViewById(R.id.viewSwitcher));

		chartWithAverages = (ParallaxRelativeLayout) activity
				.getLayoutInflater().inflate(R.layout.chart_with_averages, null);
		chartWithAverages.setOnClickListener(null);

		View websiteAveragesView = chartWithAverages
				.findViewById(R.id.averages);

		groupAverages = new Averages();

		new AveragesRefresher(websiteAveragesView, groupAverages);

		keywordsListView = ((ListView) activity
				.findViewById(R.id.groupKeywordsList));

		// Both point to the activity's own lists, so items the website load adds to the full list
		// are visible here, and the adapter sees whatever filter() puts in groupKeywords.
		unfilteredData = activity.getAllKeywordsAndGroups();
		groupKeywords = activity.getGroupKeywords();

		keywordsListView
				.setOnScrollListener(new ParallaxScrollListener(
						chartWithAverages, keywordsListView));
		keywordsListView.setOnItemClickListener(new ListableClickListener(
				activity));

		adapter = new ListableAdapter(activity, keywordsListView,
				groupKeywords);

		sectionedAdapter = SectionedListAdapter.Builder
				.create(activity, adapter)
				.setSectionizer(Utils.commonListeableSectionizer(groupKeywords))
				.setSectionTitleAdapter(
						new ListableHeaderAdapter(activity,
								R.layout.listable_header)).build();

		// The header is added before setAdapter, which older Android list views require.
		keywordsListView.addHeaderView(chartWithAverages);
		keywordsListView.setAdapter(sectionedAdapter);
	}

	public void filter() {
		extractDataFromPreviousActivity();

		activity.setTitle(groupName);

		final SuperSaiyanScrollView scroll = (SuperSaiyanScrollView) activity
				.findViewById(R.id.groupScroll);

		// Posted to the main thread's queue, so the scroll runs after filter() returns rather than
		// immediately.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, scroll.getTop());
			}
		});

		// The previous chart is swapped for a placeholder before the request, so an old group's
		// chart does not stay in view while the new one loads.
		invalidateChart();

		activity.setGroupView();

		// Rebuilds the list in place. Only KEYWORDS items with the requested group id are kept, so
		// groups and keywords from other groups are left out; for GROUP_ID 12, a keyword whose
		// getGroupId() is 12 is added and one with 4 is skipped.
		groupKeywords.clear();
		sectionedAdapter.notifyDataSetChanged();

		for (Listable listable : unfilteredData) {
			if (listable.getType().equals("KEYWORDS")) {
				Keyword keyword = (Keyword) listable;
				if (keyword.getGroupId() == groupId) {
					groupKeywords.add(keyword);
				}
			}
		}

		sectionedAdapter.notifyDataSetChanged();

		RequestQueue requestQueue = Evtetix.getRequestQueue(activity);
		RequestBuilder<JSONObject> requestBuilder = new RequestBuilder<JSONObject>();

		// For account 3, website 7 and group 12 the path is
		// accounts/3/websites/7/groups/12/chart.json; the engine id is the intent's, which the
		// website load may have updated.
		requestBuilder
				.setActivity(activity)
				.setMethod(Method.GET)
				.setUrl(
						"accounts/" + this.accountId + "/websites/"
								+ websiteId + "/groups/" + groupId
								+ "/chart.json")
				.setWebsiteEngineId(websiteEngineId)
				.setListener(new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ChartSerie serie = null;

						try {
							// If the chart parses but the averages fail, the chart still attaches;
							// if the chart fails, serie stays null and the placeholder remains.
							serie = ChartSerie.valueOf(response
									.getJSONObject("chart"));
							groupAverages.fillWithData(response
									.getJSONObject("averages"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (serie != null) {
							Chart.attachTo(activity, serie, chartWithAverages);
						}
					}
				});

		EvtetixJsonObjectRequest getGroupChart = new EvtetixJsonObjectRequest(
				requestBuilder);

		requestQueue.add(getGroupChart);
	}

	private void invalidateChart() {
		// Child 0 of the header is the chart slot, so the placeholder goes back at index 0 in
		// place of the removed chart.
		chartWithAverages.removeViewAt(0);
		View chartPlaceholder = activity.getLayoutInflater().inflate(
				R.layout.chart_placeholder, chartWithAverages, false);
		chartWithAverages.addView(chartPlaceholder, 0);
	}

	private void extractDataFromPreviousActivity() {
		// Missing int extras read as 0; a nonzero GROUP_ID is what WebsiteActivity treats as an
		// open group.
		Bundle extras = activity.getIntent().getExtras();
		accountId = extras.getInt("ACCOUNT_ID");
		websiteId = extras.getInt("WEBSITE_ID");
		websiteEngineId = extras.getInt("WEBSITE_ENGINE_ID");
		groupId = extras.getInt("GROUP_ID");
		groupName = extras.getString("GROUP_NAME");
	}

}
