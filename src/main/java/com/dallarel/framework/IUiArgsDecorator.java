package com.dallarel.framework;

/**
 * UI 计算值接口.
 * 
 * 具体实现可直接使用否则可直接返回已经赋值的资源
 * 
 */
public interface IUiArgsDecorator {

	/**
	 * 根据配置的key值, 装饰UiArgs
	 * 
	 * @param args
	 */
	public Integer decorate(UiArgs args);
}
