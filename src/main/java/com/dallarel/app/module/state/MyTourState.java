/*
 * Keeps one process-wide list of tours with pending upload tasks, reloaded from the database, and
 * marks which tour is uploading now. getTourState reloads and re-marks on each call, while
 * setCurrentTour and getTotaTaskNumber work on the last loaded list.
 */
package com.dallarel.app.module.state;

import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.util.debug.Dbg;

import java.util.List;

public class MyTourState extends DataState {

    private static MyTourState instance = null;
    /**
     * Static, so the current tour survives across calls; 0 means no tour is current.
     */
    private static long currentTourId = 0;
    private List<TourState> tours;

    private MyTourState() {
    }

    public static MyTourState getInstance() {
        if (instance == null) {
            synchronized (MyTourState.class) {
                if (instance == null) {
                    instance = new MyTourState();
                }
            }
        }
        return instance;
    }

    public synchronized void sync() {
        tours = DBOperator.getInstance().getAddRecordTaskStateOfTours();
    }

    public List<TourState> getTourState(){
        sync();
        Dbg.log(Dbg.SCOPE.DATA, "MyTourState -> getTourState currentID = " + currentTourId);
        dump();
        updateCurrentTour();
        return tours;
    }

    public void setCurrentTour(long tourId){
        currentTourId = tourId;
        updateCurrentTour();
    }

    /**
     * 将当前上传中的行程标记为上传中，其余行程标记为未上传
     */
    private void updateCurrentTour(){
        // Only a tour whose id equals a positive currentTourId is flagged; for example
        // currentTourId 0 clears every flag.
        if(tours != null && tours.size()>0){
            for(TourState tour : tours){
                if(tour.getTourId() == currentTourId && currentTourId > 0){
                    tour.setUploading(true);
                }else{
                    tour.setUploading(false);
                }
            }
        }
    }

    @Override
    public void dump(){
        if(tours != null && tours.size()>0){
            for(TourState tour : tours){
                tour.dump();
            }
        }
    }

    public int getTotaTaskNumber(){
        int res = 0;
        // Sums leftTask without reloading, so the total stays 0 until getTourState or sync has
        // run.
        if(tours != null && tours.size()>0){
            for(TourState s : tours){
                res += s.getLeftTask();
            }
        }
        return res;
    }
}
