/*
 * View holder for a list cell, inflated from its layout through GENERATOR. Tapping anywhere on the
 * cell opens the local sticker list.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.StickerListPresenter_Local;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V4CellLocalStickerListEntrance extends ViewHolder {

	public static final IGenerator<V4CellLocalStickerListEntrance> GENERATOR =
			new LayoutGenerator<V4CellLocalStickerListEntrance>(V4CellLocalStickerListEntrance.class,
					R.layout.v416_cell_localstickerqueue);

	protected V4CellLocalStickerListEntrance(View view) {
		super(view);
		// clickL is already assigned at this point, because field initializers run after
		// super(view) returns and before the rest of the constructor.
		view.setOnClickListener(clickL);
	}

	View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts the intent built by StickerListPresenter_Local from the context this holder
			// exposes.
			getContext().startActivity(StickerListPresenter_Local.buildIntent());
		}
	};

}
