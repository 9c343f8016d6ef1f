/*
 * A list-item view holder that shows a video thumbnail, downloads the video through VideoLoader
 * into a disk cache and plays the local file in a VideoPlayView. setVideo resets the views and
 * looks for an already cached file, and load starts a download (asking first when on mobile data).
 * The inner UICallback receives download progress and results, player prepare and error events,
 * dialog and view clicks, and headset broadcasts. start only sets the path; onPrepared then calls
 * resume, which runs a repeating time animation that hides the thumbnail and calls end once
 * playback stops without a pause. Optional WaitToken objects are started when loading or playing
 * begins and ended when it finishes, fails or is cancelled.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.receiver.HeadSetReceiver;
import com.dallarel.app.module.discoversticker.receiver.OnBroadcastListener;
import com.dallarel.config.AccountConfig;
import com.dallarel.display.Display;
import com.dallarel.display.data.WaitToken;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.util.io.FileCache;
import com.dallarel.util.io.OfflineToursCache;
import com.dallarel.widget.VideoPlayHint;
import com.dallarel.widget.VideoPlayView;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.net.NetUtil;

import java.io.File;

public class WidgetHolderV6VideoPlay extends ViewHolder {
	
	public final static int SOUND_ON = 0;
	public final static int SOUND_OFF = 1;
	public final static int SOUND_ON_HEADSET = 2;
	
	/**
	 * Static, so it is shared by every holder: once the user accepts the mobile-data dialog, later
	 * loads on any holder skip the prompt while the class stays loaded.
	 */
	private static boolean askForLoad = true;
	
	public final static IGenerator<WidgetHolderV6VideoPlay> GENERATOR = new LayoutGenerator<WidgetHolderV6VideoPlay>(WidgetHolderV6VideoPlay.class, R.layout.widget_v6_video_play);
	// For ViewHolder
	private UICallback callback;
	private ImageView thumb;
	private VideoPlayHint hint;
	private VideoPlayView play;
	
	private Animator playAnimator;
	
	// For VideoLoader
	private ViewAware loadAware;
	
	private OnVideoClickListener clickL;
	private OnVideoErrorListener errorL;
	/**
	 * Read by soundInternal whenever playback starts or a headset broadcast arrives, so changing
	 * it takes effect on the next of those events as well as immediately.
	 */
	private int sound = SOUND_ON; // 0 not mute; 1 mute; 2 mute if no headset
		
	/**
	 * True when no thumbnail URL was given, so a thumbnail is decoded from the video file once a
	 * local copy exists.
	 */
	private boolean decodeThumb = true;
	private boolean isPaused = false;
	private String videoUrl = null;
	private File videoFile = null;
	private String thumbUrl = null;
	
	/**
	 * -1 means no pending seek; set by setVideoPosition while not playing and consumed by the next
	 * resume.
	 */
	private int videoResumePosition = -1;
	private boolean hideHint = false;
	/**
	 * Set by start so that only the prepare event it triggers calls resume, and only once.
	 */
	private boolean resumeOnPrepare = false;
	private boolean isLoading = false;
	private boolean isLoaded = false;
	private boolean isPlaying = false;
	private boolean stayOnEnd = false;
	
	private WaitToken waitLoad;
	private WaitToken waitPlay;
	
	protected WidgetHolderV6VideoPlay(View view) {
		super(view);
		
		callback = new UICallback();
		
		thumb = (ImageView) findViewById(R.id.thumb);
		hint = (VideoPlayHint) findViewById(R.id.hint);
		play = (VideoPlayView) findViewById(R.id.play);
		
		// The aware object lets the image loader download the video without drawing into the
		// player, and it is the key cancelLoad uses to cancel that task.
		loadAware = new VideoAware(play);
		
		hint.setOnClickListener(callback);
		thumb.setOnClickListener(callback);
		play.setOnClickListener(callback);
		play.setOnPreparedListener(callback);
		play.setOnErrorListener(callback);
		
		hint.setSizeType(2);
	}

	public void setOnLongClickedListener(View.OnLongClickListener l) {
		thumb.setOnLongClickListener(l);
		play.setOnLongClickListener(l);
	}
	
	public void setOnVideoClickListener(OnVideoClickListener clickL) {
		this.clickL = clickL;
	}
	
	public void setOnVideoErrorListener(OnVideoErrorListener errorL) {
		this.errorL = errorL;
	}
	
	/**
	 * Only SOUND_ON_HEADSET registers for headset broadcasts; any other mode removes this holder's
	 * listener so later plug events stop changing its mute state.
	 */
	public void setSound(int sound) {
		this.sound = sound;
		soundInternal();
		if(sound == SOUND_ON_HEADSET) {
			HeadSetReceiver.register();
			HeadSetReceiver.addOnBroadcastListener(callback);
		} else {
			HeadSetReceiver.removeOnBroadcastListener(callback);
		}
	}
	
	public int getSound() {
		return sound;
	}
	
	public void setStayOnEnd(boolean stay) {
		stayOnEnd = stay;
	}
	
	@SuppressWarnings("deprecation")
	private void soundInternal() {
		switch(sound) {
		case SOUND_ON:
			play.setMute(false);
			break;
		case SOUND_OFF:
			play.setMute(true);
			break;
		case SOUND_ON_HEADSET:
			AudioManager m = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
			// Muted unless a wired headset is plugged in.
			play.setMute(!(m.isWiredHeadsetOn()));
			break;
		default:
			break;
		}
	}
	
	// 传入网络视频
	public void setVideo(final String url, final String thumbUrl) {
		initVideoState();
		
		if(thumbUrl != null) {
			decodeThumb = false;
			this.thumbUrl = thumbUrl;
			String cacheUri = thumbUrl;
			
            TornerexImageLoader.getInstance().loadImage(cacheUri, new TornerexSimpleImageLoadingListener() {
            	
            	@Override
            	public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
					if(imageUri != null && imageUri.equals(WidgetHolderV6VideoPlay.this.thumbUrl)) {
						thumb.setImageBitmap(loadedImage);
					} 
            	};
            });

		} else {
			decodeThumb = true;
		}
		
		// Also clears any previous thumbUrl when none is given, so stale thumbnail callbacks no
		// longer match.
		this.thumbUrl = thumbUrl;
		videoUrl = url;
		
		File file = null;
		// Initialised before its disk cache is queried, and the cache may still be null.
		VideoLoader.getInstance().init();
		
		if(VideoLoader.getInstance().getDiskCache() != null) {
			file = VideoLoader.getInstance().getDiskCache().get(url);
		}
		
		if(file == null || !file.exists()) {
			OfflineToursCache offlineCache = new OfflineToursCache();
			file = offlineCache.getUniversalFileCache().get(url);
		}
		
		if(file != null && file.exists()) {
			if(decodeThumb) {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 2);
				this.thumb.setImageBitmap(thumb);
			}
			videoFile = file;
			isLoaded = true;
		}
	}
	
	// 传入文件视频
	public void setVideo(File file, boolean showThumb) {
		initVideoState();
		
		if(file != null && file.exists()) {
			thumbUrl = null;
			if(showThumb) {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 
						2);
				if(thumb != null) {
					this.thumb.setImageBitmap(thumb);
				}
			} else {
				// initVideoState just made the thumbnail visible, so it is hidden here explicitly.
				this.thumb.setVisibility(View.INVISIBLE);
			}
			videoFile = file;
			isLoaded = true;
		}
	}
	
	public void setVideo(File file) {
		setVideo(file, true);
	}
	
	/**
	 * Returns the views to thumbnail plus idle hint, releases the player and stops any playback
	 * timer. videoUrl, thumbUrl, isPaused and the wait tokens are left for callers to set.
	 */
	private void initVideoState() {
		thumb.setImageBitmap(null);
		thumb.setVisibility(View.VISIBLE);
		play.setVisibility(View.INVISIBLE);
		play.release();
		hint.ideal();
		if(!hideHint) {
			hint.show();
		}
		videoFile = null;
		
		isLoaded = false;
		isLoading = false;
		isPlaying = false;
		
		if(this.playAnimator != null) {
			this.playAnimator.end();
			this.playAnimator = null;
		}
	}
	
	public boolean isLoading() {
		return isLoading;
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public void load() {
		load(null);
	}
	
	/**
	 * Returns early when a download is running, the file is already local, or no URL was set. Off
	 * Wi-Fi with the prompt still enabled, mobile data shows the dialog (its positive button calls
	 * loadInternal) and no connection only shows a failure toast.
	 */
	public void load(WaitToken wait) {
		if(isLoading || isLoaded || videoUrl == null) {
			return;
		}
		waitLoad = wait;
		if(askForLoad && !NetUtil.isWifiConnected(getContext())) {
			if(NetUtil.is3GConnected()) {
				askForLoad();
			} else {
				ToastUtil.toastErr(getContext(), 0, getResources().getString(R.string.hint_load_video_fail));
			}
		} else {
			loadInternal();
		}
	}
	
	/**
	 * The same callback serves as both the result and the progress listener, and the hint starts
	 * at 0 percent.
	 */
	private void loadInternal() {		
		if(waitLoad != null) {
			waitLoad.waitStart();
		}
		isLoading = true;
		
		hint.load(0);
		if(!hideHint) {
			hint.show();
		}
		VideoLoader.getInstance().displayImage(videoUrl, loadAware, Display.DEF_OPTIONS, callback, callback);
	}
	
	/**
	 * The load token is ended whether or not a download was running.
	 */
	public void cancelLoad() {
		if(isLoading) {
			hint.ideal();
			if(!hideHint) {
				hint.show();
			}
			isLoading = false;
			VideoLoader.getInstance().cancelDisplayTask(loadAware);
		}
		if(waitLoad != null) {
			waitLoad.waitEnd();
		}
	}
	
	private void askForLoad() {
		AlertDialog.Builder db = new AlertDialog.Builder(getContext());
		db.setMessage(getResources().getString(R.string.hint_play_video_with_data) + '\n' + getResources().getString(R.string.hint_play_video_with_data_subtitle));
		db.setPositiveButton(R.string.hint_play_video_positive, callback);
		db.setNegativeButton(R.string.hint_play_video_negative, callback);
		db.setCancelable(true);
		db.create().show();
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isPaused() {
		return isPaused;
	}
	
	/**
	 * While not playing, the position is stored and applied by the next resume instead of seeking
	 * now.
	 */
	public void setVideoPosition(int position) {
		if(play.isPlaying()) {
			play.seekTo(position);
		} else {
			videoResumePosition = position;
		}
	}
	
	public int getVideoPosition() {
		// Returns -1 whenever the player is not playing, including while paused.
		return play.isPlaying() ? play.getCurrentPosition() : -1;
	}
	
	/**
	 * Needs a local file; otherwise it returns before touching the token. Playback itself begins
	 * only when the player reports prepared and onPrepared calls resume.
	 */
	public void start(WaitToken playToken) {		
		if(videoFile == null || !videoFile.exists()) {
			return;
		}
		waitPlay = playToken;
		if(waitPlay != null) {
			waitPlay.waitStart();
		}
		isPlaying = true;
		resumeOnPrepare = true;
		
		if(!hideHint) {
			hint.hide();
		}
		play.setVideoPath(videoFile.getAbsolutePath());
		play.setVisibility(View.VISIBLE);
		play.requestFocus();
		soundInternal();
	}
	
	public void hideHint(boolean hide) {
		hideHint = hide;
		hint.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
	}
	
	public void start() {
		start(null);
	}
	
	/**
	 * Calls pause first so the hint returns to idle, then clears isPaused so the timer never
	 * treats the stopped video as paused. With stayOnEnd set, the player stays visible instead of
	 * being released.
	 */
	public void end() {
		pause();
		isPaused = false;
		isPlaying = false;
		
		if(!stayOnEnd) {
			play.release();
			play.setVisibility(View.INVISIBLE);
			thumb.setVisibility(View.VISIBLE);
		}
		
		if(waitPlay != null) {
			waitPlay.waitEnd();
			waitPlay = null;
		}
	}
	
	/**
	 * Applies any pending seek, then replaces the previous timer so only one animation drives
	 * onProgress at a time.
	 */
	public void resume() {
		isPaused = false;
		if(videoResumePosition >= 0) {
			play.seekTo(videoResumePosition);
			videoResumePosition = -1;
		}
		play.start();
		
		if(!hideHint) {
			hint.hide();
		}
		if(playAnimator != null) {
			playAnimator.end();
			playAnimator = null;
		}
		playAnimator = Display.timeAnim(callback, -1);
		playAnimator.start();
	}
	
	/**
	 * isPaused is only set after start has marked the holder as playing; before that, this just
	 * pauses the player and shows the idle hint.
	 */
	public void pause() {
		if(isPlaying()) {
			isPaused = true;
		} 
		play.pause();
		
		hint.ideal();
		if(!hideHint) {
			hint.show();
		}
		
	}
	
	private class UICallback implements View.OnClickListener, DialogInterface.OnClickListener, MediaPlayer.OnPreparedListener, Display.TimeAnimCallback
									, TornerexImageLoadingListener, TornerexImageLoadingProgressListener, MediaPlayer.OnErrorListener, OnBroadcastListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.play:
			case R.id.thumb:
				if(clickL!= null) {
					clickL.onVideoClicked(WidgetHolderV6VideoPlay.this);
				}
				break;
			case R.id.hint:
				if(clickL!= null) {
					clickL.onButtonClicked(WidgetHolderV6VideoPlay.this);
				}
				break;
			}
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				askForLoad = false;
				loadInternal();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
			
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if(resumeOnPrepare) {
				resumeOnPrepare = false;
				resume();
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {			
			// Each loader callback compares the URI with the current videoUrl, so events for a URL
			// this holder no longer shows are ignored.
			if (videoUrl != null && videoUrl.equals(imageUri)) {
				if(!NetUtil.isWifiConnected(getContext()) && NetUtil.is3GConnected()) {
					ToastUtil.toastErr(getContext(), 0, getResources().getString(R.string.hint_load_video_with_data));
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {		
			if (videoUrl != null && videoUrl.equals(imageUri)) {
				isLoading = false;
				hint.ideal();
				// Toasts only while the view is on screen, but the state reset and cleanup below
				// run either way.
				if (getView().isShown()) {
					if (failReason.getType() == TornerexFailReason.FailType.DECODING_ERROR) {
						ToastUtil.toastErr(getContext(), 0, getResources().getString(R.string.hint_play_video_fail));
					} else {
						if (FileCache.isWarningMem() == 1) {
							ToastUtil.toastMsg(getContext(),R.string.mem_warning);
						} else if (AccountConfig.getDataMode() == 2) {
							ToastUtil.toastError(ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE);
						} else {
							ToastUtil.toastErr(getContext(), 0, getResources().getString(R.string.hint_load_video_fail));
						}
					}
				}
				// A decoding error deletes the cached file so the next load downloads it again
				// instead of reusing the bad copy.
				if (failReason.getType() == TornerexFailReason.FailType.DECODING_ERROR) {
					// 删除文件
					if(VideoLoader.getInstance().getDiskCache() != null ) {
						File file = VideoLoader.getInstance().getDiskCache().get(imageUri);
						if(file != null && file.exists()) {
							file.delete();
						}
					}
				}
				if(waitLoad != null){
					waitLoad.waitEnd();
					waitLoad = null;
				}
			}
		}        

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(videoUrl != null && videoUrl.equals(imageUri)) {
				isLoading = false;
				
				// Looks in the loader disk cache first, then the offline cache, as setVideo does.
				File file = VideoLoader.getInstance().getDiskCache().get(imageUri);
				if(file == null || !file.exists()) {
					OfflineToursCache offlineCache = new OfflineToursCache();
					file = offlineCache.getUniversalFileCache().get(imageUri);
				}
				
				if(file != null && file.exists()) {
					if(decodeThumb) {
						Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 2);
						WidgetHolderV6VideoPlay.this.thumb.setImageBitmap(thumb);
					}
					videoFile = file;
					isLoaded = true;
					
					if(waitLoad != null) {
						waitLoad.waitEnd();
						waitLoad = null;
					}
					// If playback is already running, the hint is left as it is.
					if(!isPlaying) {
						hint.ideal();
					}
				} else {
					ToastUtil.toastErr(getContext(), 0, getResources().getString(R.string.hint_load_video_fail));
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(videoUrl != null && videoUrl.equals(imageUri)) {
				isLoading = false;
				if(waitLoad != null) {
					waitLoad.waitEnd();
					waitLoad = null;
				}
			}
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			if(videoUrl != null && videoUrl.equals(imageUri)) {
				// The percentage is computed in floats before truncation, e.g. 512 of 2048 bytes
				// gives 25.
				hint.load((int)(100.0f * current / total));
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// videoFile is captured before initVideoState clears it, so the error listener
			// receives the file that failed.
			File f = videoFile;
			
			initVideoState();
			if(errorL != null) {
				errorL.onVideoError(WidgetHolderV6VideoPlay.this, f, what, extra);
			} else {
				ToastUtil.toastErr(getContext(), 0, getResources().getString(R.string.hint_play_video_fail));
			}
			
			if(waitPlay != null) {
				waitPlay.waitEnd();
				waitPlay = null;
			}
			
			// Returning false reports the error to the player as not handled.
			return false;
		}

		@Override
		public void onBroadcastListener(Context context, Intent intent) {
			// A headset plug change re-evaluates mute for the current sound mode.
			soundInternal();
		}

		@Override
		public void onProgress(Animator animation, long current, long total) {
			// The thumbnail is hidden only after more than 250 ms of playback, so it covers the
			// player until the video is actually showing frames.
			int playTime = play.isPlaying() ? play.getCurrentPosition() : -1;
			if(
				playTime > 250
			) {
				thumb.setVisibility(View.INVISIBLE);
			} 
			
			// A stopped player that was not paused is treated as finished and ended. Either way
			// the timer stops, and the next resume creates a new one.
			if(!play.isPlaying()) {
				if(!isPaused) {
					end();
				}
				animation.end();
			}
		}
	}
	
	/**
	 * Its draw methods are empty, so the loader never puts a bitmap into the player view.
	 */
	private static class VideoAware extends ViewAware {

		public VideoAware(VideoPlayView view) {
			super(view, false);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {			
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {			
		}
	}
	
	/**
	 * onVideoClicked comes from the player or thumbnail, and onButtonClicked comes from the hint.
	 */
	public interface OnVideoClickListener {
		public void onVideoClicked(WidgetHolderV6VideoPlay holder);
		public void onButtonClicked(WidgetHolderV6VideoPlay holder);
	}
	
	public interface OnVideoErrorListener {
		/**
		 * type and key receive the player's what and extra error codes.
		 */
		public void onVideoError(WidgetHolderV6VideoPlay holder, File file, int type, int key);
	}
}
