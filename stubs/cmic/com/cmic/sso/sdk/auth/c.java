// Stand-in for the China Mobile operator login SDK (a sign-in service that can't be had here):
// only what CmAuthHelper calls. See README.md.
package com.cmic.sso.sdk.auth;

public class c {
    public static boolean debugMode;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}
