/*
 * Lets callers read a model's parsed reply without knowing its concrete class.
 */
package com.dallarel.app.model.discover;

public interface IResponseModel<T> {
	public T getResponse();
}
