/*
 * Gives screen-based plaza image sizes by key: width is 95% of screen width and height is 9/16 of
 * that width, e.g. 1080 gives 1026 and then 577. Other keys give null.
 */
package com.dallarel.app.module.plaza;

import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.UiArgs;
import com.dallarel.util.device.DeviceConfig;

public class PlazaUiDecorator extends AbstractUiDecorator {

	public static final int KEY_PLAZA_IMAGE_WIDTH = 1;
	public static final int KEY_PLAZA_IMAGE_HEIGHT = 2;
	
	public final UiArgs PLAZA_IAMGE_WIDTH = new UiArgs(KEY_PLAZA_IMAGE_WIDTH, this);
	public final UiArgs PLAZA_IMAGE_HEIGHT = new UiArgs(KEY_PLAZA_IMAGE_HEIGHT, this);

	@Override
	public Integer decorateDelegate(UiArgs args) {
		int key = (Integer) args.getKey();
		Integer ret = null;
		switch (key) {
		case KEY_PLAZA_IMAGE_WIDTH:
			ret = DeviceConfig.getScreenWidth() * 95 / 100;
			break;
		case KEY_PLAZA_IMAGE_HEIGHT:
			// Height is read through the width entry, so it always follows the width rule.
			ret = PLAZA_IAMGE_WIDTH.getInt() * 9 / 16;;
			break;

		default:
			break;
		}
		return ret;
	}

}
