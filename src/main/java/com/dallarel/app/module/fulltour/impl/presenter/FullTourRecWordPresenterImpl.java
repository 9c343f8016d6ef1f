/*
 * Binds one text-only Record to a full-tour cell: emoji-converted description with links, team
 * avatar, date header, upload flag and upload state, privacy icon, bottom bar and sticker tags,
 * then wires taps to the listener. It follows the video presenter's steps without any player or
 * sizing. adapterState 1 from the extra Bundle is edit mode, which sends taps on the row, the
 * description and the edit icon to onRecordEditClicked.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.fulltour.impl.ReceiverManager;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecWordViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.EmojiUtil;
import com.dallarel.widget.LinkEnabledTextView;

import java.util.List;

public class FullTourRecWordPresenterImpl {
	/**
	 * Takes a Record or a Record array; only element 0 of an array is bound, an empty array throws
	 * ArrayIndexOutOfBoundsException, and other types do nothing.
	 */
	public static void binder(FullTourRecWordViewHolder viewHolder, Object datas, FullTourViewHolder.IFullTourRecordPresenterImpl listener, Bundle extra) {
		if (datas instanceof Record[])
			binder(viewHolder, ((Record[])datas)[0], listener, extra);
		else if (datas instanceof Record)
			binder(viewHolder, (Record)datas, listener, extra);
	}
	
	public static void binder(FullTourRecWordViewHolder viewHolder, Record data, FullTourViewHolder.IFullTourRecordPresenterImpl listener, Bundle extra) {
		// extra must be non-null; a missing key reads as 0.
		int adapterState = extra.getInt("adapterState", 0);
		
		FullTourRecProductPresenterImpl.binder(viewHolder.productViewHolder, data, listener);
		
		// Unlike the video cell, the description is shown without an emptiness check; the
		// converted text is cached on the Record, and plain words are used if conversion throws
		// ArrayIndexOutOfBoundsException.
		try {
			if (data.helperForRecordWords == null) {
				data.helperForRecordWords = EmojiUtil.getEmojiString(data.words, viewHolder.tvDes.getTextSize());
			}
			viewHolder.tvDes.setText(data.helperForRecordWords);
		} catch (ArrayIndexOutOfBoundsException e) {
			viewHolder.tvDes.setText(data.words);
		}
		LinkEnabledTextView.linkHelper(viewHolder.tvDes);
		if (data.helper.isTeamTour) {
			viewHolder.avatar.setVisibility(View.VISIBLE);
			viewHolder.avatar.setAvatar(data.getOwner());
		} else {
			// GONE here, so the avatar takes no space when the tour is not a team tour.
			viewHolder.avatar.setVisibility(View.GONE);
		}
		
		//日期
		if (data.helper.tourSectionHeader == null) {
			viewHolder.rlSection.setVisibility(View.GONE);
		} else {
			viewHolder.rlSection.setVisibility(View.VISIBLE);
			viewHolder.tvHeaderDate.setText(data.helper.tourSectionHeader.getDay() + " "
					+ data.helper.tourSectionHeader.getDate());
		}
		
		// Records still held as local or shadow-local files show the upload flag.
		if (data.isLocalRecord() || data.isShaodwLocalFile()) {
			viewHolder.tvUploadFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvUploadFlag.setVisibility(View.GONE);
		}

		if (data.isPrivateRecord()) {
			viewHolder.ivPrivate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPrivate.setVisibility(View.GONE);
		}
		viewHolder.bottomViewHolder.display(data, extra);
		
		// Holders are reused, so tag views from the previous record are removed first.
		viewHolder.tagContainer.removeAllViews();
		List<StickerTag> tags = data.getStickerTags();
		if (tags == null || tags.size() == 0) {
			viewHolder.tagContainer.setVisibility(View.GONE);
		} else {
			viewHolder.tagContainer.setVisibility(View.VISIBLE);
			int i = 0, c = tags.size();
			for (i = 0; i < c; i ++) {
				viewHolder.tagContainer.addView(generateItem(viewHolder.tagContainer.getContext(), tags.get(i)));
			}
		}
		
		// Upload state comes from the record and the id now uploading, shown with the shared
		// current percent.
		int currentState = ReceiverManager.getRecordState(viewHolder.tvUploadFlag.getContext(), data, ReceiverManager.helperStaticCurrentUploadId);
		FullTourPresenter.binderUploadTextView(viewHolder, currentState, ReceiverManager.helperStaticCurrentPercent);
		
		bindListener(viewHolder, data, listener, adapterState);
	}
	
	private static void bindListener(final FullTourRecWordViewHolder viewHolder, final Record data, final FullTourViewHolder.IFullTourRecordPresenterImpl listener, final int adapterState) {
		// With a null listener no click handlers are set by this bind.
		if (listener == null)
			return;
		
		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else {
					listener.onRecordCellClicked(data);
				}
			}
		});
		
		viewHolder.tvDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				} else {
					listener.onRecordPicClicked(data);
				}
			}
		});
		
		viewHolder.bottomViewHolder.llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordCommentClicked(data);
			}
		});
		
		// The edit icon acts only in edit mode; otherwise a tap does nothing.
		viewHolder.bottomViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterState == 1) {
					listener.onRecordEditClicked(data);
				}
			}
		});
		
		viewHolder.bottomViewHolder.llLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like state is updated in the view before the listener is told.
				viewHolder.bottomViewHolder.updateLikeLocal(data);
				listener.onRecordLikeClicked(data);
			}
		});
		
		viewHolder.bottomViewHolder.llLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordLocationClicked(data);
			}
		});
		
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRecordAvatarClicked(data);
			}
		});
	}
	
	private static TextView generateItem(Context c, StickerTag tag) {
		TextView t = new TextView(c);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		t.setTextColor(c.getResources().getColor(R.color.v416_text_secondary));
		t.setSingleLine();
		t.setText("# " + tag.getName());
		t.setTag(tag);
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(TagHomeActivity.buildTagHomeIntent(v.getContext(), (StickerTag) v.getTag()));
			}
		});
		return t;
	}
}
