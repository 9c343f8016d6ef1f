/*
 * Flattens a DisplayData source into a list of T. Each getData call rebuilds the list, unpacking
 * the arrays of the entries that match clazz. clear, getMore and hasMore are passed straight to
 * the source.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.display.DisplayData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataExtractor<T> implements IDataSource<T> {

	private IDataSource<DisplayData> source;
	private List<T> data;
	private Class<T> clazz;
	
	public DataExtractor(IDataSource<DisplayData> source, Class<T> clazz){
		this.source = source;
		this.clazz = clazz;
		data = new ArrayList<T>();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<? extends T> getData() {
		data.clear();
		List<? extends DisplayData> data = source.getData(); 
		for(DisplayData d:data){
			if(d.isAssignableFrom(clazz)){
				// The cast assumes that a matching entry's getData returns an array of T.
				this.data.addAll(Arrays.asList((T[]) d.getData()));
			}
		}
		return this.data;
	}

	@Override
	public void clear() {
		source.clear();
	}

	@Override
	public void getMore() {
		source.getMore();
	}

	@Override
	public boolean hasMore() {
		return source.hasMore();
	}

}
