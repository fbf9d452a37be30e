package app.channel.request;

import com.drarano.allnetlogin.sdk.auth.AuthProxy;

/**
 * requestAuthProxy 的结果回调，proxy == null 表示请求失败
 */
public interface AuthProxyCallback {
    /**
     * Check proxy for null before calling anything on it.
     */
    void onResult(AuthProxy proxy);
}
