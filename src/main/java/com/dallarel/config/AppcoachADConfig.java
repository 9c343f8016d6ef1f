/*
 * Fixed slot identifiers for ad placements, two sized banners and two walls.
 */
package com.dallarel.config;

/**
 * AppCoach广告配置类，用于存放SlotId
 * 
 */
public interface AppcoachADConfig {
	int SLOT_ID_960_400 = 1; // 960 * 400
	int SLOT_ID_710_210 = 2; // 710 * 210
	int SLOT_ID_VIDEO_WALL = 3; // 视频moment墙
	int SLOT_ID_AD_WALL = 4; // 广告墙
}
