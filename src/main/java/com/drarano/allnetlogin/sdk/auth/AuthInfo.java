/*
 * Carries one service from the channel server's JSON into a database row: parse builds it from a
 * reply object, setExpiredTime adds the expiry that parse leaves at 0, and toContentValues gives
 * the row for DatabaseHelper.insert. DatabaseHelper.queryAuthInfo fills the fields straight from
 * stored rows.
 */
package com.drarano.allnetlogin.sdk.auth;

import android.content.ContentValues;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One service of the channel server's reply, stored as one row of table "nl".
 */
public class AuthInfo {
    public int channelId;
    public String appId;
    public String appKey;
    public int operatorType;
    public long expiredTime;

    /**
     * @return null when channel_id, app_id or app_key is missing or empty
     */
    public static AuthInfo parse(JSONObject obj) {
        // The -1 default makes a channel_id of -1 look the same as a missing one, and both are
        // rejected.
        int channelId = obj.optInt("channel_id", -1);
        String appId = obj.optString("app_id");
        String appKey = obj.optString("app_key");
        if (channelId == -1 || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return null;
        }
        AuthInfo info = new AuthInfo();
        info.channelId = channelId;
        info.appId = appId;
        info.appKey = appKey;
        // A missing operator_type gives 0, the value that AuthManager.getOperatorType returns for
        // an unknown operator.
        info.operatorType = obj.optInt("operator_type");
        return info;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("app_id", appId);
        values.put("app_key", appKey);
        values.put("operator_type", operatorType);
        // Stays 0 if setExpiredTime was never called, and queryAuthInfo then skips the row as
        // expired.
        values.put("expired_time", expiredTime);
        return values;
    }

    /**
     * 是否可用于该运营商
     */
    public boolean isEnable(int operatorType) {
        return this.operatorType == operatorType;
    }

    public boolean isSame(AuthInfo other) {
        // operatorType and expiredTime are not compared; two null appIds count as equal.
        return other != null && channelId == other.channelId
                && TextUtils.equals(appId, other.appId) && TextUtils.equals(appKey, other.appKey);
    }

    @Override
    public String toString() {
        return "AuthInfo{channelId=" + channelId + ", appId=" + appId + ", operatorType=" + operatorType
                + ", expiredTime=" + expiredTime + "}";
    }
}
