// Stand-in for the China Mobile operator login SDK (a sign-in service that can't be had here):
// only what CmAuthHelper calls. The builder fills the public fields of the config it builds; no
// login page is drawn from them.
package com.cmic.sso.sdk.view;

import android.view.View;

public class AuthThemeConfig {
    public int themeId;
    public int statusBarColor;
    public boolean statusBarDark;
    public int numberColor;
    public int numberSize;
    public boolean numberBold;
    public int numFieldOffsetY;
    public int numFieldOffsetY_B;
    public String logBtnText;
    public int logBtnTextColor;
    public int logBtnTextSize;
    public boolean logBtnTextBold;
    public String logBtnImgPath;
    public int logBtnWidth;
    public int logBtnHeight;
    public int logBtnMarginLeft;
    public int logBtnMarginRight;
    public int logBtnOffsetY;
    public int logBtnOffsetY_B;
    public int privacyTextSize;
    public int privacyTextColor;
    public int clauseColor;
    public boolean privacyGravityCenter;
    public boolean privacyTextBold;
    public boolean privacyState;
    public int privacyMarginLeft;
    public int privacyMarginRight;
    public int privacyOffsetY;
    public int privacyOffsetY_B;
    public String checkedImgPath;
    public String uncheckedImgPath;
    public int checkBoxImgWidth;
    public int checkBoxImgHeight;
    public String authPageActIn;
    public String activityOut;
    public String clausePageActIn;
    public String clausePageActOut;
    public int windowOffsetX;
    public int windowOffsetY;
    public int windowWidth;
    public int windowHeight;
    public int windowBottom;
    public View contentView;
    public String privacy;
    public String[] clauses;
    public int navColor;
    public int navTextColor;
    public int navTextSize;
    public int clauseLayoutResID;
    public String clauseReturnBtn;
    public String checkTipText;

    /**
     * The setters here return void and can't be chained, whereas each setter of the operator SDK's
     * builder returns the builder so that calls chain up to build().
     */
    public static class Builder {
        public final AuthThemeConfig config = new AuthThemeConfig();

        public void setThemeId(int themeId) {
            config.themeId = themeId;
        }

        public void setStatusBar(int color, boolean dark) {
            config.statusBarColor = color;
            config.statusBarDark = dark;
        }

        public void setNumberColor(int color) {
            config.numberColor = color;
        }

        public void setNumberSize(int size, boolean bold) {
            config.numberSize = size;
            config.numberBold = bold;
        }

        public void setNumFieldOffsetY(int offset) {
            config.numFieldOffsetY = offset;
        }

        public void setNumFieldOffsetY_B(int offset) {
            config.numFieldOffsetY_B = offset;
        }

        public void setLogBtnText(String text, int color, int size, boolean bold) {
            config.logBtnText = text;
            config.logBtnTextColor = color;
            config.logBtnTextSize = size;
            config.logBtnTextBold = bold;
        }

        public void setLogBtnImgPath(String path) {
            config.logBtnImgPath = path;
        }

        public void setLogBtn(int width, int height) {
            config.logBtnWidth = width;
            config.logBtnHeight = height;
        }

        public void setLogBtnMargin(int left, int right) {
            config.logBtnMarginLeft = left;
            config.logBtnMarginRight = right;
        }

        public void setLogBtnOffsetY(int offset) {
            config.logBtnOffsetY = offset;
        }

        public void setLogBtnOffsetY_B(int offset) {
            config.logBtnOffsetY_B = offset;
        }

        public void setPrivacyText(int size, int color, int clauseColor, boolean gravityCenter, boolean bold) {
            config.privacyTextSize = size;
            config.privacyTextColor = color;
            config.clauseColor = clauseColor;
            config.privacyGravityCenter = gravityCenter;
            config.privacyTextBold = bold;
        }

        public void setPrivacyState(boolean checked) {
            config.privacyState = checked;
        }

        public void setPrivacyMargin(int left, int right) {
            config.privacyMarginLeft = left;
            config.privacyMarginRight = right;
        }

        public void setPrivacyOffsetY(int offset) {
            config.privacyOffsetY = offset;
        }

        public void setPrivacyOffsetY_B(int offset) {
            config.privacyOffsetY_B = offset;
        }

        public void setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            config.checkedImgPath = checked;
            config.uncheckedImgPath = unchecked;
            config.checkBoxImgWidth = width;
            config.checkBoxImgHeight = height;
        }

        public void setCheckedImgPath(String path) {
            config.checkedImgPath = path;
        }

        public void setUncheckedImgPath(String path) {
            config.uncheckedImgPath = path;
        }

        public void setAuthPageActIn(String in, String out) {
            config.authPageActIn = in;
            config.activityOut = out;
        }

        public void setAuthPageActOut(String in, String out) {
            config.clausePageActIn = in;
            config.clausePageActOut = out;
        }

        public void setAuthPageWindowOffset(int x, int y) {
            config.windowOffsetX = x;
            config.windowOffsetY = y;
        }

        public void setAuthPageWindowMode(int width, int height) {
            config.windowWidth = width;
            config.windowHeight = height;
        }

        public void setWindowBottom(int bottom) {
            config.windowBottom = bottom;
        }

        public void setAuthContentView(View view) {
            config.contentView = view;
        }

        public void setPrivacyAlignment(String privacy, String... clauses) {
            config.privacy = privacy;
            config.clauses = clauses;
        }

        public void setNavColor(int color) {
            config.navColor = color;
        }

        public void setNavTextColor(int color) {
            config.navTextColor = color;
        }

        public void setNavTextSize(int size) {
            config.navTextSize = size;
        }

        public void setClauseLayoutResID(int layoutResID, String returnBtn) {
            config.clauseLayoutResID = layoutResID;
            config.clauseReturnBtn = returnBtn;
        }

        public void setCheckTipText(String text) {
            config.checkTipText = text;
        }

        public AuthThemeConfig build() {
            return config;
        }
    }
}
