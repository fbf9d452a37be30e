// Replacement for the SDK maker's channel server, which can't be had here (test sources only; see
// README.md). A small HTTPS server on 127.0.0.1 that does the real work: it decrypts the posted
// payload with CryptoUtil, checks its checksum (400 when it fails), and answers, for the app id in
// it, the services it was given for that app, expiring after the time to live it was given.
package app.channel.stub;

import app.log.CryptoUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ChannelServer {
    public static final String PATH = "/channel";

    private final Map<Integer, JSONArray> services = new HashMap<>();
    private final long timeToLive;
    private final HttpsServer server;

    /**
     * Serves with the key store that the build made and that the tests trust
     * (javax.net.ssl.trustStore); timeToLive in ms, negative for replies already expired.
     */
    public ChannelServer(long timeToLive) throws Exception {
        this.timeToLive = timeToLive;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, this::handle);
        server.start();
    }

    /**
     * Adds one service to the reply for appId.
     */
    public ChannelServer addService(int appId, int channelId, String channelAppId, String appKey, int operatorType)
            throws Exception {
        services.computeIfAbsent(appId, k -> new JSONArray()).put(new JSONObject().put("channel_id", channelId)
                .put("app_id", channelAppId).put("app_key", appKey).put("operator_type", operatorType));
        return this;
    }

    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A body that doesn't decrypt, parse or pass its checksum gets 400.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String text = CryptoUtil.getInstance().decrypt(body.getString("payload"));
            if (!CryptoUtil.getCrc32Hex(text).equals(body.optString("checksum"))) {
                throw new IllegalArgumentException("checksum does not match");
            }
            int appId = new JSONObject(text).getInt("app_id");
            String expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(System.currentTimeMillis() + timeToLive);
            String reply = new JSONObject().put("expired_time", expired)
                    .put("services", services.getOrDefault(appId, new JSONArray())).toString();
            byte[] out = new JSONObject().put("payload", CryptoUtil.getInstance().encrypt(reply))
                    .put("checksum", CryptoUtil.getCrc32Hex(reply)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }
}
