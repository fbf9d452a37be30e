package com.drarano.allnetlogin.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import app.log.FileLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log, off by default. When on, each line goes to logcat and to a daily file in the
 * FileLogger folder.
 */
public class LogUtil {

    public static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
            writeFile("I", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
            writeFile("E", tag, msg);
        }
    }

    /**
     * Reads the field, not getLogDir(): that would call FileLogger.init, which logs through here.
     * Until the folder is made, lines go to logcat only.
     */
    private static void writeFile(final String level, final String tag, final String msg) {
        final String dir = FileLogger.logDir;
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // The time is taken now, not when the task runs, so a queued line keeps the moment it was
        // logged and lands in that day's file.
        final Date now = new Date();
        FileLogger.submitTask(new Runnable() {
            @Override
            public void run() {
                // A formatter is made per task, since SimpleDateFormat is not thread-safe.
                // Locale.US keeps the digits ASCII.
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                // true appends. A line logged at 23:59 and one at 00:01 the next day go to two
                // different files.
                try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
                    writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    // Written with Log, not LogUtil, so a failed write does not queue another
                    // write.
                    Log.e("LogUtil", "write log file exception: " + e.getMessage());
                }
            }
        });
    }
}
