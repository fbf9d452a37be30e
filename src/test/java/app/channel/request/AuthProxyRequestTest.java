/*
 * Runs AuthProxyManager's proxy request end to end under Robolectric against a local
 * ChannelServer. The request task fetches the app's channel list from RequestConfig.channelUrl,
 * stores the rows in DatabaseHelper, and hands back a helper for a stored channel, or null when it
 * fails with a result code. queryAuthInfo reads the rows back by the value passed as addService's
 * last argument. setUp clears the static manager, task and database singletons so that no proxy,
 * task or rows carry over from an earlier test, then sets a SIM operator and an active mobile
 * network.
 */
package app.channel.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.channel.db.DatabaseHelper;
import app.channel.stub.ChannelServer;
import app.log.RequestConfig;

import com.drarano.allnetlogin.sdk.AuthManager;
import com.drarano.allnetlogin.sdk.auth.AuthInfo;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;
import com.drarano.authcmic.auth.CmAuthHelper;
import com.drarano.authcmic.auth.HbCmAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AuthProxyRequestTest {
    private static final int APP_ID = 10001;
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    private Application app;
    private ChannelServer server;

    @Before
    public void setUp() {
        AuthProxyManager.instance = null;
        ChannelRequestTask.reset();
        if (DatabaseHelper.instance != null) {
            DatabaseHelper.instance.close();
            DatabaseHelper.instance = null;
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        setNetwork(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void freshStartFetchesTheChinaMobileChannelAndStoresIt() throws Exception {
        // Only the channel-1 service has 1 as its last argument, so queryAuthInfo(1) finds a
        // single row; the channel-2 service goes under 3.
        serve(HOUR).addService(APP_ID, 1, "300011", "cm-key", 1).addService(APP_ID, 2, "300012", "ct-key", 3);
        AuthManager.init(app, APP_ID, "app-key");

        AuthProxy proxy = request();

        assertSame(CmAuthHelper.getInstance(), proxy);
        assertEquals("300011", ((CmAuthHelper) proxy).mAuthInfo.getAppId());
        assertEquals("cm-key", ((CmAuthHelper) proxy).mAuthInfo.getAppKey());
        List<AuthInfo> rows = DatabaseHelper.getInstance(app).queryAuthInfo(1);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getChannelId());
    }

    @Test
    public void severalServicesAreStoredAndTheFirstForTheOperatorServesCacheAndDatabase() throws Exception {
        // The server sends channels in the order 3, 2, 1, 9. Rows under 1 keep that order (2
        // before 1), channel 9 is never stored, and the proxy comes from channel 2, the first
        // served, not the lowest id.
        serve(HOUR).addService(APP_ID, 3, "300013", "sh-key", 3)
                .addService(APP_ID, 2, "300012", "hb-key", 1)
                .addService(APP_ID, 1, "300011", "cm-key", 1)
                .addService(APP_ID, 9, "300019", "unknown-key", 1);
        AuthManager.init(app, APP_ID, "app-key");

        AuthProxy proxy = request();
        assertSame(HbCmAuthHelper.getInstance(), proxy);
        assertEquals("300012", ((CmAuthHelper) proxy).mAuthInfo.getAppId());
        List<AuthInfo> rows = DatabaseHelper.getInstance(app).queryAuthInfo(1);
        assertEquals(2, rows.size());
        assertEquals(2, rows.get(0).getChannelId());
        assertEquals(1, rows.get(1).getChannelId());
        assertEquals(3, DatabaseHelper.getInstance(app).queryAuthInfo(3).get(0).getChannelId());

        // With the server stopped, the second request has to be answered from the manager's cached
        // proxy. After setAuthProxy(null) clears that cache, the third request can only rebuild
        // the channel-2 helper from the database rows.
        server.stop();
        assertSame(proxy, request());
        AuthProxyManager.getInstance(app).setAuthProxy(null);
        assertSame(HbCmAuthHelper.getInstance(), request());
    }

    @Test
    public void anExpiredRowIsNotUsed() throws Exception {
        serve(HOUR).addService(APP_ID, 1, "300011", "cm-key", 1);
        AuthManager.init(app, APP_ID, "app-key");
        AuthInfo stale = new AuthInfo();
        stale.channelId = 2;
        stale.appId = "300012";
        stale.appKey = "hb-key";
        stale.operatorType = 1;
        // This row expired one second ago, and its channel 2 would give HbCmAuthHelper. Getting
        // CmAuthHelper therefore shows the row was skipped and the server was asked instead.
        stale.setExpiredTime(System.currentTimeMillis() - 1000);
        DatabaseHelper.getInstance(app).insert("nl", stale.toContentValues());

        assertSame(CmAuthHelper.getInstance(), request());
    }

    @Test
    public void failuresHandBackNullAndTheNextRequestTriesAgain() throws Exception {
        serve(HOUR).addService(APP_ID, 1, "300011", "cm-key", 1);
        // Before AuthManager.init the task fails with 41002, even though the network and the
        // server are both ready.
        assertFails(41002);
        AuthManager.init(app, APP_ID, "app-key");

        setNetwork(false);
        assertFails(42001);
        setNetwork(true);

        server.stop();
        assertFails(42002);

        serve(HOUR).addService(APP_ID, 1, "300011", "cm-key", 1);
        // The server is up, but /none isn't its channel path, which gives 42003 rather than the
        // 42002 of a stopped server.
        RequestConfig.channelUrl = server.url("/none");
        assertFails(42003);

        server.stop();
        // A negative time-to-live makes the served list already expired.
        serve(-HOUR).addService(APP_ID, 1, "300011", "cm-key", 1);
        assertFails(43001);

        server.stop();
        // The list is served for another app id.
        serve(HOUR).addService(APP_ID + 1, 1, "300011", "cm-key", 1);
        assertFails(43002);

        server.stop();
        // Only the unknown channel 9 is offered, the same channel the earlier test saw left
        // unstored.
        serve(HOUR).addService(APP_ID, 9, "300019", "unknown-key", 1);
        assertFails(43004);

        server.stop();
        // The last argument is 2, where every passing test served 1 for the SIM set in setUp.
        serve(HOUR).addService(APP_ID, 1, "300011", "cu-key", 2);
        assertFails(43005);
    }

    @Test
    public void aCallbackAddedAsTheTaskFinishesIsStillCalled() throws Exception {
        ChannelRequestTask task = ChannelRequestTask.getInstance(app);
        CompletableFuture<Integer> late = new CompletableFuture<>();
        // runs after the callable has notified the task, before the task is done
        task.callable.addListener(result -> task.addCallback(late::complete));
        task.run();
        // The test expects the 41002 that the failures test gets before AuthManager.init. The
        // 10-second limit turns a callback that is never called into a TimeoutException.
        assertEquals(41002, (int) late.get(10, TimeUnit.SECONDS));
    }

    /**
     * The request hands back null, and the next one gets a fresh task, which gives the code.
     */
    private void assertFails(int code) throws Exception {
        assertNull(request());
        ChannelRequestTask task = ChannelRequestTask.getInstance(app);
        // State 1 is expected from the task that getInstance hands out after the failed request,
        // before run() is called on the test thread.
        assertEquals(1, task.getState());
        task.run();
        assertEquals(code, (int) task.get());
        // The task is cleared so that the next check starts with no task.
        ChannelRequestTask.reset();
    }

    private AuthProxy request() throws Exception {
        CompletableFuture<AuthProxy> result = new CompletableFuture<>();
        // The manager answers through a callback. The future lets the test block for at most 10
        // seconds, so a callback that never fires fails the test with a TimeoutException instead
        // of hanging it.
        AuthProxyManager.getInstance(app).requestAuthProxy(result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    private ChannelServer serve(long timeToLive) throws Exception {
        // The server is kept in the field so tearDown stops the last one started. Each new server
        // also repoints the static RequestConfig.channelUrl that the request task reads.
        server = new ChannelServer(timeToLive);
        RequestConfig.channelUrl = server.url(ChannelServer.PATH);
        return server;
    }

    private void setNetwork(boolean active) {
        // A null active network stands for no connection; true sets a connected mobile network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true)
                : null);
    }
}
