/*
 * Fills one page of the emoji keyboard grid. Each page has getPageEmojiCnt cells from the model:
 * the last cell is a delete key and the rest show consecutive table entries. Tapping a cell calls
 * back into the model to insert that emoji or to delete, so the model and the page index together
 * decide what each cell shows.
 */
package com.dallarel.app.module.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

public class EmojiOnePageAdapter extends BaseAdapter {
	
	private static class EmojiHolder {
		public int id;
		public int position;
		public ImageView emoji;
		public String utf;
	}
	
	private int pageIndex;
	private EmojiModel model;
	private Context context;
	
	public EmojiOnePageAdapter(int pageIndex, EmojiModel model, Context context) {
		super();
		this.pageIndex = pageIndex;
		this.model = model;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return model == null ? 0 : model.getPageEmojiCnt();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		EmojiHolder holder;
		
		if (res == null) {
			res = LayoutInflater.from(context).inflate(R.layout.emoji_image, null);
			holder = new EmojiHolder();
			holder.emoji = (ImageView) res.findViewById(R.id.emoji_iv);
			res.setTag(holder);
		} else {
			holder = (EmojiHolder) res.getTag();
		}
		
		
		// the last cell of each page is the delete key
		if(position == this.getCount() - 1) {
			ViewGroup.LayoutParams lp = holder.emoji.getLayoutParams();
			lp.height = DeviceConfig.getEmojiWidth4Keyboard();
			lp.width = DeviceConfig.getEmojiWidth4Keyboard();
			holder.emoji.setImageResource(R.drawable.emoji_delete);
			res.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					model.delete();
				}});
		}
		else {
			// Every earlier page gave its last cell to the delete key, so page pageIndex starts at
			// pageIndex × (count − 1). Example with 21 cells: page 2, position 0 gives 42 + 0 − 2
			// = 40.
			final int pp = pageIndex*this.getCount() + position - pageIndex;
			
			// Cells past the end of the table on the last page return without an image or click
			// listener being set here.
			if(pp >= model.getEmojiCount()) {
				return res;
			}
			else {
				Drawable d = model.getEmojiDrawable(EmojiMap.emojiMapForSoftbank.get(Integer.valueOf(model.getSoftbank()[pp])));
				// Size is applied both as drawable bounds and as the view's layout params.
				d.setBounds(0, 0, DeviceConfig.getEmojiWidth4Keyboard(), DeviceConfig.getEmojiWidth4Keyboard());
				ViewGroup.LayoutParams lp = holder.emoji.getLayoutParams();
				lp.height = DeviceConfig.getEmojiWidth4Keyboard();
				lp.width = DeviceConfig.getEmojiWidth4Keyboard();
				holder.emoji.setImageDrawable(d);
				holder.position = pageIndex*this.getCount() + position;
				
				 res.setOnClickListener(new View.OnClickListener() {
			        	
		 	        	@Override
		     			public void onClick(View v) {
		     			       // pp is final, so the handler captures the index of the emoji shown
		     			       // in this cell.
		     			       model.insertAnEmoji(pp);
		     			}});
			}
		}
       
		return res;
	}

}
