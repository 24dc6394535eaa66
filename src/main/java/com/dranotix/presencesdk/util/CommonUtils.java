package com.dranotix.presencesdk.util;

public final class CommonUtils {
    /**
     * The url up to its first '?', or the whole url when it has none.
     */
    public static String getUrlWithoutParameters(String url) {
        int pos = url.indexOf('?');
        return pos == -1 ? url : url.substring(0, pos);
    }
}
