/*
 * Edits an existing record and lets the user step backwards and forwards through the shared
 * "edit_list" of records, saving each record before moving on. readIntentParams reads the record
 * and its position from the intent, getRecordData derives time zone, stickers and product, and
 * setViews pushes everything to the screen. finishCurrentRecord copies the screen state back into
 * the record, hands it to TourSyncController when needSubmit is set, writes it into editList and
 * remembers its ID. Prev and next then load the neighbouring record on a background task. On
 * leaving, the result intent carries the last saved record with the browsed IDs, or a delete flag.
 */
package com.dallarel.app.module.record.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.RecordList;
import com.dallarel.app.module.album.VideoPlayPresenter;
import com.dallarel.app.module.record.view.EditRecordActivity;
import com.dallarel.app.module.record.view.OperateRecordActivity;
import com.dallarel.app.module.record.view.PhotoEditActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditRecordPresenter extends OperateRecordPresenter 
	implements EditRecordActivity.Callback, OperateRecordPresenter.IEditRecord {
	private boolean isRecordDeleted = false;	// 循环修改时，某条record是否被删除，Finish时用
	private boolean returnOk = false;	// 前后切换时，是否已经返回正常，Finish时用
	private List<Record> editList;
	/**
	 * Index of the shown record in editList. Prev and next move it by one, and isFirstRecord and
	 * isLastRecord read it to enable or disable the arrows.
	 */
	private int currentPosition;
	/**
	 * IDs of records that reached finishCurrentRecord on this screen. The ID is added before
	 * validation, so a rejected record still counts as browsed; the set keeps only one entry when
	 * the same record is passed twice.
	 */
	private HashSet<ID_Record> recordSet = new HashSet<ID_Record>();

	@Override
	public void onRightButtonClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		
		if(view instanceof EditRecordActivity){
			UmengUtil.stat(view,"v4_record" ,"add_record");
			UmengUtil.stat(view, "AddRecordUploadClicked");
		}
		// The record is saved and the screen closed only when neither the keyboard nor the emoji
		// panel is open and the bottom container shows. Otherwise the tap only leaves the input
		// state through resetEditStatus.
		if(!this.isKeyboardShown&&!this.isEmojiShown&&view.isBottomContainerVisible()){
			boolean ok = this.finishCurrentRecord();
			if(ok){
				Intent intent = view.getIntent();
				
				// record now holds the values that finishCurrentRecord just wrote, so the caller
				// receives the edited copy.
				intent.putExtra("record", record);
				intent.putParcelableArrayListExtra("browsedRecordIDs", getBrowsedIds());
				view.setResult(Activity.RESULT_OK, intent);
				view.finish();
			}
		}else{
			this.resetEditStatus();
		}
	}
	
	@Override
	public void onPrevButtonClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		// Stays on the record when it was not saved.
		if (!this.finishCurrentRecord()) return ;
		
		// Tells onFinishClicked that at least one record was saved while switching, so leaving
		// returns RESULT_OK with the latest record and not an unset result.
		this.returnOk = true;
		this.processNextRecord(false);
	}

	
	@Override
	public void onNextButtonClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		if (!this.finishCurrentRecord()) return ;
		
		this.returnOk = true;
		this.processNextRecord(true);
	}

	@Override
	public void onMenuRefresh() {
		OperateRecordActivity view = getView();
		if (view == null || !(view instanceof EditRecordActivity)) return ;
		EditRecordActivity editView = (EditRecordActivity) view;
		// A list of zero or one record disables both arrows, while a null list skips this branch.
		// Example: with size 3, position 2 is last (next off, prev on), position 0 is first (next
		// on, prev off), and position 1 enables both.
		if(editList != null&&editList.size()<=1){
			editView.setMenuNextEnable(false);
			editView.setMenuPrevEnable(false);
		}else if(this.isLastRecord()){
			editView.setMenuNextEnable(false);
			editView.setMenuPrevEnable(true);
		}else if(this.isFirstRecord()){
			editView.setMenuNextEnable(true);
			editView.setMenuPrevEnable(false);
		}else{
			editView.setMenuNextEnable(true);
			editView.setMenuPrevEnable(true);
		}
	}
	
	/**
	 * Also true for a null list, so no next step is offered then. Example: size 4 and position 3
	 * gives 3 >= 3, true.
	 */
	private boolean isLastRecord(){
		if(this.editList==null||	this.currentPosition>=this.editList.size()-1){
			return true;
		}
		return false;
	}
	private boolean isFirstRecord(){
		if(this.editList==null||this.currentPosition<=0){
			return true;
		}
		return false;
	}

	@Override
	public void onImageLoadingComplete() {
		// 异步完成后，调用setViews设置图片后
		String image = TornerexImageLoader.getInstance().getFileInDiskCacheByUrl(PicUrlUtil.getPicOUrl(record.picdomain) + record.picfile);
		// currentFile points at the disk-cached original picture when it is cached, and is null
		// otherwise.
		if(!TextUtils.isEmpty(image)){
			if(!TextUtils.isEmpty(image)){
				this.currentFile = new File(image);
			}else{
				this.currentFile = null;
			}
		}else{
			this.currentFile = null;
		}
	}

	@Override
	public void onDeleteButtonClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		// Sets isRecordDeleted and removes the record through TourSyncController before the result
		// is built, so the isDelete flag reaches the caller together with the removed record.
		this.deleteCurrentRecord();
		
		Intent intent = new Intent();
        intent.putExtra("isDelete", true);
        intent.putExtra("record", this.record);
        view.setResult(Activity.RESULT_OK, intent);
        
		view.finish();
	}
	

	@Override
	public void onFinishClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		// returnOk is checked first. When neither flag is set, the activity finishes without
		// setting a result.
		if (this.returnOk) {
      Intent intent = new Intent();
      intent.putExtra("record", this.record);
      intent.putParcelableArrayListExtra("browsedRecordIDs", getBrowsedIds());
      ((Activity)view).setResult(Activity.RESULT_OK, intent);
		} else if (this.isRecordDeleted) {
      Intent intent = new Intent();
      intent.putExtra("isDelete", true);
      intent.putExtra("record", this.record);
      ((Activity)view).setResult(Activity.RESULT_OK, intent);
		}
		view.finish();
	}

	@Override
	public boolean isAdd() {
		return false;
	}

	@Override
	public void readIntentParams() {
		OperateRecordActivity view = getView();
		if (view == null) return ;

		Intent intent = view.getIntent();
		// The intent must carry a record, because its picw and pich are read straight after.
		record = intent.getParcelableExtra("record");
		this.currentPosition = intent.getIntExtra("currentPos", 0);

		this.picWidth = record.picw;
		this.picHeight = record.pich;

		this.getRecordData();
	}

	@Override
	public void setViews() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		
		view.setDeleteContainerVisible(true);
		view.setShareContainerVisible(false);
		
		view.resetRecordImage();
		
		// content text
		view.setContentText(record.words);
		// Puts the cursor after the last character, or at 0 when words is null.
		view.setContentSelection(record.words!=null?record.words.length():0);
			
		if (product != null) {
			view.setTzlsStatus(true);
			view.setTzlsText(product.getName());
		} else {
			view.setTzlsStatus(false);
			view.setTzlsText(view.getString(R.string.v650_tzls_add));
		}
		
		// isPrivate 0 means public. The switch shows public only when the tour is also public, but
		// isModePublic keeps the record's own setting, and finishCurrentRecord writes that setting
		// back.
		isModePublic = record.isPrivate == 0;
		view.setModeStatus(isModePublic && !tour.isPrivate());
		
		view.setTagStatus(!TextUtils.isEmpty(record.stickerTags));
		
		view.setVideoCoverVisible(record.hasVideo());
		
		view.setPhotoContainerVisible(record.hasPic());
		
		// Video comes before picture. A local video uses localVideoPath, and a remote one uses the
		// small thumbnail URL built from picdomain and picfile.
		if(record.hasVideo()){
    	if(record.isLocalRecord()){
    		view.displayVideoThumb(record.localVideoPath);	
    	}else{
    		String uri = PicUrlUtil.getSmallRecordUrl(record.picdomain) + record.picfile;
    		view.displayVideoThumbWithUri(uri);
    	}
		}else if (record.hasPic() ) {
			// A remote picture shows the small thumbnail, and EditRecordActivity also fetches the
			// original. A local or shadow-local picture uses localPath, and when that file is gone
			// the content container is hidden.
			if (!record.isLocalRecord() && !record.isShaodwLocalFile()) {
				String uri = PicUrlUtil.getSmallRecordUrl(record.picdomain) + record.picfile;
				view.displayImageThumbWithUri(uri);
				if(view instanceof EditRecordActivity){
					((EditRecordActivity)view).getImage(PicUrlUtil.getPicOUrl(record.picdomain) + record.picfile);
				}
			} else {
				currentFile = new File(record.localPath);
				if(currentFile!=null&& currentFile.exists()){
					view.displayImageThumb(currentFile.getAbsolutePath());
				}else{
					view.setContentContainerVisible(false);
				}
			}
		}
		
		if(record.location != null) {
			
			this.currentImageLocation = record.location.copyCheckInLocToTornerexLocation();
			// The location branches are tried in order: a poi with no name and a city with no
			// country means geocoding; picTag 2 with sceneryid above 0 gives icon 1; a named poi
			// gives icon 2; a city with a country gives icon 2 with "country province city".
			// Anything else clears the location and uses icon 0.
			if (record.location.poi != null && TextUtils.isEmpty(record.location.poi.name) && record.location.city != null && TextUtils.isEmpty(record.location.city.country)) {
				// 只有经纬度时，进行地理编码
				doGeoCoding(record.location.lat, record.location.lng, true);
				
			} else  if (record.picTag == 2 && record.location.sceneryid > 0) {
				view.setLocationIcon(1);
				if (record.location.poi != null) {
					view.setLocationText(record.location.poi.name, record.location.poi.name_en);
				} else {
					view.setLocationText("", "");
				}
			} else  if (record.location.poi != null && !TextUtils.isEmpty(record.location.poi.name)) {
				view.setLocationIcon(2);
				view.setLocationText(record.location.poi.name, record.location.poi.name_en);
			} else if (record.location.city != null && !TextUtils.isEmpty(record.location.city.country)) {
				view.setLocationIcon(2);
				view.setLocationText(record.location.city.country + " " + record.location.city.province + " " + record.location.city.city, "");
			} else {
				currentImageLocation = null;
				view.setLocationText("", "");
				view.setLocationIcon(0);
			}
		} else {
			currentImageLocation = null;
			view.setLocationText("", "");
			view.setLocationIcon(0);
		}
		
		view.invalidateOptionsMenu();
	}

	/**
	 * Re-run for every record that is switched to, so editList is read again from RecordList each
	 * time.
	 */
	private void getRecordData() {
		stickerTags = record.getStickerTagsArr();
		product = record.getProduct();
		editList = RecordList.getInstance().get("edit_list");
		if(record.pictime == null){
			picZone = StringUtil.getCurrentDestTimeZoneString();
		}else{
			// pictime must have at least three space-separated parts, and the third is the zone.
			// For example "<date> <time> <zone>" gives "<zone>".
			picZone= record.pictime.split(" ")[2];
		}
		String time = record.pictime;
		currentImageDate = StringUtil.parseDate(time);
		currentImageTime = StringUtil.parseTime(time);
	}
	
	@Override
	public boolean isLocationExist(){
		return record.helperHasLocation();
	}
	
	@Override
	public void onPhotoClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		
		// A video opens the player. A picture opens PhotoEditActivity with request code 1148 and
		// the current angle, and nothing happens when no image URI is available.
		if(record.hasVideo()){
			Intent intent = VideoPlayPresenter.buildIntent(record);	
			view.startActivity(intent);
		}else if(record.hasPic()){
			Uri imageUri = getImageUri();
			if (imageUri == null) return;
			Intent intent = new Intent(view,PhotoEditActivity.class);
			intent.putExtra("uri",imageUri);
			intent.putExtra("from", "editRecord");
			intent.putExtra("angle", angle);
			view.startActivityForResult(intent, 1148);
		}
	}
	
	@Override
	public void onLocationClicked() {
		OperateRecordActivity view = getView();
		if (view == null) return ;
		
		// While the text still equals the hint, no location is set, so picking starts at once.
		// Otherwise a change alert is shown first.
		if(view.getLocationText().equals(view.getString(R.string.v650_record_location_hint))){
			onLocationChangeClicked();
		}else{
			view.showLocationChangeAlert();
		}
	}
	
	@Override
	public void onDeleteClick(){
		OperateRecordActivity view = getView();
		if (view == null || !(view instanceof EditRecordActivity)) return ;
		
		String msg;
		// Sticker records get a separate delete warning.
		if (record.isSticker > 0)
			msg = view.getString(R.string.tornerex_msg_delete_record_which_is_sticker);
		else
			msg = view.getString(R.string.tornerex_msg_delete_record);
		
		((EditRecordActivity)view).showDeleteAlert(msg);
	}
	
	private Uri getImageUri() {
		String url = null;
		// Local and shadow-local records use localPath. The others use the disk-cache file of the
		// original URL, which gives null when the picture is not cached.
		if(record != null&&(record.isLocalRecord() || record.isShaodwLocalFile())){
			url = record.localPath;
		}else{
			String picUrl =  PicUrlUtil.getPicOUrl(record.picdomain) + record.picfile;
			url = TornerexImageLoader.getInstance().getFileInDiskCacheByUrl(picUrl);
		}
		return url == null ? null : Uri.parse(url);
	}
	
	/**
	 * Returns false, keeping the user on the record, when there is no view, no content, or an
	 * empty postFile. Only after these checks is the record changed.
	 */
	private boolean finishCurrentRecord(){
		boolean ok = false;
		this.recordSet.add(this.record.getID());
		
		OperateRecordActivity view = getView();
		if (view == null) return ok;
		
		String words = view.getContentEditable().toString();
		// At least one of video, picture, non-blank text or a new photo file is needed.
		if(!record.hasVideo() && (!record.hasPic()) && (words == null || "".equals(words.trim())) && postFile == null ){
			ToastUtil.toastMsg(R.string.add_record_invalidinput);
			return ok;
		}
		
		// Builds "<date> <time>:00 <zone>". A time of "10:20" becomes "10:20:00", and any dots are
		// turned into dashes.
		String current = currentImageDate + " " + currentImageTime + ":00 " + picZone;
		current = current.replaceAll("\\.", "-");
		if (current == null) {
			current = "";
		}
		
		record.words = words;
		record.setRecordTime(current);
		record.isPrivate = isModePublic ? 0 : 1;
		// Stays empty unless a new non-empty postFile exists for a non-video record. An empty path
		// keeps the old localPath when localPath is set below.
		String photoPath = "";
		if(!record.hasVideo() &&postFile != null){
			if(postFile.length() <= 0){
				ToastUtil.toastMsg(view.getString(R.string.image_path_null_error));
				return ok;
			}else{
				photoPath = postFile.getAbsolutePath();
			}
		}
		// An empty poi name makes tmp.poi null further down, so a location with no place name is
		// stored without a poi.
		String poi = "";
		if(this.currentImageLocation != null && currentImageLocation != null){
			poi = currentImageLocation.getName();
		}
		
		// A finished geocoding result overwrites the location before the CheckinLoc is built from
		// it. poi keeps the name read above (a POI picked by hand); geocoding adds the city and
		// address.
		if (this.isGeoCodingFinished && this.locationData != null && this.currentImageLocation != null) {
			this.currentImageLocation.copy(this.locationData);
		}
		
		CheckinLoc tmp = new CheckinLoc(currentImageLocation, poi);
		if(TextUtils.isEmpty(poi)) {
			tmp.poi = null;
		}
		tmp.sceneryid = this.sid;
		record.location = tmp;
		
		record.localPath = photoPath.length() == 0 ? record.localPath : photoPath;
		record.pich = picHeight;
		record.picw = picWidth;
		
		record.picTag = getPicTag(photoPath);
		record.manualState = 1;
		record.showState2 = 1;
		record.isSticker = isTag() ? 1 : 0;
		record.stickerTags = getStickerTag();
		record.setStickerTagsArr(this.stickerTags);
		
		// The angle is added on top of the stored rotation. processNextRecord resets angle to 0,
		// so a rotation is not carried over to the next record.
		record.rotateDegree += angle;
		record.setProduct(product);
		
		// Both branches store the update through TourSyncController. An upload is also started
		// when the tour belongs to another user or its uploading state is 1.
		if(this.needSubmit){
			if((tour.getOwner() == null || tour.getOwner().getUserId() == AccountConfig.getUserIdForLong())
				&&(TourSyncController.INSTANCE.getTourUploadingState(tour.getID()) != 1)){
				TourSyncController.INSTANCE.updateRecord(record);
			}else{
				TourSyncController.INSTANCE.updateRecord(record);
				TourSyncController.INSTANCE.upload(this.getView(), tour.getID(), this.record.getID());
			}
		}
		// The shared list now holds the edited record, so stepping back to it shows the saved
		// values.
		this.updateEditList(currentPosition, this.record);  //更新editList
		ok = true;
		
		// After a successful save, the GPS location service is stopped when a fix was got.
		if(DallarelApplication.getInstance().isGpsGot()){
			DallarelApplication.getInstance().stopMyLocationService();	
		}
		
		return ok;
	}
	
    protected void updateEditList(int currentPosition , Record record){
    	// Replaces the entry in place. An empty list, a null list or an index past the end leaves
    	// the list unchanged.
    	if(editList != null && editList.size() != 0&& currentPosition < editList.size()){
    		editList.remove(currentPosition);
    		editList.add(currentPosition,record);
    	}
    }

	/**
	 * 获取当前展示的record
	 */
	private Record getCurrentRecord(){
		Record result = null;
		if(editList != null && editList.size() != 0&& currentPosition < editList.size()){
			Record editRecord = editList.get(currentPosition);
			// A locally edited copy held by TourSyncController wins over the list entry. The
			// result is null when the position is outside the list, for example position 3 in a
			// list of size 3.
			Record localEditedRecord = TourSyncController.INSTANCE.getLocalEditedRecord(editRecord.getTourId(), editRecord.getID());
			result = localEditedRecord != null ? localEditedRecord : editRecord;
		}
		return result;
	}
	
	private void deleteCurrentRecord(){
		this.isRecordDeleted = true;
		// Uses the same owner and upload-state rule as the save in finishCurrentRecord.
		if((tour.getOwner() == null || tour.getOwner().getUserId() == AccountConfig.getUserIdForLong())
			&&(TourSyncController.INSTANCE.getTourUploadingState(tour.getID()) != 1)){
			TourSyncController.INSTANCE.deleteRecord(record);
		}else{
			TourSyncController.INSTANCE.deleteRecord(record);
			TourSyncController.INSTANCE.upload(this.getView(), tour.getID(), this.record.getID());
		}
	}
	
	/**
	 * Callers run this only after a successful save. It clears per-record edit state first, so
	 * nothing from the previous record leaks into the next.
	 */
	private void processNextRecord(boolean isNext) {
		final OperateRecordActivity view = getView();
		if (view == null) return ;
		this.angle = 0;
		
		this.postFile = null;
		this.locationData = null;
		this.product = null;
		this.picTag = -1;
		
		// The position is not range-checked here. An index outside the list makes getCurrentRecord
		// return null, which is handled when the task completes.
		this.currentPosition = isNext ? (currentPosition + 1) : (currentPosition - 1);
		
		String message = isNext ? 
				view.getString(R.string.v650_show_loading_next): 
				view.getString(R.string.v650_show_loading_prev);

		// Closes any dialog that is still open before showing the loading message.
		view.dismissDialog();
		view.showDialog(message);
		TornerexAsyncTask<Integer, Integer, Record> task = new TornerexAsyncTask<Integer, Integer, Record>() {
			@Override
			protected Record doInBackground(Integer... params) {
				Record result = null;
				result = getCurrentRecord();
				return result;
			}

			@Override
			protected void onPostExecute(Record result) {
				view.dismissDialog();
				
				if(result == null){ //record 可能已经不存在了
					EditRecordPresenter.this.backToTour();
				}else{
					// The order matters: the record is set first, because getRecordData and
					// setViews both read it.
					EditRecordPresenter.this.record = result;
					
					EditRecordPresenter.this.getRecordData();
					EditRecordPresenter.this.setViews();
					EditRecordPresenter.this.updateShareState();
				}
			}
		};
		task.executeTask(0);
	}
	
	private ArrayList<ID_Record> getBrowsedIds() {
		// Copies the set into an ArrayList for putParcelableArrayListExtra. The order of the IDs
		// follows the HashSet and is not defined.
		return new ArrayList<ID_Record>(recordSet);
	}
}
