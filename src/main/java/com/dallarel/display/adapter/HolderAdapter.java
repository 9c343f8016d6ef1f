/*
 * List adapter that returns one generator for every view type; DataHolderAdapter binds rows by
 * passing each item to the holder's setData.
 */
package com.dallarel.display.adapter;

import android.content.Context;

import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.display.viewholder.ViewHolder_Data;

public abstract class HolderAdapter<T, U extends ViewHolder> extends BaseHolderAdapter<T, U> {
	private IGenerator<? extends U> generator;
	
	public HolderAdapter(Context context, IGenerator<? extends U> generator) {
		super(context);
		this.generator = generator;
	}

	@Override
	public IGenerator<? extends U> getHolderGenerator(int viewType) {
		return generator;
	}
	
	/**
	 * The holder may accept T or any supertype of it.
	 */
	static public class DataHolderAdapter<T, U extends ViewHolder_Data<? super T>> extends HolderAdapter<T, U> {

		public DataHolderAdapter(Context context,
				IGenerator<? extends U> generator) {
			super(context, generator);
		}
		
		@Override
		protected void adaptData(U vh, T data, int position) {
			vh.setData(data);
		}
		
	}
}
