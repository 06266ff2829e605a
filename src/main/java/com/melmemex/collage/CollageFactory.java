/*
 * Reads the template list from the assets once per application context and keeps the resulting
 * Collage objects for as long as that context lasts. Callers read the same live list and look
 * templates up through Collage.equals. Listeners registered here are called after openFacebookLock
 * unlocks templates, so their lists can be rebuilt.
 */
package com.melmemex.collage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The collage templates listed in assets/collage/list, one "name lockType" a line. */
public class CollageFactory {
    private static CollageFactory sInstance;
    private final Context mContext;
    private final List<Collage> mCollages = new ArrayList<>();
    private final List<CollageFactoryRefreshListener> mListeners = new ArrayList<>();

    private CollageFactory(Context context) {
        mContext = context;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("collage/list")));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Each line needs a name and a lock type separated by one space. A line with
                    // fewer parts or a non-numeric lock type throws an unchecked exception, which
                    // the IOException handler below does not catch.
                    String[] parts = line.trim().split(" ");
                    mCollages.add(new Collage(parts[0], Integer.parseInt(parts[1])));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // When the list cannot be opened or read, only the templates read so far are kept.
            e.printStackTrace();
        }
    }

    /** The factory of the running application. */
    public static synchronized CollageFactory getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing the application context instead of the caller's context keeps one factory for
        // the whole app, and rebuilds it if that context changes.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new CollageFactory(application);
        }
        return sInstance;
    }

    public List<Collage> getCollages() {
        return mCollages;
    }

    public int getCollageIndex(Collage collage) {
        return mCollages.indexOf(collage);
    }

    public void addRefreshListener(CollageFactoryRefreshListener listener) {
        mListeners.add(listener);
    }

    public void removeRefreshListener(CollageFactoryRefreshListener listener) {
        mListeners.remove(listener);
    }

    /** Opens the collages locked until shared on Facebook (lock type 1) and has the lists rebuilt. */
    public void openFacebookLock() {
        boolean changed = false;
        for (Collage collage : mCollages) {
            if (collage.mLockType == 1) {
                collage.mLockType = 0;
                changed = true;
            }
        }
        if (changed) {
            // Iterating over a copy lets a listener add or remove listeners during its own
            // callback.
            for (CollageFactoryRefreshListener listener : new ArrayList<>(mListeners)) {
                listener.onCollageFactoryRefresh();
            }
        }
    }

    public interface CollageFactoryRefreshListener {
        void onCollageFactoryRefresh();
    }
}
