package com.dalsarix.facewarplive.util;

/**
 * In-app billing helper; IabResult takes its response descriptions from here.
 */
public class IabHelper {
    // the helper's own error codes count down from here, below the store's response codes
    private static final int IABHELPER_ERROR_BASE = -1000;

    private static final String[] RESPONSE_DESC = {
            "0:OK",
            "1:User cancelled",
            "2:Service unavailable",
            "3:Billing unavailable",
            "4:Item unavailable",
            "5:Developer error",
            "6:Error",
            "7:Item already owned",
            "8:Item not owned"
    };

    private static final String[] HELPER_DESC = {
            "-1001:Remote exception during initialization",
            "-1002:Bad response received",
            "-1003:Purchase signature verification failed",
            "-1004:Send intent failed",
            "-1005:User cancelled",
            "-1006:Unknown purchase response",
            "-1007:Missing token",
            "-1008:Unknown error",
            "-1009:Subscriptions not available",
            "-1010:Invalid consumption attempt"
    };

    /**
     * A short description of a store response code (0 to 8) or of one of the helper's own error
     * codes (-1001 to -1010); any other code is said to be unknown.
     */
    public static String getResponseDesc(int code) {
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code - 1;
            if (index >= 0 && index < HELPER_DESC.length) {
                return HELPER_DESC[index];
            }
        } else if (code >= 0 && code < RESPONSE_DESC.length) {
            return RESPONSE_DESC[code];
        }
        return code + ":Unknown";
    }
}
