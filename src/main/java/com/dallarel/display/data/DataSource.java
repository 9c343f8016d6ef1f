/*
 * Abstract data source base that tells registered listeners whether loading succeeded, or that it
 * failed with an error code and message. Subclasses call notifyDataOK or notifyDataErr, and
 * listeners are called in registration order from a snapshot taken at the start of the call.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class DataSource<D> implements IDataSource<D> {
    private List<DataListener> listeners;
    private final List<DataListener> snapshot = new ArrayList<DataListener>();
    
    public DataSource() {
        listeners = Collections.synchronizedList(new LinkedList<DataListener>());
    }
    
    public static interface DataListener {
        public void onDataOK(DataSource source);
        public void onDataErr(DataSource source, int errCode, String errMsg);
    }
    
    /**
     * Membership goes by the listener's equals, so a listener equal to one already present is not
     * added again.
     */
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
    
    /**
     * Listeners are copied to a snapshot first, so a callback may add or remove listeners without
     * breaking the loop. Each notify call uses its own snapshot list.
     */
    protected void notifyDataOK() {
        List<DataListener> snapshot = new ArrayList<DataListener>(listeners);
        
        Iterator<DataListener> it = snapshot.iterator();
        while(it.hasNext()) {
            DataListener listener = it.next();
            listener.onDataOK(this);
        }
    }
    
    /**
     * Passes errCode and errMsg unchanged to each listener in the snapshot.
     */
    protected void notifyDataErr(int errCode, String errMsg) {
        List<DataListener> snapshot = new ArrayList<DataListener>(listeners);
        
        Iterator<DataListener> it = snapshot.iterator();
        while(it.hasNext()) {
            DataListener listener = it.next();
            listener.onDataErr(this, errCode, errMsg);
        }
    }
}
