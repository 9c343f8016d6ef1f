/*
 * Keeps a local list of items and mirrors edits to an optional downstream arranger, so arrangers
 * can be chained. Each mutation checks its arguments against the local list, and most forward the
 * same call only after the local edit has happened, which keeps both sides in step. Out-of-range
 * positions, null items and empty lists leave the list unchanged instead of throwing.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.List;

public class DataArranger<T> implements IDataArranger<T> {
    private IDataArranger<T> arranger;
    private List<T> data;
    
    public DataArranger() {
        data = new ArrayList<T>();
    }
    
    /**
     * A newly attached arranger is loaded at once with the current contents, so it starts in step.
     * Passing null detaches it.
     */
    public void setArranger(IDataArranger<T> arranger) {
        this.arranger = arranger;
        if(arranger != null) {
            arranger.loadData(data);
        }
    }
    
    @Override
    public List<T> getData() {
        return data;
    }
    
    /**
     * Replaces the contents with the given items, and null empties the list. The downstream
     * arranger gets the caller's own list, which may be null, rather than the local one.
     */
    @Override
    public void loadData(List<? extends T> data) {
        this.data.clear();
        if(data != null) {
            this.data.addAll(data);
        }
        
        if(arranger != null) {
            arranger.loadData(data);
        }
    }
    
    @Override
    public void change(int position, T data) {
        // An existing item is replaced, so the position must be below size. With 3 items, position
        // 3 is rejected.
        if(data != null && position >= 0 && position < this.data.size()) {
            this.data.set(position, data);
            if(arranger != null) {
                arranger.change(position, data);
            }
        }
    }

    @Override
    public void insert(int position, T data) {
        // Unlike change, the position may equal size, which appends. With 3 items, position 3 adds
        // a fourth item at the end.
        if(data != null && position >= 0 && position <= this.data.size()) {
            this.data.add(position, data);
            if(arranger != null) {
                arranger.insert(position, data);
            }
        }
    }

    @Override
    public void insert(int position, List<? extends T> data) {
        if(data != null && data.size() != 0 && position >= 0 && position <= this.data.size()) {
            this.data.addAll(position, data);
            if(arranger != null) {
                arranger.insert(position, data);
            }
        }
    }

    @Override
    public void remove(int position) {
        if(position >= 0 && position < data.size()) {
            data.remove(position);
            if(arranger != null) {
                arranger.remove(position);
            }
        }
    }

    @Override
    public void remove(int position, int count) {
        if(count > 0 && position >= 0 && position < data.size()) {
            // A count reaching past the end is clipped. With 5 items, remove(3, 10) sets count to
            // 2 and removes indices 3 and 4.
            if(position + count > data.size()) {
                count = data.size() - position;
            }
            // Each pass removes at the same index, because the later items shift down after every
            // removal.
            for(int i = position, c = position + count < data.size()? 
                    position + count: data.size(); i < c; i++) {
                data.remove(position);
            }
            if(arranger != null) {
                // The clipped count is forwarded, so the downstream arranger removes the same
                // number of items.
                arranger.remove(position, count);
            }
        }
    }

    @Override
    public void remove(T data) {
        if(data != null) {
            // Only the first equal item is removed. An item not present leaves both lists
            // untouched.
            int position = this.data.indexOf(data);
            if(position >= 0) {
                this.data.remove(position);
                if(arranger != null) {
                    arranger.remove(data);
                }
            }
        }
    }

    @Override
    public void remove(List<? extends T> data) {
        if(data != null && data.size() != 0) {
            for(T t: data) {
                // Only the first equal item is removed for each, and absent or null items are skipped.
                if(t != null) {
                    this.data.remove(t);
                }
            }
            // Forwarded whenever the list is non-empty, even if none of its items were present
            // locally.
            if(arranger != null) {
                arranger.remove(data);
            }
        }
    }

    @Override
    public void move(T data, int position) {
        // An item not found gives index -1, which the index-based move rejects without change.
        move(this.data.indexOf(data), position);
        if(arranger != null) {
            arranger.move(data, position);
        }
    }

    @Override
    public void move(int srcPos, int dstPos) {
        // dstPos must be an existing index, not size. The item is taken out first and then
        // inserted into the shortened list, so [a,b,c] with move(0,2) gives [b,c,a].
        if(srcPos != dstPos && srcPos >= 0 && srcPos < data.size() 
                && dstPos >= 0 && dstPos < data.size()) {
            data.add(dstPos, data.remove(srcPos));
            if(arranger != null) {
                arranger.move(srcPos, dstPos);
            }
        }
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a bad position, unlike the guarded mutators.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
