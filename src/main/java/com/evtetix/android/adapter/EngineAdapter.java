/*
 * Binds a list of Engine entries to rows inflated from engine_row, each showing a provider name,
 * an engine name and a provider icon. Rows are built once and then recycled, with an EngineHolder
 * stored as the row's tag so the child views are not looked up again. Selected engines are
 * indented with left padding. Icons come from a static map keyed by the lower-cased provider name.
 */
package com.evtetix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.evtetix.android.R;
import com.evtetix.android.model.Engine;

import java.util.ArrayList;
import java.util.HashMap;

public class EngineAdapter extends ArrayAdapter<Engine> {
	
	private Context context;
    private int layoutResourceId;
    private ArrayList<Engine> data = null;

    /**
     * This map is shared by all instances and its keys are lower case, so any lookup must
     * lower-case the provider first.
     */
    private static HashMap<String, Integer> provider_icons = new HashMap<>();
    static {
    	provider_icons.put("yahoo", R.drawable.yahoo);
    	provider_icons.put("google", R.drawable.google);
    	provider_icons.put("yandex", R.drawable.yandex);
    	provider_icons.put("bing", R.drawable.bing);
    }

    public EngineAdapter(Context context, int layoutResourceId, ArrayList<Engine> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    @Override
    public View getView(int position, View row, ViewGroup parent) {
    	EngineHolder holder = null;
    	Engine engine = data.get(position);
    	
        if (row == null) {
        	// The context passed to the constructor must be an Activity for this cast to succeed.
        	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.engine_row, parent, false);
            
            if (engine.isSelected()) {
            	// Left padding of 20 marks a selected engine. The value is in pixels, since
            	// setPadding takes pixels.
            	row.setPadding(20, 0, 0, 0);
            }
            
            holder = new EngineHolder();
            holder.txtProviderName = (TextView) row.findViewById(R.id.provider_name);
            holder.providerImage = (RoundedImageView) row.findViewById(R.id.provider_image);
            holder.txtEngineName = (TextView) row.findViewById(R.id.engine_name);
            row.setTag(holder);
        }
        else {
            // A recycled row already carries its holder, so the child views are not looked up
            // again; it may come from an engine of the other kind, so its indent is set anew.
            holder = (EngineHolder) row.getTag();
            row.setPadding(engine.isSelected() ? 20 : 0, 0, 0, 0);
        }
        
        holder.txtProviderName.setText(engine.getProvider());
        holder.txtEngineName.setText(engine.getName());
        // The provider is lower-cased before the lookup, so a provider of "Bing" resolves to
        // R.drawable.bing.
        holder.providerImage.setImageResource(provider_icons.get(engine.getProvider().toLowerCase()));

        return row;
    }
    
    static class EngineHolder {
        RoundedImageView providerImage;
        TextView txtProviderName;
        TextView txtEngineName;
    }
}
