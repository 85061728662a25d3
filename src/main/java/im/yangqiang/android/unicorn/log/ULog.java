/*
 * Keeps a process-wide debug flag and writes every message to the Android log under the fixed tag
 * ULog.
 */
package im.yangqiang.android.unicorn.log;

import android.util.Log;

public class ULog {
    private static boolean sDebug;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        Log.d("ULog", msg);
    }
}
