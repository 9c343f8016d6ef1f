/*
 * Forwards to MD5Util.sha1Text, where the digest itself is computed.
 */
package com.tornerex.lib.util.encrypt;

/**
 * SHA-1 digest of a string, as lowercase hex (40 characters) of its bytes in the platform
 * charset, the same form the login request sends. Null gives null.
 */
public class SHA1 {

    public static String getStrSHA1(String str) {
        return MD5Util.sha1Text(str);
    }
}
