/*
 * Shows a group title with a select or unselect toggle for a selectable group. setData must run
 * before any click, since the click handler reads the stored data without a null check. The toggle
 * reads unselect while the group is selected, and it is hidden but keeps its space when the group
 * cannot be selected.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * 分组标题持有者.
 */
public class AlbumTitleRowHolder extends ViewHolder {
	
	public static final LayoutGenerator<AlbumTitleRowHolder> GENERATOR 
		= new LayoutGenerator<AlbumTitleRowHolder>(AlbumTitleRowHolder.class, R.layout.album_row_title);
	
	private TextView name;
	private TextView select;
	
	private Selectable<?> data;

	protected AlbumTitleRowHolder(View view) {
		super(view);
		name = (TextView) findViewById(R.id.name);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(clickL);
	}
	
	/*
	 * -----------------------------
	 *  显示数据
	 * -----------------------------
	 */
	public void setData(Selectable<?> data, String name) {
		this.data = data;
		this.name.setText(name);
		select.setVisibility(data.isSelectable() ? View.VISIBLE : View.INVISIBLE);
		select.setText(data.isSelected() ? R.string.album_unselect : R.string.album_select);
	}
	
	/*
	 * -----------------------------
	 *  点击事件
	 * -----------------------------
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips only the group's own flag; the cell rows are not redrawn from here.
			data.setSelected(!data.isSelected());
			select.setVisibility(data.isSelectable() ? View.VISIBLE : View.INVISIBLE);
			select.setText(data.isSelected() ? R.string.album_unselect : R.string.album_select);
		}
	};
	
}
