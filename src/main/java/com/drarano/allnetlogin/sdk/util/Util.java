/*
 * Static helpers with no state of their own beyond one shared cached thread pool. They turn a
 * stored expiry string into milliseconds, wrap a login outcome as the JSON text that callbacks
 * receive, and map an AuthInfo's channel id to the shared auth proxy instance, initialised with
 * that info.
 */
package com.drarano.allnetlogin.sdk.util;

import android.content.Context;

import com.drarano.allnetlogin.sdk.auth.AuthInfo;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;
import com.drarano.allnetlogin.sdk.auth.Channel;
import com.drarano.authcmic.auth.CmAuthHelper;
import com.drarano.authcmic.auth.HbCmAuthHelper;
import com.drarano.authcmic.auth.ShCmAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Util {

    /**
     * A cached pool makes threads as needed and reuses idle ones, so work can be submitted without
     * a size limit.
     */
    public static final ExecutorService executorService = Executors.newCachedThreadPool();

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * @param time "yyyy-MM-dd HH:mm:ss" in the device's zone
     * @return the time in ms, 0 when it doesn't parse, so that it reads as expired
     */
    public static long getTimeFromString(String time) {
        // A new SimpleDateFormat is made for each call because the class isn't thread-safe.
        // Parsing is lenient and ignores trailing text, so only a string whose start breaks the
        // pattern fails: "12:00" stops at ':' where '-' is due and gives 0. A null time also lands
        // in the catch.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            LogUtil.e("Util", "parse time exception: " + e.getMessage());
            return 0;
        }
    }

    public static String getTokenResult(boolean success, String msg, String data) {
        try {
            // Android's org.json removes a key that is put with a null value, so a null msg or
            // data leaves that key out. data is stored as a string, so any JSON in it arrives
            // escaped and the reader must parse it a second time.
            return new JSONObject().put("success", success).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the channel's proxy, set up with info; null for a channel this SDK doesn't support
     */
    public static AuthProxy loadAuthProxyFromAuthInfo(Context context, AuthInfo info) {
        Channel channel = Channel.parse(info.getChannelId());
        // This check comes before the switch, which would throw a NullPointerException on a null
        // enum.
        if (channel == null) {
            return null;
        }
        AuthProxy proxy;
        // Each case takes the class's shared instance, so repeated calls for one channel return
        // the same object, and each init replaces the info set by the call before. Any channel
        // other than the two named cases falls to the plain helper.
        switch (channel) {
            case CHANNEL_HB_CM:
                proxy = HbCmAuthHelper.getInstance();
                break;
            case CHANNEL_SH_CM:
                proxy = ShCmAuthHelper.getInstance();
                break;
            default:
                proxy = CmAuthHelper.getInstance();
                break;
        }
        proxy.init(context, info);
        return proxy;
    }
}
