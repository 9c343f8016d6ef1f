/*
 * Shares an image and the user's typed caption through the system share chooser. The OK button
 * writes a bundled drawable to a JPEG on external storage when needed. It then sends that file's
 * Uri with the EditText text in an ACTION_SEND intent, while the back button acts like the system
 * Back key.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.CommonButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAppActivity extends AndroidDallarelActivity {
	
	public static final String TAG = "ShareAppActivity";
	
	CommonButton btnBack;
	CommonButton btnOk;
	
	EditText edit;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_app);
		
		initSubviews();
	}
	
	private void initSubviews(){
		btnBack = (CommonButton)findViewById(R.id.app_share_back);
		btnOk = (CommonButton)findViewById(R.id.app_share_ok);
		edit = (EditText)findViewById(R.id.app_share_edit);
		
		btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ShareAppActivity.this.onBackPressed();
			}});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ok();
				
			}
		});
	}
	
	private void ok(){
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg);
		// DeviceConfig.BASE_DIR is filled from external storage only when it is still null and
		// storage is mounted.
		if (DeviceConfig.BASE_DIR == null) {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				DeviceConfig.BASE_DIR = Environment
				.getExternalStorageDirectory();
			}
		}
		File cacheDir = new File(DeviceConfig.BASE_DIR,
				"OnTheRoad/Save");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		File f = new File(cacheDir, "shareApp.jpg");
		// The JPEG is written at quality 80, and only when the file is absent or at most 10 bytes
		// long. A previous full copy is therefore reused, and an empty or truncated one is
		// rewritten.
		if(!f.exists() || f.length() <= 10) {
			try {
				FileOutputStream outStream = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Uri uri = Uri.fromFile(f);
		Intent shareCaptionIntent = new Intent(Intent.ACTION_SEND);
		
		shareCaptionIntent.setType("image/*");
		shareCaptionIntent.putExtra(Intent.EXTRA_STREAM, uri);
		String words = edit.getText().toString();
		shareCaptionIntent.putExtra(Intent.EXTRA_TEXT, words);
		shareCaptionIntent.putExtra(Intent.EXTRA_TITLE, "分享淘在路上社区");
		startActivity(Intent.createChooser(shareCaptionIntent, "分享淘在路上社区"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMyself();
	}
	
	void clearMyself() {

	}

	@Override
	protected int getRootIdForClean() {
		return R.id.app_share_root;
	}
}
