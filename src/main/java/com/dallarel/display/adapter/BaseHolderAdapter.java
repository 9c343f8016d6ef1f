/*
 * Base for list adapters that build rows through view-holder generators. getView asks the subclass
 * for the generator of the row's view type, creates a new holder with the shared inflater when no
 * recycled view exists or wraps the recycled one, then lets the subclass fill it through adaptData
 * and returns the holder's view.
 */
package com.dallarel.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.IViewHolder;

public abstract class BaseHolderAdapter<T, U extends IViewHolder> extends CommonAdapter<T> {
	private Context context;
	private LayoutInflater inflater;
	
	public BaseHolderAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public Context getContext() {
		return context;
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IGenerator<? extends U> gen = getHolderGenerator(getItemViewType(position));
		U vh;
		if (convertView == null) {
			vh = gen.generate(inflater, parent);
		} else {
			// A recycled view is wrapped by the generator of the current row's type, which relies
			// on the list handing back views of that same type.
			vh = gen.generate(convertView);
		}
		
		T data = getItem(position);
		adaptData(vh, data, position);
		
		return vh.getView();
	}
	
	protected abstract void adaptData(U vh, T data, int position);

	public abstract IGenerator<? extends U> getHolderGenerator(int viewType);
}
