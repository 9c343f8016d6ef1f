/*
 * Wraps a list of items as one selectable section that shares a Selector with other sections. The
 * section counts as selected when every selectable child is selected, and unselectable children
 * count as selected. Child changes arrive through onSelectedChanged and are mirrored into the
 * Selector, while setSelected pushes a section-wide change down to the children.
 */
package com.dallarel.app.module.album;

import com.dallarel.app.module.discoversticker.data.Selectable;

import java.util.List;

public class BaseSelectableSection<U> extends Selectable<List<U>> implements Selectable.OnSelectedChangeListener<U> {

    private Selector<U> mSelector;
    private List<Selectable<U>> mData;

    public BaseSelectableSection(List<U> data, Selector<U> selector) {
        super(data);
        mSelector = selector;
        mData = Selectable.selectableList(data);
        boolean selected = true;
        for (Selectable<U> s : mData) {
            s.setOnSelectedChangeListener(this);
            selected &= s.isSelectable() ? s.isSelected() : true;
        }
        super.setSelected(selected);
    }

    @Override
    public boolean isSelectable() {
        for (Selectable<U> s : mData) {
            if (s.isSelectable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        int selectedCount = 0;
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            Selectable<U> s = mData.get(i);
            // Children already in the target state, and unselectable ones, count toward
            // selectedCount without touching the Selector.
            if (!(selected != s.isSelected() && s.isSelectable())) {
                // unselectable is also selected
                selectedCount++;
                continue;
            }
            if (mSelector.setSelection(s.getData(), selected)) {
                s.setSelected(selected, null);
                selectedCount++;
            } else if (selected && mSelector.isFull()) {
                // selection is full
                break;
            }
        }
        if (selectedCount != 0) {
            super.setSelected(selected);
            // Example: take three selectable children and an empty Selector with a limit of 1. The
            // first child is added; the second is refused with the Selector full, so the loop
            // breaks with selectedCount 1, below 3, and the section ends up unselected.
            if (selected && selectedCount < mData.size()) {
                super.setSelected(!selected);
            }
        }
    }

    @Override
    public void onSelectedChanged(Selectable<? extends U> s, boolean selected) {
        U item = s.getData();
        if (!mSelector.setSelection(item, selected)) {
            // A refused change, such as an addition while the Selector is full, is undone on the
            // child, and the section's flag is left as it was.
            s.setSelected(!selected, null);
            return;
        } else {
            int i = 0;
            int count = mData.size();
            for (; selected && i < count; i++) {
                selected &= mData.get(i).isSelectable() ? mData.get(i).isSelected() : true;
            }
            super.setSelected(selected);
        }
    }

    public void add(Selectable<U> item) {
        boolean preSelected = true;
        // Computed before the item is appended: the section stays selected only if it was already
        // selected or had no selectable child, and the new item is either selected or
        // unselectable.
        preSelected = isSelectable() && !isSelected() ? false : true;
        item.setOnSelectedChangeListener(this);
        getData().add(item.getData());
        mData.add(item);
        boolean isSelected = true;
        isSelected = !preSelected ? false : item.isSelectable() && !item.isSelected() ? false : true;
        super.setSelected(isSelected);
    }

    public List<Selectable<U>> getSelectableData() {
        return mData;
    }
}
