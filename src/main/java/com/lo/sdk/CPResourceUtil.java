/*
 * Looks up Android resource ids by name at run time, with one helper per resource type, all
 * resolved against the calling context's own package. Each helper returns 0 when no resource of
 * that name and type exists, so callers should check for 0 before using the id.
 */
package com.lo.sdk;

import android.content.Context;

public class CPResourceUtil {

    public static int getLayoutId(Context context, String id) {
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String id) {
        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String id) {
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    /**
     * Mipmap and drawable are separate resource types, so an image stored under mipmap is not
     * found by getDrawableId.
     */
    public static int getMipmapId(Context context, String id) {
        return context.getResources().getIdentifier(id, "mipmap", context.getPackageName());
    }

    public static int getStyleId(Context context, String id) {
        return context.getResources().getIdentifier(id, "style", context.getPackageName());
    }

    /**
     * The "id" type resolves view ids, such as those passed to findViewById.
     */
    public static int getId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String id) {
        return context.getResources().getIdentifier(id, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String id) {
        return context.getResources().getIdentifier(id, "array", context.getPackageName());
    }

    public static int getAnimatorId(Context context, String id) {
        return context.getResources().getIdentifier(id, "animator", context.getPackageName());
    }
}
