/*
 * An AlertDialog with no title and a transparent window; its content is a list inflated from a
 * layout. The caller supplies the adapter and layout params through setAdapter, and the dialog
 * shows no list until that call is made.
 */
package com.dallarel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallarel.activity.R;

public class CommonListDialog extends AlertDialog{
	private Context context;
	private ListView list;
	
	
	public CommonListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		
		initStyle();
	}
	
	protected void initStyle() {
		// The window feature must be requested before content is set, and the constructor calls
		// this before setAdapter can run.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
		// shows.
		Drawable backgroundDrawable = new ColorDrawable(0);
		getWindow().setBackgroundDrawable(backgroundDrawable);
	}
	
	public void setAdapter(BaseAdapter adapter, LinearLayout.LayoutParams para){
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_list_dialog, null);
		// Each call inflates a new view and replaces the dialog's content.
		setContentView(view, para);
		
		
		list = (ListView) view.findViewById(R.id.content);
		
		list.setAdapter(adapter);
		

	}
	
}
