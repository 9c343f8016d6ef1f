/*
 * Builds and publishes a new tour record from a video, a photo or plain text. readIntentParams
 * takes the media path from the intent. It reads the time and location from photo EXIF or video
 * metadata, or for text uses the current device location, and decides whether to send at once.
 * setViews shows whatever media those fields hold. The right button validates the input and calls
 * addRecord. addRecord assembles a Record, inserts it through TourSyncController, may open
 * sharing, and returns to the tour. Location, dates, files and angle are fields of
 * OperateRecordPresenter shared with this class.
 */
package com.dallarel.app.module.record.presenter;

import android.content.Intent;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.album.VideoPlayPresenter;
import com.dallarel.app.module.record.FilterImage;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.app.module.record.view.OperateRecordActivity;
import com.dallarel.app.module.record.view.PhotoEditActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.data.LocationPoint;
import com.dallarel.data.feed.Record;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.LocationUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.PlatformChannelManager;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.math.MathUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddRecordPresenter extends OperateRecordPresenter implements
		AddRecordActivity.Callback, OperateRecordPresenter.IAddRecord {

	private String text = "";
	private String picPath = "";
	private String videoPath = "";
	/**
	 * This level goes onto a video record. It comes from key_video_compress, which defaults to 1
	 * when that extra is absent.
	 */
	private int videoCompressLevel = 0;
	private String oriVideoPath = "";
	/**
	 * Set by updateSendSetting. On mobile data, publishing writes its inverse into AppConfig's
	 * Wi-Fi-only upload flag.
	 */
	private boolean isSendNow = false;

	@Override
	public void onRightButtonClicked() {
		OperateRecordActivity view = getView();
		if (null != view) {
			if (view instanceof AddRecordActivity) {
				UmengUtil.stat(view, "v4_record", "add_record");
				UmengUtil.stat(view, "AddRecordUploadClicked");
			}
			// 按钮事件

			if(isKeyboardShown || isEmojiShown || !view.isBottomContainerVisible()) {
				resetEditStatus();
				return;
			}

			// 检测网络
			if(NetUtil.isMobileConnected(view)) {
				// On mobile data the per-record choice becomes the global setting: sending now
				// turns Wi-Fi-only upload off.
				AppConfig.setWifiUpload(!isSendNow);
			}

			// A record needs a video, a photo or non-empty text. Text made only of spaces still
			// counts as content here.
			if(TextUtils.isEmpty(videoPath)&&TextUtils.isEmpty(picPath)&&TextUtils.isEmpty(view.getContentEditable().toString())) { // 无效输入
				ToastUtil.toastMsg(view.getString(R.string.add_record_invalidinput));
			} else {
				// 图片有效性验证
				if(!TextUtils.isEmpty(picPath)) {
					File file = new File(picPath);
					if(!file.exists()) {
						ToastUtil.toastMsg(R.string.image_path_null_error);
						return;
					}
				}
				// 发布记录
				addRecord();
			}
		}
	}

	@Override
	public boolean isAdd() {
		return true;
	}

	@Override
	public void readIntentParams() {
		OperateRecordActivity view = getView();
		if(null != view) {
			// A video path takes priority, and any photo extra is then ignored.
			videoPath = view.getIntent().getStringExtra("key_video_path");

			if (!TextUtils.isEmpty(videoPath)) {
				videoCompressLevel = view.getIntent().getIntExtra("key_video_compress", 1);
				oriVideoPath = view.getIntent().getStringExtra("key_ori_video_path");
				// readImageExif branches on videoPath, so videoPath must be assigned before this
				// call.
				readImageExif(videoPath);
			} else {
				picPath = view.getIntent().getStringExtra("key_photo_path");
				if (!TextUtils.isEmpty(picPath)) {
					// 读取照片exif信息与地址转换
					currentFile = new File(picPath);
					postFile = currentFile;
					readImageExif(picPath);

					// The rotation matrix for the current angle is wrapped in a FilterImage named
					// "empty", and createPostFile derives the post file from it.
					float[] values = MathUtil.createMatrix(angle);
					Matrix matrix = new Matrix();
					matrix.setValues(values);
					filterImage = new FilterImage();
					filterImage.setMatrix(matrix);
					filterImage.setFilterName("empty");
					// 创建post文件
					createPostFile(filterImage);
				} else {
					// A text-only record uses the location manager's current fix. Status 0 starts
					// reverse geocoding, and status 2 marks that no fix exists.
					currentImageLocation = TornerexLocationManager.INSTANCE.getCurrentLocationWithoutTimeOut();
					if (currentImageLocation != null) {
						locationStatus = 0;
						view.setLocationStatus(locationStatus);
						doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(), true);
					} else {
						locationStatus = 2;
						view.setLocationStatus(locationStatus);
					}

				}
			}
			// This runs in every branch, so isSendNow reflects the network before anything is
			// published.
			updateSendSetting();
		}
	}

	@Override
	public void setViews() {
		OperateRecordActivity view = getView();
		if(null != view) {
			// set bottom container
			view.setDeleteContainerVisible(false);
			view.setModeStatus(isModePublic);
			// Share options appear only for a public record.
			view.setShareContainerVisible(isModePublic);

			view.setContentText(text);

			if(!TextUtils.isEmpty(videoPath)){ // 视频处理
				view.displayVideoThumb(videoPath);
				view.setVideoCoverVisible(true);
			}else if(!TextUtils.isEmpty(picPath)) { // 图片处理
				view.displayImageThumb(picPath);
			} else { // 无图模式设置
				view.setPhotoContainerVisible(false);
			}
		}
	}

	@Override
	public boolean isLocationExist() {
		// Only status 0 counts as a location. Status 2 (no device fix) and status 3 (no location
		// in the media) both mean absent.
		return locationStatus == 0;
	}

	@Override
	public void onPhotoClicked() {
		OperateRecordActivity view = getView();
		if(null != view) {
			// A video opens the player and a photo opens the editor for a result. A text-only
			// record ignores the tap.
			if(!TextUtils.isEmpty(videoPath)) { // 视频
				Intent intent = VideoPlayPresenter.buildIntent(videoPath);
				view.startActivity(intent);
			}else if(!TextUtils.isEmpty(picPath)) { // photo edit activity
				Uri uri = getImageUri(picPath);
				Intent intent = new Intent(view, PhotoEditActivity.class);
				intent.putExtra("uri", uri);
				intent.putExtra("from", "editRecord");
				intent.putExtra("angle", angle);
				view.startActivityForResult(intent, 1148);
			}
		}

	}

	@Override
	public void onLocationClicked() {
		OperateRecordActivity view = getView();
		if(null != view) {
			// While the label still shows the hint, no location has been chosen, so the change
			// screen opens directly. Otherwise an alert is shown first.
			if(view.getLocationText().equals(view.getString(R.string.v650_record_location_hint))){
				onLocationChangeClicked();
			} else {
				view.showLocationChangeAlert();
			}
		}
	}

	/**
	 * Fills the record time, the location and, for videos, the frame size from the media file. Any
	 * exception inside is swallowed, which keeps whatever was set before it.
	 */
	private void readImageExif(String fileName) {
		OperateRecordActivity view = getView();
		if(null != view) {
			try {
				String time = null;
				float[] latlong = new float[2];
				boolean hasLocation = false;
				// A fresh empty location replaces the old one, so a failure later on leaves an
				// empty location rather than a stale one.
				currentImageLocation = new TornerexLocation();
				if(TextUtils.isEmpty(videoPath)) {
					ExifInterface exifInt = new ExifInterface(fileName);
					hasLocation = exifInt.getLatLong(latlong);
					// 读取Exif信息
					time = TornerexStringUtil.getPhotoOrVideoTime(fileName);
				} else {
					MediaMetadataRetriever m = new MediaMetadataRetriever();
					m.setDataSource(fileName);
					String width = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					String height = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					int rotation = StringUtil.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
					picWidth = StringUtil.parseInt(width);
					picHeight = StringUtil.parseInt(height);
					// For a 90 or 270 degree rotation, width and height are swapped to describe
					// the upright frame. For example, 1920x1080 with rotation 90 becomes
					// 1080x1920.
					if(rotation % 180 == 90) {
						int temp = picWidth;
						picWidth = picHeight;
						picHeight = temp;
					}
					String location = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
					if(location != null && location.length() > 0) {
						try {
							// The latitude is expected in the first seven characters and the
							// longitude after one separator character. Only a string that reads
							// as both counts as a location.
							double la = StringUtil.parseStringLatLngToFloat(location.substring(0, 7));
							double lg = StringUtil.parseStringLatLngToFloat(location.substring(8));
							latlong[0] = (float) la;
							latlong[1] = (float) lg;
							hasLocation = la != AppConfig.NO_LOCATION && lg != AppConfig.NO_LOCATION;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// The video branch never sets time, so a video's time always comes from the
				// last-modified time of the original video file.
				if (time == null) { // 尝试读取文件属性中上次修改时间
					File file = null;
					if(!TextUtils.isEmpty(videoPath)) {
						file = new File(oriVideoPath);
					} else {
						file = new File(fileName);
					}
					long lastModifiedS = file.lastModified();
					Date lastModifiedDate = new Date(lastModifiedS);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
					String dateString = formatter.format(lastModifiedDate);
					if (dateString == null
							|| dateString.trim().length() == 0) { // 无法读取，取当前时间
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
						String currentTimeStr = sdf.format(new Date());
						dateString = currentTimeStr;
					}
					convertDateAndTime(dateString);
				} else {
					String s = TornerexStringUtil.converExifTimeFormatToCustom(time,!TextUtils.isEmpty(videoPath));
					convertDateAndTime(s);
				}

				if (hasLocation) { // 读取Exif位置信息
					LocationPoint p = new LocationPoint();
					p.setLatLng(latlong[0], latlong[1]);
					// Raw media coordinates go through LocationUtil.gps2Mars before they are
					// stored, and geocoding then looks up a place for them.
					LocationPoint cp = LocationUtil.gps2Mars(p);
					currentImageLocation.setLat(cp.getLat());
					currentImageLocation.setLng(cp.getLng());
					currentImageLocation.setSensor(4);
					locationStatus = 0;
					view.setLocationStatus(locationStatus);
					doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(), true);
				} else {
					locationStatus = 3;
					view.setLocationStatus(locationStatus);
				}
			} catch (Exception e) {

			}
		}
	}

	private Uri getImageUri(String uri) {
		return Uri.parse(uri);
	}

	private void updateSendSetting() {
		OperateRecordActivity view = getView();
		if (null != view) {
			if (!NetUtil.isConnect(view)) {
				isSendNow = false;
			} else {
				// The record sends now on Wi-Fi, or when Wi-Fi-only upload is off. With no
				// connection it never does. For example, on mobile data with Wi-Fi-only on,
				// isSendNow is false.
				isSendNow = NetUtil.isWifiConnected(view)
						|| AppConfig.isWifiUpload() == false;
			}
		}
	}

	/**
	 * Assembles the Record from screen and presenter state, stores it through TourSyncController,
	 * then returns to the tour. A photo whose post file is empty aborts with a toast before
	 * anything is stored.
	 */
	private void addRecord() {
		OperateRecordActivity view = getView();
		if(null != view) {
			String currentImageDescription = view.getContentEditable().toString();
			if(currentImageDescription == null) {
				currentImageDescription = "";
			}

			// When the media gave no time, which includes text records, the current time is used.
			if (currentImageDate == null || currentImageTime == null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				String currentTimeStr = sdf.format(new Date());
				convertDateAndTime(currentTimeStr);
			}
			// The time part carries no seconds, because ":00" is appended here. Every dot is then
			// replaced by a dash, in the zone string too, so a dotted date becomes dash-separated.
			String currentImageDateTime = currentImageDate + " " + currentImageTime + ":00 " + StringUtil.getCurrentDestTimeZoneString();
			currentImageDateTime = currentImageDateTime.replaceAll("\\.", "-"); // "-"分隔符

			if (currentImageDateTime == null) {
				currentImageDateTime = "";
			}

			// This local picPath shadows the field. It becomes the post file's absolute path, and
			// stays empty for video and text records.
			String picPath = "";
			String poi = "";
			if (!TextUtils.isEmpty(this.picPath) && postFile != null) {
				if (postFile.length() <= 0) {
					ToastUtil.toastMsg(view.getString(R.string.image_path_null_error));
					return;
				}
				picPath = postFile.getAbsolutePath();
			}

			if (currentImageLocation != null && currentImageLocation.getName() != null) {
				poi = currentImageLocation.getName();
			}

			UmengUtil.stat(view,"NChangeTN", "No");

			Record recordOp = new Record();
			recordOp.setOwner(AccountConfig.createAOwner());
			recordOp.state = 1;
			recordOp.words = currentImageDescription;
			recordOp.setRecordTime ( currentImageDateTime );
			// The geocoded locationData is applied through copy only after geocoding has finished.
			if(isGeoCodingFinished && locationData != null && currentImageLocation != null)
				currentImageLocation.copy(locationData);

			CheckinLoc location = new CheckinLoc(currentImageLocation, poi);
			// An empty place name is stored as null rather than as an empty string.
			if(TextUtils.isEmpty(poi)){
				location.poi = null;
			}
			location.sceneryid = sid;
			recordOp.location = location;
			// Weibo sharing needs both its sync switch on and a bound Sina account.
			recordOp.shareSina = AccountConfig.isSync(PlatformChannelManager.SyncChannel.weibo)
					&& AccountConfig.isBind(BindingAccountManager.Account.Sina);
			recordOp.setTourId(tour.getID());
			recordOp.localPath = picPath;
			recordOp.isPrivate = 0;
			if (!isModePublic) {
				recordOp.isPrivate = 1;
			}

			recordOp.isSticker = 0;
			if (isTag()) {
				recordOp.isSticker = 1;
			}

			recordOp.picTag = getPicTag(picPath);
			recordOp.stickerTags = getStickerTag();
			recordOp.setStickerTagsArr(stickerTags);

			// A video record stores its size as video dimensions, while photo and text records
			// store it as picture dimensions.
			if(!TextUtils.isEmpty(videoPath)) {
				recordOp.localVideoPath = videoPath;
				recordOp.localVideoWidth = picWidth;
				recordOp.localVideoHeight = picHeight;
				recordOp.localVideoCompressLevel =  videoCompressLevel;
			}else {
				recordOp.pich = picHeight;
				recordOp.picw = picWidth;
			}

			recordOp.setProduct(product);

			record = recordOp; // 更新record变量
			// While the tour is being edited, the record is only inserted. If another user owns
			// the tour or its uploading state is 1, this record is also uploaded at once.
			// Otherwise it is only inserted.
			if (TourSyncController.INSTANCE.isTourEditing(tour.getID())) { // 更新状态时不处理上传过程
				TourSyncController.INSTANCE.insertRecord(recordOp);
			} else if((tour.getOwner() != null && tour.getOwner().getUserId() != AccountConfig.getUserIdForLong()) || TourSyncController.INSTANCE.getTourUploadingState(tour.getID()) == 1){ // 他人游记上传ITEM
				TourSyncController.INSTANCE.insertRecord(recordOp);
				TourSyncController.INSTANCE.upload(getView(), tour.getID(), recordOp.getID());
			} else {
				TourSyncController.INSTANCE.insertRecord(recordOp);
			}
			isPublished = true;

			// Sharing opens only when a sync channel needs an activity and isUploadAllowed passes.
			if(PlatformChannelManager.isAnySyncJumpingToActivity() && isUploadAllowed()){
				ShareUtil.shareLocalRecord(view, tour.title, currentFile != null ? currentFile.getPath() : "", view.getContentEditable().toString().trim(), tour.id, recordOp.getUUID());
			}

			backToTour();
		}
	}

	/**
	 * StringUtil.convertDateAndTime returns the date at index 0 and the time at index 1.
	 */
	private void convertDateAndTime(String t) {
		String[] time = StringUtil.convertDateAndTime(t);
		currentImageDate = time[0];
		currentImageTime = time[1];
	}

	private boolean isUploadAllowed() {
		// Upload is allowed unless Wi-Fi-only upload is on while Wi-Fi is off.
		return (!AppConfig.isWifiUpload() || NetUtil.isWifiConnected(DallarelApplication.getInstance()));
	}

}
