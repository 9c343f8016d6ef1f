/*
 * Application subclass that holds the process-wide singleton, a static activity stack, and thin
 * wrappers over the location manager. The constructor records itself as the singleton, so
 * getInstance normally returns the instance the platform created. onCreate then initializes the
 * utility library, the entry controller and the SDK, in that order. The location helpers only
 * forward to the location manager singleton, and isAppBackground combines the activity stack with
 * MainActivity's liveness.
 */
package com.dallarel.app;

import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.galvizo.sdk.api.GalvizoSdk;
import com.dallarel.activity.MainActivity;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.ActivityStack;
import com.dallarel.util.debug.Dbg;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.lib.util.ApplicationUtil;

public class DallarelApplication extends MultiDexApplication {

    static int interval = 60;
    private static DallarelApplication app = null;

    /**
     * Shared across the app; isAppBackground reads it to tell whether any activity is currently in
     * front.
     */
    public static ActivityStack<TornerexBaseActivity> stack = new ActivityStack<TornerexBaseActivity>();

    public boolean isAlive = false;
    private int activityLiveCnt = 0;

    public DallarelApplication(){
        super();
        isAlive = true;
        // Set in the constructor rather than in onCreate, so getInstance returns this object as
        // soon as the platform constructs it.
        app = this;
        Dbg.system("DallarelApplication DallarelApplication");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationUtil.init(this);

        EntryController.getInstance().init();

        GalvizoSdk.init(this, "");
        Dbg.system("DallarelApplication onCreate");
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public synchronized static DallarelApplication getInstance(){
        if (app == null)  
            app=new DallarelApplication();
        return app; 
    }

    
    //////////////////////////////////GPS 相关代码 /////////////////////////////////////

    public void startMyLocationService(){
        TornerexLocationManager.INSTANCE.requestLocationAll();
    }

    public void stopMyLocationService(){
        TornerexLocationManager.INSTANCE.stopRequestLocation();
    }
    
    /**
     * True as soon as the location manager reports a non-null current location, whatever that
     * location is.
     */
    public boolean isGpsGot(){
        if( TornerexLocationManager.INSTANCE.getCurrentLocation() != null ){
            return true;
        }
        return false;
    }
    

    /**
     * If no activity is current and MainActivity is not alive either, the result is false, so a
     * fully closed app is reported as foreground rather than background.
     */
    public boolean isAppBackground() {
        boolean res = false;
        if (!stack.hasCurrentActivity() && MainActivity.isAlive()) {
            res = true;
        }
        Dbg.system("Roadon Activity State = " + (res ? "backgournd" : "foreground"));
        return res;
    }
}
