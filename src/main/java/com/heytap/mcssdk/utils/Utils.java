package com.heytap.mcssdk.utils;

/** Small helpers. */
public class Utils {
    /** The number in the text, or 0 where it holds none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return 0;
        }
    }
}
