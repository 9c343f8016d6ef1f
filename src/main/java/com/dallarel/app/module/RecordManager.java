/*
 * Singleton that keeps the camera and gallery image files of the record being added. It mirrors
 * each path into shared preferences so the files can be recovered after the in-memory fields are
 * lost. Each setter writes the absolute path, or an empty string for null, before updating the
 * field. Each getter reloads from preferences only while its field is null.
 */
package com.dallarel.app.module;

import com.dallarel.app.DallarelApplication;
import com.dallarel.storage.preference.SharedPreferenceUtil;

import java.io.File;

/**
 * 添加记录数据流管理类
 * 
 */
public class RecordManager {
	// Singleton
	private static RecordManager INSTANCE = new RecordManager();
	
	private File cameraFile; // 拍摄到的记录图片
	private File galleryFile; // 从图库选中作为记录图片的文件
	
	private RecordManager() {}
	
	public static RecordManager getInstance() {
		return INSTANCE;
	}
	
	public File getCameraFile() {
		if(this.cameraFile == null) {
			String filePath = SharedPreferenceUtil.getStringValue(DallarelApplication.getInstance(), "hackCameraFile");
			// An empty or missing path counts as no file, so the getter returns null after the
			// setter was given null.
			if(filePath != null && !filePath.equals("")) cameraFile = new File(filePath);
		}
		return this.cameraFile;
	}
	
	public void setCameraFile(File cameraFile) {
		if(cameraFile!=null) {
			String filePath = cameraFile.getAbsolutePath();
			SharedPreferenceUtil.saveKeyValue(DallarelApplication.getInstance(), "hackCameraFile", filePath);
		} else {
			SharedPreferenceUtil.saveKeyValue(DallarelApplication.getInstance(), "hackCameraFile", "");
		}
		this.cameraFile = cameraFile;
	}
	
	public File getGalleryFile() {
		if(this.galleryFile == null) {
			String filePath = SharedPreferenceUtil.getStringValue(DallarelApplication.getInstance(), "hackGalleryFile");
			if(filePath != null && !filePath.equals("")) galleryFile = new File(filePath);
		}
		
		return this.galleryFile;
	}
	
	public void setGalleryFile(File galleryFile) {
		if(galleryFile!=null) {
			String filePath = galleryFile.getAbsolutePath();
			SharedPreferenceUtil.saveKeyValue(DallarelApplication.getInstance(), "hackGalleryFile", filePath);
		} else {
			SharedPreferenceUtil.saveKeyValue(DallarelApplication.getInstance(), "hackGalleryFile", "");
		}
		this.galleryFile = galleryFile;
	}
}
