/*
 * Keeps one log directory path in a static field and deletes files in it that are older than a
 * given number of days. init resolves the directory from the app's external files dir, or from the
 * external storage root when that is null. It then creates the directory, stores it under the
 * SP_LOG_SAVED_PATH preference and queues a 7-day cleanup on a single background thread. getLogDir
 * serves the cached path, then the stored preference, and only then calls init again with the
 * saved application context, so init must have run once for appContext to be set.
 */
package app.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.drarano.allnetlogin.sdk.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {
    public static final String TAG = "FileLogger";
    /**
     * A single worker thread runs submitted tasks one after another, so queued cleanups do not
     * overlap each other.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static Context appContext;
    /**
     * Empty means not yet resolved: getLogDir treats empty as a cache miss, and init resets it to
     * empty when setup throws.
     */
    public static String logDir = "";

    public static void cleanExpired(int days) {
        deleteOldFiles(days);
    }

    public static void makeDir(String dirPath) {
        File file = new File(dirPath);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "createNewDir exception: " + e.getMessage());
        }
    }

    public static void scheduleClean() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                cleanExpired(7); // 清理 7 天前日志
            }
        });
    }


    public static void deleteOldFiles(int days) {
        final String logDir = getLogDir();
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        File dirFile = new File(logDir);
        if (!dirFile.exists()) {
            return;
        }
        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            long createTime = getFileCreateTime(file);
            // A time of 0 or less (attributes could not be read) is skipped rather than deleted;
            // for days = 7 the cutoff is 7 * 86,400,000 = 604,800,000 ms of age.
            if (createTime > 0 && System.currentTimeMillis() - createTime > days * DateUtils.DAY_IN_MILLIS) {
                file.delete();
            }
        }

    }

    /**
     * 获取文件创建时间
     *
     * @param file 输入文件
     * @return 创建时间
     */
    public static long getFileCreateTime(File file) {
        long fileCreateTime = -1;
        // API 26 and above read the filesystem creation time; older versions fall back to
        // last-modified time, so there an edited file counts as new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Path filePath = file.toPath();
                BasicFileAttributes attr = Files.readAttributes(filePath, BasicFileAttributes.class);
                fileCreateTime = attr.creationTime().toMillis();
            } catch (IOException e) {
                LogUtil.e(TAG, "getFileCreateTime exception: " + e.getMessage());
            }
        } else {
            fileCreateTime = file.lastModified();
        }
        return fileCreateTime;
    }


    public static String getLogDir() {
        if (!TextUtils.isEmpty(logDir)) {
            return logDir;
        }

        // On a cache miss the persisted path is tried before recomputing, so the directory chosen
        // by the first init is reused.
        logDir = PrefsHelper.getInstance().getString(appContext, "SP_LOG_SAVED_PATH");
        if (TextUtils.isEmpty(logDir)) {
            init(appContext);
        }
        return logDir;
    }


    public static void init(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init failed: context is null");
            return;
        }
        // The application context is kept instead of the caller's, so the static field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();

        try {
            File dir = appContext.getExternalFilesDir(null);
            // Example: with an external files dir of /x/files the log dir becomes /x/files/Log/,
            // trailing slash included.
            logDir = dir != null ? dir.getPath() + "/Log/" : Environment.getExternalStorageDirectory().getPath() + "/Log/";
            makeDir(logDir);
            PrefsHelper.getInstance().putString(context, "SP_LOG_SAVED_PATH", logDir);
            scheduleClean();
        } catch (Exception e) {
            LogUtil.e(TAG, "FileUtil init exception: " + e.getMessage());
            logDir = "";
        }
    }

    public static void submitTask(Runnable task) {
        executor.submit(task);
    }

}
