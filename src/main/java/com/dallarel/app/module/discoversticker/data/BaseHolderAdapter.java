/*
 * Base list adapter that gets a generator for each position, uses it to build a new view holder or
 * wrap a recycled view, and then hands the row's item to the subclass through adaptData. Each
 * holder is stored in a weak map with the position it last showed, so a holder that is no longer
 * referenced drops out of the map.
 */
package com.dallarel.app.module.discoversticker.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder.IGenerator;

import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseHolderAdapter<T, U extends BaseViewHolder> extends CommonAdapter<T> {
	
	/**
	 * The keys are weak, so getHolderSet returns only holders that are still referenced, each
	 * mapped to the last position it showed.
	 */
	private WeakHashMap<U, Integer> holderMap = new WeakHashMap<U, Integer>();
	
	private Context context;
	private LayoutInflater inflater;
	
	public BaseHolderAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public Context getContext(){
		return context;
	}
	
	public LayoutInflater getInflater(){
		return inflater;
	}
	
	public Set<U> getHolderSet(){
		return holderMap.keySet();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		U holder;
		IGenerator<U> generator = (IGenerator<U>) getHolderGenerator(position);
		if(convertView == null){
			holder = generator.generate(inflater, parent);
		}else{
			// The generator is given a recycled view and must wrap it in a holder of the matching
			// type.
			holder = generator.generate(convertView);
		}
		
		holderMap.put(holder, position);
		
		T data = getItem(position);
		adaptData(holder, data, position);
		
		return holder.getView();
	}
	
	public abstract IGenerator<? extends U> getHolderGenerator(int position);

	protected abstract void adaptData(U holder, T data, int position);
	
}
