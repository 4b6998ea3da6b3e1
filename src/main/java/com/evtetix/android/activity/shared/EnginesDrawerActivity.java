package com.evtetix.android.activity.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evtetix.android.R;
import com.evtetix.android.adapter.EngineAdapter;
import com.evtetix.android.common.Evtetix;
import com.evtetix.android.model.Engine;
import com.evtetix.android.request.EvtetixJsonObjectRequest;
import com.evtetix.android.request.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Side drawer for engines.
 * 
 */
public class EnginesDrawerActivity {

	/**
	 * The caller context
	 */
	private final Activity context;

	/**
	 * The listview containing all the engines.
	 */
	private final ListView enginesListView;

	/**
	 * The drawer layout for the engines
	 */
	private final DrawerLayout drawerLayout;

	/**
	 * The toggle class for the drawer layout.
	 */
	private ActionBarDrawerToggle actionBarDrawerToggle;

	/**
	 * The request in order to get all engines from service.
	 */
	private EvtetixJsonObjectRequest getAvailableEnginesRequest;

	/**
	 * The engine information listed in the drawer
	 */
	private final ArrayList<Engine> enginesData;

	/**
	 * The adapter for the list view.
	 */
	private final EngineAdapter engineAdapter;

	/**
	 * The constructor of the side drawer
	 * 
	 * @param context
	 *            The caller context
	 */
	public EnginesDrawerActivity(Activity context) {
		this.context = context;
		this.enginesListView = (ListView) context
				.findViewById(R.id.engines_list);
		this.drawerLayout = (DrawerLayout) context
				.findViewById(R.id.drawer_layout);
		this.actionBarDrawerToggle = new ActionBarDrawerToggle(context,
				this.drawerLayout, R.drawable.empty, R.string.drawer_open,
				R.string.drawer_close);

		this.enginesData = new ArrayList<Engine>();
		this.engineAdapter = new EngineAdapter(context, R.layout.engine_row,
				enginesData);
		enginesListView.setAdapter(engineAdapter);
	}

	/**
	 * Called when initializing the activity manually.
	 * 
	 * @param savedInstanceState
	 *            The saved instance state
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Passed the new configuration to the toggle of the drawer layout.
	 * 
	 * @param newConfig
	 *            The new configuration
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets the drawer layout visible or invisible.
	 * 
	 * @param item
	 *            The item selected by the user.
	 * @return always false
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// The null check lets callers pass a null item; only the engines item toggles the right
		// drawer, and false is returned even when the drawer does toggle.
		if (item != null && item.getItemId() == R.id.engines) {
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		}
		return false;
	}

	/**
	 * Called when the activity is created.
	 */
	public void onCreate() {
		// Set up the drawer
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		drawerLayout.setDrawerShadow(R.drawable.slidingmenu_shadow,
				Gravity.START);

		// Add onClick event to engines
		enginesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Engine item = (Engine) parent.getAdapter().getItem(position);

				Intent intent = context.getIntent();
				// getExtras is not null-checked, so this activity must have been started with
				// extras, which onCreate reads as well.
				Bundle extras = intent.getExtras();
				extras.putInt("WEBSITE_ENGINE_ID", item.getId());

				intent.putExtras(extras);
				// The same intent is restarted with the new engine id and no animation, so
				// switching engines looks like an in-place reload.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.finish();
				context.startActivity(intent);
			}
		});

		// The ids of the current form that can be used to request all engines
		int accountId = context.getIntent().getExtras()
				.getInt("ACCOUNT_ID");
		int websiteId = context.getIntent().getExtras()
				.getInt("WEBSITE_ID");
		int websiteEngineId = context.getIntent().getExtras()
				.getInt("WEBSITE_ENGINE_ID");

		// Get all the engines for the drawer
		RequestQueue requestQueue = Evtetix.getRequestQueue(context);

		RequestBuilder<JSONObject> requestBuilder = new RequestBuilder<JSONObject>();

		// add the method
		requestBuilder
				.setActivity(context)
				.setUrl("accounts/" + accountId + "/websites/" + websiteId
						+ ".json")
				.setWebsiteEngineId(websiteEngineId)
				.setListener(
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									JSONObject engineJson = response
											.getJSONObject("engine");

									// Getting the current engine
									Engine currentEngine = Engine
											.valueOf(engineJson);

									JSONArray enginesJson = response
											.getJSONArray("engines");
									// The engine whose id matches the response's "engine" object
									// is marked selected; if "engine" is missing, the exception
									// skips the whole list.
									for (int i = 0; i < enginesJson.length(); i++) {
										JSONObject jsonObject = enginesJson
												.getJSONObject(i);

										Engine engine = Engine
												.valueOf(jsonObject);
										enginesData.add(engine);

										// Setting the selected evtetix engine
										// to selected.
										if (engine.getId() == currentEngine
												.getId()) {
											engine.setSelected();
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								engineAdapter.notifyDataSetChanged();
							}
						});

		getAvailableEnginesRequest = new EvtetixJsonObjectRequest(
				requestBuilder);
		requestQueue.add(getAvailableEnginesRequest);
	}
}
