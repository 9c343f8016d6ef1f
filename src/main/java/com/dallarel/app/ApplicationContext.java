/*
 * Process-wide singleton that keeps the application Context and a generated device ID. init() and
 * initDeviceId() fill the Context from DallarelApplication when it is missing. The ID is read from
 * the cfg_tag preferences or, on first use, built from phone, SIM and Android identifiers plus the
 * current time, then hashed and saved. checkFilterImages separately copies filter images from
 * assets to the SD card.
 */
package com.dallarel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import com.dallarel.util.debug.Dbg;
import com.dallarel.util.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 应用上下文单例
 *
 */
public class ApplicationContext {

	private static final ApplicationContext INSTANCE = new ApplicationContext();

	public static ApplicationContext getInstance() {
		return INSTANCE;
	}
	
	private Context appContext;
	/**
	 * device识别码<br/>
	 * 由imei、sim序列号、android_id的hashCode()和System.currentTimeMillis()组合后取MD5生成，存在SharedPreferences里
	 */
	private String mDeviceID;
	private ApplicationContext() {

	}

    /**
     * Only the first call, made while the context is null, does anything; initDeviceId can also be
     * called on its own.
     */
    public void init() {
        if (appContext == null) {
        	appContext = DallarelApplication.getInstance();
        	initDeviceId();
        }
    }
	
	public void initDeviceId() {
		if(appContext == null) appContext = DallarelApplication.getInstance();
		// Reading with MODE_MULTI_PROCESS lets an ID saved by another process be seen; the write
		// below opens the same file with MODE_PRIVATE.
		SharedPreferences sp = appContext.getSharedPreferences("cfg_tag", Context.MODE_MULTI_PROCESS);
		String deviceId = sp.getString("device_id", null);
    	if (deviceId == null) {
    		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		    long  currenttime= System.currentTimeMillis();
		    // Null identifiers become "" so that hashCode() below can be called on each of them.
		    String  tmDevice = "" + (tm.getDeviceId() != null ? tm.getDeviceId() :""); 
		    String  tmSerial = "" + (tm.getSimSerialNumber() !=null ? tm.getSimSerialNumber() :""); 
		    String  androidId=""+(android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) !=null ? android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID):"");
            // The high half is the Android ID hash. The low half ORs together the IMEI hash
            // shifted up 32 bits, the sign-extended SIM serial hash and the current time, so each
            // fresh build differs and only the saved value keeps the ID stable.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                   ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()|currenttime);
            mDeviceID = deviceUuid.toString();
            mDeviceID = getUuid(mDeviceID);
            SharedPreferences.Editor editor = appContext.getSharedPreferences("cfg_tag",
                    Context.MODE_PRIVATE).edit();
            editor.putString("device_id", mDeviceID);
            editor.commit();
    	}else {
    		mDeviceID = deviceId;
    	}
        Dbg.log(Dbg.SCOPE.NOTIFICATION, "deviceId is " + mDeviceID);
	}
	private String getUuid(String uuid)
	{
		// Dropping the four dashes turns the 36-character UUID text into 32 hex characters before
		// hashing.
		String[] strs = uuid.split("-");
		StringBuffer sb = new StringBuffer();
                for(String str : strs)
			sb.append(str);
		return getMd5(sb.toString().getBytes());
	}
	
	
	private static String getMd5(byte[] bStr)
	{
            StringBuffer md5StrBuff = new StringBuffer("");
                try
                {
                        MessageDigest dm = MessageDigest.getInstance("MD5");
                        dm.update(bStr);
                        // digest(bStr) adds the bytes once more before finishing, so the hash
                        // covers bStr twice in a row; changing this changes every newly generated
                        // ID.
                        byte[] b = dm.digest(bStr);
                        // Only the first 8 of the 16 bytes are used, each without zero padding:
                        // 0x0a gives "a" and 0xff gives "ff", so the result is 8 to 16 characters
                        // long.
                        for (int i = 0; i < 8; i++)
                        {
                                md5StrBuff.append(Integer.toHexString(b[i] & 0xFF));
                        }

                }
                catch (NoSuchAlgorithmException e)
                {
                        // nothing to do;
                }

                return md5StrBuff.toString();

	}

	public String getDeviceId() {
		if(mDeviceID == null){
			initDeviceId();
		}
		return mDeviceID;
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * The native filter library reads its images from Constant.FILTER_FOLDER on the SD card (see
	 * FilterLib). Copies every file of the assets folder Constant.FILTER_DIR that is not there yet.
	 */
	public void checkFilterImages() {
		String sdDir = FileUtil.getSdCardDirectory();
		// Without an SD card FilterLib.canFilter() is false and the folder is never read.
		if (sdDir == null) return;
		if (appContext == null) appContext = DallarelApplication.getInstance();
		File dir = new File(sdDir, Constant.FILTER_FOLDER);
		if (!dir.exists()) dir.mkdirs();
		AssetManager am = appContext.getAssets();
		String[] names;
		try {
			names = am.list(Constant.FILTER_DIR);
		} catch (IOException e) {
			Dbg.log(Dbg.SCOPE.ERROR, "checkFilterImages list: " + e.getMessage());
			return;
		}
		if (names == null) return;
		for (String name : names) {
			File dst = new File(dir, name);
			// Files already present with content are skipped; a zero-length one is copied again.
			if (dst.exists() && dst.length() > 0) continue;
			InputStream is = null;
			OutputStream os = null;
			try {
				is = am.open(Constant.FILTER_DIR + "/" + name);
				os = new FileOutputStream(dst);
				FileUtil.copyStream(is, os);
			} catch (Exception e) {
				// A half-written file would be taken as present next time, so it is removed.
				Dbg.log(Dbg.SCOPE.ERROR, "checkFilterImages copy " + name + ": " + e.getMessage());
				dst.delete();
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				try { if (is != null) is.close(); } catch (IOException e) { }
				try { if (os != null) os.close(); } catch (IOException e) { }
			}
		}
	}
	
}
