package com.zenbevio;

import android.util.Log;

import com.inmobi.sdk.InMobiSdk;

import java.util.Locale;
import java.util.Map;

/*****************************************************************
 * The plugin's version and the optional settings for the InMobi SDK.
 *****************************************************************/
public class InMobiPluginExtra {
    private static final String TAG = "InMobiPluginExtra";
    /**
     * The plugin's version, sent as "tp-ver" with every banner and interstitial request. It is the
     * version in pom.xml.
     */
    public static final String tpver = "1.0.0";

    /**
     * Hands the optional settings to the SDK
     * @param optionalParams - JSON object with "age", "gender" ("male" or "female"), "postalcode"
     *                       and "language"; other keys and values that do not fit are skipped
     */
    public static void setOptionalParams(String optionalParams) {
        Map<String, String> params = InMobiPluginBase.instance().fromJSON(optionalParams);
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            try {
                switch (param.getKey()) {
                    case "age":
                        InMobiSdk.setAge(Integer.parseInt(value));
                        break;
                    case "gender":
                        InMobiSdk.setGender(InMobiSdk.Gender.valueOf(value.toUpperCase(Locale.ROOT)));
                        break;
                    case "postalcode":
                        InMobiSdk.setPostalCode(value);
                        break;
                    case "language":
                        InMobiSdk.setLanguage(value);
                        break;
                    default:
                        Log.i(TAG, "unknown optional param: " + param.getKey());
                        break;
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException for the age is an IllegalArgumentException too.
                Log.i(TAG, "optional param " + param.getKey() + " skipped: " + e.getMessage());
            }
        }
    }
}
