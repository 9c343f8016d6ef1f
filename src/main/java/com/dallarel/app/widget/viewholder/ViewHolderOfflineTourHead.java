/*
 * Binds one offline-cached Tour into a cell built through GENERATOR. Each onDataChange sets the
 * title, the tag icon and the owner avatar, starts the cover load, then refreshes the download
 * label from TourDownloadHelper; updateDownloadProgress can also be called on its own to refresh
 * only that label. A single UICallback listens to both the image load and clicks, so cover results
 * and taps all pass through it. Taps go first to the presenter when it implements Callback and
 * otherwise fall back to default navigation, while long presses go only to the
 * OfflineTourHeadClickedListener.
 */
package com.dallarel.app.widget.viewholder;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.viewholder.IItemMvpView;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.io.TourDownloadHelper;
import com.dallarel.widget.AvatarView;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 离线缓存用的。
 */
public class ViewHolderOfflineTourHead extends ViewHolder_Data<Tour> implements IItemMvpView, View.OnLongClickListener {
	public static final IGenerator<ViewHolderOfflineTourHead> GENERATOR = new LayoutGenerator<ViewHolderOfflineTourHead>(ViewHolderOfflineTourHead.class,
			R.layout.cell_tour_offline);

	/**
	 * Gets first chance at taps in UICallback.onClick, but only when it also implements Callback.
	 */
	private MvpPresenter contextPresenter;

	/** 行UI */
	private ImageView image = (ImageView)findViewById(R.id.image);
	/**
	 * Field initializers run right after super(view) returns and before the constructor body.
	 */
	private View shadow = findViewById(R.id.shadow);
	private AvatarView avatar = (AvatarView)findViewById(R.id.avatar);
	private TextView title = (TextView)findViewById(R.id.title);
	private ImageView tourTag = (ImageView)findViewById(R.id.tour_tag);

	private TextView statusDownloading;
	
	private UICallback uiCallback;
	
	/**
	 * Id of the viewing user; tours owned by this id hide the avatar. It stays 0 until setUserId
	 * is called.
	 */
	private long userId ;
	
	private OfflineTourHeadClickedListener offlineListener;
	
	/**
	 * Implemented by the presenter to intercept taps; returning true skips the default navigation
	 * in UICallback.onClick.
	 */
	public interface Callback {
		boolean onAvatarClicked(ViewHolderOfflineTourHead h, Tour tour);
		boolean onImageClicked(ViewHolderOfflineTourHead h, Tour tour);
	}
	
	public interface OfflineTourHeadClickedListener {
		public void offlineOnLongClicked(Tour tour);
	}
	
	public ViewHolderOfflineTourHead(View view) {
		super(view);
		// The round-corner frame, not the whole cell, receives both the tap and the long press.
		FrameLayout ripple = (FrameLayout)findViewById(R.id.layout_round_corner);
		uiCallback = new UICallback();
		avatar.setOnClickListener(uiCallback);
		ripple.setOnClickListener(uiCallback);
		statusDownloading = (TextView)view.findViewById(R.id.status_downloading);
		ripple.setOnLongClickListener(this);
	}
	
	@Override
	public void setContextPresenter(MvpPresenter presenter) {
		this.contextPresenter = presenter;
	}

	@Override
	protected void onDataChange(Tour data, Tour orgData) {
		title.setText(data.title);
		
		// tour类型的界面修改
		if(data.subtype == 1){ // 精华.
			tourTag.setImageResource(R.drawable.icon_trip_tag_good_big);
			tourTag.setVisibility(View.VISIBLE);
		}
		else if(data.subtype == 2){ // 热门.
			tourTag.setImageResource(R.drawable.icon_trip_tag_hot_big);
			tourTag.setVisibility(View.VISIBLE);
		}
		else{
			// Any subtype other than 1 or 2 hides the tag, so a reused cell does not keep the
			// previous tour's icon.
			tourTag.setVisibility(View.GONE);
		}
		
		// Both branches set visibility, so a holder rebound from another row never keeps the old
		// avatar state.
		if(data.getOwner().userid == userId){
			avatar.setVisibility(View.GONE);
		}
		else{
			avatar.setVisibility(View.VISIBLE);
			avatar.setAvatar(data.getOwner());
		}
		
		// Placeholder state until a load completes: the drawable is centered on an opaque pcolor
		// background, e.g. pcolor 0x336699 gives 0xFF336699.
		image.setScaleType(ImageView.ScaleType.CENTER);
		image.setBackgroundColor(0xff000000 | data.pcolor);
		image.setImageResource(R.drawable.bg_trip_pic_placeholder);
		
		String url = data.getImageUrl();

		if (url != null) {
			// uiCallback serves as both the loading listener and the progress listener; with a
			// null url the placeholder stays.
			TornerexImageLoader.getInstance().display(url, image, uiCallback, uiCallback);
		}
		updateDownloadProgress();	
	}
	
