/*
 * Receives a list of items to show; DataPump may pass null here.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.List;

public interface IDataConsumer<T> {
	public void loadData(List<? extends T> data);
}
