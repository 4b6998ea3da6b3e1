/*
 * Renders the section headers of a sectioned list, each showing the section title and a column
 * label chosen from that title. Header views are recycled, with their two text views kept in a
 * holder stored as the tag.
 */
package com.evtetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nolanlawson.supersaiyan.SectionTitleAdapter;
import com.evtetix.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListableHeaderAdapter extends SectionTitleAdapter {
	
	private LayoutInflater inflater;
	private int layoutResId;
	
	public ListableHeaderAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
		// The inflater and layout id are kept because getView inflates the same layout id that is
		// passed to the superclass.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListeableHeaderHolder holder;
		View view = convertView;
		CharSequence title = getItem(position);
		
		if (convertView == null) {
			view = inflater.inflate(layoutResId, parent, false);
			
			holder = new ListeableHeaderHolder();
			holder.name = (TextView) view.findViewById(R.id.listeable_group_name);
			holder.value = (TextView) view.findViewById(R.id.listeable_group_value);
			
			view.setTag(holder);
		}
		else {
			holder = (ListeableHeaderHolder)convertView.getTag();
		}
		
		holder.name.setText(title);
		
		// Both patterns are plain words that find matches anywhere in the title, case-sensitively.
		// For example, "MY KEYWORDS" or "COMPARED SITES" get CURRENT POSITION, while a lower-case
		// "keywords" or any other title gets AVG. POSITION.
		Pattern p = Pattern.compile("KEYWORDS");
		Pattern c = Pattern.compile("COMPARED");
		Matcher m = p.matcher(title);
		Matcher cmatch = c.matcher(title);
		
		if (m.find() || cmatch.find()) {
			holder.value.setText("CURRENT POSITION");
		}
		else {
			holder.value.setText("AVG. POSITION");
		}
		
		return view;
	}

	static class ListeableHeaderHolder {
		TextView name;
		TextView value;
	}
}
