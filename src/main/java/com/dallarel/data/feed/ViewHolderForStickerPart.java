/*
 * Binds the profile sticker block, either achievements or favourites as chosen by type, to one
 * Sticker or to an empty state. The constructor looks up the empty-state button only for
 * TYPE_ACHV, and every use of btnEmpty is guarded by a TYPE_ACHV check. setData stores the
 * context, sets the count and header, then either fills the shared sticker cell with the refer
 * from the second constructor or sets up the empty view. addSticker relies on that stored context
 * being an Activity.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.OneImageButton;

/**
 * @description Profile页面中的贴纸部分（无论是成就还是收藏的贴）
 **/
public class ViewHolderForStickerPart extends ViewHolderProfile {

	public static final int TYPE_ACHV = 0;	// 成就贴
	public static final int TYPE_FAV = 1;	// 收藏的贴

	public int type;

	V6CellHolderStickerSimple viewHolderStickerCell;
	public TextView tvEmpty;
	public OneImageButton btnEmpty;
	
	private ClickReferData refer;

	public ViewHolderForStickerPart(View root, int type) {
		super(root);
		this.type = type;

		viewHolderStickerCell = new V6CellHolderStickerSimple(root);
		tvEmpty = (TextView)root.findViewById(R.id.ll_sticker_empty_tv);
		if (type == TYPE_ACHV) {
			btnEmpty = (OneImageButton)root.findViewById(R.id.tv_sticker_oib);
		}
	}
	
	public ViewHolderForStickerPart(View root, int type, ClickReferData refer) {
		this(root, type);
		this.refer = refer;
	}

	public void setData(int stickerCnt, final Sticker data, final Context context, ImageLoader iml, boolean isMyself) {
		this.context = context;

		tvCnt.setText(String.valueOf(stickerCnt));
		// Only the user's own achievements get the "my tips" title. Favourites and other users'
		// achievements share the others title.
		if (isMyself && type == TYPE_ACHV) {
		    updateHeaderView(context.getText(R.string.title_profile_my_tips), stickerCnt);
		} else {
		    updateHeaderView(context.getString(R.string.title_profile_others_tips), stickerCnt);
		}

		if (data == null) {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (type == TYPE_ACHV) {
				if (isMyself) {
					// A count of -1 hides the write button, and any other count offers it.
					if (stickerCnt == -1) {
						btnEmpty.setVisibility(View.GONE);
					} else {
						btnEmpty.setVisibility(View.VISIBLE);
						btnEmpty.setText("写帖子");
						btnEmpty.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UmengUtil.stat(context, "V420_UserProfile_WriteATip");
								addSticker();
							}
						});
					}
				} else {
					// Another user's empty achievements show a fixed message and no button.
					// Favourites leave the empty text unchanged.
					setEmptyString(context.getString(R.string.empty_profile_others_tips));
					btnEmpty.setVisibility(View.GONE);
				}
			}
		} else {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			// refer is null when the two-argument constructor was used.
			viewHolderStickerCell.setRefer(refer);
			viewHolderStickerCell.setData(context, data);
			
			if(type == TYPE_FAV && viewHolderStickerCell != null) {
				viewHolderStickerCell.setParaFrom("Profile_ZAN");
			}
		}
	}
	
    /**
     * Casts the context saved by setData to Activity, so setData must have run with an Activity
     * context.
     */
    private void addSticker() {
    	ModuleFactory.getInstance().startAddStickerActivity((Activity)context,
                null, null, true, TYPE_ACHV);
    }

    /**
     * 显示loading或者自定义文本
     */
    public void setEmptyString(String str) {
    	tvEmpty.setText(str);
    }
}
