/*
 * Binds a tour to a cell showing its title, the owner's avatar and the cover image, and clears all
 * three when the data is null. Tapping the avatar opens the owner's profile. The avatar is the
 * only view given a click listener, and the switch handles only its ID.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6CellHolderTour_2_1 extends ViewHolder_Data<Tour> implements View.OnClickListener{
	public static final IGenerator<V6CellHolderTour_2_1> GENERATOR =
			new LayoutGenerator<V6CellHolderTour_2_1>(V6CellHolderTour_2_1.class, R.layout.v6_cell_tour_2_1);
	private ImageView image;
	private AvatarView avatar;
	private TextView title;

	protected V6CellHolderTour_2_1(View view) {
		super(view);
		image = (ImageView)findViewById(R.id.image);
		avatar = (AvatarView)findViewById(R.id.avatar);
		title = (TextView)findViewById(R.id.title);
		avatar.setOnClickListener(this);
	}

	@Override
	protected void onDataChange(Tour data, Tour oldData) {
		// Null data clears each view, so a rebound cell shows nothing from the tour it held
		// before.
		if (data == null) {
			title.setText(null);
			avatar.setAvatar((SimpleUser)null);
			image.setImageBitmap(null);
		} else {
			title.setText(data.title);
			avatar.setAvatar(data.getOwner());
			TornerexImageLoader.getInstance().display(data.getImageUrl(), image);
		}
	}

	@Override
	public void onClick(View v) {
		// Guards against a tap arriving while no tour is bound.
		if (getData() != null) {
			switch (v.getId()) {
			case R.id.avatar:
				ModuleFactory.getInstance().startProfileActivity(getContext(), getData().getOwner().userid);
				break;
			}
		}
	}

}
