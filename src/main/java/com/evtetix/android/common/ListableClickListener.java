/*
 * Handles taps on list rows in a WebsiteActivity by changing the activity's intent extras and
 * rerunning one of its filters. A keyword row toggles its id in KEYWORDS_IDS, capped at eight ids,
 * then runs the keyword comparator filter. A group row stores GROUP_ID and GROUP_NAME, then runs
 * the group filter. The intent carries the selection from one tap to the next.
 */
package com.evtetix.android.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.activity.filter.GroupFilter;
import com.evtetix.android.activity.filter.KeywordComparatorFilter;
import com.evtetix.android.model.Listable;

import java.util.ArrayList;

public class ListableClickListener implements AdapterView.OnItemClickListener {

    private final WebsiteActivity context;
    private ArrayList<Integer> comparedKeywordsList;
    public final static int MAXIMUM_COMPARED_KEYWORDS_COUNT = 8;

    public ListableClickListener(WebsiteActivity context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        context.clearSearchFocus();

        final Listable item = (Listable) parent.getAdapter().getItem(position);
        // Dispatch uses the runtime class's simple name, so an item of any other class, including
        // another Keyword subclass, matches no branch; only the search focus is cleared.
        if (item.getClass().getSimpleName().equals("Keyword") || item.getClass().getSimpleName().equals("ComparedKeyword")) {

            KeywordComparatorFilter keywordComparatorFilter = context.getKeywordComparatorFilter();
            this.comparedKeywordsList = context.getIntent().getIntegerArrayListExtra("KEYWORDS_IDS");
            // With no list yet, the tapped keyword becomes the only compared one; a first tap on
            // keyword 12 gives [12].
            if (this.comparedKeywordsList == null){
                this.comparedKeywordsList = new ArrayList<>();
                this.comparedKeywordsList.add(item.getId());
            }
            else if ( ! this.comparedKeywordsList.contains(item.getId())) {
                // Once eight ids are held, a new keyword is refused with a toast and the intent is
                // left unchanged.
                if (this.comparedKeywordsList.size() >= ListableClickListener.MAXIMUM_COMPARED_KEYWORDS_COUNT) {
                    Toast.makeText(context, "Sorry, the maximum keywords count you can compare at a time is " + MAXIMUM_COMPARED_KEYWORDS_COUNT, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    this.comparedKeywordsList.add(item.getId());
                }
            }
            else if (this.comparedKeywordsList.contains(item.getId())) {
                // Removing the last compared keyword would leave the list empty, so the activity
                // goes back instead.
                if(this.comparedKeywordsList.size() == 1){
                    context.onBackPressed();
                    return;
                }
                else{
                    // Boxing into an Integer selects remove(Object), which removes by value;
                    // remove(int) would remove by index.
                    this.comparedKeywordsList.remove(new Integer(item.getId()));
                }
            }

            // The list is written back so that the next tap starts from the updated ids.
            context.getIntent().putIntegerArrayListExtra("KEYWORDS_IDS", comparedKeywordsList);
            keywordComparatorFilter.filter();
        } else if (item.getClass().getSimpleName().equals("Group")) {
            GroupFilter groupFilter = context.getGroupFilter();
            context.getIntent().putExtra("GROUP_ID", item.getId());
            context.getIntent().putExtra("GROUP_NAME", item.getTitle());
            groupFilter.filter();
        }
    }

}
