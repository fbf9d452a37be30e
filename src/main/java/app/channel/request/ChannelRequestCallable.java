/*
 * Fetches the app's channel configuration from the server, validates and stores it, and reports
 * one integer result code to registered listeners. call() checks the context, the stored app id
 * and key, and the active network. It then POSTs a JSON request built by RequestUtil, decrypts the
 * response payload, compares its CRC32 with the checksum, and rejects expired data. Each supported
 * channel is saved to the database and the config to preferences. Finally it picks the first
 * channel enabled for the current operator and installs its AuthProxy in the AuthProxyManager
 * singleton; each failure path returns its own code, and 80000 means success.
 */
package app.channel.request;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.channel.db.DatabaseHelper;
import app.log.CryptoUtil;
import app.log.PrefsHelper;
import app.log.RequestConfig;

import com.drarano.allnetlogin.sdk.AuthManager;
import com.drarano.allnetlogin.sdk.auth.AuthInfo;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;
import com.drarano.allnetlogin.sdk.auth.Channel;
import com.drarano.allnetlogin.sdk.util.LogUtil;
import com.drarano.allnetlogin.sdk.util.RequestUtil;
import com.drarano.allnetlogin.sdk.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道信息请求任务
 */

public class ChannelRequestCallable implements Callable<Integer> {
    /**
     * Used for preferences, the connectivity service, the database and proxy loading; a null
     * context ends the run with 41001.
     */
    public Context context;

    /**
     * Lifecycle marker read through getState(): 1 before call(), set to 2 on entry and to 3 before
     * every return inside call().
     */
    public int state = 1;

    public ChannelRequestCallable(Context context) {
        this.context = context;
        listeners = new ArrayList<ChannelResultListener>();
    }

    /**
     * Listeners registered for the next result; notifyListeners calls them and then empties the
     * list, so a listener must be added again to hear about a later run.
     */
    public ArrayList<ChannelResultListener> listeners;

