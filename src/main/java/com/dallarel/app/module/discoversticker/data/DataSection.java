/*
 * Takes a fixed snapshot, at construction, of one unbroken run of clazz entries around position in
 * a DisplayData source, unpacked into T items; later changes to the source are not seen.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.display.DisplayData;

import java.util.ArrayList;
import java.util.List;

public class DataSection<T> extends SimpleDataSource<T> {

	public DataSection(IDataSource<DisplayData> source, Class<T> clazz, int position) {
		super(new DataExtractor<T>(new SimpleDataSource<DisplayData>(findSection(source, clazz, position)), clazz).getData());
	}
	
	private static List<DisplayData> findSection(IDataSource<DisplayData> source, Class<?> clazz, int position){
		List<? extends DisplayData> data = source.getData();
		if(position<0||position>=data.size())
			return new ArrayList<DisplayData>();
		int start = position;
		int end = position;
		// Walks outward from position while entries match. If the entry at position does not
		// match, both walks stop there and the result is empty.
		for(;start>=0;start--){
			if(data.get(start).isAssignableFrom(clazz)){
			}else
				break;
		}
		for(;end<data.size();end++){
			if(data.get(end).isAssignableFrom(clazz)){
			}else
				break;
		}
		if(end>start+1)
			return new ArrayList<DisplayData>(data.subList(start+1, end));
		else
			return new ArrayList<DisplayData>();
	}

}
