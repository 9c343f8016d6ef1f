package com.dallarel.app.module.message.mvp.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;

public class EmptyViewHolder extends TornerexViewHolder {

    public View rootView;
	
	/**
	 * Holders are built per presenter type by TornerexViewHolder.createAViewHolder; this one renders
	 * nothing beyond the empty layout.
	 */
	public EmptyViewHolder(Context context) {
		super(context);
		
	}

	@Override
	public View getView(ViewGroup parent) {
		
		// Passing parent with attachToRoot false applies the parent's layout params while leaving
		// it to the caller to add the view.
		rootView = LayoutInflater.from(context).inflate(R.layout.tornerex_cell_empty, parent, false);
		// Lets whoever holds the view get this holder back from it.
		rootView.setTag(this);
		return rootView;
	}

}
