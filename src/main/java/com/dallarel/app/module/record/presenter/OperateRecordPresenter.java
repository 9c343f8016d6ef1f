/*
 * Drives the screen logic shared by adding and editing a tour record, acting both as presenter for
 * OperateRecordActivity and as the handler of its view callbacks. Most callbacks fetch the view,
 * return if it is gone, then update presenter fields and tell the view what to show. Steps that
 * differ between adding and editing come from subclasses through IOperateRecord, which the
 * presenter reaches by casting itself. Sub-screens for mentions, location, stickers, products and
 * share settings are started for result, and onActivityResult folds their answers back into the
 * fields. Coordinates are reverse-geocoded on a background task, a filtered photo is turned into
 * the file to post, and needSubmit makes back and up ask before leaving once the user has changed
 * anything.
 */
package com.dallarel.app.module.record.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;

import com.dallarel.activity.R;
import com.dallarel.app.broadcast.ILocationConstants;
import com.dallarel.app.module.discoversticker.SelectStickerTagActivity;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.module.profile.view.MyTaoProductListActivity;
import com.dallarel.app.module.record.FilterImage;
import com.dallarel.app.module.record.RecordPlatformActivityMvp;
import com.dallarel.app.module.record.view.ModifyLocationActivity;
import com.dallarel.app.module.record.view.OperateRecordActivity;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.data.address.GoogleAddressResult;
import com.dallarel.data.address.GoogleSearchAddressResult;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.util.ImageUtil;
import com.dallarel.util.LocationUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.http.HttpGetter;
import com.dallarel.util.io.FileUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.wechat.WXObject;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.math.MathUtil;
import com.tornerex.lib.util.net.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * this is for editRecord and addRecord, which needs a lot of common functions
 *
 */
