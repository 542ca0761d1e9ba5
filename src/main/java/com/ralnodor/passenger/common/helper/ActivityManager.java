/*
 * Keeps a process-wide list of live activities so that groups of them can be closed together.
 * Activities are added on create and removed on destroy; finishActivity closes each instance of
 * one exact class, and finishAllActivity empties the list and then finishes each activity not
 * already finishing.
 */
package com.ralnodor.passenger.common.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用自己的界面栈：BaseActivity 创建时加入、销毁时移出，用来关闭某类界面或全部界面（退出、重新登录）。
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭栈中这一类的所有界面。
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy, because removing from the list being iterated would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: an instance of a subclass of cls is not closed.
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // The list is cleared before any finish call, so when each activity later reaches its
        // destroy path, removeActivity finds nothing left to remove.
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
