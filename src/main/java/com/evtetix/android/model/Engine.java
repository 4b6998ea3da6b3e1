/*
 * Search engine entry for a website, parsed from JSON by valueOf. The identifying fields do not
 * change after construction. The selection flag starts false and setSelected can only turn it on,
 * never off.
 */
package com.evtetix.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Engine {

    private int id;
    private String name;
    private String provider;
    private int websiteId;
    private boolean isSelected;

    public static Engine valueOf(JSONObject jsonObject) throws JSONException {  
        
        // getInt also accepts numeric strings by coercing them, and throws JSONException for an
        // absent key or a value that cannot be read as a number.
        int id = jsonObject.getInt("id");
        String name = jsonObject.getString("engine_name");
        String provider = jsonObject.getString("engine_provider");
        int websiteId = jsonObject.getInt("website_id");

        return new Engine(id, name, provider, websiteId);
    }

    public Engine(int id, String name, String provider, int websiteId) {
        this.id = id;
        this.name = name;
        this.provider = provider;
        this.websiteId = websiteId;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getProvider() {
        return provider;
    }

    public final int getWebsiteId() {
        return websiteId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected() {
        this.isSelected = true;
    }
}
