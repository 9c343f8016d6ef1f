/*
 * Lists the users tied to one destination, split across pages by the page index given to
 * createPresenter. buildIntent stores the destination's id, name and type. createDataSource turns
 * the type and page into arguments for a check-user-list model, and onDataEmpty picks its hint by
 * page. Rows are drawn by an inner adapter that hands each user to its cell holder.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.GetCheckUserList506Model;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.view.UserListActivity;
import com.dallarel.app.module.discoversticker.view.UserListFragment;
import com.dallarel.app.module.discoversticker.viewholder.DestUserCellHolder;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class UserListPresenter extends CommonListPresenter<SimpleUser, UserListFragment> {

	protected static final String PARAM_ID = "param_id";
	protected static final String PARAM_TYPE = "param_type";
	public static final String PARAM_NAME = "param_name";
	
	/**
	 * This is the page index: 0 selects check type 0 and the no-visit hint, and any other value
	 * selects check type 1 and the no-want hint.
	 */
	private int page;
	private GetCheckUserList506Model model;

	public static Intent buildIntent(IDestinationData dest) {
		Intent it = UserListActivity.buildIntent();
		it.putExtra(PARAM_ID, dest.getId());
		it.putExtra(PARAM_NAME, dest.getName());
		it.putExtra(PARAM_TYPE, dest.getDestType());
		return it;
	}
	
	public static UserListPresenter createPresenter(Intent data, int page) {
		return new UserListPresenter(data, page);
	}
	
	protected UserListPresenter(Intent data, int page) {
		super(data);
		this.page = page;
	}

	@Override
	protected BaseHolderAdapter<SimpleUser, ?> createAdapter(UserListFragment view) {
		return new UserListAdapter(view.getActivity());
	}

	@Override
	protected DataSource<? extends SimpleUser> createDataSource(Intent data) {
		// A missing id or type defaults to 0 here, not to -1 as in the other presenters.
		final long id = data.getLongExtra(PARAM_ID, 0);
		final int type = data.getIntExtra(PARAM_TYPE, 0);
		
		return new ModelDataSource<SimpleUser>() {
			@Override
			protected IDataSource<SimpleUser> createModel(RequestHandler reqHandler) {
				// The item type is computed when the model is created; e.g. destination type 3
				// gives item type 1, and type 2 or a missing type gives 0.
				int itemType = (type == 3 ? 1 : 0);
				int checkType = page == 0 ? 0 : 1;
				model = new GetCheckUserList506Model(reqHandler);
				model.setItem(itemType, id);
				model.setCheckType(checkType);
				return model;
			}
		};
	}
	
	@Override
	public void onDataEmpty(UserListFragment view) {
		super.onDataEmpty(view);		
		// This runs after the base empty handling; page 0 shows the no-visit hint and any other
		// page the no-want hint.
		view.setEmptyPage(R.drawable.bg_dest_empty_friend, view.getActivity().getString(page == 0 ? R.string.discover_hint_no_visit : R.string.discover_hint_no_want));
	}
	
	
	/**
	 * The adapter is an inner, non-static class, so each instance belongs to a presenter instance;
	 * its holders come from the cell holder's generator.
	 */
	public class UserListAdapter extends HolderAdapter<SimpleUser, DestUserCellHolder> {

		public UserListAdapter(Context ctx) {
			super(ctx, DestUserCellHolder.GENERATOR);
		}

		@Override
		protected void adaptData(DestUserCellHolder holderItem, SimpleUser data, int index) {
			// Each row's holder receives its user as is.
			holderItem.setData(data);
		}
		
	}
}