    public void addListener(ChannelResultListener listener) {
        // Null listeners are dropped, so notifyListeners can call each entry without a null check.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public Integer call() {
        // Marks the run as started before any check, so a caller polling getState() sees 2 even
        // for runs that fail at once.
        state = 2;
        int result;
        if (context == null) {
            LogUtil.e("ChannelRequestCallable", "context is null, can't request channel data");
            state = 3;
            result = 41001;
        } else {
            // -1 marks a missing app id; if either the id or the key is absent from preferences,
            // the run ends with 42002's neighbour 41002 before any network work.
            int appId = PrefsHelper.getInstance().getInt(context, "apid", -1);
            String appKey = PrefsHelper.getInstance().getString(context, "apky");
            if (appId == -1 || TextUtils.isEmpty(appKey)) {
                LogUtil.e("ChannelRequestCallable", "cat't get appId or appKey, must call init() first");
                state = 3;
                result = 41002;
            } else {
                LogUtil.i("ChannelRequestCallable", "ChannelRequestCallable start, appId = " + appId);
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // No active network, or one reported unavailable, ends the run with 42001 before
                // any request is built.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    LogUtil.i("ChannelRequestCallable", "network can't available");
                    state = 3;
                    result = 42001;
                } else {
                    List<AuthInfo> authInfoList = new ArrayList<>();    // 获取所有渠道信息

                    // The payload text is built from the app id and 0, then wrapped together with
                    // the current time in milliseconds into the JSON body that is POSTed.
                    String txt = RequestUtil.getPayload(appId, 0);
                    String json = RequestUtil.getRequestContent(System.currentTimeMillis(), appId, txt);
                    LogUtil.i("ChannelRequestCallable", "请求明文： " + txt + "\nrequestContent： " + json);
                    String url = RequestConfig.channelUrl;   // 请求接口
                    LogUtil.i("ChannelRequestCallable", "请求地址： " + url);
                    // 请求初始化配置信息
                    HttpsURLConnection urlConnection;
                    String responsebody;
                    try {
                        urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                        urlConnection.setRequestMethod("POST");
                        // Connecting is limited to 5000 ms.
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        // The socket factory comes from RequestConfig, and host names are checked
                        // by delegating to the platform's default verifier.
                        urlConnection.setSSLSocketFactory(RequestConfig.getSSLSocketFactory());
                        urlConnection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String host, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                            }
                        });
                        OutputStream outputStream = urlConnection.getOutputStream();
                        outputStream.write(json.getBytes());
                        outputStream.flush();
                        urlConnection.connect();
                        int code = urlConnection.getResponseCode();
                        // Any status outside 200 to 299 fails with 42003; for example 204
                        // continues, while 199, 302 and 500 fail.
                        if (code >= 300 || code < 200) {
                            LogUtil.i("ChannelRequestCallable", "初始化失败， response.isSuccessful() == false response code:" + code);
                            state = 3;
                            result = 42003;
                            notifyListeners(result);
                            return result;
                        }
                        // When Content-Encoding contains gzip, the stream is decompressed;
                        // otherwise the body is read as sent.
                        String gzip = urlConnection.getContentEncoding();
                        InputStream in = urlConnection.getInputStream();
                        if (gzip != null && gzip.contains("gzip"))
                            in = new GZIPInputStream(new BufferedInputStream(in));
                        if (in == null) {
                            LogUtil.i("ChannelRequestCallable", "初始化失败：响应inputStream 为空，response code:" + code);
                            state = 3;
                            result = 42004;
                            notifyListeners(result);
                            return result;
                        }
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Copies the whole body into memory in 1024-byte chunks, then decodes it
                        // as UTF-8.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        responsebody = new String(out.toByteArray(), "utf-8");
                    } catch (IOException e) {
                        LogUtil.e("ChannelRequestCallable", "request post exception: " + e.getMessage());
                        LogUtil.e("ChannelRequestCallable", "初始化失败：请求初始化配置信息异常");
                        state = 3;
                        result = 42002;
                        notifyListeners(result);
                        return result;
                    }
                    LogUtil.i("ChannelRequestCallable", "response body() == " + responsebody);
                    // 校验返回信息合法性
                    String decryptedPayload, hexCRC;
                    try {
                        JSONObject jsonObject = new JSONObject(responsebody);
                        // optString yields an empty string for an absent key, so a missing payload
                        // or checksum reaches decrypt and the comparison as empty text rather than
                        // null.
                        String payload = jsonObject.optString("payload");
                        String checksum = jsonObject.optString("checksum");
                        decryptedPayload = CryptoUtil.getInstance().decrypt(payload);
                        LogUtil.i("ChannelRequestCallable", "decryptedPlayload == " + decryptedPayload);
                        // The checksum must equal the hex CRC32 of the decrypted text, not of the
                        // encrypted payload; any difference ends with 42005.
                        hexCRC = CryptoUtil.getCrc32Hex(decryptedPayload);
                        LogUtil.i("ChannelRequestCallable", "hexCRC32Value = " + hexCRC + ", checksum = " + checksum);
                        if (!TextUtils.equals(hexCRC, checksum)) {
                            LogUtil.i("ChannelRequestCallable", "初始化失败：服务端返回信息校验不通过，responsebody:" + responsebody);
                            state = 3;
                            result = 42005;
                            notifyListeners(result);
                            return result;
                        }
                        JSONObject decryptedObject = new JSONObject(decryptedPayload);
                        final String expiredTime = decryptedObject.optString("expired_time");
                        // The expiry is converted to epoch milliseconds and compared with now; a
                        // time already in the past ends with 43001, and the same value is later
                        // stamped on every stored row and on the saved config.
                        long timeInMs = Util.getTimeFromString(expiredTime);   // 取得以毫秒为单位的时间戳
                        if (timeInMs < System.currentTimeMillis()) { // 缓存过期
                            LogUtil.e("ChannelRequestCallable", "request channel data expired,"
                                    + "expired time: " + expiredTime + "in ms: " + timeInMs + ", now : " + System.currentTimeMillis());
                            state = 3;
                            result = 43001;
                            notifyListeners(result);
                            return result;
                        }
                        JSONArray array = decryptedObject.optJSONArray("services"); // 初始化信息
                        // A missing or empty services array fails with 43002 before anything is
                        // written.
                        if (array == null || array.length() == 0) {
                            LogUtil.e("ChannelRequestCallable", "response have no channel data");
                            state = 3;
                            result = 43002;
                            notifyListeners(result);
                            return result;
                        }
                        int arrayLength = array.length();
                        // 保存初始化信息
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            AuthInfo info = AuthInfo.parse(obj);
                            if (info == null)
                                continue;
                            Channel channel = Channel.parse(info.getChannelId());
                            if (channel == null) {
                                LogUtil.i("ChannelRequestCallable", "channel id：" + info.getChannelId() + " not support");
                                continue;
                            }
                            info.setExpiredTime(timeInMs);
                            ContentValues contentValues = info.toContentValues();
                            DatabaseHelper.getInstance(context).insert("nl", contentValues);   // 渠道信息插入数据库
                            LogUtil.i("ChannelRequestCallable", "渠道信息插入数据库：" + info.toString());
                            authInfoList.add(info);
                        }
                        // 保存配置信息
                        RequestConfig.saveConfig(context, timeInMs, appId, appKey);

                    } catch (Exception e) {
                        // Anything thrown from JSON parsing through saving the config, including
                        // decryption, ends with 43003.
                        LogUtil.i("ChannelRequestCallable", "初始化失败，responsebody:" + responsebody
                                + "get auth info exception: " + e.getMessage());
                        state = 3;
                        result = 43003;
                        notifyListeners(result);
                        return result;
                    }
                    if (authInfoList.size() == 0) {
                        LogUtil.i("ChannelRequestCallable", "request channel info empty");
                        state = 3;
                        result = 43004;
                        notifyListeners(result);
                        return result;
                    }
                    // Scans the stored channels in response order and takes the first one enabled
                    // for the current operator type; 43005 means channels were stored but none fit
                    // this operator.
                    int operatorType = AuthManager.getOperatorType(context);
                    AuthInfo info = null;
                    for (AuthInfo candidate : authInfoList) {
                        if (candidate.isEnable(operatorType)) {
                            info = candidate;
                            break;
                        }
                    }
                    LogUtil.i("ChannelRequestCallable", "ChannelRequestTask, get available auth info: " + info);
                    if (info != null) {
                        AuthProxy proxy = Util.loadAuthProxyFromAuthInfo(context, info);
                        // Installs the proxy directly into the manager singleton, so later
                        // requestAuthProxy calls return it from the cached field; the context
                        // argument matters only if the singleton does not exist yet.
                        AuthProxyManager.getInstance(AuthManager.mContext).setAuthProxy(proxy);
                        state = 3;
                        result = 80000;
                    } else {
                        state = 3;
                        result = 43005;
                    }
                }
            }
        }
        // Shared exit for paths that did not return early; every return in call() notifies
        // listeners first, on the thread running call().
        notifyListeners(result);
        return result;
    }

    public int getState() {
        return state;
    }

    /**
     * Calls the listeners in registration order with the same code, then clears the list; with no
     * listeners it does nothing.
     */
    public final void notifyListeners(int result) {
        if (listeners != null && listeners.size() > 0) {
            for (ChannelResultListener listener : listeners) {
                listener.onResult(result);
            }
            listeners.clear();
        }
    }

}
