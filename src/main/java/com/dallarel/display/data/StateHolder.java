/*
 * Holds an int state and tells listeners when it changes, passing the new and old values. set
 * ignores an equal value. Otherwise it stores the new value and calls the listeners in
 * registration order from a shared snapshot list.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StateHolder {
    private List<OnStateChangeListener> listeners;
    private final List<OnStateChangeListener> snapshot = new ArrayList<OnStateChangeListener>();
    private int state;
    
    public StateHolder(int state) {
        this.state = state;
        listeners = Collections.synchronizedList(new LinkedList<OnStateChangeListener>());
    }
    
    public synchronized void set(int state) {
        if(this.state != state) {
            int oldState = this.state;
            this.state = state;
            snapshot.clear();
            snapshot.addAll(listeners);
            
            Iterator<OnStateChangeListener> it = snapshot.iterator();
            while(it.hasNext()) {
                OnStateChangeListener listener = it.next();
                listener.onStateChanged(this, state, oldState);
                // A listener called set with another value. That nested call refilled the shared
                // snapshot and already notified everyone with the newer state, so this loop stops.
                // For example, going from 0 to 1 with a listener that sets 2: the listeners after
                // it see only the change from 1 to 2.
                if(this.state != state) {
                    return;
                }
            }
        }
    }
    
    public synchronized int get() {
        return state;
    }
    
    public static interface OnStateChangeListener {
        public void onStateChanged(StateHolder holder, int state, int oldState);
    }
    
    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
