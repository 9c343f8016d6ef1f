/*
 * Get and set contract for a single held value of type T.
 */
package com.dallarel.app.module.discoversticker.data;

public interface IDataHolder<T> {

	void setData(T data);
	
	T getData();

}
