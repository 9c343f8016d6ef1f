/*
 * RecyclerView version of the display adapter: view types are indices in a first-seen list of the
 * items' generators, HolderRecyclerAdapter creates holders through getHolderGenerator, and each
 * bound item displays itself into a holder rewrapped by its own generator. Unlike the list version
 * it sets no type limit and passes no neighbour information.
 */
package com.dallarel.display.adapter;

import android.content.Context;

import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class DisplayRecyclerAdapter extends HolderRecyclerAdapter<IDisplayData, ViewHolder> {
	
	final private List<IGenerator> generatorMap = new LinkedList<>();
	
	
	public DisplayRecyclerAdapter(Context context) {
		super(context);
	}

	@Override
	public void loadData(List<? extends IDisplayData> data) {
		if (data != null) {
			for (IDisplayData<?> d : data) {
				if (!generatorMap.contains(d.getGenerator())) {
					generatorMap.add(d.getGenerator());
				}
			}
		}
		super.loadData(data);
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Also registers generators never seen by loadData, covering items added through insert or
		// change, which bypass loadData.
		if (!generatorMap.contains(getItem(position).getGenerator())) {
			generatorMap.add(getItem(position).getGenerator());
		}
		
		return generatorMap.indexOf(getItem(position).getGenerator());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final IGenerator<? extends ViewHolder> getHolderGenerator(int viewType) {
		return generatorMap.get(viewType);
	}
	
	@Override
	public void onBindViewHolder(ViewHolder vh, int position) {
		display(vh, getItem(position));
	}
	
	private <E extends ViewHolder> void display(ViewHolder vh,
			IDisplayData<E> data) {
		data.display(data.getGenerator().generate(vh.getView()));
	}

}
