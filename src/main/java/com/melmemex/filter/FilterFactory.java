/*
 * Holds the category, filter and favourite lists in static fields. They are loaded on first use
 * from shared preferences, or from the asset folders when nothing was saved. Every public method
 * calls ensureLoaded first, so the lists are rebuilt whenever the application context changes.
 * addCategory, removeCategory and addFavorite write all three lists back as paths joined by
 * semicolons, and later loads take those saved lists as they are instead of scanning again.
 */
package com.melmemex.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melmemex.simple.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter lists: the categories under assets/filters, their filters and the favourites, which
 * the filter list shows first. save() keeps the three lists, so filters dropped from them stay
 * dropped.
 */
public class FilterFactory {
    private static final String PREFERENCE_NAME = "filter_factory";
    private static final String SEPARATOR = ";";

    private static Context sContext;
    private static List<FilterCategory> sCategories;
    private static List<Filter> sFilters;
    private static List<Filter> sFavorites;

    /** Loads the lists for the running application, once. */
    private static synchronized void ensureLoaded() {
        Context context = AppConfig.getInstance().appContext;
        // An identity comparison: the same context means the lists are already loaded, and a
        // different one reloads everything.
        if (sContext == context) {
            return;
        }
        sContext = context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sCategories = new ArrayList<>();
        List<String> categories = read(sp, "categories");
        // Nothing has been saved yet, so the categories come from the subfolders of
        // assets/filters, or of that folder in the app's files.
        if (categories == null) {
            categories = new ArrayList<>();
            try {
                for (String name : FilterCategory.listFolders(context, "filters")) {
                    categories.add("filters/" + name);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (String path : categories) {
            sCategories.add(new FilterCategory(context, path));
        }
        sFilters = new ArrayList<>();
        List<String> filters = read(sp, "filters");
        if (filters == null) {
            // Built from every category in order; a category with no filters adds nothing.
            for (FilterCategory category : sCategories) {
                List<Filter> list = category.getFilters();
                if (list != null) {
                    sFilters.addAll(list);
                }
            }
        } else {
            for (String path : filters) {
                // Saved paths are used as they are, and each Filter reads its own properties
                // again.
                sFilters.add(new Filter(context, path));
            }
        }
        sFavorites = new ArrayList<>();
        List<String> favorites = read(sp, "favorites");
        if (favorites != null) {
            for (String path : favorites) {
                sFavorites.add(new Filter(context, path));
            }
        }
    }

    private static List<String> read(SharedPreferences sp, String key) {
        String value = sp.getString(key, null);
        if (value == null) {
            return null;
        }
        // A null value means the key was never saved. An empty string stands for a saved empty
        // list, because splitting it would give one empty entry.
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(SEPARATOR)));
    }

    public static List<FilterCategory> getCategory() {
        ensureLoaded();
        return sCategories;
    }

    /** The normal filters, category by category. */
    public static List<Filter> getFilters() {
        ensureLoaded();
        return sFilters;
    }

    public static List<Filter> getFavoriteFilters() {
        ensureLoaded();
        return sFavorites;
    }

    public static int getFiltersCountWithFavoriteAndNormal() {
        ensureLoaded();
        return sFavorites.size() + sFilters.size();
    }

    /** The filter's index in the list that the filter list shows: the favourites, then the normal filters. */
    public static int getFilterIndex(Filter filter) {
        ensureLoaded();
        int index = sFilters.indexOf(filter);
        // Favourites come before the normal filters. With 2 favourites, a filter at index 3 gives
        // 5; a filter that is not among the normal ones keeps -1.
        return index < 0 ? index : sFavorites.size() + index;
    }

    /** Adds a downloaded category and its filters to the lists, and saves them. */
    public static void addCategory(String path) {
        ensureLoaded();
        FilterCategory category = new FilterCategory(sContext, path);
        List<Filter> filters = category.getFilters();
        // Equality by path keeps a category from being added twice, and a category whose folder
        // has no filters is neither added nor saved.
        if (!sCategories.contains(category) && filters != null) {
            sCategories.add(category);
            sFilters.addAll(filters);
            save();
        }
    }

    /** Takes a deleted category and its filters out of the lists, and saves them. */
    public static void removeCategory(String path) {
        ensureLoaded();
        sCategories.remove(new FilterCategory(sContext, path));
        for (List<Filter> filters : Arrays.asList(sFilters, sFavorites)) {
            for (int i = filters.size() - 1; i >= 0; i--) {
                // The trailing slash keeps "filters/art" from also removing the filters under
                // "filters/art2".
                if (filters.get(i).getPath().startsWith(path + "/")) {
                    filters.remove(i);
                }
            }
        }
        save();
    }

    /** Adds filter at the front of the favourites and saves; a favourite already there stays where it is. */
    public static void addFavorite(Filter filter) {
        ensureLoaded();
        if (!sFavorites.contains(filter)) {
            sFavorites.add(0, filter);
            save();
        }
    }

    /** Opens the filters locked until shared (lock type 1). */
    public static void openShareLock() {
        ensureLoaded();
        for (List<Filter> filters : Arrays.asList(sFilters, sFavorites)) {
            for (Filter filter : filters) {
                // Only the objects in memory change, and nothing is saved here; mType is read from
                // info.properties again whenever a Filter is built.
                if (filter.mType == 1) {
                    filter.mType = 0;
                }
            }
        }
    }

    public static synchronized void save() {
        ensureLoaded();
        List<String> categories = new ArrayList<>();
        for (FilterCategory category : sCategories) {
            categories.add(category.getPath());
        }
        // apply writes to disk in the background; the lists in memory are already current.
        sContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("categories", TextUtils.join(SEPARATOR, categories))
                .putString("filters", TextUtils.join(SEPARATOR, paths(sFilters)))
                .putString("favorites", TextUtils.join(SEPARATOR, paths(sFavorites)))
                .apply();
    }

    private static List<String> paths(List<Filter> filters) {
        List<String> paths = new ArrayList<>();
        for (Filter filter : filters) {
            paths.add(filter.getPath());
        }
        return paths;
    }
}
