/*
 * Shows one user's sent stickers. buildIntent stores the user id with a title chosen by comparing
 * it against the signed-in account's id. createInstance makes the same comparison to return
 * MyStickerListPresenter for the signed-in user and this class otherwise. The data source builds a
 * sent-sticker model for the id, the view gets drag refresh, and an empty list shows its own page.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.GetSentStickerModel;
import com.dallarel.app.module.discoversticker.view.StickerListFragment;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class StickerListPresenter_User extends StickerListPresenter {

	private static final String ARG_ID = "arg_id";
	
	public static Intent buildIntent(long userId) {
        // Matching the current account id picks the own-posts title; any other id gets the generic
        // one.
        String title = userId == AccountConfig.getUserIdForLong() ? "我的帖子" : "帖子";
	    return buildIntent(TYPE_USER, title).putExtra(ARG_ID, userId);
	}
	
	public static StickerListPresenter_User createInstance(Intent intent) {
	    long userId = intent.getLongExtra(ARG_ID, -1);
        // This is the same check as in buildIntent, so a list for the signed-in user's id gets the
        // MyStickerListPresenter subclass; a missing id (-1) gets this class.
        StickerListPresenter_User presenter = userId == AccountConfig.getUserIdForLong() 
                    ? new MyStickerListPresenter(intent) 
                    : new StickerListPresenter_User(intent);
	    
	    return presenter;
	}
	
    protected long mUserId = -1;
    protected StickerListPresenter_User(Intent data) {
		super(data);
        // This is -1 when the intent has no id.
        mUserId = data.getLongExtra(ARG_ID, -1);		
	}

    @Override
    public void onViewInit(StickerListFragment view) {
        super.onViewInit(view);
        view.setDragRefresh(getDataSource());
    }

    @Override
	protected DataSource createDataSource(Intent data) {
		// The id is captured by the anonymous source and is -1 if the intent lacks it.
		final long id = data.getLongExtra(ARG_ID, -1);
		
	    return new ModelDataSource() {
            @Override
            protected IDataSource<Sticker> createModel(RequestHandler reqHandler) {
                GetSentStickerModel model = new GetSentStickerModel(reqHandler);
                model.setUserId(id);
                return model;
            }
            
        };
	}
	
	@Override
	public void onDataEmpty(StickerListFragment view) {
		// This replaces the base empty page with a different image and tips text.
		view.setEmptyPage(R.drawable.bg_myprofile_sticker_empty, view.getString(R.string.empty_profile_others_tips));
	}
	
	/**
	 * The empty body overrides the base hook, so an upload broadcast changes nothing in this list.
	 */
	@Override
	public void onReceiveUploadAction(Context context, String currAction, LocalSticker sticker) {
	}

}
