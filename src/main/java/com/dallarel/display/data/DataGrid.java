/*
 * Reshapes a flat source list into rows of fixed width, the width being the length of the seed
 * array. Paging calls go straight to the source.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.List;

public class DataGrid<T> implements IDataSource<T[]> {
    private final IDataSource<? extends T> source;
    private final T[] rowSeed;
    private final List<T[]> data;
    
    public DataGrid(IDataSource<? extends T> source, T[] rowSeed) {
        this.source = source;
        this.rowSeed = rowSeed;
        data = new ArrayList<T[]>();
    }
    
    public IDataSource<? extends T> getSource() {
        return source;
    }
    
    public int getColumn() {
        return rowSeed.length;
    }
    
    @Override
    public List<? extends T[]> getData() {
        // The previous rows are kept aside so their arrays can be refilled instead of allocated
        // again. The returned list is the reused internal one, so holders of it see it change on
        // the next call.
        List<T[]> data = new ArrayList<T[]>(this.data);
        this.data.clear();
        List<? extends T> d = source.getData();
        T[] r;
        // i is advanced by the inner loop, one row per pass
        for(int i = 0, c = d == null? 0: d.size(); i < c;) {
            // Row index is i / width. With width 3 and 7 items, rows 0 to 2 are built, and the
            // last holds item 6 plus two cells still set to the seed values.
            r = i / rowSeed.length >= data.size()? null: data.get(i / rowSeed.length);
            if(r == null) {
                r = rowSeed.clone();
            } else {
                System.arraycopy(rowSeed, 0, r, 0, rowSeed.length);
            }
            for(int j = 0; j < rowSeed.length && i < c; j++, i++) {
                r[j] = d.get(i);
            }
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
