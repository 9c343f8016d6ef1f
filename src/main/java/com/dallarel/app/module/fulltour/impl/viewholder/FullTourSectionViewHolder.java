/*
 * Drives a section header that shows either a date or a default label, and forwards taps and long
 * presses to one listener. helperStr mirrors the last text set through setSection or setDefault,
 * so invalidView can restore it later.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;

public class FullTourSectionViewHolder {
	static final String defString = "行程单";
	public View rootView;
	public TextView tvSection;
	private String helperStr = defString;

	/**
	 * Null until setListener is called. While it is null, both handlers skip the callback.
	 */
	private SectionClickListner listener;
	
	public FullTourSectionViewHolder(View root) {
		init(root);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(View root){
		rootView = root;
		tvSection = (TextView) rootView.findViewById(R.id.tts_tv_section);
		rootView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onSectionClicked();
				}
			}});
		
		rootView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				if (null != listener) {
					listener.onSectionLongPressed();
				}
				// Returning true consumes the long press, so a click is not also delivered after
				// it.
				return true;
			}});
		
		
	}
	
	public void setSection(String date) {
		tvSection.setText(date);
		helperStr = date;
	}
	
	public void setDefault() {
		tvSection.setText(defString);
		helperStr = defString;
	}
	
	public String getDefaultString() {
		return defString;
	}
	
	public void setListener(SectionClickListner l) {
		listener = l;
	}
	
	public interface SectionClickListner {
		void onSectionClicked();
		void onSectionLongPressed();
	}
	
	public void invalidView() {
		// Reapplies the remembered text 100 ms later on the view's thread, after updates already
		// queued ahead of it.
		tvSection.postDelayed(new Runnable(){
			@Override
			public void run() {
				tvSection.setText(helperStr);
			}}, 100);
	}
}
