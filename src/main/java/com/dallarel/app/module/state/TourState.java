/*
 * Holds one tour's server id, local id, count of remaining upload tasks and whether it is
 * uploading. The no-argument constructor sets both ids to -1 with no tasks, an id MyTourState
 * never treats as current since it needs a positive one.
 */
package com.dallarel.app.module.state;

import com.tornerex.lib.util.math.MathUtil;

public class TourState {

    private long tourId;
    private long localTourId;
    private int leftTask;
    private boolean isUploading;

    public TourState(){
        tourId = -1;
        localTourId = -1;
        leftTask = 0;
        isUploading = false;
    }

    public TourState(long id, long lId, int left, boolean s){
        tourId = id;
        localTourId = lId;
        leftTask = left;
        isUploading = s;
    }

    public long getTourId() {
        return tourId;
    }

    public void setTourId(long tourId) {
        this.tourId = tourId;
    }

    public void setTourId(String tourId) {
        // 0 is passed as the fallback value for parsing the string.
        long t = MathUtil.getLongValue(tourId, 0);
        setTourId(t);
    }

    public void setLeftTask(int leftTask) {
        this.leftTask = leftTask;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public int getLeftTask() {
        return leftTask;
    }

    public void dump(){
    }

    public long getLocalTourId() {
        return localTourId;
    }

    public void setLocalTourId(long localTourId) {
        this.localTourId = localTourId;
    }

}
