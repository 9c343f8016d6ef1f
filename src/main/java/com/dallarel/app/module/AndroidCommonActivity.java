/*
 * Picks up camera and gallery results in onActivityResult and turns each picked image into a path
 * or Uri. It records the file with RecordManager and passes the Uri to PhotoEditActivity with
 * request code 1148. Camera results need RecordManager to hold the camera file before the result
 * arrives. Gallery results carry the image Uri in the returned Intent. Subclasses hook in through
 * the empty methods handlePhotoError and putParameters.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.record.view.PhotoEditActivity;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.io.FileUtil;

import java.io.File;

/**
 * 包含图片处理等公用函数
 */
public abstract class AndroidCommonActivity extends AndroidDallarelActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only successful results are handled; cancelled or failed results skip both handlers but
		// still reach super below.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1146: {
					processCameraImage(data);
					break;
				}
				case 1147: {
					Dbg.log(Dbg.SCOPE.TEST, "LocalGallery onActivityResult 1");
					processGalleryImage(data);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void processGalleryImage(Intent data) {
		if(data !=null){
			Uri imageUri = data.getData();
			if(imageUri !=null){
				String filename = convertUriToFilePath(imageUri);
				// Size is checked before the file is stored, so an oversized pick is reported by
				// toast and is neither recorded nor sent for editing; a null filename still
				// reaches the editor through its Uri.
				String msg = FileUtil.validImageSize(filename);
				if(msg!=null){
					ToastUtil.toastMsgLongTime(msg);
					return;
				}
				if(filename !=null){
					RecordManager.getInstance().setGalleryFile(new File(filename));
				}

				invokeImageFilter(imageUri, "gallery");
			}
		}
	}
	
	protected void processCameraImage(Intent data) {

		// The result Intent is not read here: the photo path comes from the file held in
		// RecordManager, and a missing or empty path stops with an error toast and the
		// handlePhotoError hook.
		if ((RecordManager.getInstance().getCameraFile() == null) || (RecordManager.getInstance().getCameraFile().getPath().length() == 0)) {
			ToastUtil.toastMsg(R.string.error_reading_photo);
			handlePhotoError();
			return;
		}
		
		Uri imageUri = Uri.fromFile(RecordManager.getInstance().getCameraFile());
		invokeImageFilter(imageUri, "camera");
	}
	
	protected String getCameraImageFilename(Intent data){
		File file = RecordManager.getInstance().getCameraFile();
		if(file !=null && file.getPath().length()!=0){
			return file.getPath();
		}
		return null;
	}
	protected String getGalleryImageFilename(Intent data){
		String filename = null;
		if(data !=null){
			Uri imageUri = data.getData();
			if(imageUri !=null){
				filename  = convertUriToFilePath(imageUri);
			}
		}
		return filename;
	}
	
    protected void handlePhotoError() {
    	
    }
    
    /**
     * The source tag ("camera" or "gallery") and the caller's simple class name go to the editor
     * as extras; putParameters runs after them, so a subclass can add or overwrite extras before
     * launch.
     */
    protected void invokeImageFilter(Uri uri,String from){
    	Intent intent = new Intent(this, PhotoEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("uri",uri);
		bundle.putString("from",from);
		bundle.putString("fromSrcActivity", this.getClass().getSimpleName());
		intent.putExtras(bundle);
		
		putParameters(intent);
		
    	startActivityForResult(intent, 1148);
    }
    protected void putParameters(Intent intent){
    	
    }
    
	/**
	 * 将URI转换为文件路径
	 * 
	 * @param photoUri
	 *            原始URI
	 * 
	 * @return 文件路径
	 */
	protected String convertUriToFilePath(Uri photoUri) {

		String filePath = null;
		
		if (photoUri == null) {
			return null;
		}

		Cursor cursor = null;

		try {
			// 根据scheme解码
			String filePathUri = photoUri.toString();
			if (filePathUri.trim().startsWith("file://") && FileUtil.isMediaFile(filePathUri)) {
				filePath = filePathUri.trim().substring(7);
				// 对uri原始string进行utf-8解码
				filePath = Uri.decode(filePath);
				return filePath;

			} else {

				// 通过媒体库查询文件路径
				String[] proj = { MediaStore.Images.Media.DATA };
				// Other Uris are looked up through the media store's DATA column; an empty cursor
				// makes getString throw, and the catch below then leaves the result null.
				cursor = managedQuery(photoUri, proj, null, null, null);

				// 获得用户选择的图片的索引值
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				// 将光标移至开头
				cursor.moveToFirst();

				filePath = cursor.getString(column_index);
			}

		} catch (Exception e) {
			// 解析失败时返回 null
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return filePath;
	}

	protected void onGetImageDialogCancel() {
		if(DallarelApplication.getInstance().isGpsGot()) {
			DallarelApplication.getInstance().stopMyLocationService();
		}
	}
}
