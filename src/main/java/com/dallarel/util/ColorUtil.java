package com.dallarel.util;

import android.content.Context;

import com.tornerex.lib.util.ApplicationUtil;

/**
 * Resolves colour resources to ARGB values.
 */
public class ColorUtil {

	/**
	 * Resolves the colour through the application context.
	 */
	public static int getColor(int colorResId) {
		return getColor(ApplicationUtil.getContext(), colorResId);
	}

	public static int getColor(Context context, int colorResId) {
		return context.getResources().getColor(colorResId);
	}
}
