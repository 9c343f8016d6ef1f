/*
 * Holds a selected flag and a separate switch that says whether selection is allowed. Registered
 * listeners are told each time setSelected actually flips the flag; setSelected itself does not
 * check the switch.
 */
package com.dallarel.app.module.fulltour.impl.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Selectable {

    /**
     * Scratch copy that notifySelectedChanged refills on each call, so listeners can add or remove
     * themselves from stateLList while they are being notified.
     */
    private final List<OnSelectedChangeListener> L_LIST = new ArrayList<OnSelectedChangeListener>();
    
    public interface OnSelectedChangeListener {
        void onSelectedChanged(Selectable selectable, boolean isSelected);
    }
    
    private List<OnSelectedChangeListener> stateLList = Collections.synchronizedList(new LinkedList<Selectable.OnSelectedChangeListener>());
    
    private boolean isSelectable;
    private boolean isSelected;
    
    public Selectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        this.isSelected = false;
    }
    
    public Selectable() {
        this(true);
    }
    
    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }
    
    public boolean isSelectable() {
        return isSelectable;
    }
    
    public void addOnSelectedChangeListener(OnSelectedChangeListener l) {
        // A listener that is already registered is refused, so it is still called only once per
        // change.
        if (!stateLList.contains(l)) {
            stateLList.add(l);
        }
    }
    
    public void removeOnSelectedChangeListener(OnSelectedChangeListener l) {
        if (stateLList.contains(l)) {
            stateLList.remove(l);
        }
    }
    
    private void notifySelectedChanged() {
        // 同步安全遍历
        L_LIST.clear();
        L_LIST.addAll(stateLList);
        // 遍历防止状态不同步
        final boolean currentIsSelected = isSelected; 
        for (OnSelectedChangeListener l : L_LIST) {
            l.onSelectedChanged(this, currentIsSelected);
            if (currentIsSelected != isSelected) {
                break;
            }
        }
        L_LIST.clear();
    }
    
    public boolean isSelected() {
        return isSelected;
    }
    
    public void setSelected(boolean isSelected) {
        // Setting the value the flag already has does nothing and fires no listener.
        if (this.isSelected != isSelected) {
            this.isSelected = isSelected;
            notifySelectedChanged();
        }
    }
}
