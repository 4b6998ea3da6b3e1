/*
 * Holds the signed-in user's id, name and email, and redraws its view whenever new JSON arrives
 * through updateFrom, which overwrites the fields and then calls the updater.
 */
package com.evtetix.android.model;

import com.evtetix.android.adapter.UserUpdater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user; updateFrom fills it from the accounts response and refreshes its view.
 */
public class User {

    private int id;
    private String name;
    private String email;
    private UserUpdater updater;

    public User(int id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public void setUpdater(UserUpdater updater) {
        this.updater = updater;
    }

    /**
     * setUpdater must be called first, or the update call throws. Fields are read in order, so a
     * missing name throws after id has already changed.
     */
    public void updateFrom(JSONObject userJson) throws JSONException {
        id = userJson.getInt("id");
        name = userJson.getString("name");
        email = userJson.getString("email");
        updater.update();
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
