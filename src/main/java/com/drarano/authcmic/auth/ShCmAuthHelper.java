/*
 * Reuses all CmAuthHelper behaviour with a separate singleton and state, overriding only
 * getChannel to report CHANNEL_SH_CM, so tokens carry that channel id.
 */
package com.drarano.authcmic.auth;

import com.drarano.allnetlogin.sdk.auth.Channel;

/**
 * 移动CMIC认证（SH渠道）
 */
public class ShCmAuthHelper extends CmAuthHelper {

    public static class ShInstanceHolder {
        public static ShCmAuthHelper instance = new ShCmAuthHelper();
    }

    public static ShCmAuthHelper getInstance() {
        return ShInstanceHolder.instance;
    }

    @Override
    public int getChannel() {
        return Channel.CHANNEL_SH_CM.channelId;
    }
}
