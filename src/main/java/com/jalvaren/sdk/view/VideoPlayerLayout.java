package com.jalvaren.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaren.sdk.VideoSdk;
import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.model.AbsAdModel;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;
import com.jalvaren.sdk.model.video.LineIconInfo;
import com.jalvaren.sdk.model.video.VideoAd;
import com.jalvaren.sdk.model.video.VideoAds;
import com.jalvaren.sdk.view.abs.AbsAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 
 * VideoPlayerLayout
 * <P>
 * the quadrilateral video player, include the initialisation of SurfaceView and
 * MediaPlay object display and play event process, switch of the video and
 * companion ad , transparent image over the video
 * <P>
 */
public class VideoPlayerLayout extends AbsAdView {
	/** context */
	private Context context = null;
	/** layout to display the video biding data */
	SurfaceView surfaceView = null;
	/**
	 * bind the data of video suzfaceview and player at the same time receive
	 * the state change of surfaceview
	 */
	SurfaceHolder surfaceHolder = null;
	/** layout to display the video image biding image data */
	ImageAdCardView imageAdCard = null;
	/** button to switch the sound of the player on and off */
	ImageView muteButton = null;
	/** To initialise the player object to play the ad */
	MediaPlayer player;
	/** time text shown over the video */
	TextView timeText = null;
	/** to prompt is loading */
	ProgressBar progressBar = null;
	/**
	 * check the surface view is already prepared ,when it is true to press the
	 * button the video will begin to play
	 */
	boolean ready;
	/** index of ad to display */
	int adIndex = 0;
	/** the display type of video */
	int showType = SHOW_VIDEO_FULL;

	/** view of empty */
	TextView emptyView;

	/** width of the prepared video */
	int videoWidth = 0;
	/** height of the prepared video */
	int videoHeight = 0;
	/** state of player */
	int playerState = 0;
	/** state of statePlayerError */
	static final int statePlayerError = -1;
	/** state of stateIdle */
	static final int stateIdle = 0;
	/** state of statePreparing */
	static final int statePreparing = 1;

	/** paused time position mark */
	int savedPosition = 0;
	/** manual control or resume on focus mark */
	private boolean resumeOnFocus = false;
	/** muted mark */
	private boolean muted = false;

	/** full screen markup */
	boolean fullMode = false;
	/**
	 * the markup of whether to keep proportion watching mode under full screen
	 * pattern
	 */
	boolean keepAspect = false;

	/** played the video ad completed */
	boolean finished = false;
	/** ad parse the service */
	VideoSdk videoSdk = null;
	/** ad video list */
	private VideoAds videoAds = null;
	/** Automatic play */
	boolean autoPlay = false;
	/** suspend markup for video play */
	private boolean paused;
	/** the ad has been shown */
	boolean adShown;
	/** number of pause state */
	int pauseCount = 0;
	/** state of preparing video error */
	boolean openFailed;

	/**
	 * Show types for changeSurfaceSize. FULL keeps the view's own size, MOST fits the whole video
	 * inside the view keeping its ratio, and ITSELF_SIZE uses the video's own size, shrunk by
	 * ratio only when it is larger than the view.
	 */
	public static final int SHOW_VIDEO_FULL = 10;
	public static final int SHOW_VIDEO_MOST = 11;
	public static final int SHOW_VIDEO_ITSELF_SIZE = 12;

	boolean firstShow = true;
	Handler handler = new Handler();
	/**
	 * Removed whenever the window loses focus, so the countdown never ticks while the player is
	 * released.
	 */
	Runnable progressRunnable = new CountdownTicker(this);
	/** listeners of the media player */
	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeChangedListener(this);
	private MediaPlayer.OnInfoListener infoListener = new VideoInfoListener(this);
	/** receives the state changes of the surface */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	/** handles the load state messages of the player */
	private Handler messageHandler = new PlayerHandler(this);
	ImageView playIcon;

	public VideoPlayerLayout(Context context) {
		this(context, null);
	}

	public VideoPlayerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Children are added in drawing order: the surface at the bottom, the image card over it, then
	 * the mute button, time text, progress bar and the play icon on top.
	 */
	public VideoPlayerLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		AdDataStore.logError("Appcoach", "FFFF q VideoPlyaerLayout 3");
		this.context = context;
		this.muted = false;
		setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams lp1;
		FrameLayout.LayoutParams lp2;
		FrameLayout.LayoutParams lp3;

