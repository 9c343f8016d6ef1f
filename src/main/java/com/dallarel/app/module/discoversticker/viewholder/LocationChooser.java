/*
 * Shows a list of check-in locations inside a dialog and reports the tapped one through the
 * chooser base class. setOptions always puts the CREATOR_HOLDER sentinel first, then the given
 * options. The adapter draws that sentinel as a create-location row instead of a place name and
 * address. Tapping a row hands its item to notifyChoose and closes the dialog. On dismiss the
 * content view is detached from its parent.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.IOSStyleDialog;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocationChooser extends BaseDialogChooserHolder<CheckinLoc> {
	
	private static final IGenerator<LocationChooser> GENERATOR = 
			new LayoutGenerator<LocationChooser>(LocationChooser.class , R.layout.discover_chooser_list);
	
	public static LocationChooser generate(Context ctx) {
		return GENERATOR.generate(LayoutInflater.from(ctx), null);
	}
	
	/**
	 * Compared by reference, not by equals, so only this exact instance is drawn as the create
	 * row.
	 */
	public static final CheckinLoc CREATOR_HOLDER = new CheckinLoc();
	
	private ListView mList;
	private ItemAdapter mAdapter;
	
	protected LocationChooser(View v) {
		super(v);
		
		mList = (ListView) findViewById(R.id.list);
		mAdapter = new ItemAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(mAdapter);
	}
	
	public void setOptions(Collection<CheckinLoc> options) {
		List<CheckinLoc> data = new ArrayList<CheckinLoc>();
		// A null collection gives a list holding only the create row.
		data.add(CREATOR_HOLDER);
		if (options != null) {
			data.addAll(options);
		}
		
		mAdapter.loadData(data);
	}

	
	@Override
	public Dialog onCreateDialog(Context ctx) {
		return new IOSStyleDialog.Builder(ctx)
			.setTitle(R.string.album_edit_loc)
			.setView(getView())
			.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// The dialog is built around getView(), and a view can have only one parent, so it is
		// detached here before another dialog reuses it.
		if (getView().getParent() != null) {
			((ViewGroup)getView().getParent()).removeView(getView());
		}
	}
	
	
	private class ItemAdapter extends CommonAdapter<CheckinLoc> implements AdapterView.OnItemClickListener {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckinLoc item = getItem(position);
			ChooserListItemHolder h;
			// Rows are recycled: an existing convertView is bound again through the generator
			// instead of inflating a new layout.
			if (convertView == null) {
				h = ChooserListItemHolder.GENERATOR.generate(getInflater(), parent);
			} else {
				h = ChooserListItemHolder.GENERATOR.generate(convertView);
			}
			
			if (item == CREATOR_HOLDER) {
				h.setData(getResources().getString(R.string.album_create_loc), null);
			} else {
				h.setData(item.helperGetPoiDisplayName(), item.helperGetPoiDisplayAddress());
			}
			
			
			// Only the create row is shown as selected.
			h.setSelected(item == CREATOR_HOLDER);
			return h.getView();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The sentinel goes through notifyChoose like any other item, so the receiver tells a
			// create request apart by comparing with CREATOR_HOLDER.
			notifyChoose(getItem(position));
			dismiss();
		}
		
	}


}
