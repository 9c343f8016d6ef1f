/*
 * Loads the price typeface from the app assets, creating a new Typeface on each call.
 */
package com.dallarel.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
    public static Typeface getPriceFont(Context context) {
        return  Typeface.createFromAsset(context.getAssets(), "dallarel_fsalbert.otf");
    }
}
