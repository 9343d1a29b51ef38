package com.lo.sdk;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to and from Base64, handing on to android.util.Base64 (Base64Code uses it for the
 * gameparams settings).
 */
public class Base64 {
    public static String encode(String content) {
        // NO_WRAP keeps long output on one line.
        return android.util.Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String decode(String content) {
        // DEFAULT also accepts input with line breaks.
        return new String(android.util.Base64.decode(content, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
