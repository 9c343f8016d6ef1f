/*
 * A synchronized waiting flag with an optional tag; waitStart and waitEnd notify listeners only
 * when the flag actually flips.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WaitToken {
	
	public interface OnWaitChangeListener{
		public void onWaitChanged(WaitToken token, boolean isWaiting);
	}
	
	/**
	 * Reused snapshot of the listeners, so callbacks can add or remove listeners without
	 * disturbing the loop.
	 */
	private final List<OnWaitChangeListener> L_LIST = new ArrayList<OnWaitChangeListener>();
	private List<OnWaitChangeListener> stateLList = Collections.synchronizedList(new LinkedList<OnWaitChangeListener>());

	private Object tag;
	private boolean isWaiting = false;
	
	public synchronized boolean isWaiting(){
		return isWaiting;
	}
	
	public synchronized void waitStart(){
		if(!isWaiting){
			isWaiting = true;
			notifyWaitChanged();
		}
	}
	
	public synchronized void waitEnd(){
		if(isWaiting){
			isWaiting = false;
			notifyWaitChanged();
		}
	}
	
	public void setTag(Object tag){
		this.tag = tag;
	}

	public Object getTag(){
		return tag;
	}
	
	public void addOnWaitChangeListener(OnWaitChangeListener l){
		if(!stateLList.contains(l))
			stateLList.add(l);
	}
	
	public void removeOnWaitChangeListener(OnWaitChangeListener l){
		if(stateLList.contains(l))
			stateLList.remove(l);
	}
	
	private void notifyWaitChanged(){
		L_LIST.clear();
		L_LIST.addAll(stateLList);
		boolean currentWaiting = isWaiting;
		for(OnWaitChangeListener l : L_LIST){
			l.onWaitChanged(this, currentWaiting);
			// If a listener flipped the flag again, the nested call has already told every
			// listener the newer value, so this older round stops. Stopping also avoids stepping
			// through the snapshot that the nested call refilled.
			if(currentWaiting != isWaiting)
				break;
		}
	}
	
}
