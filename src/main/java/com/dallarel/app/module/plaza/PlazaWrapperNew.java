/*
 * Builds the plaza tab of the home screen from the plaza_new layout. It holds a draggable list
 * with pull-to-refresh and load-more holders fed by GetPlazaModel, plus nav buttons, a search bar
 * and a one-time subscribe guide. The constructor builds everything and starts the first fetch
 * through fillContent and refresh. releaseDelegate only sets isReleased, and the next
 * getContentContainer call fetches again. Replies for REQ_GET_PLAZA arrive in onHandleData and
 * onHandleErrMsg, and the list adapter is created on the first successful reply. The "g_sub"
 * preference keeps the guide hidden once it has been dismissed.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPlazaModel;
import com.dallarel.app.module.discoversticker.data.DataSourceManager;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragRefreshListViewHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.display.DisplayData;
import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.V4LoadingView;

public class PlazaWrapperNew extends AbstractHomeViewWrapper implements View.OnClickListener{

	private GetPlazaModel mModel;
	
	private DraggableListView mListView;
	private DragRefreshListViewHolder mListRefresh;
	private DragMoreListViewHolder mListMore;

	private V4LoadingView loading;
	private DisplayHolderAdapter mPlazaAdapter;

	private AndroidDallarelActivity activity;
	
	private boolean helperPlazaHasData = false;
	

	private CommonButton btnEvent;
	private CommonButton btnTagList;
	
	protected View searchBar;
	
	public PlazaWrapperNew(AndroidDallarelActivity context,
			AbstractUiDecorator uiDecorator) {
		super(context, uiDecorator);
		this.activity = context;
		initContentContainer();
	}
	
	@Override
	public ViewGroup getContentContainer() {
		// After a release, the next access fetches again before the container is returned.
		if(isReleased){
			fillContent();
			isReleased = false;
		}
		
		// Each time the content is fetched while logged out, a MainActivity host is told to hide
		// its friend-update icon.
		if(!AccountConfig.isLogin()&&context instanceof MainActivity){
			((MainActivity)context).showFriendUpdateIcon(false);
		}
		return contentContainer;
	}

	private void initContentContainer() {
		// Inflated with no parent, so root layout params from the XML are not applied.
		this.contentContainer = (ViewGroup) context.getLayoutInflater()
				.inflate(R.layout.plaza_new, null);
		
		loading = (V4LoadingView) contentContainer.findViewById(R.id.loading);
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			
			@Override
			public void onRetryLoading() {
				loading.loading();
				refresh();
			}
		});
		
		btnEvent = (CommonButton) contentContainer.findViewById(R.id.nav_event);
		btnEvent.setOnClickListener(this);
		
		btnTagList = (CommonButton) contentContainer.findViewById(R.id.nav_subscribe);
		btnTagList.setOnClickListener(this);
		
		searchBar = contentContainer.findViewById(R.id.search_bar);
		searchBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens search on the first touch down and consumes it; other touch actions are
				// not consumed.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					getContext().startActivity(
							new Intent(getContext(),
									com.dallarel.app.module.search.SearchActivity.class));
					return true;
				}
				return false;
			}
		});

		// initPlazaTab must run before fillContent because refresh uses the model, list and
		// refresh holder it creates.
		initPlazaTab();
		fillContent();
		debug();
		showGuide();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.nav_subscribe:
			// Tapping subscribe also dismisses the guide for good by storing false under "g_sub".
			findViewById(R.id.guide_subscribe).setVisibility(View.GONE);
			SharedPreferenceUtil.saveKeyBooleanValue(context, "g_sub", false);
			SubscribeInterestActivity.startActivity(context, null);
			break;
		case R.id.nav_event:
			ModuleFactory.getInstance().dailyCheckIn(context);
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// After the first successful reply, refresh scrolls to the top and reloads through the
		// refresh holder. Before that, it asks the model for more behind the full loading page.
		if (helperPlazaHasData) {
			mListView.setSelection(0);
			mListRefresh.load();
		} else {
			mModel.getMore();
			loading.loading();
		}
	}

	@Override
	public void fillContent() {
		// Also called from getContentContainer after a release; either way it clears isReleased
		// and refreshes.
		this.isReleased = false;
		refresh();
	}

	@Override
	protected void releaseDelegate() {
		this.isReleased = true;
	}

	private void initPlazaTab() {
		// The handler is wrapped before the model is created, so the model reports through the
		// wrapped handler.
		reqHandler = new ReqDistributeHandler(reqHandler);
		
		mModel = new GetPlazaModel(reqHandler);
		// Registers the model as the DisplayData source keyed by the host context.
		DataSourceManager.putSource(getContext(), DisplayData.class, mModel);
		
		mListView = (DraggableListView) findViewById(R.id.list);
		
		mListRefresh = DragRefreshListViewHolder.generate(mListView);
		mListRefresh.setDataSource(mModel);
		mListMore = DragMoreListViewHolder.generate(mListView);
		mListMore.setDataSource(mModel);
		mListMore.hideMoreView();

		
		
		BlankSectionHolder blankFooter = BlankSectionHolder.GENERATOR.generate(
				getContext().getLayoutInflater(), mListView);
		blankFooter.setHeightDimen(60, 1);

		// A blank section is added as the list's footer.
		mListView.addFooterView(blankFooter.getView());
		
	}

	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_PLAZA: {
			// The adapter is created on the first reply, so until then the list has none, and the
			// error path must check for null.
			if (mPlazaAdapter == null) {
				mPlazaAdapter = new DisplayHolderAdapter(context);
				mListView.setAdapter(mPlazaAdapter);
			}
			
			mPlazaAdapter.loadData(mModel.getData());
			mListRefresh.loadFinish();
			mListMore.loadFinish();
			loading.ok();
			helperPlazaHasData = true;
		}break;

		default:
			break;
		}
		super.onHandleData(cmd);
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch (cmd) {
		case ReqCommand.REQ_GET_PLAZA: {
			// An error can arrive before any success, when no adapter exists yet.
			if(mPlazaAdapter!=null)
			{
				mPlazaAdapter.loadData(null);
			}
			
			mListRefresh.loadFinish();
			mListMore.loadFinish();
			loading.error();
		}break;

		default:
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	private void debug() {
	}
	
	private void showGuide() {
		// Defaults to true, so the guide shows until it is tapped or the subscribe button stores
		// false.
		boolean isShow = SharedPreferenceUtil.getBooleanValue(context, "g_sub", true);
		if (isShow) {
			final View g = findViewById(R.id.guide_subscribe); 
			g.setVisibility(View.VISIBLE);
			g.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferenceUtil.saveKeyBooleanValue(context, "g_sub", false);
					g.setVisibility(View.GONE);
				}
			});
		}
	}
	

}
