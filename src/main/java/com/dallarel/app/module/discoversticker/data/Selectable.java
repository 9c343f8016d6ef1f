/*
 * Wraps a value with a selected flag and a switch that allows or forbids selection. setSelected
 * changes the flag only when selection is allowed and the value really differs, and only then
 * calls the listener. That listener is either the stored one or one passed in.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 可以被用户选中的数据类型
 *
 */
public class Selectable<T> {
	private T data;
	private boolean isSelectable;
	public OnSelectedChangeListener<? super T> onSelectedChangeListener;
	
	private boolean isSelected;
	
	/**
	 * Returns null for a null collection. Otherwise it returns one selectable, unselected wrapper
	 * per element, in iteration order.
	 */
	public static <U> List<Selectable<U>> selectableList(Collection<U> data) {
		List<Selectable<U>> list = null;
		if (data != null) {
			list = new ArrayList<Selectable<U>>();
			for (U u: data) {
				list.add(new Selectable<U>(u));
			}
		}
		return list;
	}
	
	public Selectable(T data) {
		this(data, true);
	}
	
	public Selectable(T data, boolean isSelectable) {
		this.data = data;
		this.isSelectable = isSelectable;
		this.isSelected = false;
	}
	
	public T getData() {
		return data;
	}
	
	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}
	
	public boolean isSelectable() {
		return isSelectable;
	}
	
	public void setOnSelectedChangeListener(OnSelectedChangeListener<? super T> l) {
		onSelectedChangeListener = l;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		setSelected(isSelected, onSelectedChangeListener);
	}
	
	/**
	 * Non-selectable wrappers ignore every request, so they keep whatever state they had when
	 * locked. Repeating the current state fires no callback.
	 */
	public void setSelected(boolean isSelected, OnSelectedChangeListener<? super T> listener) {
		if (isSelectable() && this.isSelected != isSelected) {
			this.isSelected = isSelected;
			if (listener != null) listener.onSelectedChanged(this, isSelected);
		}
	}
	
	public interface OnSelectedChangeListener<T> {
		void onSelectedChanged(Selectable<? extends T> selectable, boolean isSelected);
	}
}
