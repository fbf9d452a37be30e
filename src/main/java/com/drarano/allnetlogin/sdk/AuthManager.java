package com.drarano.allnetlogin.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.log.FileLogger;
import app.log.PrefsHelper;

/**
 * SDK entry: init stores the app credentials that the channel request reads.
 */
public class AuthManager {

    public static Context mContext;

    /**
     * Keeps the application context, stores the credentials under "apid" and "apky", and starts
     * the file log.
     */
    public static void init(Context context, int appId, String appKey) {
        // The application context keeps the static field from holding an activity.
        mContext = context.getApplicationContext();
        // getNewToken reads "apid" with -1 as its default, so -1 is what it gets when init never
        // ran.
        PrefsHelper.getInstance().putInt(mContext, "apid", appId);
        PrefsHelper.getInstance().putString(mContext, "apky", appKey);
        FileLogger.init(mContext);
    }

    /**
     * @return 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown, from the SIM's MCC+MNC
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a ready SIM this is usually empty, which falls to the default and gives 0.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