		imageAdCard = new ImageAdCardView(context, true);
		surfaceView = new SurfaceView(context);
		muteButton = new ImageView(context);
		timeText = new TextView(context);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);

		videoSdk = VideoSdk.getInstance(context);

		// surface view
		lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.CENTER;

		surfaceView.setId(30);
		surfaceView.setOnClickListener(new ClickThroughListener(this));
		addView(surfaceView, lp1);
		// Places the surface in the media overlay layer, so the card and buttons added after it
		// can still be drawn over the video.
		surfaceView.setZOrderMediaOverlay(true);
		initSurfaceHolder();

		// ad image card
		lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		imageAdCard.setId(31);
		imageAdCard.setLayoutParams(lp1);
		addView(imageAdCard);

		// mute button
		int size = ResourceUtil.dpToPx(this.context, 32.0F);
		AdDataStore.logDebug("Appcoach", "lpBtnBack size=" + size);
		lp2 = new FrameLayout.LayoutParams(size, size);
		lp2.gravity = Gravity.RIGHT;
		lp2.rightMargin = 30;
		lp2.topMargin = 30;

		muteButton.setId(33);
		muteButton.setBackgroundDrawable(ResourceUtil.loadAssetDrawable(
				this.context, "open_voice_normal.png"));
		muteButton.setVisibility(View.GONE);
		muteButton.setLayoutParams(lp2);
		muteButton.setOnClickListener(new MuteClickListener(this));
		addView(muteButton);

		// time text
		int sortSize = ResourceUtil.dpToPx(this.context, 18.0F);
		timeText.setId(32);
		timeText.setBackgroundDrawable(ResourceUtil.loadAssetDrawable(
				this.context, "time_bg.png"));
		timeText.setTextColor(Color.rgb(255, 255, 255));
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sortSize);
		timeText.setVisibility(View.GONE);
		// Reuses the mute button's params, so the time text takes the same 32dp slot at the top
		// right.
		timeText.setLayoutParams(lp2);
		addView(timeText);

		// loading progress bar
		size = ResourceUtil.dpToPx(this.context, 30.0F);
		lp3 = new FrameLayout.LayoutParams(size, size);
		lp3.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp3.leftMargin = 30;
		lp3.bottomMargin = 30;

		progressBar.setId(34);
		progressBar.setLayoutParams(lp3);
		addView(progressBar);

		// play icon
		size = ResourceUtil.dpToPx(getContext(), 64.0F);
		playIcon = new ImageView(this.context);
		lp3 = new FrameLayout.LayoutParams(size, size);
		lp3.gravity = Gravity.CENTER;

		playIcon.setVisibility(View.GONE);
		playIcon.setImageDrawable(ResourceUtil.loadStateDrawable(getContext(),
				"play_icon.png", "play_icon_press.png"));
		playIcon.setOnClickListener(new PlayClickListener(this));

		addView(playIcon, lp3);
	}

	private void initSurfaceHolder() {
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this.surfaceCallback);
		holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
	}

	// zoom off the video size
	final void changeSurfaceSize(int showtype, int videoWidth, int videoHeight) {
		// Starts from the view's own size, so a video with a zero or negative dimension leaves the
		// view size as it is.
		int showHeight = getHeight();
		int showWidth = getWidth();

		AdDataStore.logError("Appcoach",
				"changeSurfaceSize showType = " + showtype + "--videoWidth = "
						+ videoWidth + "--videoHeight = " + videoHeight);
		if (videoWidth > 0 && videoHeight > 0) {
			switch (showtype) {
			case SHOW_VIDEO_FULL:
				break;
			case SHOW_VIDEO_MOST:

				// The smaller scale factor wins so the video fits both ways. Example: view
				// 1080x1920 and video 1280x720 give 0.84 < 2.67, so the height becomes
				// 720*1080/1280 = 607 and the width stays 1080.
				if ((float) showWidth / videoWidth < (float) showHeight
						/ videoHeight) {
					showHeight = (int) ((float) (videoHeight * showWidth) / videoWidth);
				} else {
					showWidth = (int) ((float) (showHeight * videoWidth) / videoHeight);
				}
				break;
			case SHOW_VIDEO_ITSELF_SIZE:

				if (showWidth < videoWidth || showHeight < videoHeight) {
					if ((float) showWidth / videoWidth < (float) showHeight
							/ videoHeight) {
						showHeight = (int) ((float) (videoHeight * showWidth) / videoWidth);
					} else {
						showWidth = (int) ((float) (showHeight * videoWidth) / videoHeight);
					}
				} else {
					// The video fits, so it is shown unscaled. Example: a 640x360 video in a
					// 1080x1920 view stays 640x360.
					showHeight = videoHeight;
					showWidth = videoWidth;
				}

				break;
			default:
				break;

			}

		}
		AdDataStore.logError("Appcoach", "changeSurfaceSize showWidth=" + showWidth
				+ ",showheight=" + showHeight);
		/* 根据计算出来的showWidth和showHeight改变surfaceView的lp */
		if (showWidth != 0 && showHeight != 0) {
			// The card and the surface get the same centered box, so the companion image covers
			// exactly the video area. Nothing changes while the view has not been laid out and its
			// size is still zero.
			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) imageAdCard.getLayoutParams();
			lp2.width = showWidth;
			lp2.height = showHeight;
			lp2.gravity = Gravity.CENTER;
			imageAdCard.setLayoutParams(lp2);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
			lp.width = showWidth;
			lp.height = showHeight;
			lp.gravity = Gravity.CENTER;
			surfaceView.setLayoutParams(lp);
			// Sets the surface buffer to the displayed size as well as the layout size.
			surfaceView.getHolder().setFixedSize(showWidth, showHeight);
		}

	}

	// clears the open failure mark, the value is not used
	static void clearOpenFailed(VideoPlayerLayout layout, boolean value) {
		layout.openFailed = false;
	}

	static boolean openVideo(VideoPlayerLayout layout, String url) {
		return layout.openVideo(url);
	}

	/**
	 * Returns false without touching any player when the URL is null or no surface holder is set
	 * yet.
	 */
	private boolean openVideo(String videoUrl) {
		boolean openVideoSuccess = true;
		if (videoUrl == null || surfaceHolder == null) {
			AdDataStore.logError("Appcoach",
					"The surface view don't prepar " + videoUrl);
			openVideoSuccess = false;
		} else {

			AdDataStore.logError("Appcoach", "openVideo begin url=" + videoUrl);

			// Tell the music playback service to pause
			Context context = getContext();
			// Asks the stock music app to pause, so its audio does not mix with the ad.
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			context.sendBroadcast(i);

			// Drops any previous player first, so only one MediaPlayer is ever held.
			releasePlayer();
			try {
				// prepare the player,and control callback listener
				player = new MediaPlayer();
				// Listeners are set before the data source, so failures during preparation reach
				// the error listener.
				player.setOnPreparedListener(preparedListener);
				player.setOnVideoSizeChangedListener(sizeChangedListener);
				player.setOnCompletionListener(completionListener);
				player.setOnErrorListener(errorListener);
				player.setOnInfoListener(infoListener);
				player.setDataSource(videoUrl);
				player.setDisplay(surfaceHolder);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setScreenOnWhilePlaying(true);
				// Returns at once. isPlayerReady stays false while the state is statePreparing, so
				// seeks and starts are ignored until preparation finishes.
				player.prepareAsync();
				if (muted) {
					player.setVolume(0, 0);
				}
				playerState = statePreparing;
				// video is error
			} catch (IOException e) {
				AdDataStore.logException("Appcoach",
						"Unable to open content: " + videoUrl, e);
				playerState = statePlayerError;
				// Reports the failure through the same listener as runtime errors. 1 is
				// MediaPlayer.MEDIA_ERROR_UNKNOWN.
				errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				openVideoSuccess = false;
			} catch (IllegalArgumentException e) {
				AdDataStore.logException("Appcoach",
						"Unable to open content: " + videoUrl, e);
				playerState = statePlayerError;
				errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				openVideoSuccess = false;
			}
		}
		return openVideoSuccess;
	}

	// sets auto play on, the value is not used
	static void enableAutoPlay(VideoPlayerLayout layout, boolean value) {
		layout.autoPlay = true;
	}

	// marks the video as finished, the value is not used
	static void markFinished(VideoPlayerLayout layout, boolean value) {
		layout.finished = true;
	}

	// control play event and surface view window lose focus or control player
	// visibility
	private void dispatchFocusChanged(boolean focus) {
		// Gaining focus only resumes when the loss interrupted actual playback and set
		// resumeOnFocus.
		if (focus) {

			if (resumeOnFocus) {
				AdDataStore.logError("Appcoach", "##### dispatchWindowFocusChanged 1");
				resumeOnFocus = false;
				if (getCurrentVideoAd() != null) {
					playVideo();
				}
				if (muted && player != null) {
					player.setVolume(0, 0);
					muteButton.setBackgroundDrawable(ResourceUtil
							.loadAssetDrawable(context, "mute_normal.png"));
				}
			}
		} else {
			AdDataStore.logError("Appcoach", "##### dispatchWindowFocusChanged 2");
			// On focus loss the countdown stops, the position is saved only if the video was
			// playing, and the player is always released.
			handler.removeCallbacks(progressRunnable);
			pauseCount = 0;
			timeText.setVisibility(View.GONE);
			if (player != null && player.isPlaying()) {
				savedPosition = player.getCurrentPosition();
				resumeOnFocus = true;
			}
			releasePlayer();
		}
	}

	// display empty view when the data is no found
	final void showEmptyView() {
		// Never shown in full mode. The view is created once and only made visible again on later
		// calls.
		if (!fullMode) {
			if (emptyView == null) {
				emptyView = new TextView(getContext());
				emptyView.setTextColor(Color.rgb(137, 137, 137));
				emptyView.setTextSize(16.0f);
				int id = ResourceUtil.getResourceId(getContext(), "string",
						"appcoach_offerwall_empty_txt");
				// An id of 0 means the app has no such string, so a built-in text is used instead.
				if (id != 0) {
					emptyView.setText(getResources().getString(id));
				} else {
					emptyView.setText("No data, please try later!");
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				addView(emptyView, lp);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	// seeks only when the player is prepared
	static void seekIfReady(VideoPlayerLayout layout, int position) {
		// Seeks requested before the player is prepared are dropped, not queued.
		if (layout.isPlayerReady()) {
			layout.player.seekTo(position);
		}
	}

	// opens the next ad, keeps the index when there is none
	static void openNextAd(VideoPlayerLayout layout) {
		int previousIndex = layout.adIndex;
		layout.adIndex++;
		VideoAd ad = layout.getCurrentVideoAd();
		if (ad != null) {
			layout.openVideo(ad.getVideoUrl());
		} else {
			// Restores the index when there is no next ad, so adIndex never stays past the end of
			// the list.
			layout.adIndex = previousIndex;
		}
	}

	final boolean isPlayerReady() {
		// True only for states other than error, idle and preparing, such as 3, which is set after
		// start.
		return (player != null && playerState != statePlayerError
				&& playerState != stateIdle && playerState != statePreparing);
	}

	final void releasePlayer() {
		if (player != null) {
			AdDataStore.logError("Appcoach",
					"$$$$$$$$$&&&&&&&&&&######## release");
			// reset comes before release. The state returns to stateIdle, which makes
			// isPlayerReady false until a new player is prepared.
			player.reset();
			player.release();
			player.setOnErrorListener(null);
			player = null;
			paused = false;
			progressBar.setVisibility(View.GONE);
			muteButton.setVisibility(View.GONE);
			playerState = stateIdle;
		}
		// Runs even when there is no player, so pending card tasks are always cancelled.
		imageAdCard.cancelTasks();
	}

	// resizes the surface to the current ad and starts the prepared player
	static void startPreparedPlayer(VideoPlayerLayout layout) {
		VideoAd ad = layout.getCurrentVideoAd();
		if (ad != null) {
			// Resizes to the ad's declared video size before starting, so the first frame already
			// has the final layout.
			layout.changeSurfaceSize(layout.showType, ad.getVideoWidth(), ad.getVideoHeight());
		}
		AdDataStore.logError("Appcoach", "mPlayer.start begin");
		if (layout.isPlayerReady()) {
			layout.imageAdCard.setVisibility(View.GONE);
			layout.progressBar.setVisibility(View.GONE);
			layout.muteButton.setVisibility(View.VISIBLE);
			AdDataStore.logError("Appcoach", "mPlayer.start");
			layout.player.start();
			// State 3 is a started state with no named constant, and it makes isPlayerReady true.
			layout.playerState = 3;
		}
	}

	/********************************************************
	 * <P>
	 * export supply other class to use function
	 * <P>
	 * 
	 * @return void
	 ********************************************************/
	protected final void setAdIndex(int position) {
		adIndex = position;
	}

	// mark the ad has shown
	protected final void markAdShown(boolean saveData) {
		adShown = true;
	}

	/********************************************************
	 * <P>
	 * when the player completed ad does not receive the local image to end
	 * <P>
	 * 
	 * @return void
	 ********************************************************/
	protected final void showImageCard(boolean complete, boolean active) {
		// if there are no ads please notify to close out
		if (videoAds.getVideoAd() != null
				&& videoAds.getVideoAd().size() > 0) {
			ImageAd ad = new ImageAd();

			VideoAd videoAd = getCurrentVideoAd();
			if (videoAd != null) {
				// Three modes. With active set, the "start" icon and the first impression URL are
				// used. Without it, the first "complete" icon is used and no impression URL is
				// set. With complete set, the last "complete" entry wins, an "appicon" entry sets
				// the icon, and the app details are added.
				if (!complete) {
					ArrayList<LineIconInfo> liceList = videoAd.getLineIcon();
					for (int i = 0; i < liceList.size(); i++) {
						LineIconInfo sResource = liceList.get(i);
						if (active) {
							if (sResource.getOffset() != null
									&& sResource.getOffset().equalsIgnoreCase(
											"start")) {
								ad.imageUrl = sResource.getResourceUrl();
								ad.clickUrl = sResource.getClickThroughUrl();
								ad.trackingUrl = sResource
										.getClickTrackingUrl();
								break;
							}

						} else {

							if (sResource.getOffset() != null
									&& sResource.getOffset().equalsIgnoreCase(
											"complete")) {
								ad.imageUrl = sResource.getResourceUrl();
								ad.clickUrl = sResource.getClickThroughUrl();
								ad.trackingUrl = sResource
										.getClickTrackingUrl();
								break;
							}
						}
					}
					if (active && videoAd.getImpression().size() > 0) {
						ad.impTrackingUrl = videoAd.getImpression().get(0)
								.getUrl();
					}
				} else {
					ArrayList<LineIconInfo> liceList = videoAd.getLineIcon();
					for (int i = 0; i < liceList.size(); i++) {
						LineIconInfo sResource = liceList.get(i);
						if (sResource.getOffset() != null
								&& sResource.getOffset().equalsIgnoreCase(
										"complete")) {
							ad.imageUrl = sResource.getResourceUrl();
							ad.clickUrl = sResource.getClickThroughUrl();
							ad.trackingUrl = sResource.getClickTrackingUrl();
						}
						if (sResource.getProgram() != null
								&& sResource.getProgram().equalsIgnoreCase(
										"appicon")) {
							ad.iconUrl = sResource.getResourceUrl();
						}

					}
					ad.rating = videoAd.getAppScore();
					ad.name = videoAd.getAdTitle();
					ad.description = videoAd.getDescription();
				}
			}
			// With no current ad, an ImageAd with no fields set is still registered.
			ImageAds imageAd = new ImageAds();
			imageAd.addImageAd(ad);
			imageAdCard.registerData(imageAd);
		} else {
			showEmptyView();
		}
	}

	// the delay is triggered automatic refresh pictures
	protected final void scheduleCompleteImage() {
		AdDataStore.logError("Appcoach",
				"**** autoUpdateCompleteImage task");
		// The task runs on a new Timer thread after 2000 ms. Each call creates its own Timer.
		AutoUpdateTask task = new AutoUpdateTask(this);
		Timer timer = new Timer();
		timer.schedule(task, 2000);
	}

	/**** Callback when a certain ad has completed play */
	protected final void onCompleteAd(boolean click) {
		firstShow = false;
		imageAdCard.setActive(false);
	}

	protected final void pausePlayer() {
		if (player != null) {
			// The play icon appears only if the video was actually playing, but paused is set in
			// any case.
			if (player.isPlaying()) {
				imageAdCard.cancelTasks();
				playIcon.setVisibility(VISIBLE);
			}
			player.pause();
			paused = true;
		}
	}

	/********************************************************
	 * <P>
	 * set surface view is prepared
	 * <P>
	 * 
	 * @param r
	 * @return void
	 ********************************************************/
	public final void setReady(boolean r) {
		this.ready = true;
	}

	protected final VideoAd getCurrentVideoAd() {
		VideoAd videoAd = null;

		// Returns null when the list is missing or adIndex is out of range.
		if (videoAds != null && videoAds.getVideoAd() != null
				&& videoAds.getVideoAd().size() > adIndex) {
			videoAd = videoAds.getVideoAd().get(adIndex);
		} else {
			AdDataStore.logError("Appcoach",
					"getMayBePlayVideoAd mVideoAds is empty");
		}
		return videoAd;
	}

	/********************************************************
	 * <P>
	 * export interface function
	 * <P>
	 * 
	 * @param index
	 * @param sowType
	 * @return Request
	 ********************************************************/
	public Request loadAd(int index, int sowType) {
		// showType is stored before loading, so the next resize uses it.
		this.showType = sowType;
		return loadAd(index);
	}

	/********************************************************
	 * <P>
	 * full screen play mode and the ratio of video
	 * <P>
	 * 
	 * @param full
	 * @param isAspect
	 * @return void
	 ********************************************************/
	public void loadFullValue(boolean full, boolean isAspect) {
		this.fullMode = full;
		keepAspect = isAspect;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdDataStore.logError("Appcoach",
				"############## onAttachedToWindow");

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releasePlayer();
		AdDataStore.logError("Appcoach",
				"############## onDetachedFromWindow");
	}

	@Override
	public void onFailure(Request req, int error, String cause) {
		super.onFailure(req, error, cause);
		if (progressBar != null) {
			// Hands the failure to messageHandler with what 0, so view changes run on that
			// handler's thread.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = req;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		dispatchFocusChanged(hasFocus);
	}

	/********************************************************
	 * <P>
	 * resume the paused player or open the current video ad
	 * <P>
	 * 
	 * @return boolean true when there are playable video ads
	 ********************************************************/
	public boolean playVideo() {
		boolean playable = false;
		// Resuming after a pause calls start on the existing player and does not reopen the URL.
		if (paused) {
			player.start();
			paused = false;
			playIcon.setVisibility(View.GONE);
			imageAdCard.setVisibility(View.GONE);
		} else {
			StringBuffer sb = new StringBuffer("check video can play ");
			if (videoAds != null) {
				sb.append("mVideoAds do't empty ");
				if (videoAds.getVideoAd() != null) {
					sb.append("mVideoAds vedio list "
							+ videoAds.getVideoAd().size());
				} else {
					sb.append(" mVideoAds vedio list is empty ");
				}
				sb.append(" mVideoAds is error " + videoAds.isAdError());
			}
			AdDataStore.logError("Appcoach", sb.toString());
			// True when the list is non-empty and not marked as an error, even if the ad at
			// adIndex is missing and nothing is opened.
			playable = (videoAds != null && videoAds.getVideoAd() != null
					&& videoAds.getVideoAd().size() > 0 && !videoAds
					.isAdError());

			if (playable) {
				final String url;

				VideoAd ad = getCurrentVideoAd();
				if (ad != null) {
					Message msg = new Message();
					// Sends what 1 to messageHandler before opening the video.
					msg.what = 1;
					messageHandler.sendMessage(msg);
					if (resumeOnFocus) {
						// use the data control data position
						savedPosition = getCurrentVideoAd().getSkipOffset();
					}
					progressBar.setVisibility(View.VISIBLE);
					url = ad.getVideoUrl();
					openFailed = !openVideo(url);
					AdDataStore.logError("Appcoach",
							"pley video , the surface view is ready "
									+ (!openFailed));
				}

			}
		}
		return playable;
	}

	@Override
	protected void registerData(AbsAdModel data) {
		AdDataStore.logError("Appcoach",
				"Video player layout registerData " + data);

		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
		if (data != null && data instanceof VideoAds) {
			videoAds = (VideoAds) data;
			// Fills the card with the "start" companion image and impression URL, then cancels the
			// card's pending tasks.
			showImageCard(false, true);
			imageAdCard.cancelTasks();
			AdDataStore.logError("Appcoach",
					"register data complete, mAuto play " + autoPlay + "----mStop " + paused);

			if (autoPlay) {
				playVideo();
			} else {
				// Without auto play, the play icon waits for a tap, except in full mode.
				if (!fullMode && playIcon != null) {
					playIcon.setVisibility(View.VISIBLE);
				}
			}

		} else {
			AdDataStore.logError("Appcoach",
					"register data is empty, please confirm your data is ready");
		}
	}

	public void setAutoPlayVideo(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/**
	 * Toggles between muted and full volume. Requires a player, since player is dereferenced with
	 * no null check.
	 */
	public void setMute() {
		// mute sound
		if (muted) {
			player.setVolume(1, 1);
			muteButton.setBackgroundDrawable(ResourceUtil.loadAssetDrawable(
					this.context, "open_voice_normal.png"));
		} else {
			player.setVolume(0, 0);
			muteButton.setBackgroundDrawable(ResourceUtil.loadAssetDrawable(
					this.context, "mute_normal.png"));
		}
		muted = !muted;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any visibility other than VISIBLE counts as a focus loss and releases the player.
		dispatchFocusChanged(visibility == View.VISIBLE);
	}

}
