/*
 * Turns a folder path into its filters by listing the folder's subfolders and building one Filter
 * for each. FilterFactory also uses listFolders to find the categories themselves. Equality goes
 * by the path, so the factory can find or remove a category through a new object with the same
 * path.
 */
package com.melmemex.filter;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The filters of one folder, e.g. "filters/art", in name order. */
public class FilterCategory {
    private final Context mContext;
    private final String mPath;

    public FilterCategory(Context context, String path) {
        mContext = context.getApplicationContext();
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /** The category's filters, or null when its folder is missing or cannot be read. */
    public List<Filter> getFilters() {
        try {
            List<String> names = listFolders(mContext, mPath);
            if (names.isEmpty()) {
                // An empty folder also gives null, so callers treat it like a missing one.
                return null;
            }
            List<Filter> filters = new ArrayList<>();
            for (String name : names) {
                filters.add(new Filter(mContext, mPath + "/" + name));
            }
            return filters;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The names of the folders in an asset folder, or else in that folder of the app's files, sorted.
     * Some asset managers list every file below the folder ("a/info.properties"), so each entry
     * counts by its first part.
     */
    static List<String> listFolders(Context context, String path) throws IOException {
        // The sorted set drops the repeats that full listings produce and orders names by
        // String.compareTo, so capitals come first: "Smoke" sorts before "art".
        TreeSet<String> names = new TreeSet<>();
        for (String entry : context.getAssets().list(path)) {
            names.add(entry.split("/")[0]);
        }
        // The app's files are checked only when the assets list nothing. listFiles returns null
        // for a missing folder, and the loop condition skips that case.
        File[] folders = names.isEmpty() ? new File(context.getFilesDir(), path).listFiles() : null;
        for (int i = 0; folders != null && i < folders.length; i++) {
            if (folders[i].isDirectory()) {
                names.add(folders[i].getName());
            }
        }
        return new ArrayList<>(names);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterCategory && mPath.equals(((FilterCategory) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }
}
