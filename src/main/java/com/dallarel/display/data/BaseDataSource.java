/*
 * Abstract data source base that keeps a listener list and tells each listener whether a data
 * receive succeeded. Listeners are held in a synchronized list and registered at most once each,
 * with equality going by the listener's equals.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseDataSource<T> implements IDataSource<T> {
    private List<DataListener> listeners;
    private final List<DataListener> snapshot = new ArrayList<DataListener>();
    
    public BaseDataSource() {
        listeners = Collections.synchronizedList(new LinkedList<DataListener>());
    }
    
    public static interface DataListener {
        public void onDataReceive(BaseDataSource source, boolean success);
    }
    
    /**
     * Synchronized on the source, so two broadcasts never interleave. The listeners are copied
     * first, so a callback may add or remove listeners without breaking the loop, and they are
     * called in registration order.
     */
    public synchronized void notifyDataReceive(boolean success) {
        List<DataListener> snapshot = new ArrayList<DataListener>(listeners);
        
        Iterator<DataListener> it = snapshot.iterator();
        while(it.hasNext()) {
            DataListener listener = it.next();
            listener.onDataReceive(this, success);
        }
    }
    
    public void addDataListener(DataListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeDataListener(DataListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
