/*
 * Checks that AuthManager.init creates the log folder and records its path in PrefsHelper. It also
 * checks that LogUtil output reaches files there only while logging is on, and that
 * FileLogger.cleanExpired removes files by age. Log lines are written through FileLogger.executor,
 * so before reading the files a test waits on an empty task submitted to that executor.
 * FileLogger.logDir and the logging flag are static, so setUp blanks the folder before init and
 * tearDown turns logging off again.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import app.channel.request.AuthProxyManager;
import app.channel.request.ChannelRequestTask;

import com.drarano.allnetlogin.sdk.AuthManager;
import com.drarano.allnetlogin.sdk.util.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The folder is blanked before AuthManager.init below, so the folder the tests read is the
        // one this init sets up.
        FileLogger.logDir = "";
        AuthProxyManager.instance = null;
        AuthManager.init(app, 10001, "app-key");
    }

    @After
    public void tearDown() {
        LogUtil.setLogEnabled(false);
    }

    @Test
    public void initMakesTheFolderAndLogUtilWritesThereOnlyWhenOn() throws Exception {
        File dir = new File(FileLogger.logDir);
        assertTrue(dir.isDirectory());
        assertEquals(FileLogger.logDir, PrefsHelper.getInstance().getString(app, "SP_LOG_SAVED_PATH"));

        requestWithoutNetwork();
        // Logging is off here, so the request's log line must not reach any file.
        assertEquals(0, logText(dir).length());

        LogUtil.setLogEnabled(true);
        requestWithoutNetwork();
        assertTrue(logText(dir).contains("ChannelRequestCallable: network can't available"));
    }

    @Test
    public void getLogDirReadsTheSavedPathBack() {
        String saved = app.getFilesDir().getPath() + "/SavedLog/";
        PrefsHelper.getInstance().putString(app, "SP_LOG_SAVED_PATH", saved);
        // With logDir blank, getLogDir must return the path saved in prefs.
        FileLogger.logDir = "";
        assertEquals(saved, FileLogger.getLogDir());
    }

    @Test
    public void cleanExpiredRemovesFilesOlderThanTheLimit() throws Exception {
        File log = new File(FileLogger.getLogDir(), "old.log");
        assertTrue(log.createNewFile());
        // The sleep gives the file an age above zero, so a limit of 0 counts it as expired while a
        // limit of 7 keeps it.
        Thread.sleep(20);
        FileLogger.cleanExpired(7);
        assertTrue(log.exists());
        FileLogger.cleanExpired(0);
        assertFalse(log.exists());
    }

    /**
     * A channel request with no network, which logs through LogUtil, run to its end.
     */
    private void requestWithoutNetwork() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ChannelRequestTask.reset();
        ChannelRequestTask task = ChannelRequestTask.getInstance(app);
        task.run();
        assertEquals(42001, (int) task.get());
        // The test relies on this empty task finishing only after the log writes that the request
        // queued before it.
        FileLogger.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private static String logText(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File file : dir.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }
}
