/*
 * Reads version and channel details from the package manager and caches them in static fields,
 * falling back to the hard-coded version string when the lookup throws. It also opens the system
 * installer for an APK file. Caches are filled lazily, never cleared, and are not synchronized.
 */
package com.dallarel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dallarel.app.DallarelApplication;

import java.io.File;

public class UpdateApp
{
	/**
	 * Fallback version used when the package info cannot be read.
	 */
	public static final String 	version		= "6.4.2";
	/**
	 * -1 means the version code has not been read yet.
	 */
	private static int 			manifestVersion	= -1;
	private static String 		versionName 	= null;
	private static String 		apiVersionName 	= null;
	private static String 		channelName 	= null;

	public static void installApk(String file, Activity act)
	{
		File fin = new File(file);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Builds a file: URI from the path and lets the system viewer for the APK MIME type handle
		// the install.
		intent.setDataAndType(Uri.fromFile(fin), "application/vnd.android.package-archive");
		act.startActivity(intent);
	}
	
	/**获取当前versionCode
	 */
	public static int getManifestVersion(Context context)
	{
		int result = 0;
		// On NameNotFoundException, the method returns 0 and leaves the cache at -1, so the next
		// call tries again.
		if (manifestVersion != -1) {
			result = manifestVersion;
		} else {
			PackageManager pm = context.getPackageManager();
			String packet = context.getPackageName();
			try {
				PackageInfo info = pm.getPackageInfo(packet, 0);
				manifestVersion = info.versionCode;
				result = manifestVersion;
			} catch (PackageManager.NameNotFoundException ex) {
			}
		}
		return result;
	}
	
    public static String getVersionName(Context context)
    {
        if(versionName != null)
        {
            return versionName;
        }
        else
        {
            try
            {
            	// If the package reports a null versionName, the cache stays null and the next
            	// call queries again.
            	versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                return versionName;
            }
            catch(PackageManager.NameNotFoundException e)
            {
            	// Both failure paths cache the fallback, so later calls return it without
            	// retrying.
            	versionName = version;
                return versionName;
            }
            catch(Exception e)
            {
            	versionName = version;
                return versionName;
            }
        }
    }
    
    public static String getAPIVersionName(Context context)
    {
        if(apiVersionName != null)
        {
            return apiVersionName;
        }
        else
        {
            try
            {
                // The "a" prefix makes the name non-empty, and a successful result is not stored
                // in apiVersionName. The package manager is therefore queried on every call until
                // an exception path fills the cache.
                String name = "a" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (name == null || name.trim().equals(""))
                {
                	name = "a" + version;
                	apiVersionName = name;
                }
                return name;
            }
            catch(PackageManager.NameNotFoundException e)
            {
            	apiVersionName = "a" + version;
                return apiVersionName;
            }
            catch(Exception e)
            {
            	apiVersionName = "a" + version;
                return apiVersionName;
            }
        }
    }
    
    /**
     * Uses the application instance and does not read the cache, though its exception paths still
     * write to it.
     */
    public static String getAPIVersionName()
    {
        try
        {
            String name = "a" + DallarelApplication.getInstance().getPackageManager()
                    .getPackageInfo(DallarelApplication.getInstance().getPackageName(), 0).versionName;
            if (name == null || name.trim().equals(""))
            {
            	name = "a" + version;
            	apiVersionName = name;
            }
            return name;
        }
        catch(PackageManager.NameNotFoundException e)
        {
        	apiVersionName = "a" + version;
            return apiVersionName;
        }
        catch(Exception e)
        {
        	apiVersionName = "a" + version;
            return apiVersionName;
        }
    }
    
    //友盟渠道名，最长16位
    public static String getChannelName() {
    	if(channelName != null){
    		return channelName;
    	}
    	
    	try {
	    	Context ctx = DallarelApplication.getInstance();
			// GET_META_DATA is needed for appInfo.metaData to be filled in.
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			
			channelName = bundle.getString("UMENG_CHANNEL");
			if(channelName == null){
				// A numeric meta-data value is returned as null by getString, so it is read with
				// getInt. A missing key yields getInt's default of 0, giving "0".
				channelName = "" + bundle.getInt("UMENG_CHANNEL");
			}
 		
    	} catch (Exception e) {
    		// Any failure, including a null metaData bundle, caches "nochannel", and that value
    		// skips the length check.
    		channelName = "nochannel";
			return channelName;
		}
		
    	// Umeng channel names are limited to 16 characters. A 20-character value keeps only its
    	// first 16.
    	if(channelName.length() > 16){
    		channelName = channelName.substring(0, 16);
    	}
    	
    	return channelName;
	}
}
