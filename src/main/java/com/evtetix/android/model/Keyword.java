package com.evtetix.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable keyword row; the list shows it under its name with the current position as the value.
 */
public class Keyword implements Listable {
    private final int id;
    private final String name;
    private final double diff;
    private final int position;
    private final int groupId;

    /**
     * Returns a Keyword object for a given JSON object.
     * @param jsonObject - the source JSON object.
     * @return a Keyword object.
     * @throws JSONException
     */
    public static Keyword valueOf(final JSONObject jsonObject) throws JSONException {
        final int id = jsonObject.getInt("id");
        final String name = jsonObject.getString("name");
        // Read with getInt, so a fractional diff from the JSON is truncated before it widens to
        // double.
        final double diff = jsonObject.getInt("diff");
        final int position = jsonObject.getInt("position");
        // A missing or null group_id becomes 0, so 0 also stands for no group.
        int group_id = 0;
        if(!jsonObject.isNull("group_id")) {
            group_id = jsonObject.getInt("group_id");
        }
        return new Keyword(id, name, diff, position, group_id);
    }

    /**
     * Main keyword constructor.
     * @param id - evtetix keyword id.
     * @param name - name of the keyword.
     * @param diff - difference in position.
     * @param position - current position.
     * @param groupId - group id of keyword.
     */
    public Keyword(final int id,
                   final String name,
                   final double diff,
                   final int position,
                   final int groupId) {
        super();
        this.id = id;
        this.name = name;
        this.diff = diff;
        this.position = position;
        this.groupId = groupId;
    }

    @Override
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public double getDiff() {
        return diff;
    }
    public int getPosition() {
        return position;
    }
    public int getGroupId() {
        return groupId;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public double getValue() {
        return getPosition();
    }

    @Override
    public String getType() {
        return "KEYWORDS";
    }

    /**
     * Always false: keywords never take part in comparison.
     */
    public boolean isCompared() {

        return false;
    }

    @Override
    public String getValueType() {
        return "CURRENT POSITION";

    }
}