	/**
	 * Looks up the bound tour's download state by its id. Status 2 hides the label, 3 and 0 get
	 * fixed text, and any other value shows the percent done. Does nothing before data is bound.
	 */
	public void updateDownloadProgress() {
		if(getData() != null) {
			TourDownloadHelper tourDownloadHelper = TourDownloadHelper.getInstance();
				if(tourDownloadHelper.helperGetOfflineTourStatus(getData().id) == 2) {//已经下载完毕
					statusDownloading.setVisibility(View.GONE);
				} else {
					double remainTasks = tourDownloadHelper.helperGetOfflineTourRemainTasks(getData().id);
					double totalTasks = tourDownloadHelper.helperGetOfflineTourTotalTasks(getData().id);
					int status = tourDownloadHelper.helperGetOfflineTourStatus(getData().id);
					if(status == 3) {
						String text = "暂停中";
						statusDownloading.setVisibility(View.VISIBLE);
						statusDownloading.setText(text);
					} else if(status == 0) {
						String text = "等待中";
						statusDownloading.setVisibility(View.VISIBLE);
						statusDownloading.setText(text);
					} else {
						// Share of tasks done, e.g. 10 total with 3 remaining gives (10-3)/10*100
						// = 70. The cast truncates, and when both counts are 0 the NaN result
						// casts to 0.
						int percent = (int) (((totalTasks - remainTasks) / totalTasks) * 100);
						String prefix = String.valueOf(percent);
						String text = prefix + "%";
						Spannable result = new SpannableString(text);
						// The digits are drawn at 16dp and the percent sign at 12dp; the span
						// boundary is the length of the digit string.
						result.setSpan(new AbsoluteSizeSpan(DeviceConfig.getPxByDp(16)), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						result.setSpan(new AbsoluteSizeSpan(DeviceConfig.getPxByDp(12)), prefix.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						statusDownloading.setText(result);
						statusDownloading.setVisibility(View.VISIBLE);
					}
				}
		}
	}

	public void setUserId(long userId){
		this.userId = userId;
	}
	private class UICallback implements TornerexImageLoadingListener, TornerexImageLoadingProgressListener, View.OnClickListener {
		/**
		 * A holder can be rebound to another tour while a load is still running, so a result
		 * counts only if it is for this image view and matches the currently bound tour's URL.
		 */
		private boolean checkViewAndUrl(String url, View view){
			return view == image && url != null
					&& getData() != null
					&& url.equals(getData().getImageUrl());
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {}

		@Override
		public void onLoadingStarted(String url, View view) {
			// Start, failure and cancel all hide the shadow; only a completion that matches the
			// current tour shows it.
			shadow.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(checkViewAndUrl(imageUri, view)){
				shadow.setVisibility(View.VISIBLE);
				// Removes the pcolor background and switches from the centered placeholder to a
				// cropped fill.
				image.setBackgroundResource(0);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
			shadow.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			shadow.setVisibility(View.GONE);
		}
		
		@Override
		public void onClick(View v) {
			Tour tour = getData();
			boolean ok = false;
			
			if(contextPresenter != null && contextPresenter instanceof Callback){
				Callback c = (Callback)contextPresenter; 
				switch (v.getId()) {
				case R.id.avatar:
					ok = c.onAvatarClicked(ViewHolderOfflineTourHead.this, tour);
					break;
				case R.id.layout_round_corner:
					ok = c.onImageClicked(ViewHolderOfflineTourHead.this, tour);
					break;
				}
			}
			
			// Default actions: the avatar opens the owner's profile when there is an owner, and
			// the frame opens the tour.
			if(!ok){
				switch (v.getId()) {
				case R.id.avatar:
					if(tour.getOwner() != null)
						ModuleFactory.getInstance().startProfileActivity(getContext(), tour.getOwner().userid);
					break;
				case R.id.layout_round_corner:
					InvokeUtil.viewTour(getContext(), tour.getID());
					break;
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns true, consuming the long press, only when a listener is set; otherwise the event
		// stays unconsumed.
		boolean ret = false;
		if(offlineListener != null) {
			offlineListener.offlineOnLongClicked(getData());	
			ret = true;
		}
		
		return ret;
	}

	public OfflineTourHeadClickedListener getOfflineListener() {
		return offlineListener;
	}

	public void setOfflineListener(OfflineTourHeadClickedListener offlineListener) {
		this.offlineListener = offlineListener;
	}

}
