/*
 * Pairs a key with the decorator that resolves it; getInt hands the object back to that decorator,
 * while equals and hashCode depend only on the key.
 */
package com.dallarel.framework;

/**
 * 所有与界面相关的数值、尺寸，均通过该类对应的接口取得.
 * 
 */
public class UiArgs {

	private Object key;
	private IUiArgsDecorator uiArgsDecorator;

	public UiArgs(Object key, IUiArgsDecorator uiArgsDecorator) {

		this.key = key;
		this.uiArgsDecorator = uiArgsDecorator;
	}

	@Override
	public boolean equals(Object o)
	{

		return o instanceof UiArgs ? key.equals(((UiArgs) o).key) : false;
	}

	@Override
	public int hashCode()
	{

		return key.hashCode();
	}

	public Object getKey() {

		return key;
	}

	public int getInt() {

		return uiArgsDecorator.decorate(this);
	}
}
