/*
 * Runs a tour-head sync through TourSyncController as soon as the service is created and then
 * stops itself; binding is not supported.
 */
package com.dallarel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.debug.Dbg;

public class RecentTourService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public void onCreate() {
        logEvent("onCreate","");
        super.onCreate();
        // Called from onCreate, so the sync runs on the main thread and stopSelf follows once it
        // returns.
        startMyService();
    }
    
    @Override
    public void onDestroy() {
        logEvent("onDestroy","");
        super.onDestroy();
    }
    
    void startMyService() {
        logEvent("startMyService","");
        TourSyncController.INSTANCE.syncTourHeads();
        stopMyService();
    }
    
    void stopMyService() {
        logEvent("stopMyService","");
        stopSelf();
    }
    
    private void logEvent(String fun, String msg) {
        Dbg.logLocal(this.getClass(), fun, msg);
    }
    

}
