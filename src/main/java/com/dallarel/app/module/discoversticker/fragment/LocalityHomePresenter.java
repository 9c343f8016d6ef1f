/*
 * Loads a locality's home data for LocalityHomeFragment. The locality id comes from the "home_id"
 * intent extra, and a GetLocalityHomeModel built inside the data source fetches the data. On
 * success the response header is pushed to the fragment through setHeader, and an empty result
 * shows a dedicated empty page instead.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.discover.GetLocalityHomeModel;
import com.dallarel.app.module.discoversticker.presenter.HomeListPresenter;
import com.dallarel.app.response.discover.LocalityHomeHeader;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class LocalityHomePresenter extends HomeListPresenter<IDisplayData, LocalityHomeFragment> {
    /**
     * Assigned only when the data source builds its model; onDataOK reads its response, so it
     * relies on createModel having run first.
     */
    private GetLocalityHomeModel model;

    protected LocalityHomePresenter(Intent data) {
        super(data);
    }

    @Override
    protected BaseHolderAdapter<IDisplayData, ?> createAdapter(LocalityHomeFragment view) {
        return new DisplayHolderAdapter(view.getActivity());
    }

    @Override
    protected DataSource createDataSource(Intent data) {
        // A missing extra yields -1, which is passed to the model unchanged.
        final long id = data.getLongExtra("home_id", -1);
        return new ModelDataSource<DisplayData>() {

            @Override
            protected IDataSource<DisplayData> createModel(
                    RequestHandler reqHandler) {
                model = new GetLocalityHomeModel(reqHandler);
                model.setLocalityId(id);
                return model;
            }
        };
    }

    @Override
    protected void onDataOK(LocalityHomeFragment view) {
        super.onDataOK(view);
        LocalityHomeHeader header = model.getResponse().getHeader();
        view.setHeader(header);
    }

    @Override
    public void onDataEmpty(LocalityHomeFragment view) {
        // The hint text and the drawable reach the fragment's blank footer through setEmptyPage.
        String messsage = view.getActivity().getResources().getString(R.string.discover_hint_dest_empty);
        view.setEmptyPage(R.drawable.bg_dest_empty_snail, messsage);
    }
}
