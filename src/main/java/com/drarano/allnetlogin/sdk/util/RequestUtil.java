package com.drarano.allnetlogin.sdk.util;

import android.content.Context;

import app.log.CryptoUtil;
import app.log.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

/**
 * The texts that the SDK sends: the channel request and the token an app passes to its server.
 */
public class RequestUtil {

    /**
     * @return the plain request text
     */
    public static String getPayload(int appId, int type) {
        try {
            // Keys keep insertion order, so getPayload(5, 1) gives {"app_id":5,"type":1}.
            return new JSONObject().put("app_id", appId).put("type", type).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the body posted to the channel server: the encrypted payload and the CRC32 of its
     * plain text
     */
    public static String getRequestContent(long time, int appId, String txt) {
        try {
            // The checksum is over the plain text, not the cipher text, so it can only be checked
            // after decrypting.
            return new JSONObject().put("app_id", appId).put("timestamp", time)
                    .put("payload", CryptoUtil.getInstance().encrypt(txt))
                    .put("checksum", CryptoUtil.getCrc32Hex(txt)).toString();
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the token data an app hands to its own server
     */
    public static String getNewToken(Context context, String token, int channel) {
        try {
            // Gives -1 when AuthManager.init never stored an app id.
            return new JSONObject().put("app_id", PrefsHelper.getInstance().getInt(context, "apid", -1))
                    .put("channel", channel).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
