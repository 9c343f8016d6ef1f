/*
 * Wraps a Tour as a list entry of kind TYPE 2 built on BaseObject and inflates the v416_cell_tour
 * layout for it. Two constructors set the class and holder names used alongside BaseObject, and
 * one only stores the Tour.
 */
package com.dallarel.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.data.feed.BaseFeed;
import com.dallarel.data.feed.Tour;

public class FeedTour extends BaseObject {

    public static final String TAG = "FeedTour";
	public Tour		mData;

	public FeedTour(){
		this.mClassName = TAG;
		this.mHolderName = "ViewHolder_Tour";
		TYPE = 2;
	}
	
	public FeedTour(int position, BaseFeed base) {
		super(position, base);
		this.mClassName = TAG;
		this.mHolderName = "ViewHolder_Tour";
		TYPE = 2;
		// The cast needs base to be a Tour at run time; any other BaseFeed throws
		// ClassCastException.
		mData = (Tour)base;
	}
	
	/**
	 * Sets only TYPE and mData; mClassName and mHolderName are not assigned in this constructor.
	 */
	public FeedTour(Tour t){
		TYPE = 2;
		mData = t;
	}

	@Override
	public View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null root returns the layout's top view unattached, so the caller must
		// place it in a parent.
		return inflater.inflate(R.layout.v416_cell_tour, null);
		
	}
	
	public View getView(Context context, Tour tour) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.v416_cell_tour, null);
		
	}

}
