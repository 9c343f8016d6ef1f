/*
 * Reads colour resources through a Context and turns raw RGB ints into opaque colours.
 */
package com.tornerex.lib.util.resource;

import android.content.Context;

import com.tornerex.lib.util.ApplicationUtil;

/**
 * Colour helpers.
 */
public class ColorUtil {

    /**
     * The colour of a colour resource, read through the application context.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(int colorResId) {
        // Relies on ApplicationUtil.init having stored the application first.
        return getColor(ApplicationUtil.getContext(), colorResId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId);
    }

    /**
     * Turns a stored RGB value into an opaque colour, e.g. 0x336699 gives 0xFF336699.
     */
    public static int getColorByInt(int rgb) {
        // The OR forces the alpha byte to 0xFF whatever the input's top byte holds; the lower 24
        // bits pass through unchanged.
        return 0xFF000000 | rgb;
    }
}
