/*
 * String key constants named EXTRA_ for values such as a URL, title text, text size, colors,
 * orientation, index and slot id, plus two integer codes for the end-card layout.
 */
package com.jalvaren.sdk;

public final class AppcoachConstants {
    public static final String EXTRA_VIDEO_ADS = "video_ads";

    public static final String EXTRA_URL = "url";

    public static final String EXTRA_AUTO_JUMP = "auto_jump";

    public static final String EXTRA_TITLE_TEXT = "title_txt";

    public static final String EXTRA_TEXT_SIZE = "text_size";

    public static final String EXTRA_INSTALL_BUTTON_TEXT = "button_txt";

    public static final String EXTRA_BACKGROUND_COLOR = "background_color";

	public static final String EXTRA_ENDCARD_INSTALL_TEXT = "endcard_install_text";

    public static final String EXTRA_INDEX = "index";

    public static final String EXTRA_NUMBER = "number";

	public static final String EXTRA_ENDCARD_DIRECTION = "endcard_direction";

    public static final String EXTRA_ORITATION = "orientation";

	public static final String EXTRA_VIDEO_SHOW_TYPE = "show_type";

	public static final String EXTRA_SLOT_ID = "slotId";

	/**
	 * The two end-card layout codes are different values, so a single int says which layout
	 * applies.
	 */
	public static final int ENDCARD_LAYOUT_BOTTOM = 1;

	public static final int ENDCARD_LAYOUT_HALF_CENTER = 2;
}
