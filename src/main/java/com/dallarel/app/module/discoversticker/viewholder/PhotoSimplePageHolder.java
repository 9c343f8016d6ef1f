/*
 * A simpler gallery page in which the base class handles the photo and video widgets. This class
 * adds a compact description row bound to the same record.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.LayoutGenerator;

public class PhotoSimplePageHolder extends RecordGalleryPageHolder
{
	
	public static final LayoutGenerator<PhotoSimplePageHolder> GENERATOR = new LayoutGenerator<PhotoSimplePageHolder>(PhotoSimplePageHolder.class, R.layout.discover_cell_gallery_page);
	private PhotoSimpleDescHolder descHolder;
	
	
	private 
	PhotoSimplePageHolder(View view)
	{
		super(view);
		
		// The description holder is built on the record sub-view and shares this page's record on
		// each data change.
		descHolder = PhotoSimpleDescHolder.GENERATOR.generate(findViewById(R.id.record));
	}
	
	
	@Override
	protected WidgetHolderV6Photo findPhotoHolder()
	{
		return WidgetHolderV6Photo.GENERATOR.generate(findViewById(R.id.photo));
	}
	
	@Override
	protected WidgetHolderV6VideoPlay findVideoHolder()
	{
		return WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.video));
	}
	

	@Override
	protected void onDataChange(Record data, Record oldData)
	{
		
		// The base class binds the media first, then the description row receives the same record.
		super.onDataChange(data, oldData);
		descHolder.setData(data);
	}

}
