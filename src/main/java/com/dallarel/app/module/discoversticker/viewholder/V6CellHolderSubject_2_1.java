/*
 * Grid cell showing a subject's name over its thumbnail; GENERATOR pairs this holder class with
 * its layout, and onDataChange fills both views from the bound Subject.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6CellHolderSubject_2_1 extends ViewHolder_Data<Subject> {
	public static final LayoutGenerator<V6CellHolderSubject_2_1> GENERATOR
	 = new LayoutGenerator<V6CellHolderSubject_2_1>(V6CellHolderSubject_2_1.class, R.layout.v6_cell_subject_2_1);
	
	private ImageView image;
	private TextView name;
	
	protected V6CellHolderSubject_2_1(View view) {
		super(view);
		image = (ImageView) view.findViewById(R.id.image);
		name = (TextView) view.findViewById(R.id.name);
	}
	
	/**
	 * Edits the view's existing layout params in place, so the view must already have params
	 * attached.
	 */
	public void setSize(int w, int h){
		ViewGroup.LayoutParams lp = getView().getLayoutParams();
		lp.height = h;
		lp.width = w;
	}


	@Override
	protected void onDataChange(Subject data, Subject oldData) {
		if(data != null){
			name.setText(data.getName());
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
		}else{
			name.setText(null);
			image.setImageBitmap(null);
		}
	}
}
