/*
 * Hosts one website's screen, where a ViewFlipper switches between three lists: all keywords and
 * groups (child 0), one group's keywords (child 1) and a keyword comparison (child 2). onCreate
 * builds the three shared lists first, then the filter objects that bind views to them, and starts
 * the website load. That load's response, in KeywordsAndGroupsFilter, then runs the group and
 * comparator filters. Which view is active is kept in the intent extras rather than in fields: a
 * nonzero GROUP_ID turns on the group view, a non-empty KEYWORDS_IDS turns on the comparator, and
 * back navigation clears these extras one level at a time.
 */
package com.evtetix.android.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evtetix.android.R;
import com.evtetix.android.activity.filter.GroupFilter;
import com.evtetix.android.activity.filter.KeywordComparatorFilter;
import com.evtetix.android.activity.filter.KeywordsAndGroupsFilter;
import com.evtetix.android.activity.filter.SearchFilter;
import com.evtetix.android.activity.shared.EnginesDrawerActivity;
import com.evtetix.android.model.Listable;

import java.util.ArrayList;

public class WebsiteActivity extends SherlockActivity {
	private KeywordsAndGroupsFilter keywordsAndGroupsFilter;
	private KeywordComparatorFilter keywordComparatorFilter;
	private GroupFilter groupFilter;
	
	private SearchFilter searchFilter;

	private ViewFlipper viewFlipper;
	
	/**
	 * Shared list of every keyword and group; KeywordsAndGroupsFilter appends to it and the other
	 * filters read from it, so all of them work on this one instance.
	 */
	private ArrayList<Listable> listables;
	/**
	 * Refilled by KeywordComparatorFilter; its adapter holds this same instance.
	 */
	private ArrayList<Listable> comparedKeywords;
	/**
	 * Refilled by GroupFilter and also read by the comparator when a group is open.
	 */
	private ArrayList<Listable> groupKeywords;
	
	private EnginesDrawerActivity enginesDrawerActivity;
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        enginesDrawerActivity.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        enginesDrawerActivity.onConfigurationChanged(newConfig);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		searchFilter.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the home button, so the up arrow counts as handled after acting as back;
		// other items go to the drawer first and then return the superclass result.
		boolean drawerIndicator = true;
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		onBackPressed();
	    		break;
	    	default:
	    		enginesDrawerActivity.onOptionsItemSelected(item);
	    		drawerIndicator = super.onOptionsItemSelected(item);
	    }
	    return drawerIndicator;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setIcon(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

		setContentView(R.layout.activity_website);
		
		View progressBar = findViewById(R.id.BigProgressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.viewSwitcher);
		
		// These lists must exist before the filters below are built, because each filter
		// constructor keeps a reference to them for its adapter.
		listables = new ArrayList<Listable>();
		comparedKeywords = new ArrayList<Listable>();
		groupKeywords = new ArrayList<Listable>();
		
		searchFilter = new SearchFilter(this);
		
		enginesDrawerActivity = new EnginesDrawerActivity(this);
		enginesDrawerActivity.onCreate();
		
		// The filters are built before filter() runs, because the website load's response calls
		// getGroupFilter() and getKeywordComparatorFilter(), which return these fields.
		keywordsAndGroupsFilter = new KeywordsAndGroupsFilter(this);
		groupFilter = new GroupFilter(this);
		keywordComparatorFilter = new KeywordComparatorFilter(this);
		
		// Only the website load starts here; the group and comparator filters run from its
		// response, once the full list is filled.
		keywordsAndGroupsFilter.filter();
		
		progressBar.setVisibility(View.GONE);
	}

	public GroupFilter getGroupFilter() {
		return groupFilter;
	}
	
	public KeywordComparatorFilter getKeywordComparatorFilter() {
		return keywordComparatorFilter;
	}
	
	@Override
	public void onBackPressed() {
		// Back steps out one level. With both a group and a comparison, clearing KEYWORDS_IDS
		// returns to the group view. A comparison alone or a group alone returns to the website
		// view. Otherwise the activity closes normally.
		if(isGroupFilterActivated() && isKeywordComparatorActivated()) {
			cleanComparedKeywords();
			setGroupView();
		} else if(isKeywordComparatorActivated()) {
			cleanComparedKeywords();
			setWebsiteView();
		} else if(isGroupFilterActivated()){
			cleanGroup();
			setWebsiteView();
		} else {
			super.onBackPressed();
		}
	}

	public void setWebsiteView() {
		viewFlipper.setDisplayedChild(0);
	}

	/**
	 * Reads the state from the intent on every call; the empty list that cleanComparedKeywords
	 * stores reads as off, just like a missing extra.
	 */
	public boolean isKeywordComparatorActivated() {
		ArrayList<Integer> comparedKeywordsList = getIntent()
				.getIntegerArrayListExtra("KEYWORDS_IDS");
		
		return comparedKeywordsList != null && !comparedKeywordsList.isEmpty();
	}

	public boolean isGroupFilterActivated() {
		// A GROUP_ID of 0, or no extra at all, means no group is open; cleanGroup writes 0 back to
		// turn it off.
		int groupId = getIntent().getIntExtra("GROUP_ID", 0);
		return groupId != 0;
	}
	
	public ArrayList<Listable> getCurrentContextListables() {
		// Comparison wins over group: with KEYWORDS_IDS [5] and GROUP_ID 3 both set, the compared
		// list is returned.
		return isKeywordComparatorActivated() ? getComparedKeywords()
				: isGroupFilterActivated() ? getGroupKeywords()
						: getAllKeywordsAndGroups();
	}

	public ArrayList<Listable> getAllKeywordsAndGroups() {
		return listables;
	}

	public ArrayList<Listable> getGroupKeywords() {
		return groupKeywords;
	}

	public ArrayList<Listable> getComparedKeywords() {
		return comparedKeywords;
	}

	public void clearSearchFocus() {
		searchFilter.clearSearchFocus();
	}

	public void closeSearch() {
		// Returns the flipper to the view that matches the intent state, with the same priority as
		// getCurrentContextListables.
		if (isKeywordComparatorActivated()) {
			setKeywordComparatorView();
		} else if (isGroupFilterActivated()) {
			setGroupView();
		} else {
			setWebsiteView();
		}
	}

	public void setKeywordComparatorView() {
		viewFlipper.setDisplayedChild(2);
	}

	public void setGroupView() {
		viewFlipper.setDisplayedChild(1);
	}

	public void cleanGroup() {
		// Restores the website title, which GroupFilter replaced with the group name, before
		// turning the group state off.
		setTitle(getIntent().getExtras().getString("WEBSITE_NAME"));
		getIntent().putExtra("GROUP_ID", 0);
	}
	
	private void cleanComparedKeywords() {
		getIntent().putIntegerArrayListExtra("KEYWORDS_IDS", new ArrayList<Integer>());
	}
}
