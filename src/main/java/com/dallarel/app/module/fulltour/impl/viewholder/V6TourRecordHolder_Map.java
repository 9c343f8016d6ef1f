/*
 * Adds an image view to the base record cell and fills it with the record's location map URL at a
 * fixed height from SizeUtil, so every map cell has the same scene height whatever the record's
 * picture size.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6Image;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SizeUtil;

public class V6TourRecordHolder_Map extends V6TourRecordHolder {
	public static final IGenerator<V6TourRecordHolder_Map> GENERATOR = new LayoutGenerator<V6TourRecordHolder_Map>(V6TourRecordHolder_Map.class,
			R.layout.v6_cell_tour_record);
	private WidgetHolderV6Image image;
	
	protected V6TourRecordHolder_Map(View view) {
		super(view);
		// The image is inflated against the scene container and added to it once here; each bind
		// only changes its height and URL.
		image = WidgetHolderV6Image.GENERATOR.generate(LayoutInflater.from(getContext()), getSceneContainer());
		getSceneContainer().addView(image.getView());
	}

	@Override
	protected void onDataChange(RecordHierarchy.RecordNode data, RecordHierarchy.RecordNode oldData) {
		super.onDataChange(data, oldData);
		image.setHeight(SizeUtil.getFullTourRecordMapHeight());
		image.setData(data.getRecord().getLocationMapUrl());
	}
}
