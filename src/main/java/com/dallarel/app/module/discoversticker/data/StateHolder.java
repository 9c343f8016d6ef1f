/*
 * Holds one int state and notifies registered listeners when it changes; setting the same value
 * does nothing.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StateHolder {

	public interface OnStateChangeListener{
		public void onStateChanged(StateHolder holder, int newState, int oldState);
	}
		
	/**
	 * Reused snapshot of the listeners, so listeners may add or remove listeners during a
	 * callback.
	 */
	private final List<OnStateChangeListener> L_LIST = new ArrayList<OnStateChangeListener>();
	private List<OnStateChangeListener> stateLList = Collections.synchronizedList(new LinkedList<OnStateChangeListener>());

	private int state;
	
	public StateHolder(int state){
		this.state = state;
	}
	
	public synchronized void setState(int state){
		if(this.state != state){
			int oldState = this.state;
			this.state = state;
			L_LIST.clear();
			L_LIST.addAll(stateLList);
			for(OnStateChangeListener l : L_LIST){
				l.onStateChanged(this, state, oldState);
				// If a listener changed the state again, the nested setState has already notified
				// everyone with the newer value. Stopping here also avoids stepping through the
				// list that the nested call refilled.
				if(this.state != state)
					break;
			}
		}
	}

	public synchronized int getState(){
		return state;
	}
	
	public void addOnStateChangeListener(OnStateChangeListener l){
		if(!stateLList.contains(l))
			stateLList.add(l);
	}
	
	public void removeOnStateChangeListener(OnStateChangeListener l){
		if(stateLList.contains(l))
			stateLList.remove(l);
	}
	
	
}
