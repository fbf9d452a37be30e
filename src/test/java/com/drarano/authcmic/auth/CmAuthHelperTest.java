/*
 * Drives the three operator auth helpers, built from an AuthInfo by
 * Util.loadAuthProxyFromAuthInfo, over an AuthnHelper that answers each request at once on the
 * calling thread. That lets call() read the callback's result as soon as the call returns. Token
 * results are the JSON built by Util.getTokenResult, with a string resource as msg and, on
 * success, a nested JSON string as data; the access code result is plain text. The theme test
 * reads both the config the helper hands to AuthnHelper and the one themeConvert builds from an
 * AuthUiConfig.
 */
package com.drarano.authcmic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.view.AuthThemeConfig;
import com.drarano.allnetlogin.sdk.AuthManager;
import com.drarano.allnetlogin.sdk.DraranoCallback;
import com.drarano.allnetlogin.sdk.auth.AuthInfo;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;
import com.drarano.allnetlogin.sdk.auth.AuthUiConfig;
import com.drarano.allnetlogin.sdk.util.Util;
import com.drarano.authcmic.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class CmAuthHelperTest {
    /**
     * This is AuthnHelper's resultDesc for an empty app id or key. The helpers pass it on as data,
     * or append it to the message.
     */
    private static final String EMPTY_KEY_DESC = "appId or appKey is empty";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 10001 is the app id later found as app_id in each token's data, not the channel's own
        // app id such as "300011".
        AuthManager.init(app, 10001, "app-key");
    }

    @Test
    public void tokensCarryTheDataOfEachChannelFromItsOwnInstance() throws Exception {
        AuthProxy cm = load(1, "300011", "cm-key");
        AuthProxy hb = load(2, "300012", "hb-key");
        AuthProxy sh = load(3, "300013", "sh-key");
        assertSame(CmAuthHelper.getInstance(), cm);
        assertSame(HbCmAuthHelper.getInstance(), hb);
        assertSame(ShCmAuthHelper.getInstance(), sh);

        // Each helper reports its own channel 1, 2 or 3, so the three shared instances don't mix
        // up the info each was given.
        assertToken(call(cm::getLoginToken), R.string.get_login_token_success, 1);
        assertToken(call(hb::getLoginToken), R.string.get_login_token_success, 2);
        assertToken(call(sh::getLoginToken), R.string.get_login_token_success, 3);
        assertToken(call(cm::getCheckCode), R.string.get_check_code_token_success, 1);
        // AuthnHelper answers synchronously, so the working flag is already clear when the call
        // returns.
        assertFalse(cm.isWorking());

        Result access = call(cm::getLoginAccessCode);
        // The access code result isn't JSON: on success it is just the message text.
        assertTrue(access.success);
        assertEquals(app.getString(R.string.get_login_access_code_success), access.text);
    }

    @Test
    public void anEmptyAppKeyFailsWithTheReason() throws Exception {
        AuthProxy cm = load(1, "300011", "");

        assertFailure(call(cm::getLoginToken), R.string.get_login_token_fail);
        assertFailure(call(cm::getCheckCode), R.string.get_check_code_token_fail);
        Result access = call(cm::getLoginAccessCode);
        assertFalse(access.success);
        // On failure the description is appended straight to the message, with no separator.
        assertEquals(app.getString(R.string.get_login_access_code_fail) + EMPTY_KEY_DESC, access.text);
        assertFalse(cm.isWorking());
    }

    @Test
    public void initSetsUpOncePerAuthInfoAndQuittingEndsWork() {
        CmAuthHelper cm = (CmAuthHelper) load(1, "300011", "cm-key");
        // The helper is nulled to see whether the next load builds it again.
        cm.mAuthHelper = null;
        // This load passes a new AuthInfo with the same values, and the helper stays null. So init
        // compares the info by its values and skips setup when nothing has changed.
        load(1, "300011", "cm-key");
        assertNull(cm.mAuthHelper);
        // A different key counts as new info, and the helper is rebuilt.
        load(1, "300011", "other-key");
        assertNotNull(cm.mAuthHelper);

        cm.setWorking(true);
        cm.quitLoginPage(app);
        assertFalse(cm.isWorking());
    }

    @Test
    public void themeDefaultsFullScreenAndAgreementLine() {
        CmAuthHelper cm = (CmAuthHelper) load(1, "300011", "cm-key");
        // A null config still sets a theme on AuthnHelper, holding only the full-screen theme id,
        // with no checkbox images and no privacy text.
        cm.setAuthUiConfig(app, null);
        AuthThemeConfig none = AuthnHelper.getInstance(app).themeConfig;
        assertEquals(R.style.AuthTheme, none.themeId);
        assertNull(none.checkedImgPath);
        assertNull(none.privacy);

        AuthThemeConfig defaults = cm.themeConvert(app, new AuthUiConfig());
        assertEquals(R.style.AuthTheme, defaults.themeId);
        assertEquals(10, defaults.privacyTextSize);
        assertEquals(0xff666666, defaults.privacyTextColor);
        assertEquals(0xff0BBE06, defaults.clauseColor);
        assertEquals("mn_auth_defalut_choice_", defaults.checkedImgPath);
        assertEquals("mn_auth_defalut_choice", defaults.uncheckedImgPath);
        // getIdentifier gives 0 for a drawable that doesn't exist, so both default image names
        // must be packaged with the app.
        assertNotEquals(0, app.getResources().getIdentifier(defaults.checkedImgPath, "drawable", app.getPackageName()));
        assertNotEquals(0, app.getResources().getIdentifier(defaults.uncheckedImgPath, "drawable", app.getPackageName()));
        assertEquals("请同意服务条款", defaults.checkTipText);
        assertEquals("我已阅读并同意$$运营商条款$$并使用本机号码登录", defaults.privacy);

        AuthUiConfig ui = new AuthUiConfig();
        ui.windowWidth = 300;
        ui.windowHeight = 400;
        ui.windowX = 10;
        ui.windowY = 20;
        ui.clauseName = "A";
        ui.clauseName3 = "C";
        ui.numFieldOffsetY_B = 120;
        // Setting a window size gives themeId 0 and copies the size and offsets. clauseName and
        // clauseName3 are joined with 、 after 和, and the unset second name is left out.
        AuthThemeConfig dialog = cm.themeConvert(app, ui);
        assertEquals(0, dialog.themeId);
        assertEquals(300, dialog.windowWidth);
        assertEquals(400, dialog.windowHeight);
        assertEquals(10, dialog.windowOffsetX);
        assertEquals(20, dialog.windowOffsetY);
        assertEquals("我已阅读并同意$$运营商条款$$和A、C并使用本机号码登录", dialog.privacy);
        assertEquals(120, dialog.numFieldOffsetY_B);
        // privacyOffsetY_B isn't set in ui, so it stays 0.
        assertEquals(0, dialog.privacyOffsetY_B);
    }

    /**
     * operatorType is fixed at 1; only channelId decides which helper comes back.
     */
    private AuthProxy load(int channelId, String appId, String appKey) {
        AuthInfo info = new AuthInfo();
        info.channelId = channelId;
        info.appId = appId;
        info.appKey = appKey;
        info.operatorType = 1;
        return Util.loadAuthProxyFromAuthInfo(app, info);
    }

    private void assertToken(Result result, int msgId, int channel) throws Exception {
        assertTrue(result.success);
        JSONObject json = new JSONObject(result.text);
        assertEquals(app.getString(msgId), json.getString("msg"));
        JSONObject data = new JSONObject(json.getString("data"));
        assertEquals(10001, data.getInt("app_id"));
        assertEquals(channel, data.getInt("channel"));
        // The token includes the time it was made, so it differs on every call; only that it is
        // non-empty is checked.
        assertFalse(data.getString("token").isEmpty());
    }

    private void assertFailure(Result result, int msgId) throws Exception {
        assertFalse(result.success);
        JSONObject json = new JSONObject(result.text);
        assertEquals(app.getString(msgId), json.getString("msg"));
        assertEquals(EMPTY_KEY_DESC, json.getString("data"));
    }

    private Result call(BiConsumer<android.content.Context, DraranoCallback> job) {
        Result result = new Result();
        // The answer arrives before accept returns, so the assertion right after it catches a
        // helper that answered late or never.
        job.accept(app, result);
        assertNotNull("no answer", result.text);
        return result;
    }

    /**
     * Only the last answer is kept; a second onResult call overwrites the first.
     */
    private static class Result implements DraranoCallback {
        boolean success;
        String text;

        @Override
        public void onResult(boolean success, String result) {
            this.success = success;
            this.text = result;
        }
    }
}
