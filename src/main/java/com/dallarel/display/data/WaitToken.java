/*
 * A waiting flag with change listeners, used alone or as a member of a WaitSet. waitStart and
 * waitEnd notify only when the flag actually flips, and the listeners run under the token's lock.
 * A tag can hold any caller object next to the flag.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WaitToken {
    private List<OnWaitChangeListener> listeners;
    private final List<OnWaitChangeListener> snapshot = new ArrayList<OnWaitChangeListener>();
    private boolean isWaiting = false;
    
    private Object tag;
    
    public WaitToken() {
        listeners = Collections.synchronizedList(new LinkedList<OnWaitChangeListener>());
    }
    
    /** 判断此标记是否还在等待标示，若为true，则表示此等待标记标示还有东西未结束操作 */
    public synchronized boolean isWaiting() {
        return isWaiting;
    }
    
    /** 设置等待标记为true，若之前标记为false，则会触发通知 */
    public synchronized void waitStart() {
        if(!isWaiting) {
            isWaiting = true;
            notifyWaitChanged();
        }
    }
    
    /** 设置等待标记为false，若之前标记为true，则会触发通知 */
    public synchronized void waitEnd() {
        if(isWaiting) {
            isWaiting = false;
            notifyWaitChanged();
        }
    }
    
    public void setTag(Object tag) {
        this.tag = tag;
    }
    
    public Object getTag() {
        return tag;
    }
    
    public static interface OnWaitChangeListener {
        public void onWaitChanged(WaitToken token, boolean isWaiting);
    }
    
    public void addOnWaitChangeListener(OnWaitChangeListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeOnWaitChangeListener(OnWaitChangeListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    private void notifyWaitChanged() {
        snapshot.clear();
        snapshot.addAll(listeners);
        
        // Captured so every listener in this round gets the same value. If a listener flips the
        // flag, the nested call has refilled the shared snapshot and notified everyone with the
        // newer value, so this loop must stop instead of continuing over the refilled list.
        final boolean currentWaiting = isWaiting;
        Iterator<OnWaitChangeListener> it = snapshot.iterator();
        while(it.hasNext()) {
            OnWaitChangeListener listener = it.next();
            listener.onWaitChanged(this, currentWaiting);
            if(currentWaiting != isWaiting) {
                return;
            }
        }
    }
}
