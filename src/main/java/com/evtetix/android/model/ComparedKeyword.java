/*
 * Keyword variant marked as compared, reporting type COMPARED and carrying a display colour. The
 * copy constructor sets the colour, while the five-field constructor leaves it at 0.
 */
package com.evtetix.android.model;

public class ComparedKeyword extends Keyword {

    private int color;
    private static int comparedKeywordNumber = 0;

    public ComparedKeyword(int id, String name, double diff, int position, int groupId) {
        super(id, name, diff, position, groupId);
    }

    /**
     * Copies all five fields of the given keyword through its getters.
     */
    public ComparedKeyword(Keyword keyword, int colorKeyword) {
        super(keyword.getId(), keyword.getName(), keyword.getDiff(), keyword.getPosition(), keyword.getGroupId());
        this.color = colorKeyword;
    }

    @Override
    public String getType() {
        return "COMPARED";
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public boolean isCompared() {
        return true;
    }
}
