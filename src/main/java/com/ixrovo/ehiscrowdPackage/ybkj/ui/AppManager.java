package com.ixrovo.ehiscrowdPackage.ybkj.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the running activities, kept by ActivityCallback; the last one is the current screen.
 */
public class AppManager {

    private static final String MAIN_ACTIVITY = "com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity";
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** The top activity, or null when none is running. */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /** Finishes every activity above MainActivity; starts MainActivity when it is not running. */
    public synchronized void backToMain() {
        Activity main = null;
        for (Activity a : activityStack) {
            if (MAIN_ACTIVITY.equals(a.getClass().getName())) main = a;
        }
        Activity top = currentActivity();
        if (main == null && top != null) {
            top.startActivity(new Intent().setClassName(top, MAIN_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        for (Activity a : new ArrayList<>(activityStack)) {
            if (a != main) a.finish();
        }
    }
}
