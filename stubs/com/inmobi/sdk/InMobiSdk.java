// Stand-in for the InMobi SDK's InMobiSdk, which this repository does not ship: the real SDK is an
// ad service, supplied by the game. It only keeps what the plugin gives it, where tests can read it.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    public enum Gender { MALE, FEMALE }

    public static LogLevel logLevel;
    public static String accountId;
    public static Integer age;
    public static Gender gender;
    public static String postalCode;
    public static String language;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String id) {
        accountId = id;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setGender(Gender value) {
        gender = value;
    }

    public static void setPostalCode(String value) {
        postalCode = value;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    /** Ads load only after init was given an account id. */
    public static boolean isInitialized() {
        return accountId != null && !accountId.isEmpty();
    }
}
