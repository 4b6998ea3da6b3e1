/*
 * Common accessors that Keyword and Website both implement, so callers can handle either alike.
 */
package com.evtetix.android.model;

public interface Listable {

    public int getId();

    public String getTitle();

    public double getValue();

    public String getType();

    public double getDiff();

    public String getValueType();
}
