/*
 * Base for the full-tour cell holders. Each subclass inflates its own layout in getView using the
 * shared context. createAViewHolder maps a cell type id to the subclass that renders it. The
 * nested interface lists the record actions a presenter handles: avatar, edit, comment, like,
 * product, picture, cell, location and video.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.data.feed.Record;

public abstract class FullTourViewHolder {
	public static final int ID_TOUR_HEADER = 0;
	public static final int ID_TOUR_FOOTER = 1;
	public static final int ID_TOUR_RECORD_PIC = 2;
	public static final int ID_TOUR_RECORD_WORD = 3;
	public static final int ID_TOUR_GROUP = 4;
	public static final int ID_TOUR_GROUP_MINI = 5;
	public static final int ID_TOUR_RECORD_LOCATION = 6;
	public static final int ID_TOUR_OHTERTOURS = 7;
	public static final int ID_TOUR_RECORD_VIDEO = 8;
	/**
	 * One past the largest id, 8, so it equals the number of ids declared above.
	 */
	public static final int ID_CNT = 9;
	
	protected Context context;
	
	public FullTourViewHolder(Context context) {
		this.context = context;
	}
	
	public abstract View getView(ViewGroup root);
	
	/**
	 * Returns 0 in this base class for every holder unless a subclass overrides it.
	 */
	public int getHolderId() {
		return 0;
	}

	/**
	 * Picture and location records share one holder class. Any other value, including ID_CNT or a
	 * negative number, matches no case, so null is returned and callers must check for it.
	 */
	public static FullTourViewHolder createAViewHolder(int type, Context context) {
		FullTourViewHolder viewHolder = null;
		switch(type) {
		case ID_TOUR_HEADER:
			viewHolder = new FullTourHeaderViewHolder(context);
			break;
		case ID_TOUR_FOOTER:
			viewHolder = new FullTourFooterViewHolder(context);
			break;
		case ID_TOUR_RECORD_VIDEO:
			viewHolder = new FullTourRecVideoViewHolder(context);
			break;
		case ID_TOUR_RECORD_PIC:
		case ID_TOUR_RECORD_LOCATION:
			viewHolder = new FullTourRecPicViewHolder(context);
			break;
		case ID_TOUR_RECORD_WORD:
			viewHolder = new FullTourRecWordViewHolder(context);
			break;
		case ID_TOUR_GROUP:
			viewHolder = new FullTourRecGroupViewHolder(context);
			break;
		case ID_TOUR_GROUP_MINI:
			viewHolder = new FullTourRecMiniViewHolder(context);
			break;
		case ID_TOUR_OHTERTOURS:
			viewHolder = new FullTourOtherToursViewHolder(context);
			break;
		}
		
		return viewHolder;
	}

	public interface IFullTourRecordPresenterImpl{
		public void onRecordAvatarClicked(Record r);
		public void onRecordEditClicked(Record r) ;
		public void onRecordCommentClicked(Record r);
		public void onRecordLikeClicked(Record r);
		public void onRecordProductClicked(Record r);
		public void onRecordPicClicked(Record r);
		public void onRecordCellClicked(Record r);
		public void onRecordLocationClicked(Record r);
		public void onRecordVideoClicked(Record r,boolean shouldPlay, int loop);
	}
}
