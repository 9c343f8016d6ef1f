/*
 * Shows the signed-in user's own sticker list and keeps it in step with upload broadcasts and with
 * results from the edit and detail screens. buildIntent reuses the user-list intent with the
 * current account id, and the data comes from a MyStickersSource. Upload actions set the state of
 * the matching local sticker in the adapter list and insert the sticker at the top when it is
 * absent. A finished upload also clears and reloads the data source. Deletions returned through
 * onActivityResult remove the sticker from the data source and rebuild the page.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.MyStickersSource;
import com.dallarel.app.module.discoversticker.view.StickerListFragment;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.data.DataSource;
import com.dallarel.framework.ICommonConstants;

import java.util.List;

public class MyStickerListPresenter extends StickerListPresenter_User {

	public static Intent buildIntent() {
	
		return buildIntent(AccountConfig.getUserIdForLong());
	}
	
	public MyStickerListPresenter(Intent intent) {
	
		super(intent);
	}

	
	@Override
	public void onViewInit(StickerListFragment view) {
		// The owner's list adds the write button after the parent's setup.
		super.onViewInit(view);
		
		view.showWriteBtn(true);
	}

	@Override
	protected DataSource createDataSource(Intent data) {
		return new MyStickersSource();
	}


	@Override
	public void onDataEmpty(StickerListFragment view) {
		view.setEmptyPage(R.drawable.bg_myprofile_sticker_empty, 
				view.getString(R.string.empty_profile_my_tips));
	}
	
	@Override
	public void onReceiveUploadAction(Context context, String action, LocalSticker sticker) {
		// Broadcasts that arrive with no attached view are ignored, and the adapter list is left
		// untouched.
		if(!isViewAttached())
			return ;
		// Content is shown first because an upload can add the first row to an empty list.
		getView().showContent();
		// Unknown action strings match no case, so only showContent takes effect.
		switch(action) {
		case "com.dallarel.action.sticker.start":
			notifyUploadStart(sticker);
			break;
		case "com.dallarel.action.sticker.finish":
			notifyUploadFinish(sticker);
			break;
		case "com.dallarel.action.sticker.failed":
			notifyUploadFail(sticker);
			break;
		}
	}
	
	/**
	 * Matches by localStickerId among LocalSticker items only and skips server stickers. A sticker
	 * not yet in the list, such as a new upload, is inserted at index 0 so it appears at the top.
	 */
	private void notifyUploadStart(LocalSticker sticker) {
		List<? extends Sticker> list = getAdapter().getData();
		boolean isFound = false;
		for(Sticker item : list) {
			if(!(item instanceof LocalSticker))
				continue;
			if(((LocalSticker) item).localStickerId == sticker.localStickerId) {
				((LocalSticker) item).state = LocalSticker.STATE_START;
				isFound = true;
				break;
			}
		}
		
		if(!isFound) {
			getAdapter().getData().add(0, sticker);
		}
		
		getAdapter().notifyDataSetChanged();
	}
	
	private void notifyUploadFinish(LocalSticker sticker) {
		List<? extends Sticker> list = getAdapter().getData();
		boolean isFound = false;
		for(Sticker item : list) {
			if(!(item instanceof LocalSticker))
				continue;
			if(((LocalSticker) item).localStickerId == sticker.localStickerId) {
				((LocalSticker) item).state = LocalSticker.STATE_FINISHED;
				isFound = true;
				break;
			}
		}
		
		if(!isFound) {
			getAdapter().getData().add(0, sticker);
		}
		
		getAdapter().notifyDataSetChanged();
		
		// After the local row is updated, the whole source is cleared and fetched again, so the
		// list reflects what the server now returns.
		getDataSource().clear();
		getDataSource().getMore();
	}
	
	private void notifyUploadFail(LocalSticker sticker) {
		List<? extends Sticker> list = getAdapter().getData();
		boolean isFound = false;
		for(Sticker item : list) {
			if(!(item instanceof LocalSticker))
				continue;
			if(((LocalSticker) item).localStickerId == sticker.localStickerId) {
				((LocalSticker) item).state = LocalSticker.STATE_WAITING;
				isFound = true;
				break;
			}
		}
		
		if(!isFound) {
			getAdapter().getData().add(0, sticker);
		}
		
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled edit or detail screen leaves the list
	 * unchanged.
	 */
	public void onActivityResult(StickerListFragment view, int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			
			switch (requestCode) {
			case ICommonConstants.CODE_REQUEST_STICKER_EDIT:

				processEditSticker(data);
				// The removal changes the data source list rather than the adapter, so the page is
				// rebuilt from the source.
				view.setDataPage(makePage(view, getDataSource()));
				break;
				
			case ICommonConstants.CODE_REQUEST_STICKER_MAIN:

				processDeleteSticker(data);
				view.setDataPage(makePage(view, getDataSource()));
				break;
				
			case ICommonConstants.CODE_REQUEST_STICKER_ADD:
				
				getView().showContent();
				break;
			}
		}
	}
	
	private void processEditSticker(Intent data) {
		if (data == null) {
			return;
		}
		
		Sticker sticker = data.getParcelableExtra("sticker");
		if (sticker == null) {
			return;
		}
		
		String action = data.getStringExtra("action");
		
		// Only the "del" action changes the list. Removal is by server sticker id, and the method
		// returns at the first match, so the loop does not continue over the list it just changed.
		if(action.equals("del")) {
			List<? extends Sticker> list = getDataSource().getData();
			for(Sticker s : list) {
				if(s.getSticker_id() == sticker.getSticker_id()) {
					list.remove(s);
					return;
				}
			}
		}
	}
	
	private void processDeleteSticker(Intent data) {
		if (data == null) {
			return;
		}
		
		// With the extra missing the id is -1, and only a sticker whose id equals -1 would be
		// removed.
		long stickerId = data.getLongExtra("stickerId", -1);
		List<? extends Sticker> list = getDataSource().getData();
		for(Sticker s : list) {
			if(s.getSticker_id() == stickerId) {
				list.remove(s);
				return;
			}
		}
	}
}
