/*
 * AuthProxy's getLoginToken, getCheckCode and getLoginAccessCode each report through this.
 */
package com.drarano.allnetlogin.sdk;

/**
 * 结果回调
 */
public interface DraranoCallback {
    void onResult(boolean success, String result);
}
