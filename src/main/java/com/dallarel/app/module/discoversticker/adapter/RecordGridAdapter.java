/*
 * Binds each array of records to one grid holder made by that holder's own generator. The whole
 * array is passed to the holder as one unit.
 */
package com.dallarel.app.module.discoversticker.adapter;

import android.content.Context;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderRecord_2_1;
import com.dallarel.data.feed.Record;
import com.dallarel.display.adapter.HolderAdapter;

public class RecordGridAdapter extends HolderAdapter<Record[], V6SectionHolderRecord_2_1> {
	
	public RecordGridAdapter(Context context) {
		super(context, V6SectionHolderRecord_2_1.GENERATOR);
	}

	@Override
	protected void adaptData(V6SectionHolderRecord_2_1 holder, Record[] data, int position) {
		holder.setData(data);
		
	}

}
