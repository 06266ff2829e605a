// Stand-in for Firebase Performance's start-trace hooks: the service is not rebuilt, so each hook does nothing.
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public static void setLauncherActivityOnCreateTime(String activityName) {
    }

    public static void setLauncherActivityOnStartTime(String activityName) {
    }

    public static void setLauncherActivityOnResumeTime(String activityName) {
    }
}
