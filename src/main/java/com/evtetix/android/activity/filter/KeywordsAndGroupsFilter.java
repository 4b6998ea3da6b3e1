/*
 * Loads one website's keywords, groups, chart and averages and shows them in the main list. The
 * constructor binds the list to the activity's shared full list, with a chart-and-averages header.
 * filter() requests the website JSON, appends each keyword and then each group to that list, and
 * stores the returned engine id in the intent. The response then runs the group filter and then
 * the keyword comparator when the intent says they are active, since the comparator reads the
 * group list that the group filter builds.
 */
package com.evtetix.android.activity.filter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.nolanlawson.supersaiyan.SectionedListAdapter;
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
import com.evtetix.android.model.Engine;
import com.evtetix.android.model.Group;
import com.evtetix.android.model.Keyword;
import com.evtetix.android.model.Listable;
import com.evtetix.android.request.EvtetixJsonObjectRequest;
import com.evtetix.android.request.RequestBuilder;
import com.evtetix.android.view.ParallaxRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordsAndGroupsFilter {
	private final Averages averages;

	private final SectionedListAdapter<ListableAdapter> sectionedAdapter;

	/**
	 * The same instance as the activity's full list, which the other filters read; the response
	 * appends to it and never replaces it.
	 */
	private ArrayList<Listable> keywordsAndGroups;
	private ParallaxRelativeLayout chartWithAverages;

	private final ViewFlipper viewFlipper;
	private final ListView keywordsListView;

	private final WebsiteActivity context;

	private int accountId;
	private int websiteId;
	private String websiteName;
	private int websiteEngineId;

	public KeywordsAndGroupsFilter(WebsiteActivity context) {
		this.context = context;

		keywordsAndGroups = context.getAllKeywordsAndGroups();

		viewFlipper = ((ViewFlipper) this.context
				.findViewById(R.id.viewSwitcher));
		keywordsListView = (ListView) context
				.findViewById(R.id.keywordsAndGroupsList);

		chartWithAverages = (ParallaxRelativeLayout) context
				.getLayoutInflater().inflate(R.layout.chart_with_averages, null);
		chartWithAverages.setOnClickListener(null);

		keywordsListView
				.setOnScrollListener(new ParallaxScrollListener(
						chartWithAverages, keywordsListView));

		// The header is added before setAdapter, as older list views require.
		keywordsListView.addHeaderView(chartWithAverages);
		keywordsListView.setOnItemClickListener(new ListableClickListener(
				context));

		ListableAdapter adapter = new ListableAdapter(context,
				keywordsListView, keywordsAndGroups);

		// Looked up on the header, which the list has not attached to the activity yet.
		View averagesView = chartWithAverages.findViewById(R.id.averages);

		// The response fills this object in place; the refresher built next holds it together with
		// the header's averages view.
		averages = new Averages();
		new AveragesRefresher(averagesView, averages);

		// sortKeys() orders the sections built by the shared sectionizer.
		sectionedAdapter = SectionedListAdapter.Builder
				.create(context, adapter)
				.setSectionizer(Utils.commonListeableSectionizer(keywordsAndGroups))
				.sortKeys()
				.setSectionTitleAdapter(
						new ListableHeaderAdapter(this.context,
								R.layout.listable_header)).build();

		keywordsListView.setAdapter(sectionedAdapter);
	}

	public void filter() {
		extractDataFromPreviousActivity();

		// The website view is shown and titled before the request; the list stays as it is until
		// the response arrives.
		context.setWebsiteView();
		context.setTitle(websiteName);

		RequestQueue requestQueue = Evtetix.getRequestQueue(context);
		RequestBuilder<JSONObject> requestBuilder = new RequestBuilder<JSONObject>();

		// For account 3 and website 7 the path is accounts/3/websites/7.json; the engine id sent
		// is the one from the intent.
		requestBuilder
				.setActivity(context)
				.setMethod(Method.GET)
				.setUrl("accounts/" + accountId + "/websites/" + websiteId
						+ ".json")
				.setJsonRequest(null)
				.setWebsiteEngineId(websiteEngineId)
				.setListener(new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ChartSerie chart = null;
						try {
							JSONObject engineJson = response
									.getJSONObject("engine");

							Engine currentEngine = Engine.valueOf(engineJson);

							JSONObject averagesJSON = response
									.getJSONObject("averages");

							averages.fillWithData(averagesJSON);

							// The engine in the response replaces the intent's WEBSITE_ENGINE_ID,
							// so the group and comparator requests started below send this engine.
							websiteEngineId = currentEngine.getId();

							context.getIntent().putExtra(
									"WEBSITE_ENGINE_ID",
									websiteEngineId);

							JSONObject chartJson = response
									.getJSONObject("chart");

							chart = ChartSerie.valueOf(chartJson);

							JSONArray keywordsJson = response
									.getJSONArray("keywords");

							// Keywords go in before groups; nothing clears the list first, so each
							// call appends to what it already holds.
							for (int i = 0; i < keywordsJson.length(); i++) {
								JSONObject jsonObject = keywordsJson
										.getJSONObject(i);
								keywordsAndGroups.add(Keyword
										.valueOf(jsonObject));
							}

							JSONArray groupsJson = response
									.getJSONArray("groups");

							for (int i = 0; i < groupsJson.length(); i++) {
								JSONObject jsonObject = groupsJson
										.getJSONObject(i);
								keywordsAndGroups.add(Group.valueOf(jsonObject));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The group filter runs before the comparator because the comparator reads
						// the group keywords this call builds; both run here so that they filter
						// the fully loaded list.
						if (context.isGroupFilterActivated()) {
							context.getGroupFilter().filter();
						}
						if (context.isKeywordComparatorActivated()) {
							context.getKeywordComparatorFilter().filter();
						}

						// On a failed parse the header keeps what it showed before; the list is
						// refreshed either way.
						if (chart != null) {
							Chart.attachTo(context, chart, chartWithAverages);
						}

						sectionedAdapter.notifyDataSetChanged();
					}
				});

		EvtetixJsonObjectRequest getKeywordsRequest = new EvtetixJsonObjectRequest(
				requestBuilder);

		requestQueue.add(getKeywordsRequest);
	}

	private void extractDataFromPreviousActivity() {
		// Missing int extras read as 0; the two other filters read these same ids again from the
		// intent.
		Bundle extras = context.getIntent().getExtras();
		accountId = extras.getInt("ACCOUNT_ID");
		websiteId = extras.getInt("WEBSITE_ID");
		websiteName = extras.getString("WEBSITE_NAME");
		websiteEngineId = extras.getInt("WEBSITE_ENGINE_ID");
	}

}
