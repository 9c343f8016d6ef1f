/*
 * A WaitToken that is waiting while any token added to it is waiting. It listens to each member
 * and recomputes its own state on every add, every remove and every member change.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WaitSet extends WaitToken implements WaitToken.OnWaitChangeListener{
	
	private Set<WaitToken> waitSet = Collections.synchronizedSet(new HashSet<WaitToken>());
	
	public boolean addToken(WaitToken token){
		token.addOnWaitChangeListener(this);
		// The listener is added even when the token is already a member; the token's listener list
		// skips duplicates.
		if(waitSet.add(token)){
			updateWait();
			return true;
		}
		return false;
	}
	
	public boolean removeToken(WaitToken token){
		token.removeOnWaitChangeListener(this);
		if(waitSet.remove(token)){
			updateWait();
			return true;
		}
		return false;
	}

	@Override
	public void onWaitChanged(WaitToken token, boolean isWaiting) {
		updateWait();
	}
	
	private void updateWait(){
		for(WaitToken token : waitSet){
			if(token.isWaiting()){
				waitStart();
				return;
			}
		}
		waitEnd();
	}

}
