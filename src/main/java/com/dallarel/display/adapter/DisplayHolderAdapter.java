/*
 * List adapter for mixed IDisplayData items, each carrying its own generator and displaying
 * itself. Generators from loaded data are kept in first-seen order, and a generator's index in
 * that list is the row's view type, so getItemViewType and getHolderGenerator map through the same
 * list. Rows whose holder is an IDisplayRow also learn their position and neighbouring items
 * before the item displays itself.
 */
package com.dallarel.display.adapter;

import android.content.Context;
import android.util.Log;

import com.dallarel.app.module.discoversticker.viewholder.IDisplayRow;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class DisplayHolderAdapter extends BaseHolderAdapter<IDisplayData, ViewHolder> {
	/**
	 * Reported as the view type count; loadData throws once more distinct generators than this
	 * have been collected.
	 */
	private final static int MAX_TYPE_COUNT = 256;
	private List<IGenerator> generatorMap = new LinkedList<>();
	
	public DisplayHolderAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void loadData(List<? extends IDisplayData> data) {
		// Generators build up across loads and are never removed, keeping earlier indices stable
		// for recycled views; data must not be null here.
		for (IDisplayData<?> d : data) {
			if (!generatorMap.contains(d.getGenerator())) {
				generatorMap.add(d.getGenerator());
			}
		}
		if (generatorMap.size() > MAX_TYPE_COUNT) {
			throw new RuntimeException("Holder type count is over limit: " + generatorMap.size() + " of " + MAX_TYPE_COUNT);
		}
		super.loadData(data);
	}

	@Override
	public final int getViewTypeCount() {
		return MAX_TYPE_COUNT;
	}
	
	@Override
	public final int getItemViewType(int position) {
		return generatorMap.indexOf(getItem(position).getGenerator());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final IGenerator<? extends ViewHolder> getHolderGenerator(int viewType) {
		Log.d("DisplayHolderAdapter", generatorMap.get(viewType).getHolderClass().getSimpleName());
		return generatorMap.get(viewType);
	}
	
	@Override
	protected void adaptData(ViewHolder vh, IDisplayData data, int position) {
		if (vh instanceof IDisplayRow) {
			((IDisplayRow) vh).setDataPosition(position);
			((IDisplayRow) vh).setDataConsistent(position - 1 < 0 ? null : getItem(position - 1),
					position + 1 < getCount() ? getItem(position + 1) : null);
		}
		display(vh, data);
	}
	
	private <E extends ViewHolder> void display(ViewHolder vh,
			IDisplayData<E> data) {
		// The holder's view is rewrapped by the item's own generator, so the item receives the
		// holder type it expects.
		data.display(data.getGenerator().generate(vh.getView()));
	}

}
