package android.support.v4.content;

import android.content.Context;

/**
 * Replacement for the support library's ContextCompat (not served by the registries here): hands
 * on to the platform's own permission check.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the support library's version, which also checks below 23.
        return context.checkSelfPermission(permission);
    }
}
