/*
 * Shows one account's averages and its websites in a sectioned list, with the accounts drawer
 * alongside. onCreate sets the layout and builds the drawer helper, then takes the account id from
 * the intent or from the remembered preference; without one it opens the drawer and stops.
 * Otherwise it binds the averages view and the list to shared state, then sends one GET whose
 * listener fills that state and refreshes both. Lifecycle, configuration and menu callbacks are
 * passed on to the drawer helper, so it must exist before they arrive.
 */
package com.evtetix.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.nolanlawson.supersaiyan.SectionedListAdapter;
import com.evtetix.android.R;
import com.evtetix.android.activity.shared.AccountsDrawerActivity;
import com.evtetix.android.adapter.DashboardStatsUpdater;
import com.evtetix.android.adapter.ListableAdapter;
import com.evtetix.android.adapter.ListableHeaderAdapter;
import com.evtetix.android.common.Evtetix;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.DashboardStats;
import com.evtetix.android.model.Listable;
import com.evtetix.android.model.Website;
import com.evtetix.android.request.EvtetixJsonObjectRequest;
import com.evtetix.android.request.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: averages and websites of the account chosen in the accounts drawer.
 */
public class DashboardActivity extends SherlockActivity {
	/**
	 * Built in onCreate before the early return, so the callbacks that forward to it never see
	 * null, even when no account is chosen.
	 */
	private AccountsDrawerActivity accountsDrawerActivity;

	/**
	 * The list that both the adapter and its sectionizer read; only the response listener adds to
	 * it, and each activity instance fills it once, starting empty.
	 */
	private final ArrayList<Listable> websites = new ArrayList<Listable>();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		accountsDrawerActivity.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		accountsDrawerActivity.onConfigurationChanged(newConfig);
	}

	/**
	 * The drawer sees every item, such as the home button that toggles it, and the result is the
	 * superclass's, whether or not the drawer acted.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		accountsDrawerActivity.onOptionsItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		setContentView(R.layout.activity_dashboard);

		accountsDrawerActivity = new AccountsDrawerActivity(this);
		accountsDrawerActivity.onCreate();

		// The extra wins over the account remembered by the drawer; with neither, the user picks
		// one in the drawer first.
		final int accountId = getIntent().getIntExtra("ACCOUNT_ID",
				getSharedPreferences("com.evtetix.mobile", MODE_PRIVATE).getInt("ACCOUNT_ID", 0));
		// Zero means no account, so the averages, the adapter, the click listener and the request
		// below are all skipped, and the website list gets no adapter.
		if (accountId == 0) {
			((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
			return;
		}

		final DashboardStats dashboardStats = new DashboardStats();
		// The updater is tied to the averages view; nothing shows until update() runs after the
		// response fills the stats.
		dashboardStats.setUpdater(new DashboardStatsUpdater(findViewById(R.id.averages), dashboardStats));

		ListView websitesListView = (ListView) findViewById(R.id.websitesList);
		// Section headers come from the sectionizer over the same websites list, so positions
		// count headers too: two websites under one section give three rows, a header and then the
		// two sites.
		final SectionedListAdapter<ListableAdapter> sectionedAdapter = SectionedListAdapter.Builder
				.create(this, new ListableAdapter(this, websitesListView, websites))
				.setSectionizer(Utils.commonListeableSectionizer(websites))
				.setSectionTitleAdapter(new ListableHeaderAdapter(this, R.layout.listable_header)).build();
		websitesListView.setAdapter(sectionedAdapter);

		websitesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts header rows, so the item is taken from the sectioned adapter
				// and not from the websites list.
				Website website = (Website) parent.getAdapter().getItem(position);
				Intent intent = new Intent(DashboardActivity.this, WebsiteActivity.class);
				// The same account id the dashboard opened with, whether it came from the extra or
				// the preference.
				intent.putExtra("ACCOUNT_ID", accountId);
				intent.putExtra("WEBSITE_ID", website.getId());
				intent.putExtra("WEBSITE_NAME", website.getName());
				startActivity(intent);
			}
		});

		// A GET of the account's websites; for account 1 the path is accounts/1/websites.json.
		RequestBuilder<JSONObject> requestBuilder = new RequestBuilder<JSONObject>();
		requestBuilder
				.setActivity(this)
				.setMethod(Method.GET)
				.setUrl("accounts/" + accountId + "/websites.json")
				.setListener(new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Averages are filled and shown before the websites are read, so a bad
							// websites array still leaves the averages on screen.
							dashboardStats.fillWithData(response.getJSONObject("averages"));
							dashboardStats.update();
							JSONArray websitesJson = response.getJSONArray("websites");
							// If parsing fails partway through, the websites already added stay,
							// and the catch only logs.
							for (int i = 0; i < websitesJson.length(); i++) {
								websites.add(Website.valueOf(websitesJson.getJSONObject(i)));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This sits outside the try, so the list refreshes with whatever was
						// parsed, even after a JSONException.
						sectionedAdapter.notifyDataSetChanged();
					}
				});

		Evtetix.getRequestQueue(this).add(new EvtetixJsonObjectRequest(requestBuilder));
	}
}
