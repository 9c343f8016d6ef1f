/*
 * Presenter for the list of locally stored stickers that are waiting to be uploaded. It supplies a
 * LocalStickerSource as its data and an empty-page image and text. As upload broadcasts arrive, it
 * changes the matching adapter item's state in place and then redraws the list.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.LocalStickerSource;
import com.dallarel.app.module.discoversticker.view.StickerListFragment;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.data.DataSource;

public class StickerListPresenter_Local extends StickerListPresenter {

	/**
	 * Intent that opens this list, tagged TYPE_LOCAL and given a fixed title.
	 */
	public static final Intent buildIntent() {
		return buildIntent(TYPE_LOCAL
				, "\u5f85\u4e0a\u4f20\u5e16\u5b50");
	}

	protected StickerListPresenter_Local(Intent data) {
		super(data);
	}

	@Override
	protected DataSource createDataSource(Intent data) {
		return new LocalStickerSource();
	}

	@Override
	public void onDataEmpty(StickerListFragment view) {
		view.setEmptyPage(R.drawable.bg_nonetwork_snail_3,
				view.getString(R.string.empty_page_my_local_sticker_list));
	}

	@Override
	public void onReceiveUploadAction(Context context, String action, LocalSticker sticker) {
		CommonAdapter<Sticker> adapter = getAdapter();
		int c = adapter.getCount();
		for (int i = 0; i < c; i++) {
			LocalSticker s = (LocalSticker) adapter.getItem(i);
			if (s.localStickerId != sticker.localStickerId) {
				continue;
			}
			if (action.equals("com.dallarel.action.sticker.start")) {
				s.state = LocalSticker.STATE_START;
			} else if (action.equals("com.dallarel.action.sticker.finish")) {
				s.state = LocalSticker.STATE_FINISHED;
			} else if (action.equals("com.dallarel.action.sticker.failed")) {
				s.state = LocalSticker.STATE_WAITING;
			}
			break;
		}
		// Runs even when no item matched, so the list redraws on every call.
		adapter.notifyDataSetChanged();
	}

}
