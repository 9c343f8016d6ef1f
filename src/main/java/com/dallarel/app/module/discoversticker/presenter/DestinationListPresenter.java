/*
 * Shows a list of scenery and locality items for one sticker tag. buildIntent packs the tag name
 * as the title, plus the tag id and a type code. createPresenter reads the type back and returns a
 * presenter only for the tag-scenery code. The data source reads the id when it is created and
 * builds a tag scenery model from it. The private adapter picks a view holder for each item by its
 * runtime class.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.model.discover.GetTagSceneryListModel;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.view.DestinationListFragment;
import com.dallarel.app.module.discoversticker.view.SimpleFragmentActivity;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderLocality_1_1;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderScenery_1_1;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.ModelDataSource;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DestinationListPresenter extends CommonListPresenter<IDestinationData, DestinationListFragment> {
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_ID = "id";
    
    /**
     * This is the only type code that createPresenter accepts.
     */
    private static final int TYPE_TAG_SCENERY = 0;
    
    public static Intent buildIntent(StickerTag tag) {
        Intent it = SimpleFragmentActivity.buildIntent(DestinationListFragment.class, tag.getName());
        it.putExtra(PARAM_ID, tag.getTag_id());
        it.putExtra(PARAM_TYPE, TYPE_TAG_SCENERY);
        return it;
    }

    
    public static DestinationListPresenter createPresenter(Intent data) {
        // A missing type extra reads as -1, so it and any code other than 0 fall through to null;
        // callers must check the result.
        int type = data.getIntExtra(PARAM_TYPE, -1);
        switch (type) {
        case TYPE_TAG_SCENERY:
            return new DestinationListPresenter(data);
        }
        return null;
    }
    
    protected DestinationListPresenter(Intent data) {
        super(data);
    }

    @Override
    protected BaseHolderAdapter<IDestinationData, ?> createAdapter(DestinationListFragment view) {
        return new SceneryListAdapter(view.getActivity());
    }

    @Override
    protected DataSource<? extends IDestinationData> createDataSource(Intent data) {
        // The id is read once, when the source is built; with no id extra it is -1.
        final long id = data.getLongExtra(PARAM_ID, -1);
                
        return new ModelDataSource<SceneryItem>() {
            @Override
            protected AbstractItemArrayModel<SceneryItem,?> createModel(RequestHandler reqHandler) {
                GetTagSceneryListModel model = new GetTagSceneryListModel(reqHandler);
                model.setTagId(id);
                return model;
            }};
    }

    
    @Override
    public void onDataEmpty(DestinationListFragment view) {
        // Shows the empty page with option 0 and a fixed message.
        view.setEmptyPage(0, "还没有景点");        
    }

    /**
     * Binds each item to its holder with setData and maps items to two view types.
     */
    private static class SceneryListAdapter extends BaseHolderAdapter<IDestinationData, ViewHolder_Data<IDestinationData>> {
        public SceneryListAdapter(Context context) {
            super(context);
        }

        @Override
        public IGenerator<? extends ViewHolder_Data<IDestinationData>> getHolderGenerator(int viewType) {
            switch (viewType) {
            case 0:
                return V6SectionHolderScenery_1_1.GENERATOR;
            case 1:
                return V6SectionHolderLocality_1_1.GENERATOR;
            }
            // Any view type other than 0 or 1 has no generator and yields null.
            return null;
        }

        @Override
        protected void adaptData(ViewHolder_Data<IDestinationData> holder,
                IDestinationData data, int position) {
            holder.setData(data);
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values, 0 and 1, that getItemViewType can return.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only SceneryItem instances get type 0 and the scenery holder; every other
            // IDestinationData gets type 1 and the locality holder.
            return (getItem(position) instanceof SceneryItem) ? 0 : 1;
        }
    }
}
