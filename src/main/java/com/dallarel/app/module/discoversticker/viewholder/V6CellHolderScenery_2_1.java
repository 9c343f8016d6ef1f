/*
 * Binds a SceneryItem to a cell that shows its thumbnail, name and simple path text, and opens the
 * item's tag when the whole cell is tapped. The holder is its own click listener, so onClick acts
 * on whatever data is bound at the moment of the tap.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6CellHolderScenery_2_1 extends ViewHolder_Data<SceneryItem> implements View.OnClickListener{
	
	public static final LayoutGenerator<V6CellHolderScenery_2_1> GENERATOR = new LayoutGenerator<V6CellHolderScenery_2_1>(V6CellHolderScenery_2_1.class,
			R.layout.v6_cell_scenery_2_1);

	protected ImageView imageView;
	protected TextView nameView;
	protected TextView infoView;

	protected V6CellHolderScenery_2_1(View itemView) {
		super(itemView);
		imageView = (ImageView) itemView.findViewById(R.id.image);
		nameView = (TextView) itemView.findViewById(R.id.name);
		infoView = (TextView) itemView.findViewById(R.id.info);
		itemView.setOnClickListener(this);
	}

	@Override
	protected void onDataChange(SceneryItem data, SceneryItem oldData) {
		// Null clears both texts and the image so a recycled cell keeps nothing from its previous
		// item.
		if (data == null) {
			nameView.setText(null);
			infoView.setText(null);
			
			imageView.setImageBitmap(null);
		} else {
			nameView.setText(data.getName());
			infoView.setText(data.getPathStrSimple());

			TornerexImageLoader.getInstance().display(data.getThumbUrl(), imageView);
		}
	}

	@Override
    public void onClick(View v) {
		// Recorded before the null check, so taps on an empty cell are counted too.
		UmengUtil.stat(v.getContext(),"CityPageOneHotSpotClicked");
		SceneryItem item = getData();
		if (item == null) {
			return;
		}
		// Navigation is left to ModuleFactory using the item's tag; nothing happens here when the
		// tag is handled elsewhere.
		ModuleFactory.getInstance().invokeTag(v.getContext(), item.getTag());
    }

}
