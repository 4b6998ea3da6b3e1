/*
 * Adapts a list of keyword items to ListView rows, each showing a title, a number and a compare
 * icon. Tapping any row's number flips one adapter-wide showDiff flag, so every row switches
 * together between its plain value and its signed diff, and the list is then redrawn. A compared
 * keyword gets its icon background tinted with that keyword's own color. Rows are recycled, with a
 * KeywordHolder kept as each row's tag.
 */
package com.evtetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetix.android.R;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.ComparedKeyword;
import com.evtetix.android.model.Keyword;
import com.evtetix.android.model.Listable;

import java.util.ArrayList;

public class KeywordAdapter extends BaseAdapter {
	
	private ListView listView;
	private LayoutInflater inflater;
	private ArrayList<Listable> items;
	/**
	 * This flag is shared by all rows and starts false, so rows first show their values.
	 */
	private boolean showDiff;
	
	public KeywordAdapter(Context context, ListView listView, ArrayList<Listable> items)
	{
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KeywordHolder holder;
		Keyword keyword;
		
		if (convertView == null) {
			holder = new KeywordHolder();
			
			convertView = inflater.inflate(R.layout.keyword_row, parent, false);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.icon = (ImageView) convertView.findViewById(R.id.compare);
			
			convertView.setTag(holder);
		}
		else {
			holder = (KeywordHolder) convertView.getTag();
		}
		
		// Each item is cast to Keyword, so the list may hold only Keyword instances even though it
		// is typed as Listable.
		keyword = (Keyword) items.get(position);
		
		holder.name.setText(keyword.getTitle());
		holder.value.setText(Utils.commonNumberFormatter().format(keyword.getValue()));
		
		// A new listener is set on every bind and replaces any listener left on a recycled row. It
		// toggles the flag for the whole list, not just for this row.
		holder.value.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDiff = !showDiff;
				KeywordAdapter.this.notifyDataSetChanged();
				KeywordAdapter.this.listView.invalidateViews();
			}
		});
		
		// In diff mode the background follows the sign. For example, a diff of 3 gets
		// positive_diff and the plus formatter, -3 gets negative_diff, and 0 gets neutral_diff
		// with the plain formatter.
		if (showDiff) {
			holder.value.setTextColor(Color.WHITE);
			holder.value.setGravity(Gravity.CENTER);
			
			if (items.get(position).getDiff() > 0) {
				holder.value.setBackgroundResource(R.drawable.positive_diff);
				holder.value.setText(Utils.commonPositivePlusNumberFormatter().format(items.get(position).getDiff()));
			}
			else if (items.get(position).getDiff() < 0) {
				holder.value.setBackgroundResource(R.drawable.negative_diff);
				holder.value.setText(Utils.commonPositivePlusNumberFormatter().format(items.get(position).getDiff()));
			}
			else {
				holder.value.setBackgroundResource(R.drawable.neutral_diff);
				holder.value.setText(Utils.commonNumberFormatter().format(items.get(position).getDiff()));
			}
		}
		else {
			// Value mode resets gravity, background, text color and text, because a recycled row
			// may still carry diff styling.
			holder.value.setGravity(Gravity.END);
			holder.value.setBackground(
				new ColorDrawable(
					holder.value.getResources().getColor(android.R.color.white)));
			holder.value.setTextColor(Utils.EVTETIX_GREEN);
			holder.value.setText(Utils.commonNumberFormatter().format(items.get(position).getValue()));
		}
		
		if (keyword.isCompared()) {
			ComparedKeyword comparedKeyword = (ComparedKeyword) keyword;
			
			// mutate gives this row its own drawable state, so setting the color does not tint
			// other views built from the compared_rectangle resource.
			GradientDrawable drawable = (GradientDrawable) holder.icon.getResources().getDrawable(R.drawable.compared_rectangle).mutate();
			drawable.setColor(comparedKeyword.getColor());
			
			holder.icon.setBackground(drawable);
			holder.icon.setImageResource(R.drawable.ic_compared);
		}
		else {
			// Both the image and the background are set back, because a recycled row may still
			// show a compared keyword's tinted icon.
			holder.icon.setImageResource(R.drawable.ic_compare);
			holder.icon.setBackgroundResource(R.drawable.compare_rectangle);
		}
		
		return convertView;
	}
	
	static class KeywordHolder {
		TextView name;
		TextView value;
		TextView diff;
		ImageView icon;
	}
}
