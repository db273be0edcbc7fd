/*
 * Each helper passes a resource type to a single getIdentifier lookup, so code can find its views,
 * layouts and styles by name at run time.
 */
package com.base.qrcodeimpl.zxing.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the context's package; 0 when there is none.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // name is the bare entry name, with no type or package prefix, since both are passed
        // separately.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
