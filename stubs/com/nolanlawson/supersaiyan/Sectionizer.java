/*
 * Stand-in for SuperSaiyan's Sectionizer, which no registry serves: names the section of an item.
 */
package com.nolanlawson.supersaiyan;

public interface Sectionizer<T> {
    CharSequence toSection(T item);
}
