/*
 * Stand-in for SuperSaiyan's SectionedListAdapter, which no registry serves: groups the wrapped
 * adapter's items under the titles that the sectionizer gives them (in order of first appearance,
 * or sorted when sortKeys was asked), shows each title through the SectionTitleAdapter and each
 * item through the wrapped adapter. Title rows are not enabled, so a tap there reaches no listener.
 */
package com.nolanlawson.supersaiyan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SectionedListAdapter<T extends BaseAdapter> extends BaseAdapter {
    private final T adapter;
    private final Sectionizer<Object> sectionizer;
    private final SectionTitleAdapter titleAdapter;
    private final boolean sortKeys;
    /**
     * One entry a row: -1 - n for the title of section n, else the wrapped adapter's position.
     */
    private final List<Integer> rows = new ArrayList<Integer>();

    @SuppressWarnings("unchecked")
    private SectionedListAdapter(Builder<T> builder) {
        this.adapter = builder.adapter;
        this.sectionizer = (Sectionizer<Object>) builder.sectionizer;
        this.titleAdapter = builder.titleAdapter;
        this.sortKeys = builder.sortKeys;
        sectionize();
    }

    private void sectionize() {
        Map<String, List<Integer>> sections = sortKeys ? new TreeMap<String, List<Integer>>()
                : new LinkedHashMap<String, List<Integer>>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String title = sectionizer.toSection(adapter.getItem(i)).toString();
            if (!sections.containsKey(title)) {
                sections.put(title, new ArrayList<Integer>());
            }
            sections.get(title).add(i);
        }
        rows.clear();
        titleAdapter.titles.clear();
        for (Map.Entry<String, List<Integer>> section : sections.entrySet()) {
            rows.add(-1 - titleAdapter.titles.size());
            titleAdapter.titles.add(section.getKey());
            rows.addAll(section.getValue());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        sectionize();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int row = rows.get(position);
        return row < 0 ? titleAdapter.getItem(-1 - row) : adapter.getItem(row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position) >= 0;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int row = rows.get(position);
        return row < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int row = rows.get(position);
        return row < 0 ? titleAdapter.getView(-1 - row, convertView, parent)
                : adapter.getView(row, convertView, parent);
    }

    public static class Builder<T extends BaseAdapter> {
        private final T adapter;
        private Sectionizer<?> sectionizer;
        private SectionTitleAdapter titleAdapter;
        private boolean sortKeys;

        private Builder(T adapter) {
            this.adapter = adapter;
        }

        public static <T extends BaseAdapter> Builder<T> create(Context context, T adapter) {
            return new Builder<T>(adapter);
        }

        public Builder<T> setSectionizer(Sectionizer<?> sectionizer) {
            this.sectionizer = sectionizer;
            return this;
        }

        public Builder<T> setSectionTitleAdapter(SectionTitleAdapter titleAdapter) {
            this.titleAdapter = titleAdapter;
            return this;
        }

        public Builder<T> sortKeys() {
            this.sortKeys = true;
            return this;
        }

        public SectionedListAdapter<T> build() {
            return new SectionedListAdapter<T>(this);
        }
    }
}
