/*
 * Stand-in for SuperSaiyan's SectionTitleAdapter, which no registry serves: the adapter over the
 * section titles that SectionedListAdapter hands it; subclasses make each title's view.
 */
package com.nolanlawson.supersaiyan;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionTitleAdapter extends BaseAdapter {
    final List<CharSequence> titles = new ArrayList<CharSequence>();

    public SectionTitleAdapter(Context context, int layoutResId) {
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
