// Stand-in for the China Mobile operator login SDK (a sign-in service that can't be had here):
// only what CmAuthHelper calls. See README.md.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
