package com.evtetix.android.activity.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evtetix.android.R;
import com.evtetix.android.activity.DashboardActivity;
import com.evtetix.android.adapter.AccountAdapter;
import com.evtetix.android.adapter.UserUpdater;
import com.evtetix.android.common.Evtetix;
import com.evtetix.android.model.Account;
import com.evtetix.android.model.User;
import com.evtetix.android.request.EvtetixJsonObjectRequest;
import com.evtetix.android.request.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Side drawer for accounts.
 * 
 */
public class AccountsDrawerActivity {

	/**
	 * The caller context
	 */
	private final Activity context;

	/**
	 * The listview containing all the accounts.
	 */
	private final ListView accountsListView;

	/**
	 * The drawer layout for the accounts
	 */
	private final DrawerLayout drawerLayout;

	/**
	 * The toggle class for the drawer layout.
	 */
	private ActionBarDrawerToggle actionBarDrawerToggle;

	/**
	 * The request in order to get all accounts from service.
	 */
	private EvtetixJsonObjectRequest getAccountsRequest;

	/**
	 * The account information listed in the drawer
	 */
	private final ArrayList<Account> accountsData;

	/**
	 * The adapter for the list view.
	 */
	private final AccountAdapter accountAdapter;

	/**
	 * The constructor of the side drawer
	 * 
	 * @param context
	 *            The caller context
	 */
	public AccountsDrawerActivity(Activity context) {
		this.context = context;
		this.accountsListView = (ListView) context
				.findViewById(R.id.accountsList);
		this.drawerLayout = (DrawerLayout) context
				.findViewById(R.id.drawer_layout);
		// The toggle uses an empty drawable for its indicator; syncState and
		// onConfigurationChanged must be forwarded for it to stay in step with the drawer.
		this.actionBarDrawerToggle = new ActionBarDrawerToggle(context,
				this.drawerLayout, R.drawable.empty,
				R.string.drawer_open, R.string.drawer_close);

		this.accountsData = new ArrayList<Account>();
		this.accountAdapter = new AccountAdapter(context,
				R.layout.account_row, accountsData);
		accountsListView.setAdapter(accountAdapter);
	}

	public void onOptionsItemSelected(MenuItem item) {
		// Only the home item toggles the left drawer; every other item is ignored.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		}
	}

	public void onHomeButtonOnClick(View v) {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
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
	 * Called when the activity is created.
	 */
	public void onCreate() {
		// Set up the drawer
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		drawerLayout.setDrawerShadow(R.drawable.slidingmenu_shadow,
				Gravity.START);

		final View userView = context.findViewById(R.id.userInfo);
		// A placeholder user whose updater fills the user view once the accounts response brings
		// the real data.
		final User user = new User(0, null, null);
		UserUpdater userUpdater = new UserUpdater(userView, user);
		user.setUpdater(userUpdater);

		// Add onClick event to accounts
		accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Account account = (Account) parent.getAdapter().getItem(
						position);
				Bundle extras = context.getIntent().getExtras();
				// The current extras are reused so the dashboard gets whatever this activity was
				// started with, plus the chosen account; a new bundle covers a launch with no
				// extras.
				if (extras == null) {
				    extras = new Bundle();
				}
				extras.putInt("ACCOUNT_ID", account.getId());

				// Remember what account has been selected
				SharedPreferences prefs = context.getSharedPreferences(
						"com.evtetix.mobile", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ACCOUNT_ID", account.getId());
				// commit writes synchronously, so the chosen account is stored before this
				// activity finishes.
				editor.commit();

				// Start the activity
				Intent dashboardIntent = new Intent(context,
						DashboardActivity.class);
				dashboardIntent.putExtras(extras);
				context.finish();
				context.startActivity(dashboardIntent);
			}
		});

		// Get all the accounts for the drawer
		RequestQueue requestQueue = Evtetix.getRequestQueue(context);

		RequestBuilder<JSONObject> requestBuilder = new RequestBuilder<JSONObject>();

		// add the method
		requestBuilder
				.setActivity(context)
				.setMethod(Request.Method.GET)
				.setUrl("accounts.json")
				.setJsonRequest(null)
				.setListener(
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									JSONObject userJson = response
											.getJSONObject("user");
									user.updateFrom(userJson);
									JSONArray accountsJson = response
											.getJSONArray("accounts");
									for (int i = 0; i < accountsJson.length(); i++) {
										JSONObject accountJson = accountsJson
												.getJSONObject(i);
										// Accounts are appended and never cleared, so running
										// onCreate a second time on the same object lists each
										// account twice.
										accountsData
												.add(Account.valueOf(accountJson));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								accountAdapter.notifyDataSetChanged();
							}
						});

		getAccountsRequest = new EvtetixJsonObjectRequest(
				requestBuilder);
		requestQueue.add(getAccountsRequest);
	}
}
