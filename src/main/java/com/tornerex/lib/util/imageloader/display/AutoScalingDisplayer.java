/*
 * Displays a loaded bitmap after rescaling it by the ratio of DeviceConfig.getDensity() to the
 * density the source image was made for, then sets the scaled copy on the target view.
 */
package com.tornerex.lib.util.imageloader.display;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * 根据设备适配bitmap的dpi
 *
 */
public class AutoScalingDisplayer implements BitmapDisplayer{

	private float bitmapDensity;
	/**
	 * @param bitmapDensity 原始图片的dpi
	 */
	public AutoScalingDisplayer(float bitmapDensity){
		this.bitmapDensity = bitmapDensity;
	}
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {
		float device_density = DeviceConfig.getDensity();
	    // Example: bitmapDensity 2 with a device density of 3 gives ratio 1.5, so a 100x100 bitmap
	    // becomes 150x150; a bitmapDensity above the device value shrinks it.
	    float ratio_density = device_density / bitmapDensity;
	    
	    Matrix matrix = new Matrix();
	    
	    matrix.postScale(ratio_density, ratio_density);
	    // Filtering is enabled to smooth the resampled pixels, and the local reference is replaced
	    // so only the scaled copy reaches the view.
	    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    
	    imageAware.setImageBitmap(bitmap);
	}

}
