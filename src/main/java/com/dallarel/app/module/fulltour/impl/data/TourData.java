/*
 * Keeps one process-wide map from a tour's UUID to its record hierarchy. Each hierarchy is held by
 * a weak reference, so its entry turns to null once nothing else uses it.
 */
package com.dallarel.app.module.fulltour.impl.data;

import com.dallarel.data.feed.ID_Tour;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TourData {
    
    private static HashMap<String, WeakReference<RecordHierarchy>> hierarchyMap = new HashMap<String, WeakReference<RecordHierarchy>>();
    
    public static void put(ID_Tour tourId, RecordHierarchy hierarchy) {
        // An id that is null, or has a null or empty UUID, is ignored here, and get answers null
        // for it.
        if (tourId != null  && tourId.getUUID() != null && tourId.getUUID().length() != 0) {
            hierarchyMap.put(tourId.getUUID(), new WeakReference<RecordHierarchy>(hierarchy));
        }
    }
    
    public static RecordHierarchy get(ID_Tour tourId) {
        return (tourId != null && tourId.getUUID() != null && tourId.getUUID().length() != 0 && hierarchyMap.containsKey(tourId.getUUID())) ? hierarchyMap.get(tourId.getUUID()).get() : null;
    }
}
