/*
 * Resolves UiArgs to integer values: the two screen-size args this decorator owns are answered
 * from DeviceConfig, and every other arg goes first to the subclass hook decorateDelegate.
 */
package com.dallarel.framework;

import com.dallarel.util.device.DeviceConfig;

/**
 * 这里留了一个默认实现，无需自己再实现一套. 但业务界面中有些地方需要特殊处理，因此在这里通过一个钩子暴露出接口
 * 委托给子类实现。
 * 
 */
public abstract class AbstractUiDecorator implements IUiArgsDecorator {
	
	public static int KEY_SCREEN_WIDTH = 10000;
	public static int KEY_SCREEN_HEIGHT = 10001;
	
	public UiArgs SCREEN_WIDTH = new UiArgs(KEY_SCREEN_WIDTH, this);
	public UiArgs SCREEN_HEIGHT = new UiArgs(KEY_SCREEN_HEIGHT, this);
	
	@Override
	public Integer decorate(UiArgs args){
		
		Integer d = null;
		
		// Matched by reference, so a different UiArgs with an equal key is not treated as a screen
		// dimension here.
		if (args==SCREEN_WIDTH){
			d = DeviceConfig.getScreenWidth();
		}else if (args==SCREEN_HEIGHT){
			d = DeviceConfig.getScreenHeight();
		}else {
			d = decorateDelegate(args);
			if (d==null) d = args.getInt();
		}
		
		return d;
	}
	
	public abstract Integer decorateDelegate(UiArgs args);
}
