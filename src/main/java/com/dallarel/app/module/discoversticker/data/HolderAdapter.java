/*
 * Holder adapter that uses one generator for every position. The nested DataHolderAdapter binds
 * each item by passing it straight to the holder's setData, so any holder that accepts T needs no
 * further code.
 */
package com.dallarel.app.module.discoversticker.data;

import android.content.Context;

import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder.IGenerator;

public abstract class HolderAdapter<T, U extends BaseViewHolder>
		extends BaseHolderAdapter<T, U>{

	/**
	 * Shared by all rows, so this adapter has only one holder type.
	 */
	private IGenerator<? extends U> generator;
	
	public HolderAdapter(Context context, IGenerator<? extends U> generator) {
		super(context);
		this.generator = generator;
	}

	@Override
	public IGenerator<? extends U> getHolderGenerator(int position) {
		return generator;
	}
	
	public static class DataHolderAdapter<T, U extends BaseViewHolder.DataViewHolder<? super T>>
			extends HolderAdapter<T, U>{
		
		public DataHolderAdapter(Context context,
				IGenerator<? extends U> generator) {
			super(context, generator);
		}
		
		@Override
		protected void adaptData(U holder, T data, int position) {
			holder.setData(data);
		}
		
	}
	
}