public class OperateRecordPresenter extends MvpBasePresenter<OperateRecordActivity>
		implements OperateRecordActivity.Callback, ICommonConstants, ILocationConstants {

	/**
	 * for both add and edit, should read various datas of a record
	 */
	public interface IOperateRecord {
		/**
		 * The presenter casts itself to this interface in many places, so every concrete subclass
		 * must implement it or those calls throw ClassCastException; this value is handed to the
		 * view's registerReceiver on resume.
		 */
		public boolean isLocationExist();
		/**
		 * Called from onViewInit after tour and isModePublic are set and before setViews, so
		 * implementations can rely on the tour and must fill the fields that setViews then shows.
		 */
		public void readIntentParams();
		public void setViews();
		/**
		 * Chooses between the add and edit paths throughout: share container visibility, whether
		 * delete is allowed, whether record.location is cleared, and where backToTour goes.
		 */
		public boolean isAdd();
		public void onPhotoClicked();
		public void onLocationClicked();
	}
	
	/**
	 * for EditRecord, need something extra except for IOperateRecord
	 */
	public interface IEditRecord extends IOperateRecord {
		/**
		 * Only reached from onDeleteContainerClicked when isAdd returns false, and only through a
		 * cast to IEditRecord, so an edit presenter must implement this interface.
		 */
		public void onDeleteClick();
	}
	
	/**
	 * for AddRecord, need something extra except for IOperateRecord
	 */
	public interface IAddRecord extends IOperateRecord {
	}
	
	/** whether keyboard is shown */
	protected boolean isKeyboardShown = false;

	/** whether emoji layout is shown */
	protected boolean isEmojiShown = false;
	
	/**
	 * Last keyboard height difference seen by onGlobalLayout; the layout is only rearranged when
	 * the new difference differs from this one.
	 */
	protected int lastHeight = 0;
	
	/** the height read by global layout, for showing keyboard */
	protected int heightNavbar = 0;
	
	/** the location info of the POI input by current mechanism */
	protected TornerexLocation currentImageLocation = new TornerexLocation();
	
	/** date string for image */
	protected String currentImageDate;
	
	/** the source image file of the record */
	protected File currentFile;
	
	/** holds the matrix, thumbnail and filter name of the image */
	protected FilterImage filterImage;
	
	/** the image file to be posted */
	protected File postFile;
	
	/** time string for image */
	protected String currentImageTime;
	
	/** timezone for image */
	protected String picZone;
	
	/** width of image */
	protected int picWidth;
	
	/** height of image */
	protected int picHeight;
	
	/** tag of the current image */
	protected int picTag = -1;
	
	/** whether needs dialogue for back */
	protected boolean needSubmit = false;

	/** the status of public or private  */
	protected boolean isModePublic = true;
	
	/** whether opened from the tour */
	protected boolean isFromTour = false;
	
	/** a flag alerting whether current record is published */
	protected boolean isPublished = false;
	
	/** the angle which will be used when needs to rotate */
	protected int angle = 0;
	
	/** the status of location at present like no location, not confirmed, fix, etc. */
	protected int locationStatus = -1;
	
	/** flag for whether current geo coding is finished */
	protected boolean isGeoCodingFinished = true;
	
	/** the selected poi id */
	protected long sid = 0L;
	
	/**
	 * Created on first use by either updateShareState or onShareWeixinClicked and kept for later
	 * readiness checks.
	 */
	protected WXObject wxObj;
	
	/**
	 * Set when a location comes back from ModifyLocationActivity; after that, onReceivedLocation
	 * no longer starts its own geocoding.
	 */
	protected boolean isLocationManualChoose = false;

	/**
	 * This class never assigns it; backToTour returns it, and deleting the location in edit mode
	 * clears its location.
	 */
	protected Record record;
	
	/**
	 * Read from the launching intent in onViewInit; the screen finishes if it is missing, so later
	 * callbacks assume it is non-null.
	 */
	protected Tour tour;
	
	/**
	 * Replaced by geoCoding with data filled from the first geocoding result, and set to null when
	 * the location is deleted.
	 */
	protected TornerexLocation locationData;
	
	/**
	 * Null or the tags returned by the sticker tag picker; isTag and getStickerTag read it, and it
	 * is passed back to the picker as the current selection.
	 */
	protected StickerTag[] stickerTags;
	
	/**
	 * Non-null once a product is picked; a non-null value makes the product row ask whether to
	 * change or delete instead of opening the list directly.
	 */
	protected TaoProduct product;
	
	/**
	 * Order matters: emoji setup and the navbar height come first, a missing tour ends the screen,
	 * the mode follows the tour's privacy, and only then do the subclass read its intent and set
	 * up views.
	 */
	@Override
	public void onViewInit() {
		
		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		activity.initEmoji();
		
		heightNavbar = activity.getHeightNavbar();
		isFromTour = activity.getIntent().getBooleanExtra("key_is_from_tour", false);
		
		tour = activity.getIntent().getParcelableExtra("tourHead");
		if(tour == null) {
			activity.finish();
			return;
		}
		
		isModePublic = !tour.isPrivate(); 
		
		((IOperateRecord) this).readIntentParams();
		
		((IOperateRecord) this).setViews();
		
		activity.setTitle(tour.title);
	}
	
	/**
	 * Only isPublished survives recreation; every other field starts again from its initial value
	 * and from onViewInit.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}

		isPublished = savedInstanceState.getBoolean("isPublished", false);
	}

	/**
	 * Stores isPublished under the same key that onRestoreInstanceState reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}

		savedInstanceState.putBoolean("isPublished", isPublished);
	}
	
	/**
	 * Registers the view's receiver with the add/edit mode, location presence and current
	 * locationStatus, then refreshes the share toggles, since bindings or installed apps may have
	 * changed while paused.
	 */
	@Override
	public void onViewResume() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		activity.registerReceiver(((IOperateRecord) this).isAdd(), ((IOperateRecord) this).isLocationExist(),
				locationStatus);
		updateShareState();
	}
	
	/**
	 * Pairs with onViewResume so the receiver is only registered while the screen is in the
	 * foreground.
	 */
	@Override
	public void onViewPause() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		activity.unregisterReceiver();
	}
	
	@Override
	public void onViewDestroy() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		activity.dismissDialog();
	}
	
	/**
	 * Back first closes an open emoji panel; otherwise it asks before leaving if anything was
	 * changed, and finishes directly only when nothing was.
	 */
	@Override
	public void onBackButtonClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (isEmojiShown) {
			
			resetEditStatus();
			
		}
		else if (needSubmit) {
			
			activity.showExitAlert();
			
		}
		else {

			activity.onFinish();
		}
	}
	
	/**
	 * Unlike back, up always hides the keyboard and never just closes the emoji panel.
	 */
	@Override
	public void onNavUpButtonClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		activity.hideKeyboard();

		if (needSubmit) {

			activity.showExitAlert();

		} else {

			activity.onFinish();
		}
	}
	
	/**
	 * With more than 1500 characters the view shows the over-limit hint; at 1500 or fewer it shows
	 * the current size.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (s != null && s.length() > 1500) {

			activity.setContentMaxHint(count);

		} else {

			activity.setContentSizeHint(s);
		}
	}
	
	/**
	 * Each container click below sets needSubmit after delegating, so leaving afterwards shows the
	 * exit alert even if the sub-screen is cancelled.
	 */
	@Override
	public void onCameraContainerClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		UmengUtil.stat(activity, "v4_record", "photo");
		
		((IOperateRecord) this).onPhotoClicked();
		
		needSubmit = true;
	}

	@Override
	public void onLocationContainerClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		UmengUtil.stat(activity, "v3_record_edit_location");
		UmengUtil.stat(activity, "v4_record", "change_location");
		
		((IOperateRecord) this).onLocationClicked();

		needSubmit = true;
	}

	/**
	 * Opens the sticker tag picker with the current tags; its answer comes back under request code
	 * 1238.
	 */
	@Override
	public void onTagContainerClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		UmengUtil.stat(activity, "V420_AddSticker_EditTag");
		Intent intent = new Intent(activity, SelectStickerTagActivity.class);
		intent.putExtra("recommend", true);
		intent.putExtra("sticker_tag", stickerTags);
		activity.startActivityForResult(intent, 1238);

		needSubmit = true;
	}

	/**
	 * With a product already chosen, only the change/delete alert is shown; otherwise the product
	 * list opens directly and answers under 1450.
	 */
	@Override
	public void onProductContainerClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}

		if (product != null) {

			activity.showProductChangeAlert();
			
		} else {

			UmengUtil.stat(activity, "V502_EditRecord_AddExperience");
			Intent intent = new Intent(activity, MyTaoProductListActivity.class);
			activity.startActivityForResult(intent, 1450);
		}

		needSubmit = true;
	}

	/**
	 * A private tour cannot be switched, so only a toast is shown; otherwise switching from public
	 * to private also clears all share sync settings through AccountConfig.clearSync, and the
	 * share row stays visible only for a public record being added.
	 */
	@Override
	public void onModeContainerClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (!tour.isPrivate()) {

			if (isModePublic) {

				UmengUtil.stat(activity, "AddRecordPrivacy_private");
				AccountConfig.clearSync();
			} else {

				UmengUtil.stat(activity, "AddRecordPrivacy_public");
			}
			isModePublic = !isModePublic;

			activity.setModeStatus(isModePublic);
			activity.setShareContainerVisible(isModePublic && ((IOperateRecord) this).isAdd() ? true : false);

		} else {

			ToastUtil.toastMsg(activity.getString(R.string.v650_change_mode_failed));
		}

		needSubmit = true;
	}

	@Override
	public void onDeleteContainerClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (!((IOperateRecord) this).isAdd()) {
			((IEditRecord)this).onDeleteClick();
		}
	}

	/**
	 * Toggles the WeChatMoments sync flag: the widget is set to the negated current value before
	 * the stored flag is flipped, so both end up equal. If the client is not ready for sharing,
	 * only a toast is shown.
	 */
	@Override
	public void onShareWeixinClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		UmengUtil.stat(activity, "RecordEditShare_WXFriends");
		if (wxObj == null) {
			wxObj = new WXObject(activity);
		}

		if (wxObj.isReadyForShare()) {

			PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.WeChatMoments;
			activity.setShareWidgetStatus(1, !AccountConfig.isSync(channel));
			AccountConfig.setSync(channel, !AccountConfig.isSync(channel));

		} else {

			ToastUtil.toastMsg(R.string.hint_no_wx);
		}
	}

	/**
	 * Toggles weibo sync only when its account is bound; otherwise it offers the share setting
	 * screen, whose result comes back under 1135.
	 */
	@Override
	public void onShareWeiboClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}

		UmengUtil.stat(activity, "RecordEditShare_Sina");
		
		PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.weibo;
		if (AccountConfig.isBind(BindingAccountManager.getAccount(channel.getAccountId()))) {

			activity.setShareWidgetStatus(2, !AccountConfig.isSync(channel));
			AccountConfig.setSync(channel, !AccountConfig.isSync(channel));

		} else {

			activity.showShareSettingAlert(BindingAccountManager.Account.Sina);
		}
	}

	/**
	 * Toggles QZone sync only when the mobile QQ package is installed; otherwise it shows a toast.
	 */
	@Override
	public void onShareQzoneClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		UmengUtil.stat(activity, "RecordEditShare_QQ");
		if (DeviceConfig.isPackageExisted("com.tencent.mobileqq")) {

			PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.QZone;
			activity.setShareWidgetStatus(3, !AccountConfig.isSync(channel));
			AccountConfig.setSync(channel, !AccountConfig.isSync(channel));

		} else {

			ToastUtil.toastMsg(R.string.hint_no_qq);
		}
	}

	/**
	 * The mention picker needs the network, so without a connection only the network error toast
	 * appears; its answer arrives under request code 1149.
	 */
	@Override
	public void onInputAtClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (NetUtil.isConnect(activity)) {

			Intent i = new Intent(activity, InputAtActivity.class);
			i.putExtra("from", "addRecord");
			i.putExtra("id", -2L);
			i.putExtra("type", 0);
			activity.startActivityForResult(i, 1149);

		} else {

			ToastUtil.toastMsg(ClientErr.getClientErr(ClientErr.ERR_NETWORK));
		}
	}

	/**
	 * When emoji are available both flags are set to true before the keyboard is hidden, so the
	 * following layout change keeps the emoji panel in place; when they are not, the user is
	 * offered a download instead.
	 */
	@Override
	public void onInputEmojiClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}

		if (activity.isEmojiAvailable()) {

			isEmojiShown = true;
			isKeyboardShown = true;
			activity.hideKeyboard();
			activity.showEmoji();

		} else {

			activity.showEmojiDownloadAlert();
		}
	}

	/**
	 * Only acts while the emoji panel is open, swapping it for the keyboard; with the keyboard
	 * already up it just records the statistic.
	 */
	@Override
	public void onInputKeyboardClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		UmengUtil.stat(activity, "v4_record", "edit_text");
		if (isEmojiShown) {
			
			isKeyboardShown = true;
			isEmojiShown = false;
			
			activity.showKeyboard();
			activity.hideEmoji();
		}
	}

	/**
	 * Marks the record as changed and the keyboard as shown before reusing the keyboard-switch
	 * logic.
	 */
	@Override
	public void onInputEditTextClicked() {

		isKeyboardShown = true;
		needSubmit = true;
		onInputKeyboardClicked();
	}
	
	/**
	 * Request codes match the screens started here: 1149 mentions, 1151 location, 1135 share
	 * settings, 1238 sticker tags and 1450 products; 1148 carries a filtered image. Results other
	 * than OK or cancelled are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (resultCode == Activity.RESULT_OK) {
			
			switch(requestCode) {
			
				case 1148:
	                processFilterImage(data);
					break;
	
				case 1149:
					// The returned text plus a trailing space is inserted at the cursor, and then
					// whichever input the user was using, emoji or keyboard, is restored.
					if (data.getStringExtra("type").equals("ok")) {
						String res = data.getStringExtra("at");
						insertAString(res + " ");
					}
					if (isEmojiShown) {
	
						activity.showEmoji();
	
					} else {
	
						activity.showKeyboard();
					}
					break;
				case 1151: {
					isLocationManualChoose = true;
					processLocation(data);
					break;
				}
				case 1135:
				{
					// Only Sina and Tencent turn sync on; every other account type leaves the
					// settings alone, but the share row is refreshed in every case.
					BindingAccountManager.Account type = (BindingAccountManager.Account) data.getSerializableExtra("type");
					switch (type) {
						case Sina:
						case Tencent:
							AccountConfig.setSync(type, true);
							break;
					}
					updateShareState();
				}
					break;
				case 1238: {
					
					// The parcel array is copied element by element into a StickerTag array; a
					// null extra clears the tags and switches the tag row off.
					Parcelable[] tagParcels = data.getParcelableArrayExtra("sticker_tag");
					if (tagParcels != null) {
						
						StickerTag[] paraTags = new StickerTag[tagParcels.length];
						System.arraycopy(tagParcels, 0, paraTags, 0, tagParcels.length);
						stickerTags = paraTags;
						activity.setTagStatus(true);
						
					} else {
						
						stickerTags = null;
						activity.setTagStatus(false);
					}
					
					activity.hideKeyboard();
					break;
				}
	
				case 1450:
					product = data.getParcelableExtra("product");
					if (product != null) {
						activity.setTzlsStatus(true);
						activity.setTzlsText(product.getName());
					}
					break;
				default:
					break;
			}
			
		} else if (resultCode == Activity.RESULT_CANCELED) {
			
			// A cancelled mention picker still restores the emoji panel or keyboard, and a
			// cancelled tag picker still hides the keyboard.
			switch(requestCode) {
			
				case 1149:
					if (isEmojiShown) {
						
						activity.showEmoji();
						
					} else {
						
						activity.showKeyboard();
					}
					break;
				case 1238:
					activity.hideKeyboard();
					break;
			}
		}
	}
	
	/**
	 * Clears isKeyboardShown once the edit layout's height reaches 60% of the screen height, for
	 * example 1152 pixels or more on a 1920-pixel screen.
	 */
	@Override
	public void onEditLayoutChange(boolean changed, int left, int top, int right, int bottom) {
		
		int difference = bottom - top;
		if (difference >= DeviceConfig.getScreenHeight() * 0.6
				&& isKeyboardShown) {

			isKeyboardShown = false;
		}
	}
	
	/**
	 * If the emoji panel is closed, a height difference at or below heightNavbar shows the content
	 * container, unless the bottom container is visible; a larger difference shows the input
	 * container and focuses the text.
	 */
	@Override
	public void onGlobalLayout() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		int heightDiff = activity.getHeightDiff();
		if (lastHeight != heightDiff) {

			lastHeight = heightDiff;
			if (!isEmojiShown) {

				if (heightDiff <= heightNavbar) {

					if (!activity.isBottomContainerVisible()) {

						activity.setContentContainerVisible(true);
						activity.setInputContainerVisible(false);
					}

				} else {

					activity.setContentContainerVisible(false);
					activity.setInputContainerVisible(true);
					activity.setEditTextOnFocus();
				}

			}
		}
	}
	
	@Override
	public void onEmojiDownloadClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		activity.downloadEmoji();
	}
	
	@Override
	public void onEmojiDownloadFinish(String url) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		activity.showDownloadSuccess();
	}
	
	@Override
	public void onEmojiDownloadFail(long currentPos, String url) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		activity.showDownloadFailed();
	}

	@Override
	public void onShareSettingClicked(int type) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		Intent i = new Intent(activity, RecordPlatformActivityMvp.class);
		i.putExtra("type", type);
		activity.startActivityForResult(i, 1135);
	}
	
	@Override
	public void onProductChangeClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		UmengUtil.stat(activity, "V502_EditRecord_AddExperience");
		Intent intent = new Intent(activity, MyTaoProductListActivity.class);
		activity.startActivityForResult(intent, 1450);
	}
	
	@Override
	public void onProductDeleteClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}

		product = null;
		activity.setTzlsStatus(false);
		activity.setTzlsText(activity.getString(R.string.v650_tzls_add));
	}
	
	/**
	 * Coordinates are passed only when latitude and longitude are both known, and the POI name
	 * only when it is non-empty. The current picTag, shown address, whether a photo POI exists and
	 * whether the photo was newly captured also go along, and the answer returns under 1151.
	 */
	@Override
	public void onLocationChangeClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		Intent locationIntent = new Intent(activity, ModifyLocationActivity.class);
		if (currentImageLocation != null && currentImageLocation.getLat() != TornerexLocation.NO_LOCATION && currentImageLocation.getLng() != TornerexLocation.NO_LOCATION) {
			try {
				double lat = currentImageLocation.getLat();
				double lng = currentImageLocation.getLng();
				locationIntent.putExtra("lat", lat);
				locationIntent.putExtra("lng", lng);
			} catch (Exception e) {
				// nothing
			}
		}
		
		if (currentImageLocation != null && currentImageLocation.getName() != null && currentImageLocation.getName().length() > 0) {
			locationIntent.putExtra("poiName", currentImageLocation.getName());
		}
		
		locationIntent.putExtra("picTag", picTag);
		locationIntent.putExtra("address", activity.getLocationText());
		locationIntent.putExtra("type", 0);
		if (currentImageLocation != null && activity.isCameraContainerVisible()) {
			locationIntent.putExtra("hasPhotoPoi", true);
		}

		locationIntent.putExtra("isPhotoNewCaptured", activity.getIntent().getBooleanExtra("key_photo_is_new_captured", false));
		activity.startActivityForResult(locationIntent, 1151);
	}
	
	/**
	 * Resets every location field to the no-location state, status 4, picTag -1 and sid 0. In edit
	 * mode the record's own location is also cleared so that it is not kept on save.
	 */
	@Override
	public void onLocationDeleteClicked() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (!((IOperateRecord) this).isAdd()) {
			record.location = null;
		}
		
		locationData = null;
		currentImageLocation = new TornerexLocation();
		locationStatus = 4;
		activity.setLocationStatus(locationStatus);
		picTag = -1;
		sid = 0;
		activity.setLocationText("", "");
		activity.setLocationIcon(0);
	}
	
	/**
	 * Geocodes the coordinates held in currentImageLocation and refreshes the location label,
	 * unless the user has already picked a location by hand.
	 */
	@Override
	public void onReceivedLocation(TornerexLocation location) {

		if (!isLocationManualChoose) {
			doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(), true);
		}
	}
	
	/**
	 * Makes each share toggle match stored settings: a WeChatMoments client that is not ready or a
	 * missing QQ package also forces the stored flag off, while the weibo widget is updated only
	 * for a bound account.
	 */
	protected void updateShareState() {
		
		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (wxObj == null) {
			wxObj = new WXObject(activity);
		}

		if (wxObj.isReadyForShare()) {

			activity.setShareWidgetStatus(1, 
					AccountConfig.isSync(PlatformChannelManager.SyncChannel.WeChatMoments));

		} else {

			AccountConfig.setSync(PlatformChannelManager.SyncChannel.WeChatMoments, false);
			activity.setShareWidgetStatus(1, false);
		}

		PlatformChannelManager.SyncChannel weiboChannel = PlatformChannelManager.SyncChannel.weibo;
		if (AccountConfig.isBind(BindingAccountManager.getAccount(weiboChannel.getAccountId()))) {

			activity.setShareWidgetStatus(2, AccountConfig.isSync(weiboChannel));
		}

		PlatformChannelManager.SyncChannel qzoneChannel = PlatformChannelManager.SyncChannel.QZone;
		if (DeviceConfig.isPackageExisted("com.tencent.mobileqq")) {

			activity.setShareWidgetStatus(3, AccountConfig.isSync(qzoneChannel));

		} else {

			AccountConfig.setSync(PlatformChannelManager.SyncChannel.QZone, false);
			activity.setShareWidgetStatus(3, false);
		}
	}
	
	protected void insertAString(String insert) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		Editable editable = activity.getContentEditable();
		if (editable.toString().length() + insert.length() > 1500) {

			ToastUtil.toastMsg(R.string.add_record_too_much_words);

		} else {

			// inputPosition
			int cursor_start = Selection.getSelectionStart(editable);
			int cursor_end = Selection.getSelectionEnd(editable);
			if (cursor_start != -1) {

				String before = editable.subSequence(0, cursor_start).toString();
				int len = editable.length();
				String after = "";
				// A missing selection end is treated as a collapsed selection at the start, so
				// nothing after the cursor is dropped.
				cursor_end = cursor_end == -1 ? cursor_start : cursor_end;
				if (cursor_start < len) {
					after = editable.subSequence(cursor_end, len).toString();
				}

				// content
				activity.setContentText(activity.getEmojiText(before + insert + after));
				// refresh position
				int cursorPos = before.length() + insert.length();
				// The content is re-rendered through getEmojiText, so the cursor is only moved if
				// it still fits inside the new text.
				if (cursorPos <= activity.getContentEditable().toString().length()) {

					activity.setContentSelection(cursorPos);

				}
			}
		}
	}
	
	/**
	 * isGeoCodingFinished stays false until a task finishes. A running task is cancelled and the
	 * new one starts 500 ms later through a Handler, which needs a thread with a Looper. With no
	 * task pending, it starts at once.
	 */
	protected void doGeoCoding(final double lat, final double lng, final boolean needUpdateLocationView) {

		isGeoCodingFinished = false;
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					executeGeoTask(lat, lng, needUpdateLocationView);
				}

			}, 500);
		} else {
			executeGeoTask(lat, lng, needUpdateLocationView);
		}

	}

	@SuppressWarnings("unchecked")
	private void executeGeoTask(final double lat, final double lng,
			final boolean needUpdateLocationView) {
		// The request runs in doInBackground; the view is only touched in onPostExecute, and only
		// after checking that it still exists.
		searchTask = new TornerexAsyncTask<Integer, Void, GoogleAddressResult>() {
			
			@Override
			protected GoogleAddressResult doInBackground(Integer... params) {
				return geoCoding(lat, lng);
			}

			@Override
			protected void onPostExecute(GoogleAddressResult result) {
				isGeoCodingFinished = true;
				if (needUpdateLocationView && result != null && locationData != null && getView() != null) {
					// A result equal to the fallback passed to getDisplayCity gets icon 2; any
					// real city name gets icon 1.
					String location = locationData.getDisplayCity("位置");
					getView().setLocationText(location, "");
					if (location.equals("位置")) {
						getView().setLocationIcon(2);
					} else {
						getView().setLocationIcon(1);
					}
				}
			}
		};
		searchTask.executeTask(0);
	}
	
	/**
	 * Tries the first geocoding host, and only if it returns nothing retries the second with the
	 * values 3000 and 3000. It returns null when both fail or parsing fails; on success
	 * locationData is replaced by a new location filled from the first result.
	 */
	private GoogleAddressResult geoCoding(final double lat, final double lng) {
		GoogleAddressResult firstAddress = null;

		String requestUrl = "http://ditu.google.cn/maps/api/geocode/json?latlng="
				+ lat + "," +lng + "&sensor=true&language=zh-CN";
		String ans = HttpGetter.get(requestUrl);
		if (ans == null) {
			requestUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ lat + "," + lng+ "&sensor=true&language=zh-CN";
			ans = HttpGetter.get(requestUrl, 3000, 3000);
		}
		if (ans != null) {
			GoogleSearchAddressResult result = SvnApi.fromGson(ans,
					GoogleSearchAddressResult.class);
			if (result != null) {
				firstAddress = result.getFirstResult();
				locationData = new TornerexLocation();
				LocationUtil.fillLocationData(locationData, firstAddress);
			}
		}

		return firstAddress;
	}
	
	private TornerexAsyncTask<Integer, Void, GoogleAddressResult> searchTask;
	
	/**
	 * An extra without a file path leaves everything unchanged. The angle is stored relative to
	 * the previous one: with 90 already stored, a new 0 gives -90, wrapped to 270. A stored 0
	 * takes the new angle as it is.
	 */
	protected void processFilterImage(Intent data) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (data == null) {
			return;
		}
		
		Bundle bundle = data.getExtras();
		String thumbnailFile = bundle.getString("filepath");
		if (thumbnailFile == null || thumbnailFile.equals("")) {

			return;
		}

		if (angle == 0) {
			angle = bundle.getInt("angle");
		} else {
			angle = bundle.getInt("angle") - angle;
			if (angle < 0) {
				angle += 360;
			}
		}

		String filterName = bundle.getString("filter");
		UmengUtil.stat(activity, "NFilter", filterName);

		// The rotation matrix, thumbnail path and filter name are kept together in filterImage,
		// which createPostFile reads to build the upload.
		float[] values = MathUtil.createMatrix(angle);
		Matrix matrix = new Matrix();
		matrix.setValues(values);

		filterImage = new FilterImage();
		filterImage.setMatrix(matrix);
		filterImage.setThumbnailFileName(thumbnailFile);
		filterImage.setFilterName(filterName);

		activity.displayImageThumb(filterImage.getThumbnailFileName());
		createPostFile(filterImage);
		// If no file to post could be made, picTag keeps its earlier value and a toast asks the
		// user to choose again.
		if (postFile == null) {

			ToastUtil.toastMsg("获取图片时发生错误，请重新选择");
			return;
		}
		picTag = 6;
	}
	
	/**
	 * picTag and sid are set from the result even when its coordinates are missing, but the
	 * location itself only changes once both coordinates are known. sid comes from the result only
	 * for picTag 2; for other types it is reset to 0 when the result carries -1.
	 */
	protected void processLocation(Intent data) {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (data == null) {
			return;
		}
		
		double lat = data.getDoubleExtra("lat", AppConfig.NO_LOCATION);
		double lng = data.getDoubleExtra("lng", AppConfig.NO_LOCATION);
		String poi = data.getStringExtra("poi");
		String poiId = data.getStringExtra("poiId");
		String address = data.getStringExtra("poiAddress");
		picTag = Record.getRecordTypeFromPoiType(data.getIntExtra("poiType", -1));
		
		if (picTag == 2) {
			sid = data.getLongExtra("sid", 0);
		} else {
			if(data.getLongExtra("sid", 0) == -1) {
				sid = 0;
			}
		}
		
		if (lat == AppConfig.NO_LOCATION || lng == AppConfig.NO_LOCATION) {
			return;
		}

		locationStatus = 0;
		activity.setLocationStatus(locationStatus);
		currentImageLocation = new TornerexLocation();
		currentImageLocation.setLatLng(lat, lng);
		if (poiId != null && poiId.length() > 0) {
			currentImageLocation.setPoiId(poiId);
		}
		// With a POI name, the name is shown at once and geocoding only fills locationData;
		// without one, geocoding also writes the city into the location label.
		if (poi != null && !poi.equals("")) {
			currentImageLocation.setName(poi);
			doGeoCoding(lat, lng, false);
			activity.setLocationText(poi, "");
			if (picTag == 2) {
				activity.setLocationIcon(1);
			} else {
				activity.setLocationIcon(2);
			}

			if (address != null && address.length() > 0) {
				// for place poi
				currentImageLocation.setAddress(address);
			}
		} else {
			doGeoCoding(lat, lng, true);
		}
	}
	
	/**
	 * The source file is posted as it is only for the filter named empty, no rotation and upload
	 * quality 3; its size is then read with inJustDecodeBounds, so no pixels are decoded. Every
	 * other case renders a new image, takes its size from dimen and copies the source EXIF data.
	 */
	protected void createPostFile(FilterImage filterImage) {
		if ("empty".equals(filterImage.getFilterName())
				&& angle == 0
				&& AppConfig.getUploadQ() == 3) {
			postFile = currentFile;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(new FileInputStream(currentFile),
						null, options);
				picWidth = options.outWidth;
				picHeight = options.outHeight;
			} catch (FileNotFoundException e) {
				// do nothing
			}
		} else {
			int[] dimen = new int[2];
			postFile = FileUtil.createTheFinalImage(currentFile, filterImage,
					dimen);
			ImageUtil.copyExifData(currentFile, postFile);
			picWidth = dimen[0];
			picHeight = dimen[1];
		}
	}
	
	/**
	 * Returns to the plain content view with both the emoji panel and the keyboard closed.
	 */
	protected void resetEditStatus() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		isKeyboardShown = false;
		isEmojiShown = false;
		
		activity.hideEmoji();
		activity.hideKeyboard();
		
		activity.setContentContainerVisible(true);
		activity.setInputContainerVisible(false);
	}

	/**
	 * A record added outside a tour opens that tour's view before finishing. Otherwise the record
	 * is returned to the caller in the launching intent with RESULT_OK.
	 */
	protected void backToTour() {

		OperateRecordActivity activity = getView();
		if (activity == null) {
			return;
		}
		
		if (!isFromTour && ((IOperateRecord) this).isAdd()) {
			
			InvokeUtil.viewTour(activity, tour.getID(), record.getID());
			activity.finish();
			
		} else {
			
			Intent i = activity.getIntent();
			i.putExtra("record", record);
			activity.setResult(Activity.RESULT_OK, i);
			activity.finish();
		}
	}
	
	protected boolean isTag() {
		return stickerTags != null && stickerTags.length > 0;
	}
	
	/**
	 * Joins tag names in order with the fixed separator string between them, so tags a and b give
	 * a, the separator, then b; without tags it returns an empty string.
	 */
	protected String getStickerTag() {
	
		String result = "";
		if (stickerTags != null && stickerTags.length > 0) {
			
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < stickerTags.length; i++) {
				
				StickerTag tag = stickerTags[i];
				String tagString = tag.getName();
				
				if (i == 0) {
					
					stringBuffer.append(tagString);
					
				} else {
					
					stringBuffer.append("117go!#*" + tagString);
				}
			}
			
			result = stringBuffer.toString();
		}
		
		return result;
	
	}

	/**
	 * An explicit picTag of 0 or more wins. Otherwise a non-empty image path gives 6, a known
	 * location gives 8, and anything else gives 7.
	 */
	protected int getPicTag(String imagePath) {

		return picTag >= 0 ? picTag :
				imagePath != null && imagePath.length() > 0 ? 6 :
					currentImageLocation != null && currentImageLocation.hasLocation() ? 
							8 : 7;
	}

}
