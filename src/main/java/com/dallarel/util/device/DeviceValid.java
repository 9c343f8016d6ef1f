/*
 * Checks whether the device meets the app's display and storage needs. Each check returns an OOps
 * with code 0 and "OK" on success, or a nonzero code with a message for the user. checkSDCard also
 * chooses the base directory for caching.
 */
package com.dallarel.util.device;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tornerex.lib.util.device.DeviceConfig;
import com.dallarel.data.OOps;

public class DeviceValid {
	
	private Context context;
	public DeviceValid(Context c) {
		this.context = c;
	}
	/**
	 * 检测屏幕的尺寸，目前版本要求分辨率 >= 320 * 470
	 * */
	public OOps checkScreen(){
		OOps oops = new OOps();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// All three limits must hold, so a density below 120 dpi fails even on a large screen.
		if(dm.widthPixels >= 320 && dm.heightPixels >= 470 && dm.densityDpi >= 120){
			oops.code = 0;
			oops.msg = "OK" ;
		}else{
			oops.code = 1;
			oops.msg = "对不起，该版本暂时不支持您手机的屏幕分辨率";
		}
		return oops;
	}
	
	/**
	 * 检测本地SDCard是不是可用状态（可读可写）
	 */
	public OOps checkSDCard(){
		OOps oops = new OOps();
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			// Side effect: sets DeviceConfig.BASE_DIR, so this must run before anything reads it.
			DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
			oops.code = 0;
			oops.msg = "OK" ;
		}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
			// Read-only and missing external storage both fall back to the app's internal cache
			// directory; codes 1 and 2 tell the two cases apart.
			DeviceConfig.BASE_DIR = context.getCacheDir();
			oops.code = 1;
			oops.msg = "您的sd卡目前为只读状态，图片缓存将在内存中";
		}else{
			DeviceConfig.BASE_DIR = context.getCacheDir();
			oops.code = 2;
			oops.msg = "检查到您的手机没有sd卡，图片缓存将在内存中";
		}
		return oops;
	}
	

}
