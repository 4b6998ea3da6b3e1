/*
 * Immutable keyword group parsed from JSON and shown as a list row through Listable. Its title is
 * its name, and its value is its average position, labelled AVG. POSITION. Its section type is
 * GROUPS.
 */
package com.evtetix.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Group implements Listable {
    private final int id;
    private final String name;
    private final double average;
    private final double diff;

    public static Group valueOf(JSONObject jsonObject) throws JSONException {
        int id = jsonObject.getInt("id");
        String name = jsonObject.getString("name");
        // getDouble coerces numeric strings and throws JSONException for an absent key or a
        // non-numeric value, so one bad field fails the whole parse.
        double average = jsonObject.getDouble("average");
        double diff = jsonObject.getDouble("diff");

        return new Group(id, name, average, diff);
    }

    public Group(int id, String name, double average, double diff) {
        this.id = id;
        this.name = name;
        this.average = average;
        this.diff = diff;
    }

    @Override
    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final double getAverage() {
        return average;
    }

    @Override
    public final double getDiff() {
        return diff;
    }

    @Override
    public double getValue() {
        return getAverage();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getValueType() {
        return "AVG. POSITION";
    }

    @Override
    public String getType() {
        // Utils' sectionizer puts this value at the start of section labels;
        // ListableClickListener, by contrast, picks the group branch by class name, not by this
        // type.
        return "GROUPS";
    }
}
