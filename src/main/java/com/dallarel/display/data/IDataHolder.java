package com.dallarel.display.data;

/**
 * Holds one value of T that can be set and read back.
 */
public interface IDataHolder<T> {

	void setData(T data);

	T getData();

}
