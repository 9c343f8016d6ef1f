/*
 * Runs the splash screen as the view half of an MVP pair. It inflates the splash layout and wires
 * its widgets. It sends lifecycle events, clicks, flings, image loads and video events to the
 * presenter through UICallback, and each call first passes validate(). The presenter steers the
 * screen back through the public show, hide and set methods, the three-page guide pager and the
 * video player. initVideo plays a video scaled to cover the screen, and playback ending, a
 * playback error or a leftward fling hands control to goToMainPlaza. The gestureDetector and
 * guideImage fields are shared, and whichever method set them last decides their value.
 */
package com.dallarel.app.module;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoPlay;
import com.dallarel.display.Display;
import com.dallarel.display.data.WaitToken;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.widget.PageIndicator;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;

/**
 * Keeps no flow logic of its own: each decision about where to go next is left to the presenter,
 * and this class only shows, hides and reports.
 */
public class SplashActivityMvp extends PlatformActivityMvp implements
		View.OnClickListener {

	protected LoginModel model;
	private ImageView imgArrow, btnSound;
	ImageView ivBg;




    public ImageView getIvBg() {
        return ivBg;
    }

    ViewPager viewPager;
	PageIndicator indicator;
	/**
	 * Indexed by pager position in instantiateItem, so its length must be at least viewPageCnt or
	 * instantiateItem throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] IMAGE = new int[] {
			R.drawable.bg_splash_screen_1,
			R.drawable.bg_splash_screen_2, R.drawable.bg_splash_screen_3 };

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    RelativeLayout videoContainer;
	private View loading;
	private ImageView guideImage;

    public View getGuideView4() {
        return guideView4;
    }

    View guideView4;
	WidgetHolderV6VideoPlay video;
	GestureDetector gestureDetector;
	private View fakeView;
	
	

	/**
	 * Page count reported by AwesomePagerAdapter.getCount; it must not exceed IMAGE.length.
	 */
	int viewPageCnt = 3;
	
	
	/**
	 * Guards every UICallback call: it returns false while presenter is null or is not a
	 * SplashPresenter, so those callbacks are dropped instead of failing. The cast that follows
	 * assumes SplashPresenter implements UICallback.
	 */
	private boolean validate() {
		if (null == presenter)
			return false;
		if (! (presenter instanceof SplashPresenter))
			return false;
		return true;
	}

	public static final String TAG = "login";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.splash, null);
		setContentView(contentView);
        
        // Runs after setContentView because findViewById needs the inflated layout, and before the
        // presenter's onCreate so the presenter can already call view methods that touch these
        // widgets.
        initSubviews();
        if (validate())
    		((UICallback)presenter).onCreate();
		setSwipeBackEnable(false);
	}
	
	/**
	 * Example: a 1280x720 video on a 1080x1920 screen gives ratioVideo 1.78 > ratioWindow 0.56. So
	 * targetH = 1920 and targetW = 1280*1920/720 = 3413. Then marginH = (1080-3413)/2 = -1166 and
	 * marginV = 0, and the negative margins push the view past both side edges so it stays centred
	 * and is cropped.
	 */
	public void initVideo(final AlbumHelper.VideoFile video2) {
		int w = video2.getWidth();
		int h = video2.getHeight();
		float ratioVideo = ((float)w)/h;
		
		int W = DeviceConfig.getScreenWidth();
		int H = DeviceConfig.getScreenHeight();
		float ratioWindow = ((float)W)/H;
		
		int targetW;
		int targetH;
		
		// scale the video to cover the whole screen, centered
		if (ratioVideo > ratioWindow) {
			targetH = H;
			targetW = (int)(w*(((float)H)/h));
		}
		else {
			targetW = W;
			targetH = (int)(h*(((float)W)/w));
		}
		
		int marginH = (W-targetW)/2;
		int marginV = (H-targetH)/2;
		
		// Assumes the player view sits directly in a RelativeLayout; any other parent's params
		// make this cast throw ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video.getView().getLayoutParams();
		params.width = targetW;
		params.height = targetH;
		params.topMargin = marginV;
		params.bottomMargin = marginV;
		params.leftMargin = marginH;
		params.rightMargin = marginH;
		
		// Starts at sound value 1, the same value the sound button in initSubviews toggles
		// against.
		video.setSound(1);
		video.setStayOnEnd(true);
		video.hideHint(true);
		// A playback error leaves the splash at once rather than leaving the user on an empty
		// video area.
		video.setOnVideoErrorListener(new WidgetHolderV6VideoPlay.OnVideoErrorListener() {

            @Override
            public void onVideoError(WidgetHolderV6VideoPlay videoPlay,
                    File file, int what, int extra) {
                if (validate()) {
                    ((UICallback) presenter).goToMainPlaza();
                }
            }
		    
		});
		videoContainer.setVisibility(View.VISIBLE);
		video.setVideo(video2, false);
		// The token passed to start() is watched by the listener. When it reports stillWait as
		// false, the hint is hidden and the screen moves on to the main plaza.
		final WaitToken waitPlay = new WaitToken();
		final WaitToken.OnWaitChangeListener listener = new WaitToken.OnWaitChangeListener() {
			@Override
			public void onWaitChanged(WaitToken listener, boolean stillWait) {
				if (!stillWait) {
					video.hideHint(true);
					if (validate()) {
						((UICallback)presenter).goToMainPlaza();
					}				
				}
			}
		};
		waitPlay.addOnWaitChangeListener(listener);
		video.start(waitPlay);
		// fakeView gets both a click listener and a touch listener. A click hands the token and
		// its listener to the presenter, and the touch listener feeds the gesture detector so a
		// leftward fling also leaves.
		fakeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (validate()) {
                    ((UICallback) presenter).onVideoClicked(waitPlay, listener);
                }
			}
		});
		
		// Overwrites the shared gestureDetector field also set by setGesture. Both touch listeners
		// read the field at touch time, so after either method runs, both views use the newest
		// detector.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		fakeView.setOnTouchListener(gestureListener);
	}

	View.OnTouchListener gestureListener;

	/**
	 * Starts the pager and indicator as GONE; they stay hidden until the presenter calls
	 * showGuideViewPager or changes them itself.
	 */
	void initSubviews() {

		viewPager = (ViewPager) findViewById(R.id.splash_guide);

		indicator = (PageIndicator) findViewById(R.id.page_indicator);

		imgArrow = (ImageView) findViewById(R.id.splash_into);
		imgArrow.setOnClickListener(this);
		indicator.setCount(4);
		indicator.setGap(10);
		indicator.setRadius(8);
		indicator.setDefaultColor(0xaacccccc);
		indicator.setFillColor(getResources().getColor(R.color.red_a100));
		indicator.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		ivBg = (ImageView) findViewById(R.id.splash_sbg);
		videoContainer = (RelativeLayout) findViewById(R.id.splash_video_container);
		video = WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.splash_video));
		video.setSound(1);
		fakeView = findViewById(R.id.fake_view);
		
		btnSound = (ImageView) findViewById(R.id.btn_sound);
		// Flips the player's sound between 1 and 0 and swaps the icon to match. The state is read
		// back from the player, so it stays in step with the value initVideo sets.
		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.getSound() == 1) {
					video.setSound(0);
					btnSound.setImageResource(R.drawable.icon_volume_on);
				}
				else {
					video.setSound(1);
					btnSound.setImageResource(R.drawable.icon_volume_off);

				}
			}
		});
		
		loading = findViewById(R.id.splash_loading);
	}

    /**
     * Builds a fresh adapter on every call; the presenter still has to pass it to setAdapter
     * before the pager shows pages.
     */
    public AwesomePagerAdapter getAdapter() {
        return new AwesomePagerAdapter();
    }

    /**
     * These helpers look the view up by id on each call instead of using the cached fields.
     */
    public void showLoading() {
        findViewById(R.id.splash_loading).setVisibility(View.VISIBLE);
    }

    public void hideAccountView() {
        findViewById(R.id.linearLayout1).setVisibility(View.GONE);
    }
    public void showAccountView() {
        findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
    }
    public void hideSNSView() {
        findViewById(R.id.linearLayout2).setVisibility(View.GONE);
    }
    public void showSNSView() {
        findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.splash_loading).setVisibility(View.GONE);
    }
    public void showGuideViewPager() {
        findViewById(R.id.splash_guide).setVisibility(View.VISIBLE);
    }
    public void showArrowIcon() {
        findViewById(R.id.splash_into).setVisibility(View.VISIBLE);
    }
    public void hideArrowIcon() {
        findViewById(R.id.splash_into).setVisibility(View.GONE);
    }
    public void setIvBgClickable() {
        findViewById(R.id.splash_sbg).setClickable(true);
    }

    public void setIvBgUnclickable() {
        findViewById(R.id.splash_sbg).setClickable(false);
    }

    public void setAnimation() {
        Animation animation = AnimationUtils.loadAnimation(SplashActivityMvp.this, R.anim.arrow_anim);
        imgArrow.setAnimation(animation);
    }

    public void setBackgroundColorWhite() {
        findViewById(R.id.splash_guide).setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setPageTransformer(boolean reverse, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverse, transformer);
    }

    public void showToastMsg(String msg) {
        ToastUtil.toastMsg(msg);
    }


    @Override
    public void showToastBarError(String msg) {
        ToastUtil.toastBarError(msg, null);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /**
     * Makes a leftward fling on the background image leave the splash, the same as on the video
     * overlay.
     */
    public void setGesture() {
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        ivBg.setOnTouchListener(gestureListener);
    }

    /**
     * A failed load only prints the cause, if one exists, so the presenter hears nothing. A
     * successful load reports only the URI, and the bitmap is not passed on.
     */
    public void loadImage(String uri) {
        VideoLoader.getInstance().loadImage(uri, null,Display.DEF_OPTIONS,  new TornerexSimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        TornerexFailReason failReason) {
                if (failReason.getCause() != null) {
                    // 下载失败原因
                    failReason.getCause().printStackTrace();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                if (validate()) {
                    ((UICallback)presenter).onLoadComplete(imageUri);
                }
            }}, null);
    }

    /**
     * Progress and the finished bitmap go to the presenter, while a failed load is ignored and the
     * presenter gets no call.
     */
    public void displayImage(ImageLoader imageLoader, String picurl) {
        imageLoader.displayImage(picurl,
                (ImageView) findViewById(R.id.splash_sbg),
                new ImageLoader.ImageCallback() {

                    @Override
                    public void onImageLoading(String imgUrl,
                                               ImageView imageView, long progress, long total) {
                        if (validate()) {
                            ((UICallback)presenter).onImageLoading(progress, total);
                        }
                    }

                    @Override
                    public void onImageLoadFail(String imgUrl,
                                                ImageView imageView) {

                    }

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imgUrl, ImageView imageView) {
                        if (validate()) {
                            ((UICallback)presenter).onImageLoaded(bitmap);
                        }
                    }
                });
    }

    /**
     * Each page's view is also its key object, so isViewFromObject compares identity and nothing
     * is saved or restored across state changes.
     */
    class AwesomePagerAdapter extends PagerAdapter {

        private AwesomePagerAdapter() {
        }

        @Override
        public int getCount() {
            return viewPageCnt;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup collection,
                                      int position) {

            // Each call replaces guideImage with the newest page. ViewPager also builds
            // neighbouring pages ahead of time, so the field holds the most recently built page,
            // not necessarily the visible one.
            guideImage = new ImageView(SplashActivityMvp.this);
            guideImage.setImageResource(IMAGE[position]);
            guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            collection.addView(guideImage);
            return guideImage;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position,
                                Object view) {
            // Removes the page view that instantiateItem added, keeping the container's child list
            // in step with the pages the pager keeps alive.
            collection.removeView((View) view);
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

    }

    /**
     * onPageScrolled fires repeatedly while scrolling, and page is the index of the leftmost
     * visible page. At 2, the last of three, the current guideImage gets a click listener, which
     * makes it clickable again. On any other page it is set unclickable.
     */
    public void setOnPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageScrolled(final int page, float offset, int pixel) {


                // only the last guide page reacts to clicks
                if (page == 2) {
                    guideImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (validate()) {
                                ((UICallback)presenter).onGuideViewClickListener();
                            }
                        }
                    });
                } else {
                    guideImage.setClickable(false);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

	/**
	 * The result is handed to the presenter unchanged.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (validate()) {
			((UICallback)presenter).onResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after super.onResume so the activity is already resumed when the presenter reacts.
		if (validate()) {
			((UICallback)presenter).onResume();
		}
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		Dbg.log(Dbg.SCOPE.TEST, "SplashActivity onStart");
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes go only to the presenter.
		if (validate()) {
			((UICallback)presenter).onWindowFocusChanged(hasFocus);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is told after super.onDestroy has run.
		if (validate()) {
			((UICallback)presenter).onDestory();
		}
	}

    /**
     * The only place the presenter's type is chosen; returning SplashPresenter is what lets
     * validate() pass.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return new SplashPresenter(this);
    }


    /**
     * A tap on the background image or on the arrow records the same statistics event and makes
     * the same presenter call.
     */
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.splash_sbg:
        case R.id.splash_into:
			UmengUtil.stat(this, "SplashClicked");
            if (validate()) {
                ((UICallback)presenter).onSplashIntoClick();
            }
            break;
		default:
			break;
		}
	}
	
	public void showNickInputEditTextColorRed() {
	    ((EditText) findViewById(R.id.nick_input)).setTextColor(this.getResources().getColor(R.color.red_a100));

	}
	
	public void showNickInputEditTextColorWhite() {
	    ((EditText) findViewById(R.id.nick_input)).setTextColor(this.getResources().getColor(R.color.white));
	    
	}
	
	public void showPasswordInputEditTextColorRed() {
	    ((EditText) findViewById(R.id.password_input)).setTextColor(this.getResources().getColor(R.color.red_a100));

	}
	
	public void showPasswordInputEditTextColorWhite() {
	    ((EditText) findViewById(R.id.password_input)).setTextColor(this.getResources().getColor(R.color.white));

	}
	
	public void clearNickInputEditTextFocus() {
	    findViewById(R.id.nick_input).clearFocus();
	}
	
	public void clearPasswordInputEditTextFocus() {
	    findViewById(R.id.password_input).clearFocus();
	}
	
	/**
	 * Holds only the most recent dialog from showProgressDialog; an earlier one is no longer
	 * referenced.
	 */
	ProgressDialog pdialog;
	
	
	public void showProgressDialog(String msg) {
	    pdialog = ProgressDialog.show(this, "", msg, true);
	}
	
	/**
	 * Needs showProgressDialog to have run first; otherwise pdialog is null and this throws
	 * NullPointerException.
	 */
	public void setCancelable(boolean cancelable) {
	    pdialog.setCancelable(cancelable);
	}
	

	/**
	 * Returns the current text, which is empty rather than null when nothing has been typed.
	 */
	public String getNickInputEditText() {
	    return ((EditText) findViewById(R.id.nick_input)).getText().toString();
	}
	
	public String getPasswordInputEditText() {
	    return ((EditText) findViewById(R.id.password_input)).getText().toString();
	}
	
	/**
	 * Safe to call before any dialog exists or after it is already closed; both checks turn those
	 * cases into no-ops.
	 */
	public void dismissDialog() {
	    if(pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
	}
	
    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from.
     */
    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	/**
	 * Only the horizontal direction counts, with no distance or velocity threshold. For example, a
	 * start at x=600 and an end at x=200 gives 400 > 0, so it leaves and consumes the event. A
	 * rightward or purely vertical fling returns false.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// a fling to the left leaves the splash screen
			if(e1.getX()-e2.getX()>0) {
                if (validate()) {
                    ((UICallback)presenter).goToMainPlaza();

                }
                return true;

			}
            return false;
		}
	}
	
	
	/**
	 * Back is left entirely to the presenter; it calls superOnBackPressed when it wants the
	 * default behaviour.
	 */
	@Override
	public void onBackPressed() {
		if (validate()) {
			((UICallback)presenter).onBackPressed();
		}
	}
	
	/**
	 * Gives the presenter a way to reach the framework's default back handling, which
	 * onBackPressed itself no longer runs.
	 */
	public void superOnBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		// The presenter is told before super.finish runs, so it still sees a live activity.
		if (validate()) {
			((UICallback)presenter).onFinish();
		}
		super.finish();
	}
	
	@TargetApi(16)
	private void hideNavigationBar() {
	}

	/**
	 * The events the presenter must handle; the activity reaches it only through this interface
	 * after validate().
	 */
	interface UICallback {

        void onCreate();

        void onResult(int requestCode, int resultCode, Intent data);

        void onSplashIntoClick();

        void onDestory();


        void onResume();

        void onWindowFocusChanged(boolean hasFocus);

        void onFinish();

        void onBackPressed();

        void onVideoClicked(final WaitToken waitPlay, final WaitToken.OnWaitChangeListener listener);

        void goToMainPlaza();

        void onImageLoading(long progress, long total);

        void onImageLoaded(Bitmap bitmap);

        void onGuideViewClickListener();

        void onLoadComplete(String imageUri);
    }



}
