/*
 * Contract for parcelable factories that build a view holder either from a new layout or from a
 * recycled view, and report its view type and holder class.
 */
package com.dallarel.display.viewholder;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IGenerator<T extends IViewHolder> extends Parcelable {
	int getViewType();
	
	T generate(LayoutInflater inflater, ViewGroup parent);
	
	T generate(View convertView);
	
	Class<T> getHolderClass();
}
