/*
 * Builds a fixed data source from the run of consecutive entries around a position that accept a
 * given class, extracting their items. The result is copied once at construction and does not
 * follow later changes to the source.
 */
package com.dallarel.display.data;

import com.dallarel.data.display.DisplayData;

import java.util.ArrayList;
import java.util.List;

public class DataSection<T> extends SimpleDataSource<T> {
    public DataSection(IDataSource<DisplayData> source, Class<T> clazz, int position) {
        super(new DataExtractor<T>(new SimpleDataSource<DisplayData>(
                        findSection(source, clazz, position)), clazz).getData());
    }
    
    private static List<DisplayData> findSection(IDataSource<DisplayData> source,
            Class<?> clazz, int position) {
        List<? extends DisplayData> data = source.getData();
        int start = position, end = position;
        if(position >= 0 && position < data.size()) {
            for(; start >= 0 && data.get(start).isAssignableFrom(clazz); start--);
            for(; end < data.size() && data.get(end).isAssignableFrom(clazz); end++);
            // start and end stop one step outside the run. With matches at 2..4 and position 3,
            // start ends at 1 and end at 5, giving subList(2, 5).
            if(end > start + 1) {
                return new ArrayList<DisplayData>(data.subList(start + 1, end));
            }
        }
        return new ArrayList<DisplayData>();
    }
}
