package com.evtetix.android.activity.filter;

import android.app.SearchManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nolanlawson.supersaiyan.SectionedListAdapter;
import com.evtetix.android.R;
import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.adapter.ListableAdapter;
import com.evtetix.android.adapter.ListableHeaderAdapter;
import com.evtetix.android.common.ListableClickListener;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.Listable;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links the activity's search view to the list of matching items, and swaps in the results page
 * whenever the query text changes.
 */
public class SearchFilter {
	
	/**
	 * The WebsiteActivity currently used
	 */
	private WebsiteActivity activity;
	
	/**
	 * The view flipper responsible for switching between search and list view
	 */
	private final ViewFlipper viewFlipper;
	
	/**
	 * The search result items containing the matching items to the filter
	 */
	private final ArrayList<Listable> searchResults;

	private ArrayList<Listable> listables;

	private MenuItem item;

	private SearchView searchView;

	private SectionedListAdapter sectionedAdapter;

	public SearchFilter(WebsiteActivity context) {
		this.activity = context;
		this.viewFlipper = (ViewFlipper) activity
				.findViewById(R.id.viewSwitcher);
		// This list is made once and passed to the adapter and the sectionizer, so filter must
		// clear and refill it in place and never replace it.
		this.searchResults = new ArrayList<Listable>();
		ListView keywordsListView = (ListView) activity
				.findViewById(R.id.searchResultsList);
		ListableAdapter adapter = new ListableAdapter(activity,
				keywordsListView, searchResults);
		keywordsListView.setOnItemClickListener(new ListableClickListener(
				activity));
		// The results are grouped under titled sections with sorted keys; after searchResults
		// changes, the sectioned adapter, not the inner one, must be notified.
		sectionedAdapter = SectionedListAdapter.Builder
				.create(activity, adapter)
				.setSectionizer(
						Utils.commonListeableSectionizer(searchResults))
				.sortKeys()
				.setSectionTitleAdapter(
						new ListableHeaderAdapter(activity,
								R.layout.listable_header)).build();
		keywordsListView.setAdapter(sectionedAdapter);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		activity.getSupportMenuInflater().inflate(R.menu.with_search, menu);

		SearchManager searchManager = (SearchManager) activity
				.getSystemService(Context.SEARCH_SERVICE);
		item = menu.findItem(R.id.search);
		// searchView and item are kept for clearSearchFocus, so that method works only after the
		// options menu has been created.
		this.searchView = (SearchView) item.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(activity.getComponentName()));

		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					// Losing focus collapses the action view and empties the query without
					// submitting it; gaining it, as the search opens, leaves it open.
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (!hasFocus) {
							item.collapseActionView();
							searchView.setQuery("", false);
						}
					}
				});

		// Both submit and each keystroke re-run the filter; returning false lets the SearchView go
		// on with its default handling.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				filter(s);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				filter(s);
				return false;
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				activity.closeSearch();
				return false;
			}
		});

		// The inner views are looked up by framework id name; the text view and the hint icon are
		// used without a null check, so a missing view throws here.
		int searchTextViewId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView searchTextView = (TextView) searchView.findViewById(searchTextViewId);
		searchTextView.setHintTextColor(activity.getResources().getColor(
				R.color.white));
		searchTextView.setTextColor(activity.getResources().getColor(
				R.color.white));

		// Set the image resource of the magnifying glass
		int searchImgId = searchView.getResources().getIdentifier(
				"android:id/search_button", null, null);
		((ImageView) searchView.findViewById(searchImgId))
				.setImageResource(R.drawable.ic_search);

		// Set the image resource of the magnifying glass
		int searchHintImgId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_mag_icon", null, null);
		ImageView searchHintImg = (ImageView) searchView
				.findViewById(searchHintImgId);
		searchHintImg.setImageResource(R.drawable.ic_search);
		searchHintImg.setBackgroundResource(R.drawable.ic_search);

		// Set the background color of the search plate

		int searchPlateId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		View searchPlate = searchView.findViewById(searchPlateId);
		// Only the plate is null-checked, so its colour is simply skipped when the view is absent.
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(activity.getResources().getColor(
					R.color.evtetix_green));
		}
		return true;
	}

	/**
	 * Executes the given filter and refresh the current list view.
	 * 
	 * @param newText
	 *            The text the titles are searched for
	 */
	private void filter(String newText) {
		// Child 3 of the flipper is the results page, and every query switches to it.
		viewFlipper.setDisplayedChild(3);
		// Getting the current listables
		listables = activity.getCurrentContextListables();
		// removing the old search results
		searchResults.clear();

		// The query is quoted, so characters such as "." or "*" match literally, and both sides
		// are lowercased for a case-insensitive substring test; an empty query matches every
		// title.
		Pattern q = Pattern.compile(Pattern.quote(newText.toLowerCase()));

		// Searching in the matching titles
		for (Listable item : listables) {
			Matcher m = q.matcher(item.getTitle().toLowerCase());
			if (m.find())
				searchResults.add(item);
		}
		sectionedAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only valid after onCreateOptionsMenu; it iconifies the view and collapses its menu item.
	 */
	public void clearSearchFocus() {
		searchView.clearFocus();
		searchView.setIconified(true);
		item.collapseActionView();
	}
}
