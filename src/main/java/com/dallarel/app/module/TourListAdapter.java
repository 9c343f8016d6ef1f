/*
 * List adapter for tours: each row's head view holder receives its Tour, callers may attach an
 * ImageLoader, and opening a tour hands its id and title to InvokeUtil.
 */
package com.dallarel.app.module;

import android.view.View;

import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead_1;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;

import java.util.List;

public class TourListAdapter extends CommonTourListAdapter<Tour> {

	private ImageLoader imageLoader;
	
	public TourListAdapter(List<Tour> tours, AndroidDallarelActivity context) {
		super(tours, context);

	}

	@Override
	protected void bindData(Tour data, ViewHolderTourHead_1 holder,
			int position) {
		// Checks the list entry at this position for null, but binds the data argument.
		Tour tour = tours.get(position);
		if( tour!=null ){
			holder.setData(data);
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Passes the tour id in two argument slots, along with the title and the fixed values 4, -1,
	 * null and 1140.
	 */
	protected void viewTour(Tour tour){
		InvokeUtil.startFullTour(context
				, tour.id
				, tour.id
				, tour.title
				, 4
				, -1
				, null
				, 1140);
	}

}
