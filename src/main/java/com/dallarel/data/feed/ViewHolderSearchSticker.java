/*
 * Extends the sticker cell holder with two public view fields, `btnMore` and `titleContainer`,
 * which the constructor leaves unassigned.
 */
package com.dallarel.data.feed;

import android.view.View;

public class ViewHolderSearchSticker extends ViewHolderStickerCell{
	
	public View btnMore;
	public View titleContainer;

	public ViewHolderSearchSticker(View itemView) {
		super(itemView);
	}
}
