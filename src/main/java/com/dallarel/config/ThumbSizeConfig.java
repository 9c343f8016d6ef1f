/*
 * Builds image URLs by placing a size category between a domain and a picture file, with the
 * category chosen from a target width. All three styles share one width-to-index cache, since the
 * index depends only on the width. Each style then reads its own category table at that index.
 */
package com.dallarel.config;

import android.util.SparseIntArray;

import com.tornerex.lib.util.device.DeviceConfig;

public class ThumbSizeConfig {
	private static final int INVALID_INDEX = -1;
	/**
	 * Gains one entry per distinct width requested and is never cleared.
	 */
	private static SparseIntArray mapForToWidth = new SparseIntArray();

	public static String getFullScaledUrl(String domain, String picfile,
			int toWidth) {
		return domain + getThumbCategoryForF(toWidth) + picfile;
	}

	public static String getBoxStyleUrl(String domain, String picfile,
			int toWidth) {
		return domain + getThumbCategoryForB(toWidth) + picfile;
	}

	public static String getPreviewStyleUrl(String domain, String picfile,
			int toWidth) {
		return domain + getThumbCategoryForP(toWidth) + picfile;
	}

	/**
	 * A width below 1 means a default of a third of the screen width for boxes, or the full width
	 * for the other styles. Example: toWidth 300 is not cached, getNearestIndex returns 4 (360 is
	 * the first supported width at least 300), and the result is "b400/".
	 */
	public static String getThumbCategoryForB(int toWidth) {
		// B box方框
		if (toWidth < 1) {
			toWidth = DeviceConfig.getScreenWidth() / 3;
		}
		int to_index = mapForToWidth.get(toWidth, INVALID_INDEX);
		if (to_index == INVALID_INDEX) {
			to_index = getNearestIndex(toWidth);
			mapForToWidth.put(toWidth, to_index);
		}
		return SUPPORT_B_URL[to_index];
	}

	public static String getThumbCategoryForP(int toWidth) {
		// P preview 预览
		if (toWidth < 1) {
			toWidth = DeviceConfig.getScreenWidth();
		}
		int to_index = mapForToWidth.get(toWidth, INVALID_INDEX);
		if (to_index == INVALID_INDEX) {
			to_index = getNearestIndex(toWidth);
			mapForToWidth.put(toWidth, to_index);
		}
		return SUPPORT_P_URL[to_index];
	}

	public static String getThumbCategoryForF(int toWidth) {
		// F Full 完整
		if (toWidth < 1) {
			toWidth = DeviceConfig.getScreenWidth();
		}
		int to_index = mapForToWidth.get(toWidth, INVALID_INDEX);
		if (to_index == INVALID_INDEX) {
			to_index = getNearestIndex(toWidth);
			mapForToWidth.put(toWidth, to_index);
		}
		return SUPPORT_F_URL[to_index];
	}

	public static String getThumbCategoryForAvatarForBig() {
		return "ava102/";
	}

	public static String getThumbCategoryForAvatarForUpload() {
		return "ava/";
	}

	/**
	 * Returns the first index whose width is at least toWidth; the final Integer.MAX_VALUE entry
	 * matches any larger width.
	 */
	private static int getNearestIndex(int toWidth) {
		for (int i = 0; i < SUPPORT_WIDTH.length; ++i) {
			if (toWidth <= SUPPORT_WIDTH[i]) {
				return i;
			}
		}
		return SUPPORT_WIDTH.length - 1;
	}

	/**
	 * The three category tables below are indexed by these positions, so each must keep the same
	 * length, 11.
	 */
	private static final int[] SUPPORT_WIDTH = { 160, 180, 240, 270, 360, 480,
			540, 720, 1080, 1440, Integer.MAX_VALUE };

	private static final String[] SUPPORT_P_URL = { "p308/", "p308/", "p308/",
			"p308/", "p308/", "p616/", "p616/", "p616/", "p616/", "p1024/",
			"p1400/" };

	private static final String[] SUPPORT_B_URL = { "b200/", "b200/", "b300/",
			"b300/", "b400/", "b400/", "b400/", "b400/", "b400/", "b400/",
			"b400/" };

	private static final String[] SUPPORT_F_URL = { "f160/", "f320/", "f320/",
			"f320/", "f320/", "f480/", "f640/", "f750/", "f1024/", "f1400/",
			"f2592/" };
}
