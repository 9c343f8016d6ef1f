/*
 * A full-width banner carousel, built once in the constructor and refilled in place by setBanners.
 * The adapter reports 2000 pages for more than one banner and maps each page to a banner by
 * modulo. Auto-advance is a runnable posted on the pager every six seconds. Each page selection,
 * and each setBanners call, removes the pending runnable before posting a new one. Pages report
 * exposure and click callbacks to GalvizoSdk and then run the banner's action, which requires an
 * Activity context.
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
import android.widget.TextView;

import com.galvizo.sdk.api.GalvizoSdk;
import com.dallarel.activity.R;
import com.dallarel.app.bannercontrol.BannerWrapper;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.banner.BannerAction;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BannerViewNew extends LinearLayout {
	

	/**
	 * Owned by the view and refilled in place, so the adapter and the listener always read the
	 * current contents.
	 */
	List<BannerWrapper> banners = new ArrayList<BannerWrapper>();
	
	ViewPager pager;
	/**
	 * Created by the field initializer, before the constructor body runs, so initView can attach
	 * it.
	 */
	HomepageAdapter adapter = new HomepageAdapter();
	PageIndicator indicator;
	
	/**
	 * banner位于第几个
	 */
	protected int mPosition = 0;
	
	protected View viewPagerContainer;

	public BannerViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		int h = 0;
		// The height is screen width × 360/750; for example, 1080px gives 518px.
		h = (int) (DeviceConfig.getScreenWidth(getContext())  * 360.0F / 750.0F);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, h);
		viewPagerContainer = LayoutInflater.from(getContext()).inflate(
				R.layout.banner_view_pager, null);

		viewPagerContainer.setPadding(0, 0, 0, 0);
		

		pager = (ViewPager) viewPagerContainer.findViewById(R.id.homepager);
		pager.setAdapter(adapter);
		
		indicator = (PageIndicator) viewPagerContainer.findViewById(R.id.page_indicator);
		// The count stays 0 until setBanners supplies a list.
		indicator.setCount(0);
		indicator.setGap(DeviceConfig.getPxByDp(getContext(), 5));
		indicator.setRadius(DeviceConfig.getPxByDp(getContext(), 4));
		indicator.setDefaultColor(0x66ffffff);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (banners.size() > 1) { // 面板只有在轮播的多个的情况下才需要设置消息和timer
					// Removing the pending runnable keeps a single switch queued, even when
					// selections come from swipes.
					if (currentRunnable != null){
						pager.removeCallbacks(currentRunnable);
					}
					// setBanners keeps the indicator count equal to banners.size(), so this gives
					// the real banner index.
					indicator.setCurrent(position % indicator.getCount());
					
					currentRunnable = new HomepageSwitcher();
					pager.postDelayed(currentRunnable, 6000L);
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
		addView(viewPagerContainer, lp);
	}

	/**
	 * The one queued auto-advance, shared by onPageSelected and setBanners.
	 */
	private Runnable currentRunnable;
	
	public void setPosition(int position) {
		mPosition = position;
	}
	/**
	 * The caller's list must not be null. Its items are copied, so the caller's later edits do not
	 * reach the pages, and an empty list hides the whole view.
	 */
	public void setBanners(List<BannerWrapper> banners, View root, ImageLoader imageLoader, int imageType) {
		setVisibility(banners.size() == 0?View.GONE:View.VISIBLE);
		this.banners.clear();
		this.banners.addAll(banners);
		adapter.notifyDataSetChanged();
		
		indicator.setCount(this.banners.size());
		indicator.setVisibility(this.banners.size()<=1?View.INVISIBLE:View.VISIBLE);
		
		// The pager moves to the middle only on the first fill, at 2000/2 = 1000. With 3 banners
		// that shows index 1000%3 = 1.
		if (pager.getCurrentItem() == 0) {
			pager.setCurrentItem(adapter.getCount()/2, false);
		}
		
		// The advance restarts on every call, including for a single banner.
		if (currentRunnable != null) {
			pager.removeCallbacks(currentRunnable);
		}
		
		currentRunnable = new HomepageSwitcher();
		pager.postDelayed(currentRunnable, 6000L);
	}
	
	/**
	 * For the left half with mPosition 2, the key is "PlazaBannerClicked_l_02". The refer is
	 * always 23, with the page index as id.
	 */
	private void bannerAction(BannerAction action, int index, int pos, boolean isLeft) {
		String umengKey = "PlazaBannerClicked";//广场的顶部的banner图
		if (isLeft) {
			umengKey = umengKey + "_l_0";
		} else {
			umengKey = umengKey + "_r_0";
		}
		umengKey = umengKey + mPosition;
		UmengUtil.stat(getContext(), umengKey);
		int refer = 23;
		
		ClickReferData data = new ClickReferData(refer, String.valueOf(index), pos);
		action.actionIt((Activity) getContext(), data);
	}
	
	protected void bannerAction(int index, int direction, int pos) {
		if (banners != null && index < banners.size()) {
			if (direction == 0) {
				BannerAction action = banners.get(index).getActionLeft();
				if (action != null) {
					ClickReferData data = new ClickReferData(3, "l", pos);
					action.actionIt((Activity) getContext(), data);
				}
			} else {
				BannerAction action = banners.get(index).getActionRight();
				if (action != null) {
					ClickReferData data = new ClickReferData(4, "r", pos);
					action.actionIt((Activity) getContext(), data);
				}

			}
		}
	}


	protected class HomepageAdapter extends PagerAdapter {

		public HomepageAdapter() {
		}


		@Override
		public int getCount() {
			// 2000 pages gives room to swipe both ways from the middle start; one banner gives 1
			// page and none gives 0.
			return banners.size() > 1?2000:banners.size();
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 ==  arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.banner_view_new, arg0, false);
			arg0.addView(view);
			
			final int currentIndex = arg1 % banners.size();
			// The view's tag is set to the wrapper it shows.
			view.setTag(banners.get(currentIndex));
			
			BannerImageView ivBanner = (BannerImageView) view
					.findViewById(R.id.banner_view_iv);

			ImageView ivDelete = (ImageView) view
					.findViewById(R.id.banner_view_delete);
			
			// Exposure is reported on every instantiation, so a recreated page reports the same
			// banner again.
			if (!TextUtils.isEmpty(banners.get(currentIndex).getViewCallback())) {
				GalvizoSdk.onExpose(banners.get(currentIndex).getViewCallback());
			}
			
			ivBanner.setCallback(new BannerImageView.BannerActionClick() {

				@Override
				public void leftClick() {
					if (banners.get(currentIndex).getPGC() != null) {
						UmengUtil.stat(getContext(), "DestinationPGCClicked");
					}
					// The click callback is reported before the action check, so it is sent even
					// when that side has no action.
					if (!TextUtils.isEmpty(banners.get(currentIndex).getClickCallback())) {
						GalvizoSdk.onClick(banners.get(currentIndex).getClickCallback());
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
						UmengUtil.stat(getContext(), "DestinationPGCClicked");
					}
					if (!TextUtils.isEmpty(banners.get(currentIndex).getClickCallback())) {
						GalvizoSdk.onClick(banners.get(currentIndex).getClickCallback());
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

			ImageView iv = (ImageView) view.findViewById(R.id.article_brand);
			View leftView = view.findViewById(R.id.banner_pgc_rl_left);
			if (banners.get(currentIndex).getPGC() != null) {
				leftView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(banners.get(currentIndex).getPGC().logo)) {
					iv.setVisibility(View.VISIBLE);
					TornerexImageLoader.getInstance().display(
							banners.get(currentIndex).getPGC().logo, iv);
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
				TextView title = (TextView) view
						.findViewById(R.id.article_title);
				TextView subTitle = (TextView) view
						.findViewById(R.id.article_subtitle);
				title.setText(banners.get(currentIndex).getPGC().getTitle());
				subTitle.setText(banners.get(currentIndex).getPGC()
						.getSubtitle());
			} else {
				iv.setVisibility(View.GONE);
				leftView.setVisibility(View.GONE);
			}
			TornerexImageLoader.getInstance().display(banners.get(currentIndex).getFileUrl(), ivBanner);

			ivDelete.setVisibility(View.INVISIBLE);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new list
			// contents appear.
			return POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView((View) arg2);
		}
	}

	/**
	 * Posted to the pager as a Runnable, so run executes on the UI thread. It does not re-post
	 * itself: the onPageSelected caused by the move queues the next one.
	 */
	protected class HomepageSwitcher extends TimerTask {


		public HomepageSwitcher() {
		}

		public void run() {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
	}
	public interface BannerClickListener {
		public void onClick();
		public void onDeleteClick();
	}


}
