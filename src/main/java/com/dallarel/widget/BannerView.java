/*
 * A horizontal LinearLayout that turns a list of BannerWrapper into a swipeable, self-advancing
 * image carousel. The four-argument setBanners stores the list, loader and type, then rebuilds one
 * inflated pager whose height follows the type. The adapter maps each page position back to a
 * banner by modulo. Every page selection schedules a Timer that moves the pager on after six
 * seconds. A tap on the left or right half of an image runs that banner's left or right
 * BannerAction and records an analytics key. The context must be an Activity, and an ImageLoader
 * must be set before pages are built, since page building calls it.
 */
package com.dallarel.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.bannercontrol.BannerWrapper;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.banner.BannerAction;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BannerView extends LinearLayout {
	
	/**
	 * The type selects the height ratio in setViewPager and the analytics key in bannerAction;
	 * setViewPager also accepts a fourth value, 3, which has no constant.
	 */
	public static final int TYPE_PLAZA = 0;
	public static final int TYPE_TD = 1;
	public static final int TYPE_DEST = 2;

	static final int BANNDER_GAP_TIME = 8000;

	/**
	 * Recreated on every rebuild and null until a non-empty list has been laid out, which is why
	 * reStartTimer and the switcher check it.
	 */
	CustomViewPager pager;

	/**
	 * Held by reference, not copied, and read by the adapter, the page listener and the click
	 * handlers.
	 */
	List<BannerWrapper> banners;
	
	BannerClickListener listener;
	
	/**
	 * 全局context，用于开Activity
	 */
	private Context mContext = null;
	private ImageLoader imageLoader;
	View root;
	private View viewPagerContainer;
	
	private int type = TYPE_PLAZA;
	
	private StickerTag destTag = null;

	/**
	 * banner位于第几个
	 */
	private int mPosition = 0;
	/**
	 * Each pending switch gets its own Timer; startTimer cancels the old one first, so at most one
	 * switch is waiting.
	 */
	private Timer timer;
	
	/**
	 * Plaza analytics is recorded only when this is 0 and the type is TYPE_PLAZA; the default of
	 * -1 turns it off.
	 */
	private int tag = -1;
	/**
	 * A negative value keeps the layout's margins; zero or more overrides the left and right
	 * margins of each banner image.
	 */
	private int marginPx = -1;
	
	/**
	 * Inflation from XML: banners is still null here, so setView lays out nothing until setBanners
	 * is called.
	 */
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView(context);
	}

	/**
	 * Lays the pages out at once; type stays TYPE_PLAZA and imageLoader stays unset until
	 * setBanners is called.
	 */
	public BannerView(Context context, List<BannerWrapper> banners, View root) {
		super(context);
		mContext = context;
		this.banners = banners;
		this.root = root;
		setView(context);
	}

	/**
	 * Read only in instantiateItem, so it affects only pages created after this call; it does not
	 * rebuild the view.
	 */
	public void setBannerMargin(int margin) {
		marginPx = margin;
		
	}
	/**
	 * mPosition is set after the rebuild; that is harmless because it is read only inside click
	 * analytics keys.
	 */
	public void setBanners(List<BannerWrapper> banners, View root,
			ImageLoader imageLoader2, int type, int position) {
		this.setBanners(banners, root, imageLoader2, type);
		this.mPosition = position;
	}
	
	public void setBanners(List<BannerWrapper> banners, View root,
			ImageLoader imageLoader2, int type, int position, int tag) {
		this.setBanners(banners, root, imageLoader2, type, position);
		this.tag = tag;
	
	}

	/**
	 * The fields are assigned before setView because the rebuild reads banners, root and type, and
	 * page creation reads imageLoader.
	 */
	public void setBanners(List<BannerWrapper> banners, View root,
			ImageLoader imageLoader, int imagetype) {
		this.type = imagetype;
		this.imageLoader = imageLoader;
		this.banners = banners;
		this.root = root;
		setView(mContext);
	}

	private void setView(Context context) {
		setViewForPager(context);
	}

	/**
	 * Old children are removed first, so repeated setBanners calls replace the pager instead of
	 * stacking a new one; a null or empty list leaves the view empty.
	 */
	private void setViewForPager(Context context) {
		if (mContext != null) {
			if (this.getChildCount() > 0) {
				this.removeAllViews();
			}
			if (banners == null || banners.size() == 0) {
				return;
			}
			setViewPager(context);

		}

	}

	public void setListener(BannerClickListener listener) {
		this.listener = listener;
	}

	public void setDestTag(StickerTag tag) {
		this.destTag = tag;
	}
	
	public interface BannerClickListener {
		public void onClick();
		public void onDeleteClick();
	}

	
	/**
	 * Image-click path. For TYPE_TD with mPosition 2 on the left half, it records
	 * "DiscoverBannerClick_l_2". For Plaza with tag 0 on the right half and mPosition 1, it
	 * records "PlazaBannerClicked_r_01". It then builds ClickReferData with refer 23 and the page
	 * index as id. For TYPE_DEST with a destTag, the id becomes the tag's item id, and tag type 1,
	 * 2 or 3 maps refer to 6, 8 or 10. Any other tag type keeps 23.
	 */
	private void bannerAction(BannerAction action, int index, int pos, boolean isLeft) {
		if (type == TYPE_TD) {
			String umengKey = "DiscoverBannerClick";
			if (isLeft) {
				umengKey = umengKey + "_l_";
			} else {
				umengKey = umengKey + "_r_";
			}
			umengKey = umengKey + mPosition;
			UmengUtil.stat(getContext(), umengKey);
		}
		if (type == TYPE_PLAZA && tag == 0){
			String umengKey = "PlazaBannerClicked";
			if (isLeft) {
				umengKey = umengKey + "_l_0";
			} else {
				umengKey = umengKey + "_r_0";
			}
			umengKey = umengKey + mPosition;
			UmengUtil.stat(getContext(), umengKey);
			
		}
		
		long id = index; 
		int refer = 23;
		// destination banners refer to the tag, keyed by its type
		if (type == TYPE_DEST && destTag != null) {
			id = destTag.getItemid();
			switch (destTag.getType()) {
			case 1:
				refer = 6;
				break;
			case 2:
				refer = 8;
				break;
			case 3:
				refer = 10;
				break;
			}
		}
		ClickReferData data = new ClickReferData(refer, String.valueOf(id), pos);
		action.actionIt((Activity) mContext, data);
	}
	
	/**
	 * Direction 0 means the left action, and any other value means the right one. The refer values
	 * are 3 with "l" and 4 with "r". An index at or past the list size does nothing. The TD key
	 * takes the form "DiscoverBannerClick_l_2".
	 */
	private void bannerAction(int index, int direction, int pos) {
		if (type == TYPE_TD) {
			String umengKey = "DiscoverBannerClick";
			if (direction == 0) {
				umengKey = umengKey + "_l";
			} else {
				umengKey = umengKey + "_r";
			}
			umengKey = umengKey + "_" + mPosition;
			UmengUtil.stat(getContext(), umengKey);
		}

		if (banners != null && index < banners.size()) {
			if (direction == 0) {
				BannerAction action = banners.get(index).getActionLeft();
				if (action != null) {
					ClickReferData data = new ClickReferData(3, "l", pos);
					if (type == TYPE_PLAZA && tag == 0){
						String umengKey = "PlazaBannerClicked_l_0";
						umengKey = umengKey + mPosition;
						UmengUtil.stat(getContext(), umengKey);
						
					}
					action.actionIt((Activity) mContext, data);
				}
			} else {
				BannerAction action = banners.get(index).getActionRight();
				if (action != null) {
					ClickReferData data = new ClickReferData(4, "r", pos);
					if (type == TYPE_PLAZA && tag == 0){
						String umengKey = "PlazaBannerClicked_r_0";
						umengKey = umengKey + mPosition;
						UmengUtil.stat(getContext(), umengKey);
						
					}
					action.actionIt((Activity) mContext, data);
				}
			}
		}
	}

	/**
	 * View Pager
	 * 
	 * @param context
	 */
	private void setViewPager(Context context) {
		// Each height is the screen width less 20dp, scaled by the type's aspect ratio, plus 10dp.
		// For example, at 1080px and 3px per dp, Plaza gives 1020*303/1080=286 plus 30, which is
		// 316. Type 3 uses the full width at 394/750 and adds nothing.
		int h = 0;
		if (type == TYPE_PLAZA) {
			h = (int) ((DeviceConfig.getScreenWidth(context) - DeviceConfig.getPxByDp(context, 20) ) * 303.0F  / 1080.0F) + DeviceConfig.getPxByDp(context, 10);
		} else if (type == TYPE_TD) {
			h = (int) ((DeviceConfig.getScreenWidth(context) - DeviceConfig.getPxByDp(context, 20) ) * 320.0F / 608.0F) + DeviceConfig.getPxByDp(context, 10);
		} else if (type == TYPE_DEST) {
			h = (int) ((DeviceConfig.getScreenWidth(context) - DeviceConfig.getPxByDp(context, 20) ) * 164.0F  / 608.0F) + DeviceConfig.getPxByDp(context, 10);
		} else if (type == 3) {
			h = (int) (DeviceConfig.getScreenWidth()  * 394.0F / 750.0F);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, h);
		viewPagerContainer = LayoutInflater.from(mContext).inflate(
				R.layout.banner_view_pager, null);
		// Type 3 drops the container padding so that its full-width height is not shrunk.
		if (type == 3) {
			viewPagerContainer.setPadding(0, 0, 0, 0);
		}
		

		pager = (CustomViewPager) viewPagerContainer.findViewById(R.id.homepager);
		pager.setRootView(root);
		this.addView(viewPagerContainer, lp);

		final PageIndicator indicator = (PageIndicator) viewPagerContainer.findViewById(R.id.page_indicator);

		// The indicator counts real banners, not pager pages; INVISIBLE hides it for a single
		// banner but keeps its space.
		indicator.setCount(banners.size());
		indicator.setGap(DeviceConfig.getPxByDp(context, 5));
		indicator.setRadius(DeviceConfig.getPxByDp(context, 4));
		indicator.setDefaultColor(0x66ffffff);
		if (banners.size() == 1) {
			indicator.setVisibility(View.INVISIBLE);
		}
		
		pager.setAdapter(new HomepageAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only a list of more than one banner rotates, so a single banner never starts the
				// timer from here.
				if (banners.size() > 1) {
					indicator.setCurrent(position % banners.size());
					// Past one million, the next target drops back to index+1. With 3 banners at
					// 1000002 the index is 0, so the pager is sent to page 1. Below that, it
					// simply advances, for example from 3000 to 3001.
					if (position > 1000000) {
						startTimer(position % banners.size() + 1);
					} else {
						startTimer(position + 1);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		// The start is a multiple of the size, so the modulo gives index 0 and there is room to
		// swipe left. For example, 3 banners start at page 3000.
		if (banners.size() > 1) {
			pager.setCurrentItem(banners.size() * 1000);
		} else {
			pager.setCurrentItem(0);
		}

	}
	/**
	 * Each call cancels the pending Timer and schedules one switch to an absolute page after
	 * 6000ms.
	 */
	private void startTimer(int position){
		stopTimer();
		timer = new Timer();
		timer.schedule(new HomepageSwitcher(position), 6000L);//启动计时器
	}
	/**
	 * The field is left as it is, so calling this again only cancels an already cancelled Timer,
	 * which has no effect.
	 */
	public void stopTimer(){//计时器停止
		if (timer != null){
			timer.cancel();
		}
	}
	/**
	 * Schedules the page after the current one; before any pager exists, it does nothing.
	 */
	public void reStartTimer(){
		if (pager != null){
			int cur = pager.getCurrentItem();
			startTimer(cur+1);
		}
	}
	private class HomepageAdapter extends PagerAdapter {

		public HomepageAdapter() {
		}

		@Override
		public void startUpdate(View arg0) {

		}

		/**
		 * With more than one banner, a near-maximal count makes swiping feel endless, while
		 * instantiateItem folds positions back by modulo.
		 */
		@Override
		public int getCount() {
			if (banners != null) {
				if (banners.size() > 1)
					return Integer.MAX_VALUE - 1;
				else if (banners.size() == 1)
					return 1;
				else
					return 0;
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			
			// The banner index is fixed per page and captured by the click handlers. For example,
			// with 3 banners, page 3001 gives index 1.
			final int currentIndex = arg1 % banners.size();
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.banner_view, null);
			arg0.addView(view, 0);

			BannerImageView ivBanner = (BannerImageView) view
					.findViewById(R.id.banner_view_iv);

			ImageView ivDelete = (ImageView) view
					.findViewById(R.id.banner_view_delete);
			// The cast holds only if banner_view places the image inside a RelativeLayout.
			if (marginPx >= 0) {
				RelativeLayout.LayoutParams rlP = (RelativeLayout.LayoutParams) ivBanner.getLayoutParams();
				rlP.leftMargin = marginPx;
				rlP.rightMargin = marginPx;
			}
			// The handlers read banners at click time through the captured index, so they see the
			// list as it is then.
			ivBanner.setCallback(new BannerImageView.BannerActionClick() {

				@Override
				public void leftClick() {
					if (banners.get(currentIndex).getPGC() != null) {
						UmengUtil.stat(mContext, "DestinationPGCClicked");
					}
					BannerAction action = banners.get(currentIndex)
							.getActionLeft();
					if (action == null) {
						return;
					}
					int pos = banners.get(currentIndex).getPosition();
					bannerAction(action, currentIndex, pos, true);
				}

				@Override
				public void rightClick() {
					if (banners.get(currentIndex).getPGC() != null) {
						UmengUtil.stat(mContext, "DestinationPGCClicked");
					}
					BannerAction action = banners.get(currentIndex)
							.getActionRight();
					if (action == null) {
						return;
					}
					int pos = banners.get(currentIndex).getPosition();
					bannerAction(action, currentIndex, pos, false);
				}
			});

			final ImageView iv = (ImageView) view.findViewById(R.id.article_brand);
			View leftView = view.findViewById(R.id.banner_pgc_rl_left);
			// With PGC, the overlay shows a title and subtitle, and an empty logo becomes
			// INVISIBLE while keeping its space. Without PGC, the logo and the overlay become
			// GONE.
			if (banners.get(currentIndex).getPGC() != null) {
				leftView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(banners.get(currentIndex).getPGC().logo)) {
					iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(banners.get(currentIndex).getPGC().logo, iv);
				} else {
					iv.setVisibility(View.INVISIBLE);				
				}
				TextView title = (TextView) view.findViewById(R.id.article_title);
				TextView subTitle = (TextView) view.findViewById(R.id.article_subtitle);
				title.setText(banners.get(currentIndex).getPGC().getTitle());
				subTitle.setText(banners.get(currentIndex).getPGC().getSubtitle());
				

			} else {
				iv.setVisibility(View.GONE);
				leftView.setVisibility(View.GONE);
			}

			decodeBitmapByImageLoader(
					banners.get(currentIndex).getFileUrl(), ivBanner,
					imageLoader);

			ivDelete.setVisibility(View.INVISIBLE);
			return view;

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores its input, so positions are not
			// restored.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Runs on the Timer's own thread, so it posts the page change to the UI thread; this requires
	 * mContext to be an Activity.
	 */
	private class HomepageSwitcher extends TimerTask {

		private int position;

		public HomepageSwitcher(int p) {
			position = p;
		}

		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (pager != null) {
						pager.setCurrentItem(position);
					}
				}

			});

		}

	}

	/**
	 * Only loader.displayImage loads the image into ivBanner; the view's layout decides its size.
	 */
	private void decodeBitmapByImageLoader(String filePath, ImageView ivBanner,
			ImageLoader loader) {
		int width = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(20);
		if (type == TYPE_PLAZA) {
			int height = (int) ((DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(20) )  * 303.0F  / 1080.0F);
		} else if (type == TYPE_TD) {
			int height = (int) ((DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(20) )  * 320.0F  / 608.0F);
		}
		loader.displayImage(filePath, ivBanner);
	}

}
