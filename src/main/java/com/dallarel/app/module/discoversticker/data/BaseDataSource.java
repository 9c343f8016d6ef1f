/*
 * Abstract data source that keeps a list of DataListener callbacks and passes each load result to
 * them; subclasses call notifyDataReceive when a load finishes.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseDataSource<T> implements IDataSource<T>{

	public interface DataListener{
		public void onDataReceive(BaseDataSource<?> source, boolean success);
	}
	
	/**
	 * Reused snapshot of the listeners, so a listener can add or remove listeners inside its
	 * callback without disturbing the loop.
	 */
	private final List<DataListener> L_LIST = new ArrayList<DataListener>();
	private List<DataListener> dataLList = Collections.synchronizedList(new LinkedList<DataListener>());

	public synchronized void notifyDataReceive(boolean success){
		L_LIST.clear();
		L_LIST.addAll(dataLList);
		for(DataListener l : L_LIST){
			l.onDataReceive(this, success);
		}
	}
	
	public void addDataListener(DataListener l){
		if(!dataLList.contains(l))
			dataLList.add(l);
	}
	
	public void removeDataListener(DataListener l){
		if(dataLList.contains(l))
			dataLList.remove(l);
	}
	
}
