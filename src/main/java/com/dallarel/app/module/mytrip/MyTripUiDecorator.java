/*
 * Gives UI sizes by key: MYTRIP_COVER_WIDTH is bound to this decorator, and decorateDelegate works
 * out the value for its key.
 */
package com.dallarel.app.module.mytrip;

import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.UiArgs;
import com.dallarel.util.device.DeviceConfig;

public class MyTripUiDecorator extends AbstractUiDecorator {
	
	public final static int KEY_MYTRIP_COVER_WIDTH = 1;
	
	public final UiArgs MYTRIP_COVER_WIDTH = new UiArgs(KEY_MYTRIP_COVER_WIDTH, this);

	@Override
	public Integer decorateDelegate(UiArgs args) {
		int k = (Integer)args.getKey();
	
		switch (k) {
		case KEY_MYTRIP_COVER_WIDTH:
			// Integer math, for example a 1080 px screen gives 1080 * 95 / 100 = 1026.
			return (DeviceConfig.getScreenWidth() * 95) / 100;
		}
		// Keys other than KEY_MYTRIP_COVER_WIDTH give null.
		return null;
	}

}
