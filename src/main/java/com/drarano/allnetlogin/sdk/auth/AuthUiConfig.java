/*
 * Holds the login page style that an app fills in and hands to AuthProxy.setAuthUiConfig or
 * themeConvert; the class itself does no checking or conversion. Each field is public and has a
 * getter that returns it unchanged, so either can be read, and there are no setters, so an app
 * assigns fields directly. Because zero, false and empty all mean the page's default, no field can
 * ask for one of those values outright.
 */
package com.drarano.allnetlogin.sdk.auth;

import com.drarano.allnetlogin.sdk.AbstractViewDelegate;

/**
 * What an app sets to style the login page. A zero, false or empty value leaves the page's default.
 */
public class AuthUiConfig {
    /**
     * Colors are ints, so a color whose value is 0 reads as unset and the page's own color
     * applies.
     */
    public int statusBarColor;
    /**
     * false is the unset value, so only true departs from the default.
     */
    public boolean lightColor;
    public int numberColor;
    /**
     * A numberSize of 0 keeps the default size; only a nonzero value counts as set.
     */
    public int numberSize;
    /**
     * An offset of exactly 0 reads as unset, so it can't be asked for; numFieldOffsetY and
     * numFieldOffsetY_B are separate fields.
     */
    public int numFieldOffsetY;
    public int numFieldOffsetY_B;
    /**
     * No field has an initializer, so in a new instance every string is null.
     */
    public String logBtnText;
    public int logBtnTextColor;
    public int logBtnTextSize;
    /**
     * logBtnBackgroundPath, checkedImgPath and uncheckedImgPath are strings, not int resource ids
     * like layoutResID.
     */
    public String logBtnBackgroundPath;
    public int logBtnMarginLeft;
    public int logBtnMarginRight;
    public int logBtnOffsetY;
    public int logBtnOffsetY_B;
    /**
     * A width or height of 0 reads as unset, so a button can't be asked to be 0 wide or high.
     */
    public int logBtnWidth;
    public int logBtnHeight;
    public boolean logBtnToastHidden;
    public int privacyMarginLeft;
    public int privacyOffsetY;
    public int privacyOffsetY_B;
    public int privacyTextSize;
    public int clauseBaseColor;
    public int clauseColor;
    public boolean privacyTextGravityCenter;
    /**
     * privacyState starts false, its unset value.
     */
    public boolean privacyState;
    public String privacyBefore;
    public String privacyEnd;
    /**
     * Up to three clauses, named in pairs by suffix: clauseName with clauseUrl, clauseName2 with
     * clauseUrl2, clauseName3 with clauseUrl3.
     */
    public String clauseName;
    public String clauseUrl;
    public String clauseName2;
    public String clauseUrl2;
    public String clauseName3;
    public String clauseUrl3;
    public String checkedImgPath;
    public String uncheckedImgPath;
    public int checkBoxImgWidth;
    public int checkBoxImgHeight;
    /**
     * authPageActIn, activityIn and activityOut are kept as plain strings; this class never parses
     * them.
     */
    public String authPageActIn;
    public String activityIn;
    public String activityOut;
    /**
     * windowX, windowY, windowWidth and windowHeight are ints under the zero rule, so 0 in any of
     * them reads as unset.
     */
    public int windowX;
    public int windowY;
    public int windowWidth;
    public int windowHeight;
    public boolean windowBottom;
    /**
     * Android never assigns 0 as a resource id, so the unset value 0 can't be mistaken for a real
     * layout.
     */
    public int layoutResID;
    /**
     * Null until set; its onViewCreated receives the app's custom layout once it is inflated, as
     * AbstractViewDelegate describes.
     */
    public AbstractViewDelegate abstractViewDelegate;
    public int webNavColor;
    public int webNavTextColor;
    public int webNavTextSize;
    /**
     * returnId is a String, unlike the int ids in layoutResID and webLayoutResID.
     */
    public String returnId;
    public int webLayoutResID;

    /**
     * Getters fill in no defaults, so whoever reads a value has to apply the zero rule.
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumFieldOffsetY_B() {
        return numFieldOffsetY_B;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLogBtnMarginLeft() {
        return logBtnMarginLeft;
    }

    public int getLogBtnMarginRight() {
        return logBtnMarginRight;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnOffsetY_B() {
        return logBtnOffsetY_B;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public boolean isLogBtnToastHidden() {
        return logBtnToastHidden;
    }

    public int getPrivacyMarginLeft() {
        return privacyMarginLeft;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetY_B() {
        return privacyOffsetY_B;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getClauseBaseColor() {
        return clauseBaseColor;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public boolean isPrivacyTextGravityCenter() {
        return privacyTextGravityCenter;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public String getPrivacyBefore() {
        return privacyBefore;
    }

    public String getPrivacyEnd() {
        return privacyEnd;
    }

    public String getClauseName() {
        return clauseName;
    }

    public String getClauseUrl() {
        return clauseUrl;
    }

    public String getClauseName2() {
        return clauseName2;
    }

    public String getClauseUrl2() {
        return clauseUrl2;
    }

    public String getClauseName3() {
        return clauseName3;
    }

    public String getClauseUrl3() {
        return clauseUrl3;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public String getUncheckedImgPath() {
        return uncheckedImgPath;
    }

    public int getCheckBoxImgWidth() {
        return checkBoxImgWidth;
    }

    public int getCheckBoxImgHeight() {
        return checkBoxImgHeight;
    }

    public String getAuthPageActIn() {
        return authPageActIn;
    }

    public String getActivityIn() {
        return activityIn;
    }

    public String getActivityOut() {
        return activityOut;
    }

    public int getWindowX() {
        return windowX;
    }

    public int getWindowY() {
        return windowY;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public boolean isWindowBottom() {
        return windowBottom;
    }

    public int getLayoutResID() {
        return layoutResID;
    }

    public AbstractViewDelegate getAbstractViewDelegate() {
        return abstractViewDelegate;
    }

    public int getWebNavColor() {
        return webNavColor;
    }

    public int getWebNavTextColor() {
        return webNavTextColor;
    }

    public int getWebNavTextSize() {
        return webNavTextSize;
    }

    public String getReturnId() {
        return returnId;
    }

    /**
     * Like layoutResID, this stays 0 until an app sets it.
     */
    public int getWebLayoutResID() {
        return webLayoutResID;
    }
}
