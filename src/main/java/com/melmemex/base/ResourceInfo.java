/*
 * Value type that keys shop resources by category and name, so equal pairs match in hash
 * collections.
 */
package com.melmemex.base;

import java.io.Serializable;

/** One shop resource: its category (4 filter, 7 sticker, 16 makeup, 9 collage) and its name. */
public class ResourceInfo implements Serializable {
    public int category;
    public String name;

    public ResourceInfo(int category, String name) {
        this.category = category;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceInfo && category == ((ResourceInfo) o).category
                && String.valueOf(name).equals(((ResourceInfo) o).name);
    }

    @Override
    public int hashCode() {
        // The hash mixes both parts: category 7 gives 217 plus the name's string hash.
        return category * 31 + String.valueOf(name).hashCode();
    }
}
