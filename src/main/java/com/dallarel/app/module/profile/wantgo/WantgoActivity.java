/*
 * Lists a user's wanted or visited places under a title-bar filter menu, as the view half of an
 * MVP pair with WantgoPresenter. onCreate reads type, userId and level from the intent, passes
 * uid, type and page size to the presenter, then applies the starting filter; every filter choice
 * retitles the bar, scrolls to the top and asks the presenter to refresh. Results come back
 * through the public load*, setData, stopRefreshing and setDataSource methods, which drive the
 * loading view, adapter, pull-to-refresh and load-more footer. The filter menu is a sliding panel
 * over a dim mask, opened and closed by animations.
 */
package com.dallarel.app.module.profile.wantgo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.profile.adapter.WantgoAdapter;
import com.dallarel.app.module.profile.presenter.WantgoPresenter;
import com.dallarel.data.wantgo.WantgoData;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class WantgoActivity extends TornerexMvpBaseActivity<WantgoPresenter> implements View.OnClickListener,
		V4LoadingView.ErrorPageCallback, RefreshMoreView {

	/**
	 * The index into this array is currentFilterIndex, the same value passed to presenter.refresh,
	 * so its order must match the four option views and the empty-message branches.
	 */
	public static final String[] FILTER_OPTIONS = new String[] { "全部", "国家/地区", "城市", "景点" };
	private static final int REQ_LENGTH = 20;

	public interface UICallback {
		public void onCreate(long uid, int type, int length);

		public void refresh(int filter);

		public void removeItem(int type, long id, boolean isWantgoOrVisitedList);
	}

	public int currentFilterIndex = 0;
	private boolean isOptionShown = false;
	/**
	 * Slide distance, 202 dp in pixels: the panel animates between -llOptionsHeight and 0, so it
	 * starts and ends fully out of view only if this is at least its height.
	 */
	private int llOptionsHeight = DeviceConfig.getPxByDp(202);
	private Drawable arrowTitleUp;
	private Drawable arrowTitleDown;
	private SwipeRefreshLayout mRefeshLayout;
	private AutoMoreListViewHolder mMoreHolder;
	private TextView tvOption1, tvOption2, tvOption3, tvOption4;
	private View mask;
	private LinearLayout llOption;
	private V4LoadingView loadingView;
	private ImageView iv_arraw;
	private TornerexAppBar appbar_normal;

	private TornerexListView mTornerexListView;
	protected WantgoAdapter adapter;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wantgo_main);
		mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		loadingView = (V4LoadingView) findViewById(R.id.wantgo_main_loading);
		loadingView.setCallback(this);
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setOnTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOptionShown) {
					hideTitleOptions();
				} else {
					showTitleOptions();
				}
			}
		});
		// The arrow added beside the title is swapped between down and up icons by the hide and
		// show animations.
		iv_arraw = new ImageView(this);
		iv_arraw.setBackgroundResource(R.drawable.icon_down_white_24);
		appbar_normal.addTitleView(iv_arraw);
		tvOption1 = (TextView) findViewById(R.id.wantgo_main_tv_option1);
		tvOption2 = (TextView) findViewById(R.id.wantgo_main_tv_option2);
		tvOption3 = (TextView) findViewById(R.id.wantgo_main_tv_option3);
		tvOption4 = (TextView) findViewById(R.id.wantgo_main_tv_option4);
		mask = findViewById(R.id.wantgo_main_mask);
		llOption = (LinearLayout) findViewById(R.id.wantgo_main_ll_options);

		tvOption1.setOnClickListener(this);
		tvOption2.setOnClickListener(this);
		tvOption3.setOnClickListener(this);
		tvOption4.setOnClickListener(this);
		mask.setOnClickListener(this);
		llOption.setVisibility(View.GONE);
		mask.setVisibility(View.GONE);

		mTornerexListView = (TornerexListView)findViewById(R.id.wantgo_main_listview);
		mMoreHolder = AutoMoreListViewHolder.generate(mTornerexListView);

		Intent intent = getIntent();
		// Missing extras default to 0, so an intent without level opens on the first filter and
		// one without type gets the type 0 list.
		type = intent.getIntExtra("type", 0);
		long userId = intent.getLongExtra("userId", 0);
		int paraLevel = intent.getIntExtra("level", 0);
		arrowTitleDown = getResources().getDrawable(R.drawable.icon_down_white_24);
		arrowTitleUp = getResources().getDrawable(R.drawable.icon_up_white_24);
		setNavigationTitle();
		// The presenter must receive uid, type and page size before filter calls refresh on it
		// just below.
		presenter.onCreate(userId, type, REQ_LENGTH);
		filter(paraLevel);
		loadingView.loading();
	}

	private void setNavigationTitle() {
		appbar_normal.setTitle(FILTER_OPTIONS[currentFilterIndex]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected WantgoPresenter createPresenter() {
		return new WantgoPresenter();
	}

	/**
	 * Chooses the message by list type and current filter, for example type 1 with filter 2 gives
	 * the visited-cities text; an index outside 0 to 3 shows no empty view.
	 */
	private void showFilterEmptyView() {
		// type 0 为想去，其余为去过
		if (type == 0) {
			if (currentFilterIndex == 0) {
				loadingView.showEmptyView(0, "暂时还没有想去的地方");
			} else if (currentFilterIndex == 1) {
				loadingView.showEmptyView(0, "暂时还没有想去的国家/地区");
			} else if (currentFilterIndex == 2) {
				loadingView.showEmptyView(0, "暂时还没有想去的城市");
			} else if (currentFilterIndex == 3) {
				loadingView.showEmptyView(0, "暂时还没有想去的景点");
			}
		} else {
			if (currentFilterIndex == 0) {
				loadingView.showEmptyView(0, "暂时还没有去过的地方");
			} else if (currentFilterIndex == 1) {
				loadingView.showEmptyView(0, "暂时还没有去过的国家/地区");
			} else if (currentFilterIndex == 2) {
				loadingView.showEmptyView(0, "暂时还没有去过的城市");
			} else if (currentFilterIndex == 3) {
				loadingView.showEmptyView(0, "暂时还没有去过的景点");
			}
		}
	}

	@Override
	public void onRetryLoading() {
		presenter.refresh(-1);
	}
	
	public void loadOk() {
		loadingView.ok();
	}

	public void loadError() {
		loadingView.error();
	}
	
	public void loadEmpty() {
		showFilterEmptyView();
	}

	public void loadMoreOk() {
		mMoreHolder.loadFinish();
	}

	public void loadMoreError() {
		// Failure is only reported while a load-more is running, so a failure outside one leaves
		// the footer untouched.
		if (mMoreHolder.isLoading()) {
			mMoreHolder.loadFailed();
		}
	}

	public void setData(List<WantgoData> data) {
		// The adapter is created on the first result and reused afterwards, so later refreshes
		// only replace its data.
		if (adapter == null) {
			adapter = new WantgoAdapter(null);
			mTornerexListView.setAdapter(adapter);
		}
		adapter.setData(data);
	}

	public void stopRefreshing() {
		if (mRefeshLayout.isRefreshing()) {
			mRefeshLayout.setRefreshing(false);
		}
	}

	/**
	 * 通过presenter删除该条想去/去过记录
	 * 
	 * @param data
	 */
	public void cancelWantgoOrVisited(WantgoData data) {
		presenter.removeItem(data.onitemtype, data.onitemid, false);
	}

	@Override
	public void onClick(View paramView) {
		// Option views map to filter indexes 0 to 3; any other clicked id falls through without
		// action.
		switch (paramView.getId()) {
		case R.id.wantgo_main_tv_option1:
			filter(0);
			break;
		case R.id.wantgo_main_tv_option2:
			filter(1);
			break;
		case R.id.wantgo_main_tv_option3:
			filter(2);
			break;
		case R.id.wantgo_main_tv_option4:
			filter(3);
			break;
		}

	}

	private void showTitleOptions() {
		// Acts as a toggle: with the mask already visible the menu closes instead of animating
		// open again.
		if (mask.getVisibility() == View.VISIBLE) {
			hideTitleOptions();
			return;
		}
		showTitleOptionsAnimation();
	}

	private void filter(int index) {
		// The index is stored first because setNavigationTitle and refresh both read it; the
		// loading view then shows until a load* hook answers.
		currentFilterIndex = index;
		hideTitleOptions();
		setNavigationTitle();
		mTornerexListView.scrollToPosition(0);
		presenter.refresh(currentFilterIndex);
		loadingView.loading();
	}

	private void hideTitleOptions() {
		hideTitleOptionsAnimation();
	}

	private void showTitleOptionsAnimation() {
		// Visibility turns on at animation start so the panel is drawn while it slides from
		// -llOptionsHeight to 0 and the mask fades in, over 200 ms.
		ObjectAnimator maskAlpha = ObjectAnimator.ofFloat(mask, "alpha", 0, 1);
		ObjectAnimator mTop = ObjectAnimator.ofFloat(llOption, "translationY", -llOptionsHeight, 0);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(maskAlpha, mTop);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				mask.setVisibility(View.VISIBLE);
				llOption.setVisibility(View.VISIBLE);
				iv_arraw.setBackgroundResource(R.drawable.icon_up_white_24);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(200);
		set.start();

	}

	private void hideTitleOptionsAnimation() {
		// Closing takes 100 ms; the views only turn GONE and the arrow only points down again at
		// animation end, so the slide and fade stay visible until then.
		ObjectAnimator maskAlpha = ObjectAnimator.ofFloat(mask, "alpha", 1, 0);
		ObjectAnimator mTop = ObjectAnimator.ofFloat(llOption, "translationY", 0, -llOptionsHeight);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(100);
		set.setInterpolator(new AccelerateInterpolator());
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mask.clearAnimation();
				llOption.clearAnimation();
				mask.setVisibility(View.GONE);
				llOption.setVisibility(View.GONE);
				iv_arraw.setBackgroundResource(R.drawable.icon_down_white_24);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

		});
		set.playTogether(maskAlpha, mTop);
		set.start();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only with the mask hidden does the activity handle back
		// as usual.
		if (mask.getVisibility() == View.VISIBLE) {
			hideTitleOptions();
		} else {
			super.onBackPressed();
		}
	}

	public void setDataSource(IListDataSource ds) {
		// One data source feeds both pull-to-refresh and the load-more footer.
		mRefeshLayout.setDataSource(ds);
		mMoreHolder.setDataSource(ds);
	}
}
