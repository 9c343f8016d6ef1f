/*
 * Checks whether the device meets the app's display and storage needs and returns StringUtil
 * message constants, with MSG_OK for success. checkSDCard also sets DeviceConfig.BASE_DIR, so code
 * that reads that field depends on it having been called first.
 */
package com.tornerex.lib.util.device;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tornerex.lib.util.text.StringUtil;

/**
 * 检测支持条件：<br>
 * <li>1)屏幕分辨率大于等于320*470,dpi大于等于120</li>
 * <li>2)SD卡挂载状态</li>
 *
 */
public class DeviceValid {

    private Context context;

    public DeviceValid(Context context) {
        this.context = context;
    }

    public String checkScreen() {

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);

        // Any single shortfall fails, e.g. 320x480 at 160 dpi passes, while 240x320 fails on width
        // alone.
        if (dm.widthPixels < 320 || dm.heightPixels < 470 || dm.densityDpi < 120) {
            return StringUtil.MSG_CHECK_SCREEN_UNSUPPORT_DESINTY;
        }
        return StringUtil.MSG_OK;
    }

    public String checkSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
            return StringUtil.MSG_OK;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // For read-only or absent external storage, files go to the app cache directory, and
            // the returned message tells the two cases apart.
            DeviceConfig.BASE_DIR = context.getCacheDir();// 只读模式
            return StringUtil.MSG_CHECK_SDCARD_READ_MODE;
        } else {
            // 如果没挂载sdcard
            DeviceConfig.BASE_DIR = context.getCacheDir();
            return StringUtil.MSG_CHECK_SDCARD_NOT_FOUND;
        }
    }
}
