/*
 * Adapts a list of Listable items to rows holding a title and a value button. A single showDiff
 * flag, shared by all rows and false at start, decides whether each button shows the item's value
 * or its signed diff. Pressing any button flips the flag and refreshes the list. Only Listable
 * methods are called here, so any Listable item works. The three-argument constructor also
 * supplies the ListView to invalidate on a toggle.
 */
package com.evtetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetix.android.R;
import com.evtetix.android.common.Utils;
import com.evtetix.android.model.Listable;

import java.util.ArrayList;

public class ListableAdapter extends BaseAdapter {
	
	private ListView listView;
	private final Context context;
	private LayoutInflater inflater;
	private ArrayList<Listable> items;
	private boolean showDiff;
	
	public ListableAdapter(Context context, ArrayList<Listable> items)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.showDiff = false;
	}
	
	public ListableAdapter(Context context, ListView listView, ArrayList<Listable> items) {
		this(context, items);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListableAdapter.ListeableHolder holder;
		
		if (convertView == null) {
			holder = new ListableAdapter.ListeableHolder();
			
			convertView = inflater.inflate(R.layout.listable, parent, false);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.value = (Button) convertView.findViewById(R.id.value);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ListableAdapter.ListeableHolder) convertView.getTag();
		}
		
		holder.name.setText(items.get(position).getTitle());
		
		// The listener is rebuilt on each bind and replaces the one on a recycled button. Because
		// it toggles the shared flag, pressing any row changes how every row is shown.
		View.OnClickListener diffClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDiff = !showDiff;
				ListableAdapter.this.notifyDataSetChanged();
				// the two-argument constructor leaves listView unset
				if (ListableAdapter.this.listView != null) {
					ListableAdapter.this.listView.invalidateViews();
				}
			}
		};
		
		holder.value.setOnClickListener(diffClickListener);
		
		// In diff mode, a diff above 0 gets positive_diff and below 0 gets negative_diff, both
		// shown through the plus formatter. A diff of exactly 0 gets neutral_diff with the plain
		// formatter.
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
			// This branch resets gravity, background, text color and text, since diff mode may
			// have changed them on a recycled button.
			holder.value.setGravity(Gravity.END);
			holder.value.setBackground(
				new ColorDrawable(
					context.getResources().getColor(android.R.color.white)));
			holder.value.setTextColor(Utils.EVTETIX_GREEN);
			holder.value.setText(Utils.commonNumberFormatter().format(items.get(position).getValue()));
    	}

		
		return convertView;
	}
	
	class ListeableHolder {
		TextView name;
		Button value;
		Button diff;
	}
}
