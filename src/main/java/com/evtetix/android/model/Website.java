package com.evtetix.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable website row; the list shows its title with the average position as the value.
 */
public class Website implements Listable {

    private final int id;
    private final String name;
    private final String title;
    private final double averagePosition;
    private final double diff;
    private final int up;
    private final int down;

    /**
     * Returns a Website object for a given JSON object.
     * @param jsonObject - the source JSON object.
     * @return a Website object.
     * @throws JSONException
     */
    public static Website valueOf(final JSONObject jsonObject) throws JSONException {
        final int id = jsonObject.getInt("id");
        final String title = jsonObject.getString("title");
        final String name = jsonObject.getString("name");
        // The numbers come as strings, so getString plus parseDouble is used; a missing key or
        // non-numeric text throws.
        final double averagePosition = Double.parseDouble(jsonObject.getString("average"));
        final double diff = Double.parseDouble(jsonObject.getString("diff"));
        // up and down are parsed as doubles and cast, so "3.0" works and any fraction is dropped.
        final int up = (int)Double.parseDouble(jsonObject.getString("up"));
        final int down = (int)Double.parseDouble(jsonObject.getString("down"));

        // The constructor takes name before title, the reverse of the read order above.
        return new Website(id, name, title, averagePosition, diff, up, down);
    }

    /**
     * Main website constructor.
     * @param id - evtetix website id.
     * @param name - name of the website.
     * @param title - title of the website.
     * @param averagePosition - average position.
     * @param diff - difference in average position.
     * @param up - number of positive changes.
     * @param down - number of negative changes.
     */
    public Website(final int id,
                   final String name,
                   final String title,
                   final double averagePosition,
                   final double diff,
                   final int up,
                   final int down) {
        super();
        this.id = id;
        this.name = name;
        this.title = title;
        this.averagePosition = averagePosition;
        this.diff = diff;
        this.up = up;
        this.down = down;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public double getValue() {
        return getAveragePosition();
    }

    @Override
    public String getType() {
        return "WEBSITES";
    }

    public String getName() {
        return name;
    }
    public double getDiff() {
        return diff;
    }
    public double getAveragePosition() {
        return averagePosition;
    }
    public int getUp() {
        return up;
    }
    public int getDown() {
        return down;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getValueType() {
        return "AVG. POSITION";
    }
}
