/*
 * Maps a travel-tag type to the drawable resource for its background in several tag states. In
 * every method that takes a type, both branches return the same drawable, so the result does not
 * vary with type.
 */
package com.dallarel.app;

import com.dallarel.activity.R;

public class AppUtil {

    /**
     * 旅行状态
     * @param type 0:准备去 1:去过
     * @return 图标ID
     */
    public static int getTagBg(int type) {
        if(0 == type) {
            return R.drawable.tag_bg_blueline;
        }
        else {
            return R.drawable.tag_bg_blueline;
        }
    }

	/**
	 * The pressed state returns the filled bg_tag_blue, while getTagBg returns the blue outline.
	 */
	public static int getTagBgForPressed(int type) {
        if(0 == type) {
            return R.drawable.bg_tag_blue;
        }
        else {
            return R.drawable.bg_tag_blue;
        }
	}

	public static int getTagBgForAddStickerTag(int type) {
        if(0 == type) {
            return R.drawable.tag_bg_blueline;
        }
        else {
            return R.drawable.tag_bg_blueline;
        }
	}
	
	public static int getTagDeleteBgForAddStickerTag(int type) {
        if(0 == type) {
            return R.drawable.bg_tag_blue;
        }
        else {
            return R.drawable.bg_tag_blue;
        }
	}
	
	public static int getTagBgForTagList(int type) {
        /**去过的*/
        if (1 == type) {
            return R.drawable.tag_bg_blueline;
        }
        /**想去的*/ 
        else {
            return R.drawable.tag_bg_blueline;
        }
	}
	
	/**
	 * Takes no type and returns the gray outline, the only drawable here that isn't blue.
	 */
	public static int getTagForRecommendDef() {
        return R.drawable.tag_bg_grayline;
	}
	
	public static int getTagForRecommendSeletedDef(int type) {
        /**去过的*/
        if (1 == type) {
            return R.drawable.tag_bg_blueline;
        }
        /**想去的*/ 
        else {
            return R.drawable.tag_bg_blueline;
        }
	}
}
