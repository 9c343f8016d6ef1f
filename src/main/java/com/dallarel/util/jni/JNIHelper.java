/*
 * Loads the native blur_filter library once, when the class initialises, and forwards bitmap blur
 * requests to its native blur only if that load succeeded.
 */
package com.dallarel.util.jni;

import android.graphics.Bitmap;

public class JNIHelper {
	
    /**
     * 作为全局变量用来判断基础库是否已经加载.
     */
    static boolean isLoadLibOk = true;
	static {
		try {
			System.loadLibrary("blur_filter");
		    } 
		catch (UnsatisfiedLinkError e) {
			isLoadLibOk = false;
		}
	}

    public static void blurHelper(Bitmap imgin, Bitmap imgout, int radius){
	// When the library failed to load, the call does nothing and imgout is left as it was.
	if (isLoadLibOk)
	    blur(imgin, imgout, radius);
    }

    public static native void blur(Bitmap imgin, Bitmap imgout, int radius);

}
