/*
 * Each method returns a fixed Activity class, ready to be passed to an Intent. The caller supplies
 * whatever extras that screen reads.
 */
package com.dallarel.app;

import com.dallarel.app.module.fulltour.SimpleMapActivity;
import com.dallarel.app.module.record.AddPoiActivity;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.app.module.record.view.ModifyLocationActivity;

/**
 * Names the screens that older callers open by role rather than by class, so they reach the
 * current ones.
 */
public class ClassNameUtil {

	/**
	 * The map screen for the "lats" / "lons" arrays of an intent.
	 */
	public static Class<?> getViewLocationClass() {
		return SimpleMapActivity.class;
	}

	/**
	 * Returns the location-editing screen. No extras are named for it here.
	 */
	public static Class<?> getModifyLocationActivityClass() {
		return ModifyLocationActivity.class;
	}

	public static Class<?> getAddRecordActivityClass() {
		return AddRecordActivity.class;
	}

	/**
	 * The screen that creates a POI at the "lat" / "lng" of an intent.
	 */
	public static Class<?> getAddPoiActivityClass() {
		return AddPoiActivity.class;
	}
}
