/*
 * Edits an existing record passed in the intent and lets the user step to the previous or next
 * record of a shared list without leaving the screen. initData loads the record, the list and the
 * position, and fillData and initDataWithRecord copy the record into the inherited editing fields
 * and views. finishCurrentRecord writes those fields back, submits and unlocks the record, and
 * replaces it in the list. Saving and stepping both run it first. Stepping then clears per-record
 * state, fetches the next record that can be opened on a background task, and refills the views.
 */
package com.dallarel.app.module.record;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.RecordList;
import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Record;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.data.svn.TourHead;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.storage.datacache.SvnUIController;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditRecordActivity extends OperateRecordActivity {

	/**
	 * Set once the user has saved and moved to another record, so finishEditingRecord returns the
	 * last record shown as a RESULT_OK result.
	 */
	private boolean returnOk;
	
	/**
	 * Set by deleteCurrentRecord so that leaving still reports RESULT_OK, but without a record.
	 */
	private boolean isRecordDeleted;
		
	private ProgressDialog pdialog;
	
	/**
	 * List taken from RecordList under "edit_list"; saved records replace their entry in place at
	 * currentPosition.
	 */
	private List<Record> editList;
	
	/**
	 * Index of resultRecord in editList; getCurrentRecord may move it past entries that cannot be
	 * opened.
	 */
	private int currentPosition;
	
	private AlertDialog dialog_modifyLocation;
	
	/**
	 * Kept so onPrepareOptionsMenu can enable or grey out the arrows each time
	 * invalidateOptionsMenu runs.
	 */
	private MenuItem menu_prev;
	private MenuItem menu_next;
	
	@Override
	protected void initData() {
		resultRecord = getIntent().getParcelableExtra("record");
		editList = RecordList.getInstance().get("edit_list");
		currentPosition = getIntent().getIntExtra("currentPos", 0);
		// Early privacy flag; initDataWithRecord sets it again from the record and may force it on
		// for a private tour.
		isPrivate = resultRecord.isPrivate == 1;
	}

	
	protected void updateViewWithRecord(BaseRecord r) {
		fillData(false);
		updateShareState();
	}
	
	@Override
	protected void fillData() {
		initDataWithRecord(resultRecord);
		this.showThumbnailImage(resultRecord);
		this.updateViewWithRecord(resultRecord);
		
		// Shows the delete control and sends its clicks to onClick here.
		findViewById(R.id.bottom_end).setVisibility(View.VISIBLE);
		findViewById(R.id.delete_container_edit).setOnClickListener(this);
		findViewById(R.id.share_content).setVisibility(View.GONE);
		
		// 本地记录和视频记录不显示上传模式
		if (resultRecord.isLocalRecord() || resultRecord.hasVideo()) {
			findViewById(R.id.upload_mode_container).setVisibility(View.GONE);
		}
		
		//刷新编辑菜单
		invalidateOptionsMenu();
	}
	
	protected void initDataWithRecord(BaseRecord r) {

		changePicModeState(r.manualState, r.showState2);
		CheckinLoc loc = r.location;
		text = r.words;
		
		product = r.getProduct();
		
		if (resultRecord.pictime == null) {
			picZone = StringUtil.getCurrentDestTimeZoneString();
		} else {
			// pictime is read as "date time zone", the form finishCurrentRecord writes, so the
			// third space-separated token is the zone.
			picZone = resultRecord.pictime.split(" ")[2];
		}
		
		String picTime = r.pictime;
		currentImageDate = StringUtil.parseDate(picTime);
		currentImageTime = StringUtil.parseTime(picTime);
		
		// Characters left under a 1500 limit, so a 1,200-character text shows 300.
		txtRemain.setText(1500 - text.length() + "");
		
		if (loc != null) {
			// Set only when the record has a location; otherwise currentImageLocation keeps its
			// current value, which is null after processNextRecord.
			currentImageLocation = loc.copyCheckInLocToTornerexLocation();
		}

		if(!isVideoRecord()) {
			// 修改文件
			if (r.localPath != null && !"".equals(r.localPath))
				postFile = new File(r.localPath);
		} else {
			// 修改视频文件
			if (r.isLocalRecord()) {
				// A local video plays from its file; an uploaded one uses the video_file_640
				// field.
				videoPath = resultRecord.localVideoPath;
			} else {
				videoPath = resultRecord.video_file_640;
			}
			
		}
		isPrivate = (r.isPrivate == 1);
		
		tourHead = (TourHead) getIntent().getParcelableExtra("tourHead");

		// A tour marked private forces the record private, whatever its own flag says.
		if ((tourHead != null) && "1".equals(tourHead.isPrivate)) {
			isPrivate = true;
		}

		picWidth = r.picw;
		picHeight = r.pich;
		picTag = getTag(r);

		changePicModeState(r.manualState, r.showState2);

		// The picture mode selector appears only when there is a picture: a non-empty local path
		// for local or shadow-local records, or a remote picfile.
		if (((r.isLocalRecord() || r.isShaodwLocalFile()) && !TextUtils.isEmpty(r.localPath)) || !TextUtils.isEmpty(r.picfile)) {
			showHidePicModeSelector(true);
		} else {
			showHidePicModeSelector(false);
		}
	}

	@Override
	protected void photoClicked() {
		// Videos open the video picker. Pictures go to the filter only once currentFile is set,
		// and for remote pictures that happens after the full-size image finishes downloading in
		// showThumbnailImage.
		if(isVideoRecord()) {
			invokeVideoGallery();
		} else if(resultRecord.hasPic()) {
			if(currentFile != null)invokeImageFilter();
		}
	}
	
	protected boolean finishCurrentRecord() {
		
		String txt = description.getText().toString();
		if (!isVideoRecord()) {
			// 图片为空时，判断输入是否合法
			if((! resultRecord.hasPic()) && (txt == null || "".equals(txt.trim()))
					&& this.postFile == null) {
				ToastUtil.toastMsg(R.string.add_record_invalidinput);
				return false;
			}
			// Date and time come from the text views only for pictures; video records keep the
			// values parsed from pictime in initDataWithRecord.
			currentImageDate = this.txtDate.getText().toString().trim();
			currentImageTime = this.txtTime.getText().toString().trim();
		}
		// Builds "date time:00 zone". Dots become dashes, so a dotted date is stored
		// dash-separated, with seconds fixed at 00 and the zone as the third token that
		// initDataWithRecord reads back.
		String date = (currentImageDate + " " + currentImageTime + ":00 " + this.picZone);
		date = date.replaceAll("\\.", "-");
		if(date == null)date = "";
		
		this.resultRecord.words = txt;
		
		this.resultRecord.setRecordTime(date);
		
		this.resultRecord.isPrivate = isPrivate ? 1 : 0;
		
		String picfile = "";
		if(!isVideoRecord()) {
			if(postFile != null) {
				// A chosen file that is missing or empty reports length 0 and stops the save.
				if (postFile.length() <= 0) {
					ToastUtil.toastMsg("文件读取错误，请重新选择图片");
					return false;
				}
				picfile = postFile.getAbsolutePath();
			}
		}
		
		// The POI name is read before the geocoded data is copied in below, so it names the
		// location as it stood when editing ended.
		String poi = "";
		if(currentImageLocation != null) {
			if(currentImageLocation != null) {
				poi = currentImageLocation.getName();
			}
		}
		
		// Geocoded fields overwrite the edited location only when geocoding has finished and both
		// objects exist.
		if(isGeoCodingFinished) {
			if(locationData != null && currentImageLocation != null) {
				currentImageLocation.copy(locationData);
			}
		}
		
		CheckinLoc loc = new CheckinLoc(currentImageLocation, poi);
		loc.sceneryid = sid;
		
		this.resultRecord.location = loc;
		// For video records, or when no new file was chosen, this stores an empty path.
		this.resultRecord.localPath = picfile;
		
		this.resultRecord.pich = picHeight;

		this.resultRecord.picw = picWidth;
		this.resultRecord.picTag = getPicTag(picfile);
		
		// Big-picture mode stores 2 in both state fields; otherwise both get 1.
		this.resultRecord.manualState = mIsInBigPicMode ? 2 : 1;
		this.resultRecord.showState2 = !mIsInBigPicMode ? 1 : 2;
		
		this.resultRecord.isSticker = isTag() ? 1 : 0;
		this.resultRecord.stickerTags = getStickerTag();
		// The rotation is added to the stored angle. processNextRecord resets angle to 0, so each
		// record gets its own rotation only once.
		this.resultRecord.rotateDegree += angle;
		this.resultRecord.setProduct(product);
		// The record is submitted only when the base class marked it changed, but every successful
		// save unlocks it.
		if(needSubmit) {
			SvnUIController.getInstance().editRecord(resultRecord);
		}
		SvnUIController.getInstance().unlockRecord(resultRecord);
		
		updateEditList(currentPosition,resultRecord);
		if(DallarelApplication.getInstance().isGpsGot() )DallarelApplication.getInstance().stopMyLocationService();
		return true;
	}
	
	/**
	 * Replaces the entry at position with the saved record. A null or empty list, or a position
	 * past the end, leaves the list untouched.
	 */
	protected void updateEditList(int position,BaseRecord r){
		if(editList == null || editList.size() == 0 || position >= editList.size()) {
		}
		else {
			editList.remove(position);
			
			editList.add(position, r);
		}
	}

	@Override
	protected void finishOperation() {
		// Done is handled in layers. The first press while typing only closes the keyboard (and
		// the emoji panel if it is open). A press with the emoji panel open closes it. Only after
		// that is the record saved and the tour shown again.
		if(isEditText) {
			hideKeyboard();
			isEditText = false;
			
			if (isEmojiShown) {
				initEditStatus();
			}
			return;
		}
		
		if (isEmojiShown) {
			initEditStatus();
			return;
		}
		
		boolean result = finishCurrentRecord();
		if (!result) {
			return;
		}
		
		backToTour();
	}

	private void editPrevRecord() {
		
		// A failed save keeps the user on the current record.
		if (!finishCurrentRecord()) {
			return;
		}
		this.returnOk = true;
		processNextRecord(false);

		invalidateOptionsMenu();
	}

	private void processNextRecord(boolean next) {
		
		// Clears every per-record field so that values from the record just saved do not carry
		// over before fillData loads the next one.
		this.videoPath = null;
		this.postFile = null;
		currentFile = null;
		photo.setImageBitmap(null);
		angle = 0;

		currentThumbnailBitmap = null;
		locationData = null;
		currentImageLocation = null;
		product = null;
		setPoiAddress("", "");
		picTag = -1;
		photo.setImageResource(R.drawable.bg_photo);
		iconVideoCover.setVisibility(View.INVISIBLE);
		// The position moves before the fetch; getCurrentRecord starts from here and may move
		// further.
		currentPosition = next ? currentPosition + 1: currentPosition - 1 ;
		tagLayout.setStickerTags(new ArrayList<>(), 100, (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(MARGIN)));
		String msg = next ? "正在获取下一条记录..." :"正在获取上一条记录";
		// Dismisses any earlier progress dialog before showing a new non-cancelable one, so quick
		// stepping does not stack dialogs.
		if(pdialog!=null)pdialog.dismiss();
		pdialog = ProgressDialog.show(EditRecordActivity.this, "", msg, true);
		pdialog.setCancelable(false);
		TornerexAsyncTask<Integer, Integer, BaseRecord> asy = new TornerexAsyncTask<Integer, Integer, BaseRecord>() {

			@Override
			protected BaseRecord doInBackground(Integer... params) {
				return getCurrentRecord();
			}
			
			@Override
			protected void onPostExecute(BaseRecord r) {
				if (EditRecordActivity.this.pdialog != null && EditRecordActivity.this.pdialog.isShowing()) {
					EditRecordActivity.this.pdialog.dismiss();
				}
				// If no record from this position on can be opened, editing ends and the tour is
				// shown again.
				if (r == null) {
					backToTour();
				}
				else {
					resultRecord = r;
					// fillData calls invalidateOptionsMenu, so the arrows follow the new position.
					fillData();
					
					text = resultRecord.words;
					tryToRelocation();
					updateShareState();
				}
			}
		};
		asy.executeTask(new Integer[]{0});
	}

	private void editNextRecord() {
		
		if (!finishCurrentRecord()) {
			return;
		}
		
		returnOk = true;

		processNextRecord(true);
		
		invalidateOptionsMenu();
	}

	private boolean isLastRecord() {
		// A missing list counts as the last record.
		if(editList == null || currentPosition >= this.editList.size() - 1) {
			return true;
		} else return false;
	}

	private boolean isFirstRecord() {
		if(editList == null || currentPosition <= 0 ) {
			return true;
		} else return false;
	}
	/**
	 * Runs on the background thread and scans forward from currentPosition. It returns the first
	 * entry for which SvnUIController answers 0, and moves currentPosition past each refused
	 * entry. For example, at position 2 with entry 2 refused and entry 3 granted, it returns entry
	 * 3 and leaves the position at 3. The scan goes forward even when stepping back, and the
	 * method returns null if no entry is granted.
	 */
	private BaseRecord getCurrentRecord() {
		BaseRecord r = null;
		if(editList == null || editList.size() == 0 ) {
			return r;
		} else {
			for(int i = currentPosition ; i< editList.size(); i++){
				BaseRecord candidate = (BaseRecord) editList.get(i);
				LocalReply reply = SvnUIController.getInstance().getRecordForOperation(candidate);
				if(reply.getAns() == 0){
					r = (BaseRecord) reply.getObj();
					break;
				}else {
					currentPosition+=1;
				} 
			} 
			return r;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the emoji panel. With changes pending it asks before dropping them;
		// otherwise it leaves at once. Leaving this way does not save the current record.
		if (isEmojiShown) {
			initEditStatus();
			return;
		}
		if (isRecordChanged()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.drop_editing_record);
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishEditingRecord();
				}
			});

			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
        	
        	builder.create().show();
		}
		else {
			finishEditingRecord();
		}
	}
	
	/**
	 * Unlocks the current record before leaving. returnOk wins over isRecordDeleted when the
	 * result is chosen.
	 */
	protected void finishEditingRecord() {
		SvnUIController.getInstance().unlockRecord(resultRecord);
		if (returnOk) {
			Intent data = new Intent();
			data.putExtra("id", taskId);
			data.putExtra("record", resultRecord);
			setResult(RESULT_OK, data);
		}
		else if (isRecordDeleted) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.delete_container_edit:
			showDeleteDialog();
			break;

		default:
			super.onClick(v);
		}
	}
	
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tornerex_title_delete_record);
		// Sticker records get a different warning message.
		if(resultRecord.isSticker > 0) {
			builder.setMessage(R.string.tornerex_msg_delete_record_which_is_sticker);
		}else {
			builder.setMessage(R.string.tornerex_msg_delete_record);
		}
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Deletes the record, then finishes directly with RESULT_OK.
				deleteCurrentRecord();
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected void deleteCurrentRecord() {
		isRecordDeleted = true;
		SvnUIController.getInstance().deleteRecord(resultRecord);
	}

	/**
	 * Remote pictures are loaded twice: the full-size image only fills the disk cache and sets
	 * currentFile, while the small image is shown in photo.
	 */
	protected void showThumbnailImage(BaseRecord r) {
		
		cameraContainer.setVisibility(View.VISIBLE);
        updateVideoPart();
        
        if(!isVideoRecord()) {
        	
        	if(r.isLocalRecord() || r.isShaodwLocalFile()) {
        		String path = r.localPath;
        		// A local record without a path hides the picture area.
        		if (path == null || path.equals("")) {
        			cameraContainer.setVisibility(View.GONE);
        		}
        		else {
        			currentFile = new File(path);
        			showThumbnailImage(path);
        		}
        	} 
        	else  {
        		String imagePath =  r.picfile;
        		if (imagePath == null || imagePath.equals("")) {
        			cameraContainer.setVisibility(View.GONE);
        		}
        		else {
			        String invokeSrc = PicUrlUtil.getSmallRecordUrl(r.picdomain) + imagePath;
			        ImageLoadingListener listener = new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							
							if (r.hasPic()) {
								String url = getImagePath(r);
								if (url != null && url.length()>0) {
									// currentFile points at the disk-cache copy of the full-size
									// image, found through getImagePath.
									currentFile = new File(getImagePath(r));
								} else {
									Logger.log(Logger.SCOPE.EXCEPTION, "Error:file path is empty!");
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
			        	
			        };
			        
			        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			        // Disk caching is needed here because getImagePath looks the full-size image
			        // up in the disk cache by its URL.
			        builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false);
			        builder.considerExifParams(true);
					String picUrl = PicUrlUtil.getPicOUrl(r.picdomain) + r.picfile;
			        // Loads with a listener only and no view, so the full-size image is downloaded
			        // but not shown.
			        TornerexImageLoader.getInstance().loadImage(picUrl, null, builder.build(), listener);

			        TornerexImageLoader.getInstance().display(invokeSrc, photo, builder.build(), null, null);
        		}
        	}
        }
        else {
	        if(r.isLocalRecord()) {
	        	String path = r.localVideoPath;
	        	displayVideoThumb(path);
	        }
	        else {
	        	String imagePath = r.picfile;
				String url = PicUrlUtil.getSmallRecordUrl(r.picdomain) + imagePath;
				TornerexImageLoader.getInstance().display(url, photo);
	        }
        }
	}

	private String getImagePath() {
		return getImagePath(this.resultRecord);
	}

	/**
	 * Local and shadow-local records use localPath; other records map the full-size picture URL to
	 * its file in the image loader's disk cache.
	 */
	private String getImagePath(BaseRecord r) {

        // local path of the picture
        String picPath = null;
        if(r != null && (r.isLocalRecord() || r.isShaodwLocalFile())) { // local file
        	picPath = r.localPath;
        }
        else {
        	String picUrl = PicUrlUtil.getPicOUrl(r.picdomain) + r.picfile;
        	picPath = TornerexImageLoader.getInstance().getFileInDiskCacheByUrl(picUrl);
        }
        
        return picPath;
	}

	@Override
	protected Uri getUri() {
		String file = getImagePath();
		
		Uri mImageUri = null;
		// Any exception while parsing, such as one from a null path, makes the method return null.
		try {
			mImageUri = Uri.parse(file);
		} catch (Exception e) {
		}
		return mImageUri;
	}
	protected boolean isRecordChanged() {
		// Change tracking relies on needSubmit from the base class.
		return this.needSubmit;
	}

	@Override
	protected void changeLocation(int action) {
		// Outside location states 1 and 3, the user first chooses between modifying and deleting
		// the current location.
		if(uiLocationState != 3 
				&& uiLocationState != 1) {
			showChangeLocationDialog(action);
		} else {
			super.changeLocation(action);
		}
	}
	
	private void showChangeLocationDialog(final int action) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{getString(R.string.confirm_modify_location),
										getString(R.string.confirm_delete_location)}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the index into the two items above: 0 modifies, 1 deletes.
				switch (which) {
				case 0:
					modifyLocation(action);
					break;

				case 1:
					deleteLocation();
					break;

				default:
					break;
				}
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		dialog_modifyLocation = builder.create();
		dialog_modifyLocation.setCanceledOnTouchOutside(true);
		dialog_modifyLocation.show();
	}
	
	private void modifyLocation(int action) {
		super.changeLocation(action);
	}
	
	private void deleteLocation() {
		// After this, finishCurrentRecord stores a CheckinLoc built from a null location.
		currentImageLocation = null;
		updateLocationStatus(4);
	}
	
	@Override
	public void finish() {
		// Dismisses dialogs that are still showing so they do not outlive the activity window.
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
		
		if(dialog_modifyLocation != null && dialog_modifyLocation.isShowing()) {
			dialog_modifyLocation.dismiss();
		}
		super.finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_operate_record, menu);
		// Each listener returns false, so normal menu handling continues after it.
		menu.findItem(R.id.menu_right).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
                UmengUtil.stat(EditRecordActivity.this, "v4_record", "add_record");
                UmengUtil.stat(EditRecordActivity.this, "AddRecordUploadClicked");
                
                finishOperation();
				return false;
			}
		});
		
		menu_prev = menu.findItem(R.id.menu_prev);
		menu_prev.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				editPrevRecord();
				return false;
			}
		});
		
		menu_next = menu.findItem(R.id.menu_next);
		menu_next.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				editNextRecord();
				return false;
			}
		});
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// With one record or none, both arrows are off. Otherwise the last position disables next,
		// and only if it is not last, the first position disables prev.
		if(editList!=null&&editList.size() <=1){
			menu_next.setEnabled(false);
			menu_prev.setEnabled(false);
			menu_next.setIcon(getResources().getDrawable(R.drawable.icon_arrows_down_disable_48));
			menu_prev.setIcon(getResources().getDrawable(R.drawable.icon_arrows_up_disable_48));
			return true;
		}
		else {
			menu_next.setEnabled(true);
			menu_prev.setEnabled(true);	
			menu_next.setIcon(getResources().getDrawable(R.drawable.icon_arrows_down_48));
			menu_prev.setIcon(getResources().getDrawable(R.drawable.icon_arrows_up_48));
			if(isLastRecord()){
				menu_next.setEnabled(false);
				menu_next.setIcon(getResources().getDrawable(R.drawable.icon_arrows_down_disable_48));
			}else if(isFirstRecord()){
				menu_prev.setEnabled(false);
				menu_prev.setIcon(getResources().getDrawable(R.drawable.icon_arrows_up_disable_48));
			}
			return super.onPrepareOptionsMenu(menu);
		}
	}
}
