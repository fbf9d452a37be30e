package com.drarano.allnetlogin.sdk.auth;

import android.content.Context;

import com.drarano.allnetlogin.sdk.DraranoCallback;

/**
 * One operator channel's login: what the app calls on the proxy that requestAuthProxy hands back.
 */
public interface AuthProxy {
    /**
     * authInfo is the service the channel server's reply gave for this channel.
     */
    void init(Context context, AuthInfo authInfo);

    int getChannel();

    boolean isWorking();

    void setWorking(boolean working);

    void onPageBackPressed();

    void setLogEnabled(Context context, boolean isLogEnabled);

    void getLoginToken(Context context, DraranoCallback callback);

    void getCheckCode(Context context, DraranoCallback callback);

    void getLoginAccessCode(Context context, DraranoCallback callback);

    void getNonCmLoginToken(Context context, int channel);

    void quitLoginPage(Context context);

    void delScrip();

    void setAuthUiConfig(Context context, AuthUiConfig authUiConfig);

    /**
     * @return the channel SDK's own page config built from authUiConfig
     */
    Object themeConvert(Context context, AuthUiConfig authUiConfig);
}
