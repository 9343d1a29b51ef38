package com.lo.Android_Vivo.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a vivo order: the parameters sorted by key (empty values, signature and signMethod left
 * out) joined as key=value with '&', then '&' and the MD5 of the app key; the MD5 of all that is
 * the signature. MD5s are lower-case hex of the UTF-8 bytes.
 */
public class VivoSignUtils {

    public static String getVivoSign(Map<String, String> params, String appKey) {
        StringBuilder content = new StringBuilder();
        // TreeMap sorts the keys in natural String order, so the signature does not depend on the
        // caller's map order. A null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A key with a null or empty value signs the same as a missing key.
            if (value == null || value.isEmpty() || key.equals("signature") || key.equals("signMethod")) {
                continue;
            }
            content.append(key).append('=').append(value).append('&');
        }
        // With no kept parameters the content is only the app key's MD5.
        content.append(md5(appKey));
        return md5(content.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte gives two digits and the result is always
                // 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform has MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
