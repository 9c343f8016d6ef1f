/*
 * Add-friend screen that combines a recommended user list with a keyword user search, both fetched
 * in pages of 20. model holds the recommendations and apiModel holds the search results, and the
 * list's data source is the search model. The last non-blank keyword decides whether a retry
 * reloads the recommendations or repeats the search, and bindDataToList switches between the two
 * lists using the flag set by the base class's command routing.
 */
package com.dallarel.app.module.friend.presenter;

import com.dallarel.app.model.GetUserModel;
import com.dallarel.app.model.search.SearchUserModel;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.config.AccountConfig;

public class FriendSearchPresenter_AddFriendMain extends FriendSearchPresenter {
	private SearchUserModel apiModel;

	public FriendSearchPresenter_AddFriendMain() {
		super();
		this.model = new GetUserModel(super.reqHandler, 2, 20);
		this.apiModel = new SearchUserModel(super.reqHandler, 20);
	}

	@Override
	void showLoading() {
	}

	@Override
	public void onViewReady() {
		super.onViewReady();
		ShowFriendsFragment view = getView();
		if (view != null) {
			view.doLoading("正在获取推荐用户...");
			view.initSearchBar(true);
			view.setSearchBarHint("搜索用户");
			view.initMyKnowTv("");
			view.setSearchBar(1);
			view.setShortFooter();
			AccountConfig.saveRecommendedNews(System.currentTimeMillis());
			view.setListDataSource(apiModel);
		}
	}
	
	@Override
	public void onRetryLoading() {
		ShowFriendsFragment view = getView();
		if (view != null) {
			// Repeats the last search if one has been made; otherwise reloads the recommendations.
			if (null == currentKeywords) {
				view.doLoading("正在获取推荐用户...");
				model.refresh();
			} else {
				view.doLoading("正在搜索用户...");
				apiModel.search(currentKeywords);
			}
		}
	}
	
	private String currentKeywords = null;
	@Override
    public void onSearch(String keywords) {
		ShowFriendsFragment view = getView();
		if (view != null) {
			// Keywords that are null, empty or only whitespace start no search and leave
			// currentKeywords as it was. Valid keywords are stored untrimmed.
			if (null != keywords && keywords.trim().length() != 0) {
				this.apiModel.search(keywords);
				view.doLoading("正在搜索用户...");
				currentKeywords = keywords;
			}
       }
	}
    

    @Override
    public void onSearchCancel() {
    	ShowFriendsFragment view = getView();
    	if (view != null) {
    		// Shows the recommendations already loaded again without a new request, and hides the
    		// more-footer because recommendations are not paged here.
    		view.doBindRecommandData(model.getUIData());
			view.showFooterMore(false);
        }
    }
	
	@Override
	public void onViewMore() {
		// Only the search list pages; the recommendation list is never extended.
		this.apiModel.getMore();
	}

	@Override
	void bindDataToList(boolean hasCommand) {
		ShowFriendsFragment view = getView();
		if (view != null) {
			if (hasCommand) {
				view.doBindRecommandData(model.getUIData());
				view.showFooterMore(false);
			} else {
				view.doBindSearchMainData(apiModel.getUIData());
				
				view.showFooterMore(apiModel.hasMoreData());
				// With a page size of 20, the refresh ends while the search list holds at most one
				// page; for example 20 results call doRefreshFinish, but 40 after a second page do
				// not.
				if (apiModel.getUIData().size() <= 20) {
					view.doRefreshFinish(true);
				}
			}
		}
	}
}
