/*
 * Maps a string key to a record hierarchy that is held only weakly, so the cache never keeps a
 * hierarchy alive. A lookup returns null when the key is absent or the hierarchy has been
 * collected.
 */
package com.dallarel.app.module.fulltour.impl.data;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HierarchyCache {
    private HashMap<String, WeakReference<RecordHierarchy>> mHierarchyMap = new HashMap<String, WeakReference<RecordHierarchy>>();
    public RecordHierarchy getHierarchy(String uuid) {
        return mHierarchyMap.containsKey(uuid) ? mHierarchyMap.get(uuid).get() : null;
    }
    
    public void putHierarchy(String uuid, RecordHierarchy hierarchy) {
        mHierarchyMap.put(uuid, new WeakReference<RecordHierarchy>(hierarchy));
    }
}
