/*
 * Passes straight through to android.util.Log: the static methods take an explicit tag, while an
 * instance fixes its tag once and offers only debug logging.
 */
package net.belvevo.util;

import android.util.Log;

/**
 * The SDK's log: static calls with a tag, or an instance that tags with a class name.
 */
public class BelvevoLog {
    private final String tag;

    public BelvevoLog(Class<?> clazz) {
        // The simple name, as "HttpClient" for HttpClient.class.
        this.tag = clazz.getSimpleName();
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
