/*
 * Adapter for mixed rows in which each item supplies its own holder generator. Each distinct
 * generator becomes a view type, numbered in the order it is first seen as data loads. Rows that
 * implement IDisplayRow are given their position and their neighbours before the item draws itself
 * into the holder.
 */
package com.dallarel.app.module.discoversticker.data;

import android.content.Context;

import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder.IGenerator;
import com.dallarel.app.module.discoversticker.viewholder.IDisplayRow;

import java.util.HashMap;
import java.util.List;

public class DisplayHolderAdapter extends BaseHolderAdapter<IDisplayData, BaseViewHolder>{

	private static final int MAX_TYPE_COUNT = 256;
	/**
	 * Numbers are only ever added and never removed, so a generator keeps its type id across
	 * reloads.
	 */
	private HashMap<IGenerator<? extends BaseViewHolder>, Integer> generatorMap = new HashMap<IGenerator<? extends BaseViewHolder>, Integer>();
		
	public DisplayHolderAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void loadData(List<? extends IDisplayData> data){
		if(data != null){
			for(IDisplayData<?> d : data){
				if(!generatorMap.containsKey(d.getGenerator()))
					generatorMap.put(d.getGenerator(), generatorMap.size());
			}
		}
		// getViewTypeCount reports a fixed 256, so only ids 0 to 255 are valid; a 257th distinct
		// generator throws before the data is passed on.
		if(generatorMap.size() > MAX_TYPE_COUNT){
			throw new RuntimeException("Holder type count is over limit: "+generatorMap.size()+" of "+MAX_TYPE_COUNT);
		}
		super.loadData(data);
	}
	
	@Override
	public final int getViewTypeCount() {
		return MAX_TYPE_COUNT;
	}
	
	@Override
	public final int getItemViewType(int position) {
		return generatorMap.get(getItem(position).getGenerator()); 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final IGenerator<? extends BaseViewHolder> getHolderGenerator(int position) {
		return getItem(position).getGenerator(); 
	}

	@Override
	protected void adaptData(BaseViewHolder holder, IDisplayData data, int position) {
		if(holder instanceof IDisplayRow){
			((IDisplayRow)holder).setDataPosition(position);
			((IDisplayRow)holder).setDataConsistent(position-1>=0?getItem(position-1):null, position+1<getCount()?getItem(position+1):null);
		}
		display(holder, data);
	}
	
	private <E extends BaseViewHolder> void display(BaseViewHolder holder, IDisplayData<E> data) {
		// The generator rewraps the holder's view so the item receives a holder of its own
		// declared type.
		data.display(data.getGenerator().generate(holder.getView()));
	}

}
