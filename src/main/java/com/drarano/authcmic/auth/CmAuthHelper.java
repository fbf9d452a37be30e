/*
 * Wraps the SDK's AuthnHelper behind the AuthProxy interface, with one shared instance per class.
 * The public init stores the AuthInfo whose app id and key every later SDK call uses, and the
 * private init fetches the SDK helper. Each request method re-runs the private init while
 * isInitSuccess is false. Token, check-code and access-code requests set isWorking, pass a
 * TokenListener to the SDK, turn its JSON reply into a result string for the DraranoCallback, and
 * clear the flag. themeConvert maps an AuthUiConfig onto the SDK's AuthThemeConfig for the login
 * page.
 */
package com.drarano.authcmic.auth;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.auth.c;
import com.cmic.sso.sdk.view.AuthThemeConfig;
import com.drarano.allnetlogin.sdk.AbstractViewDelegate;
import com.drarano.allnetlogin.sdk.DraranoCallback;
import com.drarano.allnetlogin.sdk.DraranoLoginCallback;
import com.drarano.allnetlogin.sdk.auth.AuthInfo;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;
import com.drarano.allnetlogin.sdk.auth.AuthUiConfig;
import com.drarano.allnetlogin.sdk.auth.Channel;
import com.drarano.allnetlogin.sdk.util.LogUtil;
import com.drarano.allnetlogin.sdk.util.RequestUtil;
import com.drarano.allnetlogin.sdk.util.ScreenUtils;
import com.drarano.allnetlogin.sdk.util.Util;
import com.drarano.authcmic.R;

import org.json.JSONObject;

/**
 * 中国移动认证
 */
public class CmAuthHelper implements AuthProxy {
    public static final String TAG = "CmAuthHelper";
    /**
     * Obtained by the private init and null until that runs, so every SDK call below depends on
     * it.
     */
    public AuthnHelper mAuthHelper;
    /**
     * True from the start of a request until its TokenListener finishes, or until quitLoginPage or
     * setWorking clears it.
     */
    public boolean isWorking = false;
    /**
     * Set only by the private init, once both the SDK helper and mAuthInfo are non-null; while
     * false, methods retry init before calling the SDK.
     */
    public boolean isInitSuccess = false;
    /**
     * Source of the app id and key for every SDK call; set only by the public init.
     */
    public AuthInfo mAuthInfo;

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * once per class loader.
     */
    public static class InstanceHolder {
        public static CmAuthHelper instance = new CmAuthHelper();
    }

    public static CmAuthHelper getInstance() {
        return CmAuthHelper.InstanceHolder.instance;
    }

    @Override
    public void init(Context context, final AuthInfo authInfo) {
        isWorking = true;
        // Same credentials as isSame reports, and an earlier successful init: skip re-initialising
        // but keep the newest AuthInfo object.
        if (mAuthInfo != null && mAuthInfo.isSame(authInfo) && isInitSuccess) {
            this.mAuthInfo = authInfo;
            isWorking = false;
            return;
        }
        // A first call or changed credentials forces a fresh init with the new AuthInfo.
        if (mAuthInfo == null || !mAuthInfo.isSame(authInfo)) {
            isInitSuccess = false;
        }
        if (!isInitSuccess) {
            // mAuthInfo must be stored before the private init, which checks it for null.
            this.mAuthInfo = authInfo;
            init(context);
            isWorking = false;
        }
    }

    @Override
    public int getChannel() {
        return Channel.CHANNEL_CM.channelId;
    }

    @Override
    public boolean isWorking() {
        return isWorking;
    }

    @Override
    public void onPageBackPressed(){

    }

    @Override
    public void setLogEnabled(Context context, boolean isLogEnabled) {
        c.setDebugMode(isLogEnabled);
    }

