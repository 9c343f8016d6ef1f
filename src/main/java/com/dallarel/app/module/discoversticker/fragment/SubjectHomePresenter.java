/*
 * Loads a subject's header through SubjectHomeModel, then builds the list's data source and
 * adapter from that response. onViewInit only starts the header request and shows the loading
 * page. The receiver then passes the response to the fragment's setHeader and only after that runs
 * the base class's onViewInit. The list type is chosen in the same order in both factory methods:
 * tours if the tour count is positive, else photos, else stickers; if no response or no positive
 * count, both return null. Errors and retries are routed back to the header request until a
 * response exists.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.model.discover.GetStickersByTagidsModel;
import com.dallarel.app.model.v6.SubjectHomeModel;
import com.dallarel.app.model.v6.SubjectPhotosModel;
import com.dallarel.app.model.v6.SubjectToursModel;
import com.dallarel.app.module.discoversticker.adapter.RecordGridAdapter;
import com.dallarel.app.module.discoversticker.adapter.StickerListAdapter;
import com.dallarel.app.module.discoversticker.presenter.HomeListPresenter;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTour_1_1;
import com.dallarel.app.response.v6.SubjectHomeResponse;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.display.data.DataGrid;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SubjectHomePresenter extends HomeListPresenter<Object, SubjectHomeFragment> {
    private SubjectHomeModel homeModel;

    /**
     * Each callback checks getView() for null, so nothing is drawn when no fragment is attached.
     */
    private IDataReceiver receiver = new IDataReceiver() {

        @Override
        public void onHandleData(AbstractProxyId id) {
            SubjectHomeFragment f = getView();
            if (f != null) {
                f.setHeader(homeModel.getResponse());
                // Calls the base version on purpose; this class's onViewInit would only fire
                // another header request.
                SubjectHomePresenter.super.onViewInit(f);
            }
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            SubjectHomeFragment f = getView();
            if (f != null)
                f.setErrorPage(errCode, errMsg);
        }

        @Override
        public void onPreHandleData(AbstractProxyId id, int rstCode, String rstMsg) {
            // A pre-handle result also shows the error page, carrying the result code and message.
            SubjectHomeFragment f = getView();
            if (f != null)
                f.setErrorPage(rstCode, rstMsg);
        }

    };

    @Override
    protected BaseHolderAdapter createAdapter(SubjectHomeFragment view) {
        // Must pick the same branch as createDataSource, so the adapter type matches the item type
        // the source loads.
        HolderAdapter adapter = null;
        SubjectHomeResponse response = homeModel.getResponse();
        if (response != null) {
            Subject subject = response.getSubject();
            if (subject.getTourCnt() > 0)
                adapter = new TourAdapter(view.getActivity());
            else if (subject.getPhotoCnt() > 0)
                adapter = new RecordGridAdapter(view.getActivity());
            else if (subject.getStickerCnt() > 0)
                adapter = new StickerListAdapter(view.getActivity());
        }
        return adapter;
    }

    private class TourAdapter extends HolderAdapter<Tour, V6SectionHolderTour_1_1> {

        public TourAdapter(Context context) {
            super(context, V6SectionHolderTour_1_1.GENERATOR);
        }

        @Override
        protected void adaptData(V6SectionHolderTour_1_1 holder, Tour data, int position) {
            holder.setData(data);
            holder.setDataPosition(position);
            holder.setRefer(true);
        }

    }

    protected SubjectHomePresenter(Intent data) {
        super(data);
        homeModel = new SubjectHomeModel(new RequestHandler(receiver));
        // The subject id comes from the "home_id" extra, or -1 when the extra is absent.
        homeModel.setSubjectId(data.getLongExtra("home_id", -1));
    }
    
    @Override
    protected DataSource<? extends Object> createDataSource(Intent data) {
        DataSource source = null;
        SubjectHomeResponse response = homeModel.getResponse();
        if (response != null) {
            final Subject subject = response.getSubject();
            
            // Copied to a final local so the anonymous model factories below can capture it.
            final long id = subject.getId();
            
            if (subject.getTourCnt() > 0) {
                source = (new ModelDataSource<Tour>() {

                    @Override
                    protected IDataSource<Tour> createModel(RequestHandler reqHandler) {
                        SubjectToursModel model = new SubjectToursModel(reqHandler);
                        model.setSubjectId(id);
                        return model;
                    }
                });
            } else if (subject.getPhotoCnt() > 0) {
                source = new ModelDataSource<Record[]>() {

                    @Override
                    protected IDataSource<Record[]> createModel(RequestHandler reqHandler) {
                        SubjectPhotosModel model = new SubjectPhotosModel(reqHandler);
                        // Photos are requested 18 at a time. The model is registered with
                        // DataSourceManager under Record for this activity, and the DataGrid built
                        // with a two-element Record array is returned in place of the bare model.
                        model.setReqLength(18);
                        model.setSubjectId(id);
                        DataSourceManager.putSource(getView().getActivity(), Record.class, model);
                        return new DataGrid<Record>(model, new Record[2]);
                    }
                };}
            else if (subject.getStickerCnt() > 0) {
                source = new ModelDataSource<Sticker>() {

                    @Override
                    protected IDataSource<Sticker> createModel(RequestHandler reqHandler) {
                        GetStickersByTagidsModel model = new GetStickersByTagidsModel(reqHandler);
                        // Stickers are looked up by the subject's single tag id, passed as a
                        // string.
                        model.setTagIds(String.valueOf(subject.getTag().getTag_id()));
                        return model;
                    }

                };
            }
        }
        return source;
    }

    @Override
    public void onViewInit(SubjectHomeFragment view) {
        // 父类的onViewInit会在receiver中被调用
        homeModel.request();
        // The loading page stays until the receiver either fills the header or shows the error
        // page.
        view.setLoadingPage();
    }

    @Override
    public void onErrorRetry(SubjectHomeFragment view) {
        // With no header response yet, a retry repeats the header request; once the header exists,
        // the retry goes to the base class, which handles the list.
        if (homeModel.getResponse() == null) {
            homeModel.request();
            view.setLoadingPage();
        } else {
            super.onErrorRetry(view);
        }
    }

}
