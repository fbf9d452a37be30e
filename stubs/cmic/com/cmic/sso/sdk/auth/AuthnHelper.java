// Stand-in for the China Mobile operator login SDK (a sign-in service that can't be had here):
// only what CmAuthHelper calls. It shows no login page and asks no operator: each call answers
// its listener at once, a token made from the app id, or a failure when the app id or key is empty.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.view.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    public static final int SUCCESS = 103000;
    public static final int FAILED = -1;

    public static AuthnHelper instance;
    public AuthThemeConfig themeConfig;
    public int requestCode;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        themeConfig = config;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, "token", "STD-LOGIN-" + appId + "-" + System.currentTimeMillis(), listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, "token", "STD-MOBILE-" + appId + "-" + System.currentTimeMillis(), listener);
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, "desc", true, listener);
    }

    public void quitAuthActivity() {
        // no login page is shown by this stand-in, so there is none to close
    }

    public void delScrip() {
        // this stand-in keeps no pre-fetched number to delete
    }

    public void answer(String appId, String appKey, String key, Object value, TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                result.put("resultCode", FAILED).put("resultDesc", "appId or appKey is empty");
            } else {
                result.put("resultCode", SUCCESS).put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(++requestCode, result);
    }
}
