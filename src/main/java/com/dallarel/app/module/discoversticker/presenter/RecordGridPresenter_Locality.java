/*
 * Opens and drives a record grid for one locality. buildIntent packs the locality id and level
 * into the intent, and the constructor reads the level back to choose the value getType reports.
 * createRecordSource reads the id back to configure a locality records model.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.discover.GetLocalityRecordsModel;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.data.feed.Record;
import com.dallarel.display.data.IDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.ApplicationUtil;

public class RecordGridPresenter_Locality extends RecordGridPresenter {
    /**
     * The key is the class's toString plus a suffix, so it differs from the same-named id keys of
     * the other grid presenters.
     */
    protected static final String PARAM_ID = RecordGridPresenter_Locality.class + "_param_id";
    protected static final String PARAM_LOCALITY_LEVEL = "level";

    public static Intent buildIntent(LocalityItem data) {
        String title = ApplicationUtil.getContext().getString(R.string.discover_title_pics, data.getName());
        Intent intent = buildIntent(3, title);

        intent.putExtra(PARAM_ID, data.getId());
        intent.putExtra(PARAM_LOCALITY_LEVEL, data.getLevel());
        return intent;
    }

    private int type = 3;

    protected RecordGridPresenter_Locality(Intent data) {
        super(data);

        // The level defaults to 1 when absent; e.g. level 3 gives 32, while level 1 or a missing
        // level gives 31.
        int level = data.getIntExtra(PARAM_LOCALITY_LEVEL, 1);
        type  = level > 1 ? 32 : 31;
    }

    @Override
    protected IDataSource<Record> createRecordSource(RequestHandler reqHandler, Intent data) {
        // This is -1 when the intent carries no id.
        long id = data.getLongExtra(PARAM_ID, -1);

        GetLocalityRecordsModel model = new GetLocalityRecordsModel(reqHandler);
        model.setLocalityId(id);
        return model;
    }

    @Override
    public int getType() {
        return type;
    }
}
