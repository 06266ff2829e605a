/*
 * Keeps two lists of resource ids for each category in shared preferences, each stored as one
 * string joined by semicolons: a display order and a purchase list. Adding puts an id at the front
 * unless it is already there, deleting removes its first occurrence and joins the rest again, and
 * reading splits the string back into an array. Each method reads the stored string, changes it
 * and writes it back whole, so the last write for a category wins.
 */
package com.melmemex.base;

import android.content.Context;
import android.text.TextUtils;

import com.melmemex.simple.AppConfig;
import com.melmemex.util.SharedPreferencesUtil;

/**
 * 模板默认排序管理.
 */
public class ResourceOrder {
    /**
     * Separator between ids in both stored lists; an id that itself contains a semicolon would
     * come back as several entries when split.
     */
    public static final String SPLITE_SIGN = ";";

    /**
     * 删除指定资源(并不会跟用户的资源列表进行判断).
     */
    public static void delete(boolean wantTempList, int category, String pkgid) {
        // The order list is handled first; the purchase list is handled afterwards whether or not
        // the id was found here. Example: stored "a;b;c", deleting "b" writes "a;c", and deleting
        // the only id writes an empty string.
        Context c = AppConfig.getInstance().appContext;
        String spKey = getSpkey(category);
        String iidArrayString = (String) SharedPreferencesUtil.get(c, spKey, "");
        if (!TextUtils.isEmpty(iidArrayString)) {
            String[] array = iidArrayString.split(SPLITE_SIGN);
            if (null != array && array.length != 0) {
                int index = findIndexOf(array, pkgid);
                if (index != -1) {
                    // Rebuilds the string without the removed slot; a separator is added only
                    // after something has been collected, so the result has no leading semicolon.
                    String newOrder = "";
                    for (int i = 0; i < array.length; i++) {
                        if (i == index) {
                            continue;
                        }
                        newOrder = newOrder.isEmpty() ? array[i] : newOrder + SPLITE_SIGN + array[i];
                    }
                    SharedPreferencesUtil.put(c, spKey, newOrder);
                }
            }
        }
        if (wantTempList) {
            deleteFromPurchaseList(category, pkgid);
        }
    }

    /**
     * 添加一个资源在最前面。
     */
    public static void add(boolean wantTempList, int category, String pkgid) {
        // An empty id changes neither list. Example: stored "b;c", adding "a" writes "a;b;c",
        // while adding "b" writes "b;c" back unchanged.
        if (!TextUtils.isEmpty(pkgid)) {
            Context c = AppConfig.getInstance().appContext;
            String spKey = getSpkey(category);
            String iidArrayString = (String) SharedPreferencesUtil.get(c, spKey, "");
            if (!TextUtils.isEmpty(iidArrayString)) {
                String[] array = iidArrayString.split(SPLITE_SIGN);
                if (null != array && array.length != 0) {
                    int index = findIndexOf(array, pkgid);
                    if (index == -1) {
                        iidArrayString = pkgid + SPLITE_SIGN + iidArrayString;
                    }
                } else {
                    // Reached when the stored string holds only separators, such as ";", because
                    // split drops trailing empty strings and leaves no element.
                    iidArrayString = pkgid;
                }
            } else {
                iidArrayString = pkgid;
            }
            // Written for every non-empty id, even when the list did not change.
            SharedPreferencesUtil.put(c, spKey, iidArrayString);
            if (wantTempList) {
                addIntoPurchaseList(category, pkgid);
            }
        }
    }

    /**
     * @return 资源的排列顺序, 没有时为 null
     */
    public static String[] getSequenceResourceUnique(int category) {
        String spKey = ResourceOrder.getSpkey(category);
        Context c = AppConfig.getInstance().appContext;
        String[] array = null;
        String iidArrayString = (String) SharedPreferencesUtil.get(c, spKey, "");
        // A missing or empty value leaves the result null; a string of only separators splits to
        // an empty array and becomes null as well.
        if (!TextUtils.isEmpty(iidArrayString)) {
            array = iidArrayString.split(SPLITE_SIGN);
            if (null == array || array.length == 0) {
                array = null;
            }
        }
        return array;
    }

    /**
     * Linear scan that returns the index of the first element equal to iid, or -1; iid must not be
     * null because equals is called on it.
     */
    private static int findIndexOf(String[] array, String iid) {
        int index = 0;
        for (String string : array) {
            if (iid.equals(string)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * SharedPreferences 存储的 key.
     */
    private static String getSpkey(int category) {
        // The category number is appended to a fixed prefix, so category 3 uses a key ending in
        // "_category_3"; lists saved under a changed prefix would no longer be read.
        return "sp_resourceorder_180320_category_" + category;
    }

    /**
     * 是否在购买列表中
     */
    public static boolean containsInPurchaseList(int category, String key) {
        String spKey = getPurchaseListSpkey(category);
        String iidArrayString = (String) SharedPreferencesUtil.get(AppConfig.getInstance().appContext, spKey, "");
        // No empty check here: an empty stored value splits into one empty element, so when
        // nothing is stored only an empty key matches.
        String[] array = iidArrayString.split(SPLITE_SIGN);
        int index = findIndexOf(array, key);
        return index != -1;
    }

    private static String getPurchaseListSpkey(int category) {
        // Uses a different prefix from the order list, so an id is tracked in the two lists
        // separately for each category.
        return "sp_resourcepurchaselist_180423_category_" + category;
    }

    public static void deleteFromPurchaseList(int category, String pkgid) {
        Context c = AppConfig.getInstance().appContext;
        String spKey = getPurchaseListSpkey(category);
        String iidArrayString = (String) SharedPreferencesUtil.get(c, spKey, "");
        if (!TextUtils.isEmpty(iidArrayString)) {
            String[] array = iidArrayString.split(SPLITE_SIGN);
            if (null != array && array.length != 0) {
                int index = findIndexOf(array, pkgid);
                if (index != -1) {
                    String newOrder = "";
                    for (int i = 0; i < array.length; i++) {
                        if (i == index) {
                            continue;
                        }
                        newOrder = newOrder.isEmpty() ? array[i] : newOrder + SPLITE_SIGN + array[i];
                    }
                    SharedPreferencesUtil.put(c, spKey, newOrder);
                }
            }
        }
    }

    /**
     * Same prepend-if-absent logic as add, applied to the purchase list only and without add's
     * empty-id check.
     */
    public static void addIntoPurchaseList(int category, String id) {
        Context c = AppConfig.getInstance().appContext;
        String spKey = getPurchaseListSpkey(category);
        String iidArrayString = (String) SharedPreferencesUtil.get(c, spKey, "");
        if (!TextUtils.isEmpty(iidArrayString)) {
            String[] array = iidArrayString.split(SPLITE_SIGN);
            if (null != array && array.length != 0) {
                int index = findIndexOf(array, id);
                if (index == -1) {
                    iidArrayString = id + SPLITE_SIGN + iidArrayString;
                }
            } else {
                iidArrayString = id;
            }
        } else {
            iidArrayString = id;
        }
        SharedPreferencesUtil.put(c, spKey, iidArrayString);
    }
}
