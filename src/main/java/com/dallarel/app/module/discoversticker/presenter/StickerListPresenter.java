/*
 * Base presenter for sticker lists, and the factory that picks a concrete one. buildIntent starts
 * the list activity with a title and a type code, and createPresenter reads that code back to
 * build the local, user or search presenter. The user case delegates to that class's own factory.
 * Subclasses supply the data source, while this class supplies the shared adapter and the default
 * empty page.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.adapter.StickerListAdapter;
import com.dallarel.app.module.discoversticker.view.StickerListActivity;
import com.dallarel.app.module.discoversticker.view.StickerListFragment;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.adapter.BaseHolderAdapter;

public abstract class StickerListPresenter extends CommonListPresenter<Sticker, StickerListFragment> {
	
	protected static final int TYPE_LOCAL = 1;
	protected static final int TYPE_USER = 3;
	protected static final int TYPE_SEARCH = 4;
	
	/**
	 * Extra key for the type code that createPresenter reads.
	 */
	private static final String ARG_TYPE = "arg_type";
	
	protected static Intent buildIntent(int newType, String newTitle) {
		Intent it = StickerListActivity.buildIntent(newTitle);
		it.putExtra(ARG_TYPE, newType);
		return it;
	}
	
	public static StickerListPresenter createPresenter(Intent intent) {
		// A missing type gives -1, which matches no case, so null is returned; callers get null
		// for any code other than 1, 3 or 4.
		int type = intent.getIntExtra(ARG_TYPE, -1);
		StickerListPresenter newPresenter = null;
		switch (type) {
		case TYPE_LOCAL:
			newPresenter = new StickerListPresenter_Local(intent);
			break;
		case TYPE_USER:
		    newPresenter = StickerListPresenter_User.createInstance(intent);
			break;
		case TYPE_SEARCH:
			newPresenter = new StickerListPresenter_Search(intent);
			break;
		}
		
		return newPresenter;
	}

	protected StickerListPresenter(Intent data) {
		super(data);
	}

	@Override
	protected BaseHolderAdapter<Sticker, ?>  createAdapter(StickerListFragment view) {
		return new StickerListAdapter(view.getActivity());
	}

	@Override
	public void onDataEmpty(StickerListFragment view) {
		// This is the default empty page; the user list overrides it with its own image and text.
		view.setEmptyPage(R.drawable.icon_myprofile_sticker, view.getString(R.string.empty_page_my_sticker_list));
	}
	
	// 收到“发出贴子”的广播
	public void onReceiveUploadAction(Context context, String currAction, LocalSticker sticker) {
	}
	
}
