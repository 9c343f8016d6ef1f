/*
 * Decodes the image named by the "filename" extra at a reduced size and hands it to
 * EditAvatarActivity, then forwards the OK action to it. The presenter owns the decoded bitmap and
 * recycles it when the view detaches.
 */
package com.dallarel.app.module.setting.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.util.device.DeviceConfig;

public class EditAvatarPresenter extends MvpBasePresenter<EditAvatarActivity>{
	
	protected String pathName;
	protected Bitmap avatarBitmap;
	
	public EditAvatarPresenter(Intent intent) {
		pathName = intent.getStringExtra("filename");
	}

	public void onViewCreated(Intent intent, Bundle savedInstanceState) {
		if (pathName != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;
	        // This pass reads only the dimensions. A zero width or height means the file could not
	        // be read, and nothing is shown.
	        BitmapFactory.decodeFile(pathName, opts);
	        if (opts.outWidth == 0 || opts.outHeight == 0)
	        	return;
	        int screenWidth = DeviceConfig.getScreenWidth();
	        int screenHeight = DeviceConfig.getScreenHeight();
	        
	        opts.inJustDecodeBounds = false;
	        opts.inSampleSize = Math.min(
	        		opts.outWidth/screenWidth,
	        		opts.outHeight/screenHeight);
	        // The sample factor is the number of whole screens the picture spans, at least 2. For
	        // example, a 4000x3000 picture on a 1080x1920 screen gives min(3, 1) = 1, raised to 2.
	        opts.inSampleSize = Math.max(2, opts.inSampleSize);
	        avatarBitmap = BitmapFactory.decodeFile(pathName, opts);
	        if (avatarBitmap == null) {
	        	getView().back();
	        	return;
	        }
	        
	        // After a full decode, the options hold the sampled size, here 2000x1500, and that is
	        // what the activity fits.
	        getView().setData(avatarBitmap, opts.outWidth, opts.outHeight);
		}
	}
	
	@Override
	public void detachView(boolean retainInstance) {
		super.detachView(retainInstance);
		if (avatarBitmap != null) {
			if (!avatarBitmap.isRecycled()) {
				avatarBitmap.recycle();
			}
			avatarBitmap = null;
		}
	}

	public void onBtnOkClick() {
		getView().ok();
	}

}
