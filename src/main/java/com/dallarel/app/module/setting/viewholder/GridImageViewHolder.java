/*
 * Shows up to three candidate cover pictures in one grid row and lets the user pick one.
 * onDataChange walks the slots: each slot with a matching list entry is shown, loaded from a URL
 * chosen by the hosting activity type, and given a click listener that reports the pick back to
 * that activity. Slots beyond the list are hidden and lose their listener. The constructor is
 * private, so rows are created only through newViewHolder.
 */
package com.dallarel.app.module.setting.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.setting.UserCoverCandidatesActivity;
import com.dallarel.app.module.tour.TourCoverCandidates2Activity;
import com.dallarel.data.PicString;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.image.ImageTag;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

public class GridImageViewHolder extends ViewHolder_Data<List<PicString>> {

	private static final int LAYOUT_ID = R.layout.cell_listview_3iv;
	/**
	 * COLUMN sets how many slots are filled, but the constructor looks up exactly three ids, so
	 * changing it also needs matching ids in the constructor and the layout.
	 */
	public static final int COLUMN = 3;
	
	public ImageView ivs[] = new ImageView[COLUMN];
    public ImageView ivts[];
    
    public static GridImageViewHolder newViewHolder(ViewGroup parent) {
    	View view = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_ID, parent, false);
    	return new GridImageViewHolder(view);
    }
    
	private GridImageViewHolder(View itemView) {
		super(itemView);

		ivs[0] = (ImageView) itemView.findViewById(R.id.cell_l4iv_1);
		ivs[1] = (ImageView) itemView.findViewById(R.id.cell_l4iv_2);
		ivs[2] = (ImageView) itemView.findViewById(R.id.cell_l4iv_3);

		ivts = new ImageView[COLUMN];
		ivts[0] = (ImageView) itemView.findViewById(R.id.cell_l4iv_t1);
		ivts[1] = (ImageView) itemView.findViewById(R.id.cell_l4iv_t2);
		ivts[2] = (ImageView) itemView.findViewById(R.id.cell_l4iv_t3);
	}

	@Override
	protected void onDataChange(final List<PicString> data, List<PicString> oldData) {
		for (int i = 0; i < COLUMN; i++) {
			// Example: a list of two pictures shows slots 0 and 1 and hides slot 2, so a short
			// last row leaves no stale image or listener behind.
			if (i < data.size()) {
				ivs[i].setVisibility(View.VISIBLE);
				
				final Context context = getContext();
                String cover_url = "";
                final PicString pic = data.get(i);
                // The URL depends on the host. User cover candidates ignore picdomain, and tour
                // cover candidates use the small cover size. Any other context keeps the empty
                // string.
                if (context instanceof UserCoverCandidatesActivity) {
                	cover_url = PicUrlUtil.getLiveRecordUrl("", pic.picfile);
                } else if (context instanceof TourCoverCandidates2Activity) {
                	cover_url = PicUrlUtil.getSmallCoverUrl(pic.picdomain, pic.picfile);
                }
                ImageTag tag = new ImageTag();
                tag.setUrl(cover_url);
                // The tag stores the URL being loaded, and the bitmap is cleared first so a
                // recycled view does not keep showing the previous picture while the new one
                // loads.
                ivs[i].setTag(tag);
                ivs[i].setImageBitmap(null);
                TornerexImageLoader.getInstance().display(cover_url, ivs[i]);
                
                // The loop index is copied into a final local so the anonymous listener can
                // capture it; the listener looks up the picture in this bind's list when it is
                // clicked.
                final int finalI = i;
                ivs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// tint the background to mark the selected cover
						v.getBackground().setColorFilter(0x55FF0000, PorterDuff.Mode.LIGHTEN);
						
						if (context instanceof UserCoverCandidatesActivity) {
			            	((UserCoverCandidatesActivity)context).setCover(data.get(finalI).picfile);
			            } else if (context instanceof TourCoverCandidates2Activity) {
			            	((TourCoverCandidates2Activity)context).ok(data.get(finalI));
			            }
					}
				});
			} else {
				// Clearing the listener stops a hidden, recycled slot from still reporting a
				// picture from an earlier bind.
				ivs[i].setOnClickListener(null);
				ivs[i].setVisibility(View.GONE);
			}
		}
	}

}
