/*
 * Shows a user's favourites on two tabs, one for tours (ToursView) and one for records
 * (LiveRecordWrapperNew), inside a single content container. onCreate reads the starting tab, the
 * user id and the two counts from the intent, then simulates a click on the starting tab. onClick
 * swaps the container's child, building each tab view only the first time it is needed, and
 * onPageSelected moves the highlight and records currentPage. The child views call back into
 * minusLocalCnt, cancelFavourRecord and showNoLikeRecordHint, and onDestroy tears them down before
 * the image caches are cleared.
 */
package com.dallarel.app.module.profile.favour;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.model.FavRecordsModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.destination.DestinationUiDecorator;
import com.dallarel.app.module.plaza.LiveRecordWrapperNew;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 收藏首页，有游记和记录之分
 */
public class FavourActivity extends AndroidDallarelActivity  implements View.OnClickListener {

	/**
	 * TAB_TRIP and TAB_RECORD are the values accepted from the "page" extra and the indexes stored
	 * in currentPage; TAB_SUM equals the bound of 2 that onPageSelected checks.
	 */
	public static final int TAB_TRIP = 0;
	public static final int TAB_RECORD = 1;
	public static final int TAB_SUM = 2;
	/** 当前页 */
	private int currentPage;

	private ViewGroup contentView;

	private Button t0;
	private Button t2;

	private View vFocus0;
	private View vFocus2;

	private LiveRecordWrapperNew recordView;
	private ToursView toursView;
	private ImageLoader imgLoader;
	private AbstractUiDecorator uiDecorator;

	private long userId;
	
