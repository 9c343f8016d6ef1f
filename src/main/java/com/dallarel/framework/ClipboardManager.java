/*
 * Singleton that writes and reads plain text on the system clipboard through the application
 * context. It uses the content-package clipboard on Honeycomb and newer and the text-package
 * clipboard below it.
 */
package com.dallarel.framework;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import com.dallarel.app.DallarelApplication;

/**
 * 剪贴板，目前只能存文字
 * 
 */
public class ClipboardManager  {

	private static final ClipboardManager INSTANCE = new ClipboardManager();
	private ClipboardManager() {}
	public static ClipboardManager getInstance() {
		return INSTANCE;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setClipData(String text) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) DallarelApplication.getInstance().getSystemService(DallarelApplication.getInstance().CLIPBOARD_SERVICE);  
			// Only text is stored, under a fixed label.
			ClipData clip = ClipData.newPlainText("复制内容", text);  
			clipboard.setPrimaryClip(clip); 
		}else{
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) DallarelApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String getClipDataAsString() {
		String result = null;
		// result stays null when there is no clip or its first item has no text. Only the first
		// item is read.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) DallarelApplication.getInstance().getSystemService(DallarelApplication.getInstance().CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemAt(0).getText() != null) {
				result = clip.getItemAt(0).getText().toString();
			}
		}else{
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) DallarelApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			// The older clipboard exposes text directly, so its value is converted as returned.
			result =  clipboard.getText().toString();
		}
		return result;
	}
}
