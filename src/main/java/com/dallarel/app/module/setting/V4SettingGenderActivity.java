/*
 * Shows three gender choices (male, female, and "不显示" for not shown) on a settings screen. It
 * marks the value passed in the launching intent's "g" extra as selected, and hands each tap to
 * the presenter built in createPresenter as the tapped item's label string.
 */
package com.dallarel.app.module.setting;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.setting.presenter.V4SettingGenderPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.SettingItemGender;

public class V4SettingGenderActivity extends TornerexMvpBaseActivity<V4SettingGenderPresenter> {
	
	public interface UICallback {
		public void onSexClicked(String gender);
	}
	
	private SettingItemGender itemMale;
	private SettingItemGender itemFemale;
	private SettingItemGender itemSecret;
	
	String gender = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window is given a transparent pixel format before the base class runs its onCreate
		// and the layout is set.
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_gender_view);
		// The launching intent must carry a "g" string. Without it getStringExtra returns null,
		// and the equals check below throws before any item is marked.
		gender = this.getIntent().getStringExtra("g");
		
		itemMale = (SettingItemGender) findViewById(R.id.item_male);
		itemFemale = (SettingItemGender) findViewById(R.id.item_female);
		itemSecret = (SettingItemGender) findViewById(R.id.item_secret);
		
		itemMale.setText("男");
		itemFemale.setText("女");
		itemSecret.setText("不显示");
		
		// Exactly one item ends up selected. Any value other than the two labels, for example an
		// empty string, selects the "不显示" item.
		if (gender.equals("男")) {
			itemMale.setSelected(true);
			itemFemale.setSelected(false);
			itemSecret.setSelected(false);
		} else if (gender.equals("女")) {
			itemMale.setSelected(false);
			itemFemale.setSelected(true);
			itemSecret.setSelected(false);
		} else {
			itemMale.setSelected(false);
			itemFemale.setSelected(false);
			itemSecret.setSelected(true);
		}
		
		// Taps do not change the selection here; each listener only forwards the same label text
		// the item displays.
		itemMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onSexClicked("男");
			}
		});
		
		itemFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onSexClicked("女");
			}
		});
		
		itemSecret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onSexClicked("不显示");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected V4SettingGenderPresenter createPresenter() {
		return new V4SettingGenderPresenter();
	}
}
