package com.ralnodor.passenger.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Description: http网络队列管理
 */

public class QueueHelper {
    /**
     * 创建请求队列
     * @param context
     * @return
     */
    public static RequestQueue newRequestQueue(Context context) {
        // Creates the single shared queue on the first call; later calls reuse it and ignore their
        // context.
        synchronized (QueueHelper.class) {
            if(queue == null) {
                // The system property passenger.backend (e.g. http://127.0.0.1:8080), read on each
                // request, replaces the scheme://host:port of every URL; unset, URLs go out as written.
                queue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String url) {
                        String origin = System.getProperty("passenger.backend");
                        return origin == null ? url : url.replaceFirst("^\\w+://[^/]+", origin);
                    }
                }));
            }
        }
        // Started on every call; Volley restarts the queue's dispatchers each time.
        queue.start();
        return queue;
    }

    /**
     * 新增一个请求
     *
     * @param request
     */
    public static void addQueue(Request request) {
        // newRequestQueue must have been called first, or queue is still null.
        queue.add(request);
    }

    /**
     * The tag lets cancelAll drop this request later.
     */
    public static void addQueue(Request request, Object tag) {
        request.setTag(tag);
        queue.add(request);
    }

    /**
     * 取消请求
     * @param object
     */
    public static void cancelAll(Object object) {
        queue.cancelAll(object);
    }

    private static RequestQueue queue;
}
