/*
 * Builds and publishes a new photo or video record for a tour from the media path and tour passed
 * in the launching intent. When the screen opens, loadData reads the intent extras, prepares a
 * filtered post file for photos, and calls readImageExif to take the capture time, pixel size and
 * GPS position from the media. When the user taps the right menu item, finishOperation checks the
 * input and may show a share warning. The path then runs through finishRecord, sendRecord and
 * addRecord, which fills a BaseRecord, hands it to SvnUIController, and either syncs it to a
 * platform or returns to the tour.
 */
package com.dallarel.app.module.record;

import android.content.DialogInterface;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.service.SubmitService;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.data.LocationPoint;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.data.svn.TourHead;
import com.dallarel.storage.datacache.SvnUIController;
import com.dallarel.util.LocationUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.PlatformChannelManager;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.math.MathUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddRecordActivity extends OperateRecordActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stores the current device location before the base class's creation runs.
		latestLocation = TornerexLocationManager.INSTANCE.getCurrentLocation();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initData() {
		loadData();
	}
	
	/**
	 * Reads the intent extras into the shared fields that readImageExif, fillData and addRecord
	 * later use; a missing compress level defaults to 1.
	 */
	protected void loadData() {
		picZone = StringUtil.getCurrentDestTimeZoneString();
		tourHead = getIntent().getParcelableExtra("tourHead");
		videoPath = getIntent().getStringExtra("key_video_path");
		videoCompressLevel = getIntent().getIntExtra("key_video_compress", 1);
		oriVideoPath = getIntent().getStringExtra("key_ori_video_path");
		// A tour is treated as private only when its isPrivate field is the string "1"; a null
		// tour leaves the flag unchanged.
		if ((tourHead != null) && ("1".equals(tourHead.isPrivate))) {
			isPrivate = true;
		}
		
		if (!isVideoRecord()) {
			file = getIntent().getStringExtra("key_photo_path");
			
			// For a photo, an identity filter named "empty" is applied, with a rotation matrix
			// built from angle, and the post file is created from it.
			if (file != null) {
				currentFile = new File(file);
				postFile = currentFile;
				readImageExif(file);
				filterImage = new FilterImage();
				float[] values = MathUtil.createMatrix(angle);
				Matrix matrix = new Matrix();
				matrix.setValues(values);
				filterImage.setMatrix(matrix);
				filterImage.setFilterName("empty");
				createPostFile(filterImage, true);
			}
			else {
				// With no photo path there is no media to read a time from, so the current time
				// becomes the record time.
				String currentTime = StringUtil.getCurrentTime(StringUtil.dateFormat2);	
				this.convertDateAndTime(currentTime);//current system time
			}
		} else {
			file = videoPath;
			readImageExif(file);
		}
		
		text = "";
		// Preset words are taken from the intent only for posters; other records start with empty
		// text.
		if (isPoster) {
			text = getIntent().getStringExtra("key_photo_words");
		}

	}
	
	/**
	 * Sets the record date and time, the media size for videos, and the record location. Any
	 * exception is swallowed, so a failure leaves whatever fields were already set.
	 */
	protected void readImageExif(String filename) {
		try {
			String date = null;
			MediaMetadataRetriever retriever = null;
			if (!isVideoRecord()) {
				date = TornerexStringUtil.getPhotoOrVideoTime(filename);
			} else {
			    retriever = new MediaMetadataRetriever(); 
				try {   
					retriever.setDataSource(filename);
					String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					String height =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					int rotate = StringUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
				    picWidth = StringUtil.parseInt(width);
				    picHeight= StringUtil.parseInt(height);
				    // A rotation of 90 or 270 degrees swaps the stored size, so a 1920x1080 video
				    // with rotation 270 (270 % 180 == 90) is saved as 1080x1920.
				    if(rotate%180==90){
				    	int temp = picWidth;
				    	picWidth=picHeight;
				    	picHeight=temp;
				    }
				} catch (Exception e) {
					// If the video metadata can't be read, the method returns before any date,
					// time or location is set.
					return;
				}  
			}
			// For videos date is always null here, so the time comes from the last-modified stamp
			// of the original video file at oriVideoPath, not from the compressed one.
			if(date == null) {
				File file;
				if(isVideoRecord()){
					file = new File(oriVideoPath);
				}else{
					file = new File(filename);
				}
				long lastModified = file.lastModified();
				Date lastModifiedDate = new Date(lastModified);
				//no date from the photo or video, so fall back to the file's last-modified time
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"); 
				String lastModifiedDateString = sdf.format(lastModifiedDate);
				if(lastModifiedDateString == null || lastModifiedDateString.trim().length() == 0) {
					String currentTimeStr = sdf.format(new Date());
					lastModifiedDateString = currentTimeStr;
				}
				this.convertDateAndTime(lastModifiedDateString);
			} else {
				String photoDate = TornerexStringUtil.converExifTimeFormatToCustom(date, isVideoRecord());
				this.convertDateAndTime(photoDate);
			}

			updateDate();
			updateTime();

			float[] latlong = new float[2];
			currentImageLocation = new TornerexLocation();
			//读取照片GPS信息
			boolean hasLocation = false;
			if (!isVideoRecord()) {
				Logger.log(getClass().getSimpleName(), "photo has location");
				ExifInterface exif = new ExifInterface(filename);
				hasLocation = exif.getLatLong(latlong);
			} else {
				// The first seven characters are read as latitude and everything from index 8 on
				// as longitude. A string that does not read as both leaves the video without a
				// location.
				String location = retriever.extractMetadata(23);
				Logger.log(getClass().getSimpleName(), "video has location:" + location);
				if(location != null && location.length() > 0) {
					try {
						double lat = StringUtil.parseStringLatLngToFloat(location.substring(0, 7));
						double lng = StringUtil.parseStringLatLngToFloat(location.substring(8));
						latlong[0] = (float) lat;
						latlong[1] = (float) lng;
						// A parse that yields AppConfig.NO_LOCATION for either coordinate counts
						// as no location, and a parse exception leaves hasLocation false.
						hasLocation = lat != AppConfig.NO_LOCATION && lng != AppConfig.NO_LOCATION;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if(hasLocation) {
				LocationPoint p = new LocationPoint();
				p.setLatLng(latlong[0], latlong[1]);
				
				// The raw GPS pair is converted through LocationUtil.gps2Mars before it is stored,
				// so later geocoding and UI updates use the converted coordinates.
				LocationPoint cp = LocationUtil.gps2Mars(p);
				currentImageLocation.setLat(cp.getLat());
				currentImageLocation.setLng(cp.getLng());
				currentImageLocation.setSensor(4);

				String msg = StringUtil.getStringRes(R.string.location_unknown);
				updateLocationStatus(0);
				doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(), true);
				updateUiLocation(currentImageLocation.getLat(), currentImageLocation.getLng(), msg);
				sensor = 4;
				currentImageLocation.setSensor(sensor);
			} else {
				Logger.log(getClass().getSimpleName(), "photo has no location");
				// isIgnoreLocationInit marks that the media had no position of its own.
				setPhotoNoLocation();
				isIgnoreLocationInit = true;
			}

		} catch(Exception e) {

		}
	}

	
	@Override
	protected void fillData() {
		fillData(true);
		// currentFile is rebuilt only for photos with a non-blank path; videos keep the path only
		// for the thumbnail.
		if (!isVideoRecord() && (file != null) && (file.trim().length() > 0)) {
			currentFile = new File(file);
		}
		showThumbnailImage(file);
		updateSendSetting();
	}

	@Override
	protected void photoClicked() {
		if (isVideoRecord()) {
			invokeVideoGallery();
		} else {
			invokeImageFilter();
		}
	}


	@Override
	protected void finishOperation() {
		// The first presses leave text editing or close the emoji panel; publishing happens only
		// on a press made outside those states.
		if(isEditText) {
			hideKeyboard();
			isEditText = false;
			if(isEmojiShown) {
				initEditStatus();
			}
			return;
		}
		if(isEmojiShown) {
			initEditStatus();
			return;
		}

		
		// On mobile data, the wifi-only upload preference is set to the opposite of the send-now
		// choice.
		if(NetUtil.isMobileConnected(this)) {
			AppConfig.setWifiUpload(!isSendNow);
		}
		
		String currentImageDescription = description.getText().toString();
		// A photo record needs either a post file or a non-blank description; a video record skips
		// this check.
		if(!isVideoRecord() && (postFile == null && (currentImageDescription == null || "".equals(currentImageDescription.trim())))) {
			ToastUtil.toastMsg(R.string.add_record_invalidinput);
			return;
		}
		
		// A private tour with any sharing channel on asks first: one choice publishes, the other
		// calls cancelShare.
		if(isPrivate && isShareSettingOn()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(StringUtil.getStringRes(R.string.record_share_warning));
			builder.setPositiveButton(R.string.record_share, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishRecord();
				}
				
			});
			
			builder.setNegativeButton(R.string.record_not_share, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelShare();
				}
				
			});
			builder.create().show();
		} else {
			finishRecord();
		}
	}
	
	/**
	 * When wifi-only upload is set, uploads already running are interrupted before the new record
	 * is added.
	 */
	protected void finishRecord() {
		// 如果选择发送偏好为present，检测下是否已连接WIFI，若未连接WIFI则中断图片上传
		if(AppConfig.isWifiUpload()) {
			tryToInterruptUpload();
		}
		sendRecord();
	}
	
	
	protected void sendRecord() {
		if (!isVideoRecord()) {	
			if (validImagePath()) {
				addRecord();
			} else {
				ToastUtil.toastMsg(R.string.image_path_null_error);
			}
		} else {
			addRecord();
		}
	}
	
	/**
	 * A null post file counts as valid, because a text-only record has no image. Otherwise the
	 * file must still exist on disk.
	 */
	protected boolean validImagePath() {
		boolean isValid = true;
		if (postFile == null) {
			isValid = true;
		} else {
			String imagePath = postFile.getAbsolutePath();
			File file = new File(imagePath);
			if (file.exists()) {
				isValid = true;
			} else {
				isValid = false;
			}
		}
		return isValid;
	}
	
	/**
	 * Collects the description, time, location, media path and tour ids into a BaseRecord and adds
	 * it to the tour cache. tourHead must be non-null here.
	 */
	protected void addRecord() {
		String des;
		String currentImageDescription = description.getText().toString();
		if (currentImageDescription == null) {
			des = "";
		} else {
			des = currentImageDescription;
		}
		
		// When both fields were set earlier, the possibly edited text views win; otherwise the
		// current time is used.
		if(currentImageDate != null && currentImageTime != null) {
			currentImageDate = txtDate.getText().toString().trim();
			currentImageTime = txtTime.getText().toString().trim();			
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"); 
			String currentTimeStr = sdf.format(new Date());
			this.convertDateAndTime(currentTimeStr);
		}
		
		// Every dot is replaced, so a date in the form yyyy.MM.dd with time HH:mm becomes
		// "yyyy-MM-dd HH:mm:00" followed by the time zone read in loadData.
		String dateAndTime = (currentImageDate + " " + currentImageTime + ":00" + " " + picZone).replaceAll("\\.", "-");
		String date;
		if (dateAndTime == null){
			date = "";		
		} else{
			date = dateAndTime;
		}
	
		String poiName = "";
		String imagePath = "";
		if (!this.isVideoRecord()) {
			if (postFile != null) {
				// An empty post file stops the record with an error toast instead of uploading a
				// zero-length image.
				if (postFile.length() > 0) {
					imagePath = postFile.getAbsolutePath();
				} else {
					ToastUtil.toastMsg("文件读取错误，请重新选择图片");
					return;
				}
			}
		}
		
		SvnUIController.getInstance().saveLastSelectedTour(tourHead);

		if(currentImageLocation != null) {
			if(currentImageLocation.getName() != null) {
				poiName = currentImageLocation.getName();
			}
		}
		
		UmengUtil.stat(this, "NChangeTN", umengChangeTourTitle ? "Yes" : "No");
		
		BaseRecord recordOp = new BaseRecord();
		recordOp.state = 1;
		recordOp.words = des;
		recordOp.setRecordTime(date);
		
		// The geocoding result overwrites the media location only once geocoding has finished and
		// both objects exist.
		if(isGeoCodingFinished) {
			if(locationData != null) {
				if(currentImageLocation != null) {
					currentImageLocation.copy(locationData);
				}
			}
		}
		
		CheckinLoc location = new CheckinLoc(currentImageLocation, poiName);
		location.sceneryid = sid;
		recordOp.location = location;
		
		if(isPoster) {
			recordOp.shareSina = false;
		} else {
			// Sina sharing requires both an active Weibo sync and a bound Sina account; posters
			// never share there.
			recordOp.shareSina = AccountConfig.isSync(PlatformChannelManager.SyncChannel.weibo) && AccountConfig.isBind(BindingAccountManager.Account.Sina);
		}
		recordOp.tourid = tourHead.id;
		recordOp.localTourId = tourHead.localTourId;
		recordOp.localPath = imagePath;
		recordOp.isPrivate = isPrivate ? 1 : 0;
		recordOp.isSticker = isTag() ? 1 : 0;
		
		recordOp.picTag = getPicTag(imagePath);
		recordOp.stickerTags = getStickerTag();
		// Video size goes into the localVideo fields and photo size into pich and picw.
		if (isVideoRecord()) {
			recordOp.localVideoPath = videoPath;
			recordOp.localVideoWidth = picWidth;
			recordOp.localVideoHeight = picHeight;
			recordOp.localVideoCompressLevel = videoCompressLevel;
		} else {
			recordOp.pich = picHeight;
			recordOp.picw = picWidth;
		}
		recordOp.setProduct(product);
		
		// 更新cachetour
		SvnUIController.getInstance().addRecord(recordOp);
	
		resultRecord = recordOp;
		SvnUIController.getInstance().saveLocalRecord(null);
		// The record is marked published before leaving, and the saved local draft is cleared with
		// null.
		isPublished = true;
		// If a sync channel needs to open another screen, the record goes to syncToPlatform
		// instead of straight back to the tour.
		if (PlatformChannelManager.isAnySyncJumpingToActivity()) {
			syncToPlatform(recordOp);
		} else {
			backToTour();
		}
	}	
	
	@Override
	protected void backToTour() {
		//停止定位
		if (DallarelApplication.getInstance().isGpsGot()) {
			DallarelApplication.getInstance().stopMyLocationService();
		}
		
		if(isFromTour) {
			super.backToTour();
		} else {
			goToTour();
		}
		notifyUser();
	}
	
	/**
	 * True when Weibo sync is on with a bound Sina account, or when QZone or WeChat Moments sync
	 * is on.
	 */
	private boolean isShareSettingOn() {
		return (AccountConfig.isSync(PlatformChannelManager.SyncChannel.weibo) && AccountConfig.isBind(BindingAccountManager.Account.Sina))
				|| AccountConfig.isSync(PlatformChannelManager.SyncChannel.QZone)
				|| AccountConfig.isSync(PlatformChannelManager.SyncChannel.WeChatMoments);
	}
	
	private void tryToInterruptUpload() {
		if (AppConfig.isWifiUpload() && !NetUtil.isWifiConnected(this)) {
			SubmitService.interruptUpload();
		}
	}
	
	/**
	 * Asks whether to use the current position for a gallery photo without location; accepting
	 * sets status 2 and applies it, declining sets status 4.
	 */
	protected void alertToUserCurrentLocationForPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String msg = "所选照片无位置信息，是否使用当前位置？";
		
		builder.setMessage(msg);
		builder.setPositiveButton("使用当前位置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				updateLocationStatus(2);
				useCurrentLocationForGalleryPhoto(true);
			}
		});
		builder.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateLocationStatus(4);
			}
		});
		builder.create().show();
	}
    
    /**
     * The right menu item logs two stats events and then runs finishOperation; the previous and
     * next items are hidden on this screen.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_operate_record, menu);  
		menu.findItem(R.id.menu_right).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						UmengUtil.stat(AddRecordActivity.this, "v4_record", "add_record");
						UmengUtil.stat(AddRecordActivity.this, "AddRecordUploadClicked");
						finishOperation();
						return false;
					}
				});
		
		 menu.findItem(R.id.menu_prev).setVisible(false);
		 menu.findItem(R.id.menu_next).setVisible(false);
		return true;
	}
}