	/**
	 * These start from the intent extras and are then kept only in memory; minusLocalCnt lowers
	 * them as unlikes succeed.
	 */
	private int favTourCnt;
	private int favRecCnt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favour);
		int page = getIntent().getIntExtra("page", TAB_TRIP);
		userId = getIntent().getLongExtra("userId", 0);
		favTourCnt = getIntent().getIntExtra("favTourCnt", 0);
		favRecCnt = getIntent().getIntExtra("favRecCnt", 0);
		contentView = (ViewGroup) findViewById(R.id.content);

		t0 = (Button) findViewById(R.id.t0);
		t2 = (Button) findViewById(R.id.t2);
		vFocus0 = findViewById(R.id.focus0);
		vFocus2 = findViewById(R.id.focus2);

		t0.setOnClickListener(this);
		t2.setOnClickListener(this);

		uiDecorator = new DestinationUiDecorator();

		// Starting at -1 guarantees that the performClick below differs from currentPage, so the
		// chosen tab's view is actually built and attached.
		currentPage = -1;
		toursView = null;
		recordView = null;

		initImageLoader();

		// A page value other than TAB_TRIP or TAB_RECORD, such as TAB_SUM, clicks no tab and
		// leaves the content area empty until the user taps one.
		switch(page) {
		case TAB_TRIP:
			t0.performClick();
			break;
		case TAB_RECORD:
			t2.performClick();
			break;
		}
		
		updataSubTitle();
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
	
	protected int getTopViewId(){
		return R.id.title_bar;
	}
	private void initImageLoader() {
		if(imgLoader == null) {
			// The shared loader is configured once for the app, with its disk cache on.
			imgLoader = ImageLoader.getInstance(this);
		}
	}
	
	/**
	 * 取消一个喜欢后，将对应标签上的数量减1
	 * @param type  0代表游记，2代表记录
	 *  
	 *  @see ToursView
	 */
	public void minusLocalCnt(int type)
	{
		// The type values follow the button names t0 and t2, so records are 2 here, not
		// TAB_RECORD. For example, favTourCnt 1 becomes 0, and the label then shows the word with
		// no number, because any count of zero or below is hidden.
		switch(type)
		{
			case 0:
				favTourCnt--;
				t0.setText("游记 " + (favTourCnt > 0 ? favTourCnt : ""));
				break;
			case 2:
				favRecCnt--;
				t2.setText("记录 " + (favRecCnt > 0 ? favRecCnt : ""));
				break;
		}
	}
	
	private void updataSubTitle()
	{
		// The labels are written only when AccountAPI.profileData is loaded; otherwise the buttons
		// keep their layout text.
		if(AccountAPI.profileData != null)
		{
			t0.setText("游记 " + (favTourCnt > 0 ? favTourCnt : ""));
			t2.setText("记录 " + (favRecCnt > 0 ? favRecCnt : ""));
		}
	}

	@Override
	protected void onDestroy() {
		// Each tab view exists only if its tab was opened, so both are null-checked before
		// release.
		if(toursView != null)
			toursView.destroy();
		if(recordView != null)
			recordView.destroy();

		t0.setOnClickListener(null);
		t2.setOnClickListener(null);

		if(imgLoader != null) {
			imgLoader.clearMyself();
			imgLoader = null;
		}
		
		// This clears the shared TornerexImageLoader memory cache as well as this screen's own
		// loader.
		TornerexImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * 取消收藏的记录 {@link LiveRecordWrapperNew}有关
	 * @param id
	 */
	public void cancelFavourRecord(final long id)
	{
		// The dialog is offered only when the viewed favourites belong to the logged-in account;
		// for anyone else the call does nothing.
		if(userId == AccountConfig.getUserIdForLong())
		{
			final String op1 = "取消喜欢";
			final String[] operations = new String[] {op1, "取消"};

			EasyDialog.Builder builder = new EasyDialog.Builder(this);

			builder.setTitle(R.string.select_operation);
			builder.setItems(operations, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch(which)
					{
						case 0:
							// The cancel is passed on only when the record view's model is a
							// FavRecordsModel, since only that type offers cancelFavourRecord.
							if(recordView.liveRecordModel != null && recordView.liveRecordModel instanceof FavRecordsModel)
								((FavRecordsModel)recordView.liveRecordModel).cancelFavourRecord(id);
							break;

						default:
							break;
					}
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 在没有喜欢的记录的情况下提示
	 */
	public void showNoLikeRecordHint(TextView tv)
	{
		if(tv != null)
		{
			if(userId == 0 || userId == AccountConfig.getUserIdForLong())
				tv.setText("没有喜欢的记录");
			else
				tv.setText("没有喜欢的记录");
			
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// Every tap is counted for statistics, even a tap on the tab that is already shown; the
		// view swap runs only when the tab changes.
		switch(v.getId()) {
		case R.id.t0:
			UmengUtil.stat(this, "like_view",  UmengUtil.LIKE_VIEW_SUB_TABS[0]);
			if(currentPage != 0) {
				contentView.removeAllViews();
				// The tab view is created once and cached, so switching back re-attaches it with
				// its loaded list instead of requesting again.
				if(toursView == null) {
					toursView = new ToursView(this, imgLoader, userId);
				}
				contentView.addView(toursView.getContentContainer());
				onPageSelected(0);
			}
			break;
		case R.id.t2:
			UmengUtil.stat(this, "like_view", UmengUtil.LIKE_VIEW_SUB_TABS[2]);
			if(currentPage != 1) {//注意这里对应上面布局定义的顺序
				contentView.removeAllViews();
				if(recordView == null) {
					recordView = new LiveRecordWrapperNew(this, uiDecorator, 3, userId, null);
				}
				contentView.addView(recordView.getContentContainer());
				onPageSelected(1); //注意这里对应上面布局定义的顺序
			}
			break;
		}
	}

	/**
	 * 复原之前的选择图标颜色
	 * 
	 * @param index TAB_TRIP...
	 */
	private void onPageSelected(int index) {
		// Any index of 2 or more is ignored, leaving both the colours and currentPage unchanged.
		if(index < 2) {
			t0.setTextColor(ColorUtil.getColor(R.color.v416_text_main));
			t2.setTextColor(ColorUtil.getColor(R.color.v416_text_main));

			// An alpha of 0 makes both focus bars transparent before the selected one is coloured.
			vFocus0.setBackgroundColor(0x00ffffff);
			vFocus2.setBackgroundColor(0x00ffffff);

			switch(index) {
			case 0:
				t0.setTextColor(ColorUtil.getColor(R.color.v416_text_blue));
				vFocus0.setBackgroundColor(ColorUtil.getColor(R.color.v416_nav_bg_blue));
				break;
			case 1:
				t2.setTextColor(ColorUtil.getColor(R.color.v416_text_blue));
				vFocus2.setBackgroundColor(ColorUtil.getColor(R.color.v416_nav_bg_blue));
				break;
			}
			// currentPage is set only here, so onClick's guard depends on each tab switch ending
			// in this call.
			currentPage = index;
		}
	}
}
