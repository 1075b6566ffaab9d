/*
 * Forwards each level to the android.util.Log method of the same name with the same tag;
 * String.valueOf turns a null message into the text "null" first.
 */
package com.lorvavex.util;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
