/*
 * Reuses all CmAuthHelper behaviour with a separate singleton and state, overriding only
 * getChannel to report CHANNEL_HB_CM, so tokens carry that channel id.
 */
package com.drarano.authcmic.auth;

import com.drarano.allnetlogin.sdk.auth.Channel;

/**
 * 移动CMIC认证（HB渠道）
 */
public class HbCmAuthHelper extends CmAuthHelper {

    public static class HbInstanceHolder {
        public static HbCmAuthHelper instance = new HbCmAuthHelper();
    }

    public static HbCmAuthHelper getInstance() {
        return HbCmAuthHelper.HbInstanceHolder.instance;
    }

    @Override
    public int getChannel() {
        return Channel.CHANNEL_HB_CM.channelId;
    }
}
