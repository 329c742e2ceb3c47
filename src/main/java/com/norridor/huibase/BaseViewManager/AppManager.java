/*
 * Keeps a stack of activities in the order they were added, so code can fetch the most recent
 * instance of a class or finish every instance of one.
 */
package com.norridor.huibase.BaseViewManager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：BaseActivity在onCreate中加入，在onDestroy中移除
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry; an activity not in the stack changes nothing.
        activityStack.remove(activity);
    }

    /**
     * 获取指定类名的Activity，从栈顶找起，没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        // Searches from the top, so the newest instance wins; the class must match exactly, so
        // subclasses do not count.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                return activityStack.get(i);
            }
        }
        return null;
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because removing from activityStack while iterating it directly would
        // throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }
}
