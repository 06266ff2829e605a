/*
 * Resolves a route path to an activity class name and starts that activity with an intent built by
 * a fluent Builder. getInstance returns the single shared Router. build creates a Builder that
 * collects extras, flags, data and type, and the Builder's getIntent or exec resolves the path
 * through findActivity. The path table is filled on the first lookup by scanning the package's
 * declared activities for the Activity annotation, and is then kept for the life of the process.
 */
package com.melmemex.simple.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts activities by path; the path table is read from the @Activity annotations of the manifest's activities.
 */
public class Router {
    private static final String TAG = "Router";
    private static final Router sInstance = new Router();
    /**
     * Maps a path to an activity class name. It stays null until the first findActivity call fills
     * it and is never rebuilt after that.
     */
    private Map<String, String> mPaths;

    public static Router getInstance() {
        return sInstance;
    }

    public Builder build(String path) {
        return new Builder(path);
    }

    /**
     * Synchronized so that two first lookups can't build the table at once. If the scan throws,
     * the table keeps the entries added before the failure and is not rescanned, so later lookups
     * for the missing paths return null.
     */
    private synchronized String findActivity(Context context, String path) {
        if (mPaths == null) {
            mPaths = new HashMap<>();
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities) {
                    Activity route = Class.forName(info.name).getAnnotation(Activity.class);
                    if (route != null) {
                        // If two activities declare the same path, the one scanned last wins.
                        mPaths.put(route.path(), info.name);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "reading the routes failed", e);
            }
        }
        return mPaths.get(path);
    }

    public class Builder {
        private final String mPath;
        /**
         * One Intent per builder: every getIntent or exec call changes and returns this same
         * object.
         */
        private final Intent mIntent = new Intent();
        private Uri mData;
        private String mType;

        Builder(String path) {
            mPath = path;
        }

        public Builder putExtra(String key, String value) {
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, int value) {
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, boolean value) {
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtras(Intent intent) {
            mIntent.putExtras(intent);
            return this;
        }

        public Builder addFlags(int flags) {
            mIntent.addFlags(flags);
            return this;
        }

        public Builder setData(Uri data) {
            mData = data;
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        /**
         * With no match the intent gets no explicit class and only a warning is logged. Data and
         * type are set together because setting them separately would make each call clear the
         * other.
         */
        public Intent getIntent(Context context) {
            String name = findActivity(context, mPath);
            if (name == null) {
                Log.w(TAG, "no activity for path " + mPath);
            } else {
                mIntent.setClassName(context, name);
            }
            mIntent.setDataAndType(mData, mType);
            return mIntent;
        }

        public void exec(Context context) {
            Intent intent = getIntent(context);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as the application or a service.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * The result comes back to activity's onActivityResult under requestCode.
         */
        public void exec(android.app.Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }
    }
}
