/*
 * Keeps a static list of live activities fed by the base activities' onCreate and onDestroy, so
 * that every one can be finished at once.
 */
package com.dorriren.hxcloud.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Tracks the open screens so that a logout can close them all. */
public class MyActivityManager {
    /**
     * Holds strong references, so an activity that never reaches onDestroy stays in this list.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void killAllActivity() {
        // Iterates a copy so that removeActivity calls cannot alter the list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once rather than waiting for each onDestroy to remove its entry.
        activities.clear();
    }
}
