/*
 * Compares chosen keywords. It lists the keywords of the current context, marks the selected ones
 * with a color, and loads one chart with a series per selected keyword. The constructor binds the
 * comparator list view to the activity's shared compared list, with a plain chart header and
 * sorted sections. filter() reads the selected ids from KEYWORDS_IDS and lists the group's
 * keywords when a group is open, otherwise the full list, so it must run after those lists are
 * filled.
 */
package com.evtetix.android.activity.filter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.nolanlawson.supersaiyan.SectionedListAdapter;
import com.evtetix.android.R;
import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.adapter.KeywordAdapter;
import com.evtetix.android.adapter.ListableHeaderAdapter;
import com.evtetix.android.common.Evtetix;
import com.evtetix.android.common.ListableClickListener;
import com.evtetix.android.common.ParallaxScrollListener;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.Chart;
import com.evtetix.android.model.ChartSerie;
import com.evtetix.android.model.ComparedKeyword;
import com.evtetix.android.model.ComparedKeywordColors;
import com.evtetix.android.model.Keyword;
import com.evtetix.android.model.Listable;
import com.evtetix.android.request.EvtetixJsonArrayRequest;
import com.evtetix.android.request.RequestBuilder;
import com.evtetix.android.view.ParallaxRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordComparatorFilter {
	private final SectionedListAdapter<KeywordAdapter> sectionedAdapter;

	private ArrayList<Listable> keywordsAndGroups;
	/**
	 * The activity's compared list; filter() clears and refills this same instance, so the adapter
	 * built on it sees the change.
	 */
	private ArrayList<Listable> keywordsData;

	private final ViewFlipper viewFlipper;
	private final ParallaxRelativeLayout chart;

	private final WebsiteActivity activity;

	private int accountId;
	private int websiteId;
	private int websiteEngineId;

	/**
	 * Never null once extractDataFromPreviousActivity has run; the order of the ids decides each
	 * compared keyword's color.
	 */
	private ArrayList<Integer> keywordsIds;

	public KeywordComparatorFilter(WebsiteActivity activity) {
		this.activity = activity;

		viewFlipper = ((ViewFlipper) activity.findViewById(R.id.viewSwitcher));

		chart = (ParallaxRelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.chart, null);
		chart.setOnClickListener(null);

		ListView keywordListView = (ListView) activity
				.findViewById(R.id.keywordComparatorList);

		keywordsData = activity.getComparedKeywords();

		KeywordAdapter adapter = new KeywordAdapter(activity, keywordListView,
				keywordsData);

		keywordListView.setOnItemClickListener(new ListableClickListener(
				activity));

		// The header is added before setAdapter, as older list views require.
		keywordListView.addHeaderView(chart);

		sectionedAdapter = SectionedListAdapter.Builder
				.create(activity, adapter)
				.setSectionizer(Utils.commonListeableSectionizer(keywordsData))
				.setSectionTitleAdapter(
						new ListableHeaderAdapter(activity,
								R.layout.listable_header)).sortKeys().build();

		keywordListView.setAdapter(sectionedAdapter);

		keywordListView.setOnScrollListener(new ParallaxScrollListener(chart,
				keywordListView));
	}

	public void filter() {
		extractDataFromPreviousActivity();

		invalidateChart();

		keywordsAndGroups = null;

		// Comparing inside an open group lists only that group's keywords; GroupFilter has already
		// rebuilt that list when both are active, because KeywordsAndGroupsFilter runs it first.
		if (this.activity.isGroupFilterActivated()) {
			keywordsAndGroups = activity.getGroupKeywords();
		} else {
			keywordsAndGroups = activity.getAllKeywordsAndGroups();
		}

		activity.setKeywordComparatorView();

		keywordsData.clear();

		for (Listable listable : keywordsAndGroups) {
			if (listable.getType().equals("KEYWORDS")) {
				Keyword keyword = (Keyword) listable;
				// Every keyword in the source is listed, and the selected ones are wrapped with a
				// color chosen by their position in keywordsIds. For ids [42, 17], keyword 17 has
				// index 1 and gets getColor(1), keyword 42 gets getColor(0), and all others stay
				// plain Keywords.
				if (keywordsIds.contains(keyword.getId())) {
					keyword = new ComparedKeyword(keyword,
							ComparedKeywordColors.getColor(keywordsIds
									.indexOf(keyword.getId())));
				}
				keywordsData.add(keyword);
			}
		}

		sectionedAdapter.notifyDataSetChanged();

		RequestQueue requestQueue = Evtetix.getRequestQueue(activity);
		RequestBuilder<JSONArray> jsonArrayRequestBuilder = new RequestBuilder<JSONArray>();

		// The selected ids go to the request through setKeywordsIds rather than in the path.
		jsonArrayRequestBuilder
				.setActivity(activity)
				.setMethod(Method.GET)
				.setUrl(
						"accounts/" + accountId + "/websites/" + websiteId
								+ "/keywords/compare.json")
				.setKeywordsIds(keywordsIds)
				.setWebsiteEngineId(websiteEngineId)
				.setListener(new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						ArrayList<ChartSerie> series = new ArrayList<ChartSerie>();

						try {
							// Series are added in response order; a JSONException stops the loop,
							// but the chart still attaches with the series read so far, possibly
							// none.
							for (int i = 0; i < response.length(); i++) {
								JSONObject serieJson = response.getJSONObject(i).getJSONObject("chart");
								series.add(ChartSerie.valueOf(serieJson));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Chart.attachTo(activity, series, chart);
					}
				});

		EvtetixJsonArrayRequest getComparedKeywordsChart = new EvtetixJsonArrayRequest(
				jsonArrayRequestBuilder);

		requestQueue.add(getComparedKeywordsChart);
	}

	private void invalidateChart() {
		chart.removeViewAt(0);
		// Inflating with attachToRoot true adds the placeholder to chart itself rather than
		// returning a detached view.
		activity.getLayoutInflater().inflate(R.layout.chart_placeholder, chart,
				true);
	}

	private void extractDataFromPreviousActivity() {
		Bundle extras = activity.getIntent().getExtras();
		accountId = extras.getInt("ACCOUNT_ID");
		websiteId = extras.getInt("WEBSITE_ID");
		websiteEngineId = extras.getInt("WEBSITE_ENGINE_ID");
		keywordsIds = extras
				.getIntegerArrayList("KEYWORDS_IDS");
		
		// A missing KEYWORDS_IDS extra becomes an empty list, so contains and indexOf in filter()
		// can run; no keyword is then marked.
		if (keywordsIds == null) {
			keywordsIds = new ArrayList<Integer>();
		}

	}

}
