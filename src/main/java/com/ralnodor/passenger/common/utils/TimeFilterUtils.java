/*
 * Debounces repeated actions with one shared instance: a call returns true when it comes within
 * filterTime milliseconds of the last accepted call. Because every caller shares the same
 * timestamp, a click in one place can suppress one elsewhere.
 */
package com.ralnodor.passenger.common.utils;

/**
 * 时间过滤器
 *
 */
public class TimeFilterUtils {

    private static TimeFilterUtils instance;

    public static TimeFilterUtils getInstance() {
        // Creation happens under the class lock so concurrent first calls build only one instance.
        synchronized (TimeFilterUtils.class) {
            if (instance == null) {
                instance = new TimeFilterUtils();
            }
        }
        return instance;
    }

    /**
     * 过滤时间
     */
    private long filterTime = 200;
    /**
     * 上一次点击的时间
     */
    private long lastFilterTime = 0;

    /**
     * 是否在点击的过滤时间内
     *
     * @return
     */
    public boolean isInFilterTime() {

        LogUtil.e("System.currentTimeMillis()============" + System.currentTimeMillis()
                + "    lastTime============" + lastFilterTime);
        //在过滤时间内
        if (System.currentTimeMillis() - lastFilterTime < filterTime) {
            return true;
        } else {
            lastFilterTime = System.currentTimeMillis();
            return false;
        }
    }


    /**
     * 是否在点击的过滤时间内
     * @param timeDealy  单位为毫秒
     * @return
     */
    public boolean isInFilterTime(long timeDealy) {
        // The new delay stays in place for later no-argument calls.
        filterTime = timeDealy;
        LogUtil.e("System.currentTimeMillis()============" + System.currentTimeMillis()
                + "    lastTime============" + lastFilterTime);
        //在过滤时间内
        if (System.currentTimeMillis() - lastFilterTime < filterTime) {
            return true;
        } else {
            lastFilterTime = System.currentTimeMillis();
            return false;
        }
    }

    public long getTimeFilter() {
        return filterTime;
    }

    public TimeFilterUtils setTimeFilter(long timeLong) {
        this.filterTime = timeLong;
        // Returns the shared instance so a check can be chained.
        return getInstance();
    }
}
