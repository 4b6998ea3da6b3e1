/*
 * Shared display helpers: colours for positive and negative differences and the brand green,
 * number formats that print at most one decimal with a dot separator, and a list sectionizer that
 * labels each section with its type and an item count.
 */
package com.evtetix.android.common;

import android.graphics.Color;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.nolanlawson.supersaiyan.Sectionizer;
import com.evtetix.android.model.Listable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

public class Utils {

    public static final int POSITIVE_DIFF_COLOR = Color.parseColor("#7DCB91");
    public static final int NEGATIVE_DIFF_COLOR = Color.parseColor("#DC687E");
    public static final int EVTETIX_GREEN = Color.parseColor("#009055");

    public static NumberFormat commonNumberFormatter() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        // Pattern 0.# rounds to one decimal and drops a trailing zero: 3.0 prints as 3, and 2.46
        // prints as 2.5.
        NumberFormat df = new DecimalFormat("0.#", otherSymbols);
        df.setGroupingUsed(false);
        return df;
    }

    public static NumberFormat commonPositivePlusNumberFormatter() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        // The explicit negative subpattern adds a plus sign to non-negative values: 1.5 prints
        // +1.5, 0 prints +0, and -2 prints -2.
        NumberFormat df = new DecimalFormat("+0.#;-0.#", otherSymbols);
        df.setGroupingUsed(false);
        return df;
    }

    public static Sectionizer commonListeableSectionizer(final ArrayList<Listable> listableData) {
        return new Sectionizer<Listable>() {
            @Override
            public CharSequence toSection(Listable listable) {
                // The count covers the items in listableData that are instances of this item's
                // class, subclasses included, and it is recomputed by scanning the whole list on
                // each call; three Groups give GROUPS (3).
                return listable.getType() + " ("+ Lists.newArrayList(Iterators.filter(listableData.iterator(), listable.getClass())).size()+")";

            }
        };
    }
}
