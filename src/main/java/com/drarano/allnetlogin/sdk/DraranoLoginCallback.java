/*
 * Because it is also a DraranoCallback, one object can receive both results and back presses.
 */
package com.drarano.allnetlogin.sdk;

/**
 * 登录结果回调，另有登录页返回键的回调
 */
public interface DraranoLoginCallback extends DraranoCallback {
    void onPageBackPressed();
}
