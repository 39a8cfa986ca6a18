// Stand-in for Umeng analytics (library not available): records each call in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tracking method appends a prefixed entry to one shared list; getCalls returns a copy.
 */
public class MobclickAgent {
    private static final List<String> calls = new ArrayList<String>();

    private static synchronized void record(String call) {
        calls.add(call);
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    public static void onResume(Context context) {
        record("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause:" + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        record("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd:" + page);
    }
}