    @Override
    public void getLoginToken(final Context context, final DraranoCallback callback) {
        // Precondition: the public init must already have supplied mAuthInfo, because the private
        // init only fetches the SDK helper and never sets it.
        isWorking = true;
        if (!isInitSuccess) {
            init(context);
        }
        // loginAuth answers through the listener, and isWorking stays true until the listener's
        // last line runs.
        mAuthHelper.loginAuth(mAuthInfo.getAppId(), mAuthInfo.getAppKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonObject) {
                LogUtil.i(TAG, "getLoginToken,onGetTokenComplete i = " + i + ", jsonObject = " + jsonObject);
                // optInt gives 0 when resultCode is missing, and 0 falls through to the generic
                // failure branch.
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 103000) {
                    //获取token成功
                    String token = jsonObject.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        // The raw SDK token is passed with getChannel(), so the subclasses'
                        // overridden channel ids tag the new token with no other change.
                        String tokenData = RequestUtil.getNewToken(context, token, getChannel());
                        String tokenResult = Util.getTokenResult(true,context.getString(R.string.get_login_token_success),tokenData);
                        callback.onResult(true, tokenResult);
                    } else {
                        LogUtil.e(TAG, "CmAuthHelper getLoginToken token is empty: ");
                        // A success code with no token is reported as a failure, with the whole
                        // JSON reply as the detail.
                        String tokenResult = Util.getTokenResult(false,context.getString(R.string.get_login_token_fail),jsonObject.toString());
                        callback.onResult(false, tokenResult);
                    }
                } else if (resultCode == 200020){
                    if (callback instanceof DraranoLoginCallback){
                        ((DraranoLoginCallback) callback).onPageBackPressed();
                    }
                } else {
                    // The failure detail prefers resultDesc and falls back to the full JSON text
                    // when resultDesc is empty or absent.
                    String errMsg = jsonObject.optString("resultDesc");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = jsonObject.toString();
                    }
                    String tokenResult = Util.getTokenResult(false,context.getString(R.string.get_login_token_fail),errMsg);
                    LogUtil.e(TAG, "CmAuthHelper getLoginToken failed: " + jsonObject);
                    callback.onResult(false, tokenResult);
                }
                // Reached on every branch, including 200020, so the flag is cleared whenever the
                // SDK replies.
                isWorking = false;
            }
        });
    }


    @Override
    public void getCheckCode(final Context context, final DraranoCallback callback) {
        isWorking = true;
        if (!isInitSuccess) {
            init(context);
        }
        // Same flow as getLoginToken but through mobileAuth and with the check-code messages;
        // there is no 200020 branch, so every reply ends in onResult.
        mAuthHelper.mobileAuth(mAuthInfo.getAppId(), mAuthInfo.getAppKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonObject) {
                LogUtil.i(TAG, "getCheckCode mobileAuth onGetTokenComplete i = " + i + ", jsonObject = " + jsonObject);
                String tokenResult = "";
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 103000) {
                    //获取token成功
                    String token = jsonObject.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        String tokenData = RequestUtil.getNewToken(context, token, getChannel());
                        tokenResult = Util.getTokenResult(true,context.getString(R.string.get_check_code_token_success),tokenData);
                        callback.onResult(true, tokenResult);
                    } else {
                        LogUtil.e(TAG, "getCheckCode token is empty: " + jsonObject);
                        tokenResult = Util.getTokenResult(false,context.getString(R.string.get_check_code_token_fail),jsonObject.toString());
                        callback.onResult(false, tokenResult);
                    }

                } else {
                    String msg = jsonObject.optString("resultDesc");
                    if (TextUtils.isEmpty(msg)) {
                        msg = jsonObject.toString();
                    }
                    tokenResult = Util.getTokenResult(false,context.getString(R.string.get_check_code_token_fail),msg);
                    callback.onResult(false, tokenResult);
                }
                isWorking = false;
            }
        });
    }

    @Override
    public void getLoginAccessCode(final Context context, final DraranoCallback callback) {
        isWorking = true;
        if (!isInitSuccess) {
            init(context);
        }
        // getPhoneInfo passes no token on; the callback only learns whether the call succeeded.
        mAuthHelper.getPhoneInfo(mAuthInfo.getAppId(), mAuthInfo.getAppKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonObject) {
                LogUtil.i(TAG, "getLoginAccessCode,onGetTokenComplete i = " + i + ", jsonObject = " + jsonObject);
                int resultCode = jsonObject.optInt("resultCode");
                // optBoolean accepts a boolean or the string "true" in any case; any other desc
                // value, such as a message text, reads as false.
                boolean result = jsonObject.optBoolean("desc", false);
                // Both conditions must hold: {"resultCode":103000,"desc":true} succeeds, while
                // 103000 with desc "some text" fails and appends that text.
                if (resultCode == 103000 && result) {
                    callback.onResult(true, context.getString(R.string.get_login_access_code_success));
                } else {
                    // On failure, desc is appended when it is non-empty, otherwise resultDesc; the
                    // fail string and the message are joined with no separator.
                    String errMsg = jsonObject.optString("desc");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = jsonObject.optString("resultDesc");
                    }
                    callback.onResult(false, context.getString(R.string.get_login_access_code_fail) + errMsg);
                }
                isWorking = false;
            }
        });
    }


    @Override
    public void getNonCmLoginToken(Context context, int channel) {

    }

    @Override
    public void quitLoginPage(Context context) {
        if (!isInitSuccess) {
            init(context);
        }
        // The SDK helper must exist before it is asked to close its auth page; isWorking is then
        // cleared whatever request was pending.
        mAuthHelper.quitAuthActivity();
        isWorking = false;
    }

    @Override
    public void delScrip() {
        mAuthHelper.delScrip();
    }


    private void init(Context context) {
        c.setDebugMode(LogUtil.isLogEnabled());
        mAuthHelper = AuthnHelper.getInstance(context);
        // On failure isInitSuccess stays false, so the next request or setAuthUiConfig retries;
        // the log shows which of the two was null.
        if (mAuthHelper == null || mAuthInfo == null) {
            LogUtil.i(TAG, "init fail: " + (mAuthHelper == null ? "渠道初始化失败" : "渠道数据为空"));
        } else {
            isInitSuccess = true;
        }
    }


    @Override
    public void setWorking(boolean working) {
        this.isWorking = working;
    }

    @Override
    public void setAuthUiConfig(Context context, AuthUiConfig authUiConfig) {
        if (!isInitSuccess) {
            init(context);
        }
        mAuthHelper.setAuthThemeConfig(themeConvert(context, authUiConfig));
    }

    @Override
    public AuthThemeConfig themeConvert(Context context, AuthUiConfig uiConfig) {
        AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder();
        // A null config yields only the default AuthTheme style.
        if (uiConfig == null) {
            builder.setThemeId(R.style.AuthTheme);
            return builder.build();
        }
        //状态栏
        if (uiConfig.getStatusBarColor() != 0) {
            boolean darkColor = uiConfig.isLightColor();
            builder.setStatusBar(uiConfig.getStatusBarColor(),darkColor);
        }
        //cm_number
        int numberColor = uiConfig.getNumberColor();
        int numberSize = uiConfig.getNumberSize();
        // The number field's offsets from the top (getNumFieldOffsetY) and from the bottom
        // (getNumFieldOffsetY_B).
        int numFieldOffsetY = uiConfig.getNumFieldOffsetY();
        int numFieldOffsetY_B = uiConfig.getNumFieldOffsetY_B();
        if (numberColor != 0) {
            builder.setNumberColor(numberColor);
        }
        if (numberSize != 0) {
            builder.setNumberSize(numberSize, false);
        }
        if (numFieldOffsetY != 0) {
            builder.setNumFieldOffsetY(numFieldOffsetY);
        }
        if (numFieldOffsetY_B != 0) {
            builder.setNumFieldOffsetY_B(numFieldOffsetY_B);
        }
        //登录按钮
        String logBtnText = uiConfig.getLogBtnText();
        int btnTextColor = uiConfig.getLogBtnTextColor();
        // Button text falls back to white and size 15 when unset.
        if (btnTextColor == 0) {
            btnTextColor = Color.WHITE;
        }
        int btnTextSize = uiConfig.getLogBtnTextSize();
        if (btnTextSize == 0) {
            btnTextSize = 15;
        }
        String logBtnBackgroundPath = uiConfig.getLogBtnBackgroundPath();
        int logBtnMarginLeft = uiConfig.getLogBtnMarginLeft();
        int logBtnMarginRight = uiConfig.getLogBtnMarginRight();
        int logBtnOffsetY = uiConfig.getLogBtnOffsetY();
        int logBtnOffsetY_B = uiConfig.getLogBtnOffsetY_B();
        int logBtnWidth = uiConfig.getLogBtnWidth();
        int logBtnHeight = uiConfig.getLogBtnHeight();

        //登录按钮文字
        if (!TextUtils.isEmpty(logBtnText)) {
            builder.setLogBtnText(logBtnText, btnTextColor, btnTextSize, false);
        }
        //背景
        if (!TextUtils.isEmpty(logBtnBackgroundPath)) {
            builder.setLogBtnImgPath(logBtnBackgroundPath);
        }
        //登录按钮的宽高和左右间距
        if (logBtnWidth > 0 && logBtnHeight > 0) {
            int screenWidth = ScreenUtils.px2dp(context,ScreenUtils.getScreenWidth(context));
            int defaultLeftRightMargin = (screenWidth - logBtnWidth) / 2;
            builder.setLogBtn(logBtnWidth, logBtnHeight);
            builder.setLogBtnMargin(defaultLeftRightMargin,defaultLeftRightMargin);
        } else {
            // Explicit margins apply only if both are non-zero.
            if (logBtnMarginLeft != 0 && logBtnMarginRight != 0){
                builder.setLogBtnMargin(logBtnMarginLeft, logBtnMarginRight);
            }
        }
       //登录按钮的y轴偏移
        if (logBtnOffsetY != 0) {
            builder.setLogBtnOffsetY(logBtnOffsetY);
        }
        if (logBtnOffsetY_B != 0) {
            builder.setLogBtnOffsetY_B(logBtnOffsetY_B);
        }

        //隐私协议部分
        int privacyMarginLeft = uiConfig.getPrivacyMarginLeft();
        int privacyOffsetY = uiConfig.getPrivacyOffsetY();
        int privacyOffsetY_B = uiConfig.getPrivacyOffsetY_B();
        int privacyTextSize = uiConfig.getPrivacyTextSize();
        // Privacy defaults: text size 10, base colour 0xff666666, and clause colour 0xff0BBE06.
        if (privacyTextSize == 0) {
            privacyTextSize = 10;
        }
        int privacyTextColor = uiConfig.getClauseBaseColor();
        if (privacyTextColor == 0) {
            privacyTextColor = 0xff666666;
        }
        //协议文字颜色
        int appPrivacyColor = uiConfig.getClauseColor();
        if (appPrivacyColor == 0) {
            appPrivacyColor = 0xff0BBE06;
        }
        //隐私协议文字的对齐方式
        boolean privacyGravityCenter = uiConfig.isPrivacyTextGravityCenter();
        //check
        String checkImgPathCheck = uiConfig.getCheckedImgPath();
        String checkImgPathUnCheck = uiConfig.getUncheckedImgPath();
        int checkImgWidth = uiConfig.getCheckBoxImgWidth();
        int checkImgHeight = uiConfig.getCheckBoxImgHeight();
        // Unlike most options, the privacy text style and checked state are always applied.
        builder.setPrivacyText(privacyTextSize, privacyTextColor, appPrivacyColor, privacyGravityCenter, false);
        builder.setPrivacyState(uiConfig.isPrivacyState());
        //设置隐私栏左右间距
        if (privacyMarginLeft != 0) {
            // One value serves as both the left and the right margin.
            builder.setPrivacyMargin(privacyMarginLeft, privacyMarginLeft);
        }
        //隐私协议的偏移
        if (privacyOffsetY != 0) {
            builder.setPrivacyOffsetY(privacyOffsetY);
        }
        if (privacyOffsetY_B != 0) {
            builder.setPrivacyOffsetY_B(privacyOffsetY_B);
        }

        //隐私协议的check图片的资源名称
        if (checkImgPathCheck != null && checkImgPathUnCheck != null) {
            if (checkImgWidth > 0 && checkImgHeight > 0) {
                builder.setCheckBoxImgPath(checkImgPathCheck, checkImgPathUnCheck, checkImgWidth, checkImgHeight);
            } else {
                builder.setCheckedImgPath(checkImgPathCheck);
                builder.setUncheckedImgPath(checkImgPathUnCheck);
            }
        } else {
            builder.setCheckedImgPath("mn_auth_defalut_choice_");
            builder.setUncheckedImgPath("mn_auth_defalut_choice");
        }
        //页面动画
        String authPageInAct = uiConfig.getAuthPageActIn();
        String authPageOutAct = uiConfig.getActivityOut();
        String authClausePageInAct = uiConfig.getActivityOut();
        String authClausePageOutAct = uiConfig.getActivityIn();
        //dialog 模式
        int offsetX = uiConfig.getWindowX();
        int offsetY = uiConfig.getWindowY();
        int width = uiConfig.getWindowWidth();
        int height = uiConfig.getWindowHeight();
        if (!TextUtils.isEmpty(authPageInAct) && !TextUtils.isEmpty(authPageOutAct)) {
            builder.setAuthPageActIn(authPageInAct, authPageOutAct);
        }
        if (!TextUtils.isEmpty(authClausePageInAct) && !TextUtils.isEmpty(authClausePageOutAct)) {
            builder.setAuthPageActOut(authClausePageInAct, authClausePageOutAct);
        }
        // The window offset and the window size each need both values non-zero.
        if (offsetX != 0 && offsetY != 0) {
            builder.setAuthPageWindowOffset(offsetX, offsetY);
        }
        if (width != 0 && height != 0) {
            builder.setAuthPageWindowMode(width, height);
        }
        // Always set, as 1 or 0.
        builder.setWindowBottom(uiConfig.isWindowBottom() ? 1 : 0);
        //自定义布局
        int layoutResID = uiConfig.getLayoutResID();
        AbstractViewDelegate viewDelegate = uiConfig.getAbstractViewDelegate();
        // The view is inflated with no parent, so it usually has no layout params.
        // resetCustomViewLayoutParams sizes it before the SDK receives it, and the delegate then
        // sees the sized view.
        if (layoutResID > 0) {
            View v = LayoutInflater.from(context).inflate(layoutResID, null);
            resetCustomViewLayoutParams(context, v, uiConfig);
            builder.setAuthContentView(v);
            if (viewDelegate != null) {
                viewDelegate.onViewCreated(v);
            }
        }
        // Without a positive window size the page is full-screen and gets the AuthTheme style.
        if (uiConfig.getWindowWidth() <= 0 || uiConfig.getWindowHeight() <= 0){
            builder.setThemeId(R.style.AuthTheme);
        }
        //协议
        String privacy = getPrivacy(uiConfig);
        if (!TextUtils.isEmpty(privacy)) {
            // The three name/url pairs are passed as given, and the last two slots are empty
            // strings.
            builder.setPrivacyAlignment(privacy, uiConfig.getClauseName(), uiConfig.getClauseUrl(), uiConfig.getClauseName2(), uiConfig.getClauseUrl2(), uiConfig.getClauseName3(), uiConfig.getClauseUrl3(), "", "");
        }
        //H5 配置
        int navColor = uiConfig.getWebNavColor();
        int navTextColor = uiConfig.getWebNavTextColor();
        int navTextSize = uiConfig.getWebNavTextSize();
        if (navColor != 0) {
            builder.setNavColor(navColor);
        }
        if (navTextColor != 0) {
            builder.setNavTextColor(navTextColor);
        }
        // Nav text size must be positive; the nav colours only need to be non-zero.
        if (navTextSize > 0) {
            builder.setNavTextSize(navTextSize);
        }
        String webReturnBtnIcon = uiConfig.getReturnId();
        int clauseLayoutResId = uiConfig.getWebLayoutResID();
        // The clause page layout needs both a return icon name and a layout id.
        if (!TextUtils.isEmpty(webReturnBtnIcon) && clauseLayoutResId != 0) {
            builder.setClauseLayoutResID(clauseLayoutResId, webReturnBtnIcon);
        }

        // The unchecked-privacy tip is set unless the config hides it.
        if (!uiConfig.isLogBtnToastHidden()) {
            //隐私栏未勾选时的提示
            builder.setCheckTipText("请同意服务条款");
        }
        return builder.build();
    }

    /**
     * Builds the privacy sentence from a prefix, the literal $$运营商条款$$ marker, then "和" with the
     * configured clause names joined by "、", then a suffix. An empty prefix or suffix falls back
     * to the built-in text. For example, clause names A, empty and C give prefix + marker + "和A、C"
     * + suffix. With no names at all, the result is prefix + marker + suffix.
     */
    private String getPrivacy(AuthUiConfig uiConfig) {
        String clause1 = uiConfig.getClauseName();
        String clause2 = uiConfig.getClauseName2();
        String clause3 = uiConfig.getClauseName3();
        String privacyBefore = TextUtils.isEmpty(uiConfig.getPrivacyBefore()) ? "我已阅读并同意" : uiConfig.getPrivacyBefore();
        String privacyEnd = TextUtils.isEmpty(uiConfig.getPrivacyEnd()) ? "并使用本机号码登录" : uiConfig.getPrivacyEnd();
        if (TextUtils.isEmpty(clause1) && TextUtils.isEmpty(clause2) && TextUtils.isEmpty(clause3)) {
            return privacyBefore + "$$运营商条款$$" + privacyEnd;
        }
        if (!TextUtils.isEmpty(clause1) && !TextUtils.isEmpty(clause2)) {
            return privacyBefore + "$$运营商条款$$" + "和" + uiConfig.getClauseName() + (TextUtils.isEmpty(uiConfig.getClauseName2()) ? "" : "、" + uiConfig.getClauseName2()) + (TextUtils.isEmpty(uiConfig.getClauseName3()) ? "" : "、" + uiConfig.getClauseName3()) + privacyEnd;
        }
        if (!TextUtils.isEmpty(clause1)) {
            return privacyBefore + "$$运营商条款$$" + "和" + uiConfig.getClauseName() + (TextUtils.isEmpty(uiConfig.getClauseName3()) ? "" : "、" + uiConfig.getClauseName3()) + privacyEnd;
        }
        if (!TextUtils.isEmpty(clause2)) {
            return privacyBefore + "$$运营商条款$$" + "和" + uiConfig.getClauseName2() + (TextUtils.isEmpty(uiConfig.getClauseName3()) ? "" : "、" + uiConfig.getClauseName3()) + privacyEnd;
        }
        if (!TextUtils.isEmpty(clause3)) {
            return privacyBefore + "$$运营商条款$$" + "和" + uiConfig.getClauseName3() + privacyEnd;
        }
        return null;
    }

    private void resetCustomViewLayoutParams(Context context, View view, AuthUiConfig uiConfig) {

        // Existing params are kept and only their width and height are replaced; a view without
        // params first gets new MATCH_PARENT ones.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null){
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // In window mode the configured sizes are converted with dp2px; otherwise the full screen
        // size is used.
        if (uiConfig.getWindowWidth() > 0 && uiConfig.getWindowHeight() > 0){
            params.width = ScreenUtils.dp2px(context,uiConfig.getWindowWidth());
            params.height = ScreenUtils.dp2px(context,uiConfig.getWindowHeight());
        }else {
            params.width = ScreenUtils.getScreenWidth(context);
            params.height = ScreenUtils.getScreenHeight(context);
        }
        view.setLayoutParams(params);
    }
}
