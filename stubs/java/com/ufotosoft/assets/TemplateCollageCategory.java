// Stand-in for the collage library's template helper: the number of cells a title names.
package com.ufotosoft.assets;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateCollageCategory {
    /** The first number in text, e.g. 4 for "A grid of 4 photos", or 0 when there is none. */
    public static int getCellCountFromTitle(String text) {
        Matcher number = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        return number.find() ? Integer.parseInt(number.group()) : 0;
    }
}
