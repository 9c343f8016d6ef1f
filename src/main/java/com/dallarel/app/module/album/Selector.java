/*
 * Holds a set of selected items with an optional upper limit. It tells one listener when the count
 * changes or when an addition is refused because the limit is reached. add, remove and the section
 * classes all change the set through setSelection.
 */
package com.dallarel.app.module.album;

import java.util.Collection;
import java.util.HashSet;

public class Selector<T> {

    public interface OnSelectionChangeListener {
        void onSelectionChanged(Selector<?> selector, int count);

        /**
         * max selection full, cannot add anymore
         */
        void onSelectionFull(Selector<?> selector, int maxSelection);
    }

    private HashSet<T> mSelectionSet = new HashSet<T>();
    private OnSelectionChangeListener mOnSelectionCountChangeL;

    private int mSelectionMax;

    /**
     * 
     * @param maxSelection selection count; a value <= 0 is treated as unlimited
     */
    public Selector(int maxSelection) {
        mSelectionMax = maxSelection <= 0 ? 0 : maxSelection;
    }

    public Selector() {
        this(0);
    }

    public void clear() {
        if (mSelectionSet.isEmpty()) {
            return;
        }
        mSelectionSet.clear();
        notifySelectionChanged();
    }

    public boolean add(T data) {
        return setSelection(data, true);
    }

    public boolean remove(T data) {
        return setSelection(data, false);
    }

    public boolean isSelected(T data) {
        return mSelectionSet.contains(data);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionCountChangeL) {
        OnSelectionChangeListener old = mOnSelectionCountChangeL;
        mOnSelectionCountChangeL = onSelectionCountChangeL;
        // Setting a different listener reports the current count to it immediately; setting the
        // same one again does nothing.
        if (old != mOnSelectionCountChangeL) {
            notifySelectionChanged();
        }
    }

    private void notifySelectionChanged() {
        if (mOnSelectionCountChangeL != null) {
            mOnSelectionCountChangeL.onSelectionChanged(this, mSelectionSet.size());
        }
    }

    private void notifySelectionFull() {
        if (mOnSelectionCountChangeL != null) {
            mOnSelectionCountChangeL.onSelectionFull(this, mSelectionMax);
        }
    }

    public Collection<T> getSelectedData() {
        // Returns the live backing set, so later selection changes show through it.
        return mSelectionSet;
    }

    public int getSelectionCount() {
        return mSelectionSet.size();
    }

    public boolean isFull() {
        return mSelectionMax > 0 && mSelectionSet.size() >= mSelectionMax;
    }

    public boolean setSelection(T d, boolean selection) {
        boolean changed = false;
        // The limit is checked before membership: with a limit of 1 and A already held,
        // setSelection(A, true) returns false and fires onSelectionFull. Removal is never blocked
        // by the limit.
        if (mSelectionMax > 0 && selection && mSelectionSet.size() >= mSelectionMax) {
            notifySelectionFull();
        } else {
            // Returns true only when the set really changed; adding an item already present, or
            // removing one that is absent, returns false without notifying.
            if (selection ? mSelectionSet.add(d) : mSelectionSet.remove(d)) {
                notifySelectionChanged();
                changed = true;
            }
        }
        return changed;
    }
}
