/*
 * Routes the binding of each full-tour list row to the static binder of the presenter for its row
 * type. It casts the holder, the item and the shared listener to the types that presenter takes.
 * It also renders the upload status text of record rows from a state and percent given by
 * ReceiverManager. The picture, word and video cells get a long form and the mini cells a short
 * form.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.module.fulltour.impl.FullTourAdapter;
import com.dallarel.app.module.fulltour.impl.ReceiverManager;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourFooterViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourHeaderViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourOtherToursViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecGroupViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecMiniViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecPicViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecVideoViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecWordViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;

/**
 * Binds a row of the full tour list through the presenter of its type, and shows the upload flag
 * of a record row.
 */
public interface FullTourPresenter {
    public final static int MAGIC_NUMBER_COMPERSS = -8;

    /**
     * The row types are those of FullTourViewHolder. The listener is the screen's, which answers
     * every row's callbacks.
     */
    public static void binder(FullTourViewHolder holder, Object item, FullTourAdapter.IFullTourAdapterListener listener, int type, Bundle extra) {
        // Rows with no holder or no item are skipped, so a recycled holder keeps whatever it
        // showed before.
        if (holder == null || item == null) {
            return;
        }
        // This cast runs before the switch for every row type, so the listener must implement the
        // record presenter interface even when a header or footer is bound. The header, footer and
        // other-tours cases then cast the same listener to their own interfaces.
        FullTourViewHolder.IFullTourRecordPresenterImpl recordListener = (FullTourViewHolder.IFullTourRecordPresenterImpl) listener;
        switch (type) {
        case FullTourViewHolder.ID_TOUR_HEADER:
            FullTourHeaderPresenterImpl.binder((FullTourHeaderViewHolder) holder, (Tour) item,
                    (FullTourHeaderPresenterImpl.IFullTourHeaderPresenterImpl) listener, extra);
            break;
        case FullTourViewHolder.ID_TOUR_FOOTER:
            FullTourFooterPresenterImpl.binder((FullTourFooterViewHolder) holder, (Tour) item,
                    (FullTourFooterPresenterImpl.IFullTourFooterPresenterImpl) listener);
            break;
        case FullTourViewHolder.ID_TOUR_OHTERTOURS:
            FullTourOtherTourPresenterImpl.binder((FullTourOtherToursViewHolder) holder, (FulltourData) item,
                    (FullTourOtherTourPresenterImpl.IFullTourOtherPresenterImpl) listener);
            break;
        case FullTourViewHolder.ID_TOUR_RECORD_PIC:
            FullTourRecPicPresenterImpl.binder((FullTourRecPicViewHolder) holder, item, recordListener, extra);
            break;
        case FullTourViewHolder.ID_TOUR_RECORD_LOCATION:
            // Location rows reuse the picture row's holder class but are bound by their own
            // presenter.
            FullTourRecLocationPresenterImpl.binder((FullTourRecPicViewHolder) holder, item, recordListener, extra);
            break;
        case FullTourViewHolder.ID_TOUR_RECORD_WORD:
            FullTourRecWordPresenterImpl.binder((FullTourRecWordViewHolder) holder, item, recordListener, extra);
            break;
        case FullTourViewHolder.ID_TOUR_RECORD_VIDEO:
            FullTourRecVideoPresenterImpl.binder((FullTourRecVideoViewHolder) holder, item, recordListener, extra);
            break;
        case FullTourViewHolder.ID_TOUR_GROUP:
            // Group and mini-group rows carry an array of records rather than a single record.
            FullTourRecGroupPresenterImpl.binder((FullTourRecGroupViewHolder) holder, (Record[]) item, recordListener, extra);
            break;
        case FullTourViewHolder.ID_TOUR_GROUP_MINI:
            FullTourRecMiniPresenterImpl.binder((FullTourRecMiniViewHolder) holder, (Record[]) item, recordListener, extra);
            break;
        // An unknown type binds nothing.
        default:
            break;
        }
    }

    /**
     * Shows the upload flag of a record row (state from ReceiverManager.getRecordState). Holders
     * of rows without a flag are left alone.
     */
    public static void binderUploadTextView(Object holder, int state, int percent) {
        TextView flag = null;
        // Only these three holder classes carry an upload flag. Any other object, null included,
        // leaves flag null and returns below.
        if (holder instanceof FullTourRecPicViewHolder) {
            flag = ((FullTourRecPicViewHolder) holder).tvUploadFlag;
        } else if (holder instanceof FullTourRecWordViewHolder) {
            flag = ((FullTourRecWordViewHolder) holder).tvUploadFlag;
        } else if (holder instanceof FullTourRecVideoViewHolder) {
            flag = ((FullTourRecVideoViewHolder) holder).tvUploadFlag;
        }
        if (flag == null) {
            return;
        }
        switch (state) {
        // Uploading shows 上传中 (uploading) with the percent; for example, percent 42 gives "上传中
        // 42%".
        case ReceiverManager.RECORD_STATE_UPLOADING:
            flag.setVisibility(View.VISIBLE);
            flag.setText("上传中 " + percent + "%");
            break;
        case ReceiverManager.RECORD_STATE_WAITING:
            flag.setVisibility(View.VISIBLE);
            flag.setText("等待上传");
            break;
        // Any other state hides the flag and frees its layout space.
        default:
            flag.setVisibility(View.GONE);
            break;
        }
    }

    /** The same flag in the short form of the mini cells. */
    public static void binderUploadTextViewForMini(TextView flag, int state, int percent) {
        // Unlike binderUploadTextView, this has no null check, so flag must be a real view.
        // Uploading at 42 shows just "42%", and waiting shows 等待 (waiting).
        switch (state) {
        case ReceiverManager.RECORD_STATE_UPLOADING:
            flag.setVisibility(View.VISIBLE);
            flag.setText(percent + "%");
            break;
        case ReceiverManager.RECORD_STATE_WAITING:
            flag.setVisibility(View.VISIBLE);
            flag.setText("等待");
            break;
        default:
            flag.setVisibility(View.GONE);
            break;
        }
    }
}
