/*
 * Wraps the one private preferences file that AuthManager, RequestConfig and RequestUtil read and
 * write; each call opens it by name, and the platform answers repeat opens from a cached instance.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file.
 */
public class PrefsHelper {

    public static final String NAME = "drarano_sdk";

    public static final PrefsHelper instance = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return instance;
    }

    public SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * RequestUtil passes -1 as the default for "apid", so a missing id reads as -1.
     */
    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return prefs(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but reads through this class see the new value
        // at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
