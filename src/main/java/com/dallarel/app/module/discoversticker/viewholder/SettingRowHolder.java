/*
 * Fills in one settings-list row from the simple_setting_row layout, with a text label and an
 * optional icon.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * 用于设置列表条目
 */

public class SettingRowHolder extends ViewHolder {

	public static final IGenerator<SettingRowHolder> GENERATOR 
			= new LayoutGenerator<SettingRowHolder>(
					SettingRowHolder.class, R.layout.simple_setting_row);

	private TextView name;

	private ImageView icon;
	private View line;

	protected SettingRowHolder(View view) {
		super(view);
		
		name = (TextView) findViewById(R.id.name);
		icon = (ImageView) findViewById(R.id.icon);
		line = findViewById(R.id.line);
	}
	
	public void setData(String name, int resId) {
		this.name.setText(name);
		// A resId of 0 means the row has no icon. GONE is used instead of INVISIBLE so the icon
		// takes no space in the row.
		if(resId == 0){
			icon.setVisibility(View.GONE);
		}else{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(resId);
		}
	}


}
