/*
 * Combines wait tokens into one token that waits while any member waits. It listens to each member
 * and tracks which members are waiting. After every add, remove or member change it recomputes its
 * own flag, so its listeners see one start when the first member begins waiting and one end when
 * the last stops.
 */
package com.dallarel.display.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WaitSet extends WaitToken implements WaitToken.OnWaitChangeListener {
    private Set<WaitToken> waitSet;
    private Set<WaitToken> waitingSet;
    
    public WaitSet() {
        waitSet = Collections.synchronizedSet(new HashSet<WaitToken>());
        waitingSet = Collections.synchronizedSet(new HashSet<WaitToken>());
    }
    
    /** 添加一个等待标记，若已包含此等待标记则无效 */
    public boolean addToken(WaitToken token) {
        // Attached before the membership check, and duplicate listeners are skipped, so re-adding
        // a member keeps a single registration.
        token.addOnWaitChangeListener(this);
        if(waitSet.add(token)) {
            if(token.isWaiting()) waitingSet.add(token);
            updateWait();
            return true;
        }
        return false;
    }
    
    /** 移除一个等待标记，不带此等待标记则无效 */
    public boolean removeToken(WaitToken token) {
        token.removeOnWaitChangeListener(this);
        synchronized(this) {
            if(waitSet.remove(token)) {
                waitingSet.remove(token);
                updateWait();
                return true;
            }
        }
        return false;
    }
    
    /** 更新等待状态 */
    private void updateWait() {
        // Waits while any member is waiting. An empty set ends the wait. waitStart and waitEnd
        // notify only on an actual change.
        synchronized(this) {
            if(!waitingSet.isEmpty()) {
                waitStart();
                return;
            }
            waitEnd();
        }
    }
    
    @Override
    public void onWaitChanged(WaitToken token, boolean isWaiting) {
        synchronized(this) {
            // Changes from tokens that are not members are not tracked, though the flag is still
            // recomputed.
            if(waitSet.contains(token)) {
                if(isWaiting) waitingSet.add(token); else waitingSet.remove(token);
            }
            updateWait();
        }
    }
}
