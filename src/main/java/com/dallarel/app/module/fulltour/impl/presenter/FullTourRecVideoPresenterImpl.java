/*
 * Binds one Record to a video cell of the full-tour list: description, avatar, date header, upload
 * flag, privacy icon, sticker tags and a video area sized from the record's dimensions, then wires
 * taps to the listener. The static fields are shared by all cells and allow one playing holder at
 * a time: before any start, the holder in wPlayingHolder is ended if it is playing, and the new
 * holder takes its place. recordPlay saves the playing picid and position; a later bind of that
 * record resumes it and clears the pair. An auto-play request from ParameterManager is used once,
 * since its flags are cleared on match.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoPlay;
import com.dallarel.app.module.fulltour.impl.ParameterManager;
import com.dallarel.app.module.fulltour.impl.ReceiverManager;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecVideoViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.data.WaitToken;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class FullTourRecVideoPresenterImpl {
	/**
	 * -1 means nothing to restore; binder resets this and playPosition to -1 once a bind matches
	 * the saved id.
	 */
	public static long playId = -1l;                // 退到后台前正在播放的视频id
	public static int playPosition = -1;           // 退到后台前正在播放的视频位置
	/**
	 * Held weakly, so get() can return null after the holder is collected; every reader checks for
	 * that before touching vp.
	 */
	public static WeakReference<FullTourRecVideoViewHolder> wPlayingHolder;  //当前正在播放的holder
	
	/**
	 * 停止前记录
	 */
	public static void recordPlay() {
		// Only a holder that is playing right now is saved; otherwise the earlier playId and
		// playPosition stay as they were.
		FullTourRecVideoViewHolder holder = wPlayingHolder == null ? null : wPlayingHolder.get();
		if (holder != null && holder.vp.isPlaying()) {
			playId = holder.picId;
			playPosition = holder.vp.getVideoPosition();
		}
	}
	
	/**
	 * Takes a Record or a Record array; only element 0 of an array is bound, an empty array throws
	 * ArrayIndexOutOfBoundsException, and any other type does nothing.
	 */
	public static void binder(FullTourRecVideoViewHolder viewHolder, Object datas, FullTourViewHolder.IFullTourRecordPresenterImpl listener, Bundle extra) {
		if (datas instanceof Record[])
			binder(viewHolder, ((Record[])datas)[0], listener, extra);
		else if (datas instanceof Record)
			binder(viewHolder, (Record)datas, listener, extra);
	}
	
	private static void binder(final FullTourRecVideoViewHolder viewHolder, final Record data, final FullTourViewHolder.IFullTourRecordPresenterImpl listener, Bundle extra) {
		// extra must be non-null; a missing key reads as 0, and 1 switches the cell to edit mode
		// (hint hidden, edit icon shown, taps go to onRecordEditClicked).
		int adapterState = extra.getInt("adapterState", 0);
		
		FullTourRecProductPresenterImpl.binder(viewHolder.productViewHolder, data, listener);
		
		// Stored so recordPlay can tell which record was playing.
		viewHolder.picId = data.picid;
		if (data.words == null || data.words.trim().equals("")) {
			viewHolder.tvDes.setVisibility(View.GONE);
		} else {
			viewHolder.tvDes.setVisibility(View.VISIBLE);
			try {
				// The emoji-converted text is cached on the Record, so rebinding skips conversion;
				// the cache keeps the text size of the first view it was built for.
				if (data.helperForRecordWords == null) {
					data.helperForRecordWords = EmojiUtil.getEmojiString(data.words, viewHolder.tvDes.getTextSize());
				}
				viewHolder.tvDes.setText(data.helperForRecordWords);
			} catch (ArrayIndexOutOfBoundsException e) {
				viewHolder.tvDes.setText(data.words);
			}
			LinkEnabledTextView.linkHelper(viewHolder.tvDes);
		}
		
		if (data.helper.isTeamTour) {
			viewHolder.avatar.setVisibility(View.VISIBLE);
			viewHolder.avatar.setAvatar(data.getOwner());
		} else {
			// INVISIBLE keeps the avatar's layout space; the word cell uses GONE instead.
			viewHolder.avatar.setVisibility(View.INVISIBLE);
		}
		
		//日期
		if (data.helper.tourSectionHeader == null) {
			viewHolder.rlSection.setVisibility(View.GONE);
		} else {
			viewHolder.rlSection.setVisibility(View.VISIBLE);
			viewHolder.tvHeaderDate.setText(data.helper.tourSectionHeader.getDay() + " " + data.helper.tourSectionHeader.getDate());
		}
		
		//宽高
		setVideoHeight(data, viewHolder.videoContainer, viewHolder.vp.getView());
		viewHolder.vp.setSound(2);
		
		//视频信息
		if (data.isLocalRecord() || data.isShaodwLocalFile()) {
			viewHolder.vp.setVideo(new File(data.localVideoPath));
			viewHolder.tvUploadFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vp.setVideo(data.getGalleryVideoUrl(), PicUrlUtil.getFullTourUrl(data.picdomain) + data.picfile);
			viewHolder.tvUploadFlag.setVisibility(View.GONE);
		}
		
		if (data.isPrivateRecord()) {
			viewHolder.ivPrivate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPrivate.setVisibility(View.GONE);
		}
		
		viewHolder.bottomViewHolder.display(data, extra);

		if (adapterState == 1) {
			viewHolder.vp.hideHint(true);
			viewHolder.videoEditIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vp.hideHint(false);
			viewHolder.videoEditIcon.setVisibility(View.INVISIBLE);
		}
		
		// Upload state comes from the record and the id now uploading; binderUploadTextView
		// renders it with the shared current percent.
		int currentState = ReceiverManager.getRecordState(viewHolder.tvUploadFlag.getContext(), data, ReceiverManager.helperStaticCurrentUploadId);
		FullTourPresenter.binderUploadTextView(viewHolder, currentState, ReceiverManager.helperStaticCurrentPercent);
		
		//listener
		bindListener(viewHolder, data, listener, adapterState);
		
		//自动播放
		if (ParameterManager.shouldAutoPlayVideo() && ParameterManager.getAutoPlayVideoRecId() == data.picid) {
			ParameterManager.clearAutoFlags();
			if (!viewHolder.vp.isLoaded()) {
				// The tag marks which URL this wait is for, checked again when loading ends.
				viewHolder.waitLoadVideo.setTag(data.getGalleryVideoUrl());
				viewHolder.waitLoadVideo.addOnWaitChangeListener(new WaitToken.OnWaitChangeListener() {
					@Override
					public void onWaitChanged(WaitToken token, boolean wait) {
						if (wait == false) {
							// The holder may have been rebound to another record while loading, so
							// playback starts only if the token still carries this record's URL;
							// the listener removes itself on the first false either way.
							if (data.getGalleryVideoUrl().equals(token.getTag())) {
								FullTourRecVideoViewHolder holder = wPlayingHolder == null ? null : wPlayingHolder.get();
								if (holder != null && holder.vp.isPlaying()) holder.vp.end();
								wPlayingHolder = new WeakReference<FullTourRecVideoViewHolder>(viewHolder);
								viewHolder.vp.start();
							}
							token.removeOnWaitChangeListener(this);
						}
					}
				});
				viewHolder.vp.load(viewHolder.waitLoadVideo);
			} else if (!viewHolder.vp.isPlaying()) {
				// Already loaded but idle: end the other playing holder, take the single playing
				// slot, and start.
				FullTourRecVideoViewHolder holder = wPlayingHolder == null ? null : wPlayingHolder.get();
				if (holder != null && holder.vp.isPlaying()) holder.vp.end();
				wPlayingHolder = new WeakReference<FullTourRecVideoViewHolder>(viewHolder);
				viewHolder.vp.start();
			}
		}
		
		// Holders are reused, so tag views from the previous record are dropped first.
		viewHolder.tagContainer.removeAllViews();
		List<StickerTag> tags = data.getStickerTags();
		if (tags == null || tags.size() == 0) {
			viewHolder.tagContainer.setVisibility(View.GONE);
		} else {
			viewHolder.tagContainer.setVisibility(View.VISIBLE);
			int i = 0, c = tags.size();
			for (i = 0; i < c; i ++) {
				viewHolder.tagContainer.addView(generateItem(viewHolder.tagContainer.getContext(), tags.get(i)));
			}
		}
		
		//自动播放 - 按位置播放
		if (playId == data.picid) {
			if (viewHolder.vp.isLoaded()) {
				FullTourRecVideoViewHolder holder = wPlayingHolder == null ? null : wPlayingHolder.get();
				if (holder != null && holder.vp.isPlaying()) holder.vp.end();
				wPlayingHolder = new WeakReference<FullTourRecVideoViewHolder>(viewHolder);
				viewHolder.vp.setVideoPosition(playPosition < 0 ? 0 : playPosition);
				viewHolder.vp.start();
			}
			playId = -1l;
			playPosition = -1;
		}
	}

	private static void bindListener(final FullTourRecVideoViewHolder viewHolder, final Record data, final FullTourViewHolder.IFullTourRecordPresenterImpl listener, final int adapterState) {
		// With a null listener, no click handlers are set by this bind.
		if (listener == null)
			return;
		
		viewHolder.videoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position and playing state are read before stopping, so the listener gets where
				// playback was; a load in progress is cancelled instead of ended.
				int position = viewHolder.vp.getVideoPosition();
				boolean playing = viewHolder.vp.isPlaying();
				if (viewHolder.vp.isLoading()) {
					viewHolder.vp.cancelLoad();
				} else if (viewHolder.vp.isPlaying()) {
					viewHolder.vp.end();
				}
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else {
					listener.onRecordVideoClicked(data, playing, position);
				}
			}
		});
		
		// Taps on the video surface behave the same as taps on its container.
		viewHolder.vp.setOnVideoClickListener(new WidgetHolderV6VideoPlay.OnVideoClickListener() {
			@Override
			public void onVideoClicked(WidgetHolderV6VideoPlay videoPlay) {
				int position = viewHolder.vp.getVideoPosition();
				boolean playing = viewHolder.vp.isPlaying();
				if (viewHolder.vp.isLoading()) {
					viewHolder.vp.cancelLoad();
				} else if (viewHolder.vp.isPlaying()) {
					viewHolder.vp.end();
				}
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else {
					listener.onRecordVideoClicked(data, playing, position);	
				}
			}
			
			@Override
			public void onButtonClicked(WidgetHolderV6VideoPlay videoPlay) {
				// Outside edit mode the button loads then plays, starts a loaded idle player, or
				// resumes when the player reports both playing and paused.
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else if (!viewHolder.vp.isLoaded()) {
					viewHolder.waitLoadVideo.setTag(data.getGalleryVideoUrl());
					viewHolder.waitLoadVideo.addOnWaitChangeListener(new WaitToken.OnWaitChangeListener() {
						@Override
						public void onWaitChanged(WaitToken token, boolean wait) {
							if (wait == false) {
								if (data.getGalleryVideoUrl().equals(token.getTag())) {
									FullTourRecVideoViewHolder holder = wPlayingHolder == null ? null : wPlayingHolder.get();
									if (holder != null && holder.vp.isPlaying()) holder.vp.end();
									wPlayingHolder = new WeakReference<FullTourRecVideoViewHolder>(viewHolder);
									viewHolder.vp.start();
								}
								token.removeOnWaitChangeListener(this);
							}
						}
					});
					viewHolder.vp.load(viewHolder.waitLoadVideo);
				} else if (!viewHolder.vp.isPlaying()) {
					FullTourRecVideoViewHolder holder = wPlayingHolder == null ? null : wPlayingHolder.get();
					if (holder != null && holder.vp.isPlaying()) holder.vp.end();
					wPlayingHolder = new WeakReference<FullTourRecVideoViewHolder>(viewHolder);
					viewHolder.vp.start();
				} else if (viewHolder.vp.isPaused()) {
					viewHolder.vp.resume();
				}
			}
		});
		
		viewHolder.tvDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else {
					listener.onRecordPicClicked(data);
				}
			}
		});
		
		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else {
					listener.onRecordCellClicked(data);
				}
			}
		});
		
		viewHolder.bottomViewHolder.llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordCommentClicked(data);
			}
		});
		
		viewHolder.bottomViewHolder.llLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like state is updated in the view before the listener is told.
				viewHolder.bottomViewHolder.updateLikeLocal(data);
				listener.onRecordLikeClicked(data);
			}
		});
		
		viewHolder.bottomViewHolder.llLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordLocationClicked(data);
			}
		});
		
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordAvatarClicked(data);
			}
		});
	}
	
	/**
	 * 原始比例布局
	 * @param record
	 */
	private static void setVideoHeight(Record record, View container, View video) {
		// Scales the source size to screen width minus 24dp, clamps the container between
		// SizeUtil's minimum and that width, and centres a taller video with equal negative
		// margins. Example: width 1080px at density 3 gives W = 1008; a 720x1280 video gets
		// picHeight (int)(1280*1.4) = 1792, display height 1008, margins (1008-1792)/2 = -392.
		int picWidth = record.picw;
		int picHeight = record.pich;
		
		// Local files use their own measured size instead of picw and pich.
		if (record.isLocalRecord() || record.isShaodwLocalFile()) {
			picWidth = record.localVideoWidth;
			picHeight = record.localVideoHeight;
		}
		
		float W = DeviceConfig.getDeviceScreenWidth(DallarelApplication.getInstance()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, video.getResources().getDisplayMetrics());
		picHeight = (int) (picHeight * (W / picWidth));
		picWidth = (int) W;
		
		int MaxH = picWidth;
		int MinH = SizeUtil.getFullTourRecordMinHeight();
		
		int displayHeight = picHeight > MaxH ? MaxH : (picHeight < MinH? MinH : picHeight);
		container.getLayoutParams().height = displayHeight;
		((FrameLayout.LayoutParams)video.getLayoutParams()).height = picHeight;
		
		// Only a video taller than the container gets margins; shorter ones are stretched by the
		// container's minimum height while the video keeps its scaled height.
		int margin = picHeight > displayHeight ? (displayHeight - picHeight) / 2 : 0;
		((FrameLayout.LayoutParams)video.getLayoutParams()).topMargin = margin;
		((FrameLayout.LayoutParams)video.getLayoutParams()).bottomMargin = margin;
	}
	
	/**
	 * The StickerTag is stored as the view's tag, so the click handler reads it back to open that
	 * tag's page.
	 */
	private static TextView generateItem(Context c, StickerTag tag) {
		TextView t = new TextView(c);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		t.setTextColor(c.getResources().getColor(R.color.v416_text_secondary));
		t.setSingleLine();
		t.setText("# " + tag.getName());
		t.setTag(tag);
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(TagHomeActivity.buildTagHomeIntent(v.getContext(), (StickerTag) v.getTag()));
			}
		});
		return t;
	}
}
