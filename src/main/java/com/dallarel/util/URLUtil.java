/*
 * Replaces spaces with %20 and plus signs with %2B and leaves all other characters as they are;
 * null is returned unchanged.
 */
package com.dallarel.util;

public class URLUtil {
    
    /**
     * Paired by index with entities; neither replacement contains a space or plus, so the order of
     * the passes is irrelevant.
     */
    static final String replacements[] = {
        "%20",
        "%2B"
    };
    
    static final String entities[] = {
        " ",
        "+"
    };
    
    public static String urlEncodeForSSO(String str) {
        if (str != null) {
            int len = entities.length;
            for (int i = 0; i < len; ++i) {
                str = str.replace(entities[i], replacements[i]);
            }
        }
        return str;
    }

}
