/*
 * Placeholder holder that inflates the `v4_friends_cell_achv` layout and tags it with itself; both
 * its data callbacks leave the view unchanged.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.data.ProfileData;
import com.dallarel.util.image.ImageLoader;

public class ViewHolderProfileLoading extends ViewHolder {

	private Activity context;

	public ViewHolderProfileLoading(Activity context) {
		super(LayoutInflater.from(context).inflate(R.layout.v4_friends_cell_achv, null));
		this.context = context;
	}

	@Override
	protected void onDataChange(FeedData newData, FeedData oldData) {
	}

	/**
	 * Tagging the root lets code holding only the view get this holder back.
	 */
	public View getView() {
		View view = super.getView();
		view.setTag(this);
		return view;
	}

	
	
	public void setData(ProfileData profileData, 
			ImageLoader imageLoader) {
	}

}
