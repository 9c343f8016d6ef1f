/*
 * Groups a flat source into rows whose width is the length of rowSeed. Each getData call rebuilds
 * the rows, reusing the arrays from the previous call and filling slots past the last item with
 * rowSeed values.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.ArrayList;
import java.util.List;

public class DataGrid<T> implements IDataSource<T[]>{

	private final IDataSource<? extends T> source;
	private final T[] rowSeed;
	private final List<T[]> data;
	
	public DataGrid(IDataSource<? extends T> source, T[] rowSeed){
		this.source = source;
		this.rowSeed = rowSeed;
		data = new ArrayList<T[]>();
	}
	
	public IDataSource<? extends T> getSource(){
		return source;
	}
	
	public int getColumn(){
		return rowSeed.length;
	}
	
	@Override
	public List<? extends T[]> getData() {
		List<T[]> data = new ArrayList<T[]>(this.data);
		this.data.clear();
		
		List<? extends T> d = source.getData();
		int c = d == null ? 0 : d.size();
		for(int i=0;i<c;){
			// Row arrays are reused by index. For example, with 3 columns and 7 items, the rows
			// hold items 0 to 2, 3 to 5, and 6 followed by two seed slots.
			T[] r = i/rowSeed.length>=data.size()?null:data.get(i/rowSeed.length);
			if(r == null)
				r = rowSeed.clone();
			else
				System.arraycopy(rowSeed, 0, r, 0, rowSeed.length);
			for(int j=0;j<rowSeed.length&&i<c;j++,i++)
				r[j] = d.get(i);
			this.data.add(r);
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
