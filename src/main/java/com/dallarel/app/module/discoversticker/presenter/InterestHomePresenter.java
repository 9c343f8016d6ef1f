/*
 * Drives an interest home screen in two stages for the interest id in the launch intent. First a
 * header model loads the cover and header, then the paged list of that interest's subjects loads.
 * buildIntent stores the id as an extra, and both the constructor and createDataSource read it
 * back, with -1 as the default. onViewInit registers the list source and starts the header
 * request. The receiver fills the cover and header on success and only then starts the list
 * through the superclass; onErrorRetry repeats whichever stage has not yet produced a response.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.v6.GetInterestHomeModel;
import com.dallarel.app.model.v6.GetInterestSubjectsModel;
import com.dallarel.app.module.discoversticker.view.InterestHomeActivity;
import com.dallarel.app.module.discoversticker.view.InterestHomeFragment;
import com.dallarel.data.discover.Interest;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class InterestHomePresenter extends HomeListPresenter<IDisplayData, InterestHomeFragment> {
	
	/**
	 * Extra key written by buildIntent and read separately by the constructor and by
	 * createDataSource.
	 */
	private static final String ARG_INTEREST_ID = "interestId";
	
	public static Intent buildIntent(Interest interest) {

		return buildIntent(interest.interestid, interest.name);
	}
	
	public static Intent buildIntent(long interestId, String interestName) {

		Intent intent = InterestHomeActivity.buildIntent(interestName);
		intent.putExtra(ARG_INTEREST_ID, interestId);
		return intent;
	}
	
	public static InterestHomePresenter createPresenter(Intent data) {

		return new InterestHomePresenter(data);
	}
	
	private GetInterestHomeModel homeModel;
	
	protected InterestHomePresenter(Intent data) {
	
		super(data);
		
		long id = data.getLongExtra(ARG_INTEREST_ID, -1);
		
		// The receiver field initializer runs after super(data) returns and before this line, so
		// the request handler is given a non-null receiver.
		homeModel = new GetInterestHomeModel(new RequestHandler(receiver));
		homeModel.setInterestId(id);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected BaseHolderAdapter<IDisplayData, ?> createAdapter(InterestHomeFragment view) {

		return new DisplayHolderAdapter(view.getActivity());
	}

	@Override
	protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
		final long id = data.getLongExtra(ARG_INTEREST_ID, -1);
		return new ModelDataSource<DisplayData>() {

			@Override
			protected IDataSource<DisplayData> createModel(
					RequestHandler reqHandler) {

				GetInterestSubjectsModel subjectsModel = new GetInterestSubjectsModel(reqHandler);
				subjectsModel.setInterestId(id);
				return subjectsModel;
			}
		};
	}

	@Override
	public void onViewInit(InterestHomeFragment view) {

		// Registers the subjects source for this activity under the DisplayData type before either
		// request starts.
		DataSourceManager.putSource(view.getActivity(), DisplayData.class, getDataSource());
		homeModel.getMore();
		view.setLoadingPage();
	}

	@Override
	public void onErrorRetry(InterestHomeFragment view) {

		// A null header response means the first stage never succeeded, so the header is requested
		// again and the loading page is shown. Otherwise the header is in place, the failure
		// belongs to the list, and the superclass handles the retry.
		if (homeModel.getResponse() == null) {

			homeModel.getMore();
			view.setLoadingPage();
		} else {
			
			super.onErrorRetry(view);
		}
	}

	private IDataReceiver receiver = new IDataReceiver() {

		@Override
		public void onHandleData(AbstractProxyId id) {

			InterestHomeFragment view = getView();
			// The view can detach while the request is in flight, and the result is then dropped.
			if (view != null) {

				view.setCover(homeModel.getHeader());
				view.setHeader(homeModel.getData());
				// Calls the superclass onViewInit directly, skipping this class's override, which
				// would register the source and request the header again. The list starts loading
				// only after the header has arrived.
				InterestHomePresenter.super.onViewInit(view);
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {

			InterestHomeFragment view = getView();
			if (view != null) {
				view.setErrorPage(errCode, errMsg);
			}
		}

		@Override
		public void onPreHandleData(AbstractProxyId id, int errCode,
				String errMsg) {
		
			InterestHomeFragment view = getView();
			if (view != null) {
			
				view.setErrorPage(errCode, errMsg);
			}
		}
	};
	
}
