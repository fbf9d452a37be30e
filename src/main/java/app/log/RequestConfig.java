package app.log;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Where and how the channel request goes.
 */
public class RequestConfig {

    /**
     * The channel server's https address; the app sets it before the first request.
     */
    public static String channelUrl = "";

    /**
     * TLS with the platform's default key and trust managers.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null managers and a null random source make init use the platform defaults.
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Wrapped so that callers handle a single IOException, as for any network failure.
            throw new IOException(e);
        }
    }

    /**
     * 保存配置信息：渠道数据的过期时间和应用凭据
     */
    public static void saveConfig(Context context, long expiredTime, int appId, String appKey) {
        // These are the keys AuthManager.init writes, so this overwrites the credentials given
        // there.
        PrefsHelper.getInstance().putLong(context, "expired_time", expiredTime);
        PrefsHelper.getInstance().putInt(context, "apid", appId);
        PrefsHelper.getInstance().putString(context, "apky", appKey);
    }
}
