package com.dallarel.display.viewholder;

import android.view.View;

import com.dallarel.app.module.discoversticker.data.IDataHolder;

/**
 * Holder that keeps one data item and reports each replacement to subclasses through onDataChange.
 */
public abstract class ViewHolder_Data<T> extends ViewHolder implements IDataHolder<T> {

	private T data;

	protected ViewHolder_Data(View root) {
		super(root);
	}

	@Override
	public void setData(T data) {
		// The previous value is captured first; the first call passes null as oldData, and setting
		// the same object still fires.
		T old = this.data;
		this.data = data;
		onDataChange(this.data, old);
	}

	@Override
	public T getData() {
		return data;
	}

	protected abstract void onDataChange(T newData, T oldData);
}
