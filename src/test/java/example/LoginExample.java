package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.channel.request.AuthProxyManager;
import app.channel.stub.ChannelServer;
import app.log.RequestConfig;

import com.drarano.allnetlogin.sdk.AuthManager;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * What an app does: init, request the auth proxy, then log in through it. Run with
 * mvn test -Dtest=LoginExample (README.md); the channel server is the replacement in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void login() throws Exception {
        // the channel server: app 10001 has a China Mobile channel and a China Telecom one
        ChannelServer server = new ChannelServer(TimeUnit.HOURS.toMillis(1))
                .addService(10001, 1, "300011", "cm-app-key", 1)
                .addService(10001, 2, "300012", "ct-app-key", 3);
        // The SDK must point at the local server before the proxy is requested.
        RequestConfig.channelUrl = server.url(ChannelServer.PATH);

        // the device: a China Mobile SIM and an active mobile network
        Application app = RuntimeEnvironment.getApplication();
        // The China Mobile SIM selects the service whose last argument is 1, so channel 1 is used
        // and channel 2, with 3, is passed over.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));

        AuthManager.init(app, 10001, "app-key");
        CompletableFuture<AuthProxy> request = new CompletableFuture<>();
        AuthProxyManager.getInstance(app).requestAuthProxy(request::complete);
        // The wait is bounded at 10 seconds. A failed request completes with null, and the calls
        // below would then throw.
        AuthProxy proxy = request.get(10, TimeUnit.SECONDS);
        System.out.println("auth proxy: " + proxy);

        // The stub answers before each call returns, so the lines print in call order.
        proxy.getLoginAccessCode(app, (success, result) -> System.out.println("pre-fetch: " + success + " " + result));
        proxy.getLoginToken(app, (success, result) -> System.out.println("login token: " + success + " " + result));
        proxy.getCheckCode(app, (success, result) -> System.out.println("check code: " + success + " " + result));
        server.stop();
    }
}
