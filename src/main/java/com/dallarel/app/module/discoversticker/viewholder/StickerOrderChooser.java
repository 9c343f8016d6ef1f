/*
 * Shows a dialog that lists three fixed sticker sort orders. The holder's own view is placed
 * inside an IOSStyleDialog each time a dialog is created. Tapping a row reports that order through
 * notifyChoose and dismisses the dialog. The current order is marked with a check icon and the
 * selected state. On dismiss the view is detached from its parent, so the next dialog can host it
 * again.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.app.module.discoversticker.widget.IOSStyleDialog;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

public class StickerOrderChooser extends BaseDialogChooserHolder<StickerOrder> implements android.widget.AdapterView.OnItemClickListener{
	
	private static final IGenerator<StickerOrderChooser> GENERATOR 
		= new LayoutGenerator<StickerOrderChooser>(StickerOrderChooser.class, R.layout.discover_chooser_list);
	
	/**
	 * The array order sets the list positions, and onItemClick looks up the choice by position in
	 * this array.
	 */
	private static final StickerOrder[] DATA = new StickerOrder[] { StickerOrder.def, StickerOrder.fresh, StickerOrder.useful };
	
	public static StickerOrderChooser generate(Context context){
		return GENERATOR.generate(LayoutInflater.from(context), null);
	}
	
	private ListView mList;
	
	private StickerOrder order = StickerOrder.def;
	
	protected StickerOrderChooser(View view) {
		super(view);
		mList = (ListView) findViewById(R.id.list);
		mList.setAdapter(new ItemAdapter());
		mList.setOnItemClickListener(this);
	}
	
	/**
	 * Only stores the order. Rows show the new mark the next time the adapter binds them in
	 * getView.
	 */
	public void setSelction(StickerOrder order){
		this.order = order;
	}

	@Override
	public Dialog onCreateDialog(Context context) {
		return new IOSStyleDialog.Builder(context).setTitle(R.string.discover_sort).setView(getView()).create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// onCreateDialog passes the same view into every new dialog, and a view can have only one
		// parent, so it must be removed here first.
		if(getView().getParent() != null){
			((ViewGroup) getView().getParent()).removeView(getView());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long itemId) {
		notifyChoose(DATA[position]);
		dismiss();
	}
	
	private class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() { return DATA.length; }

		@Override
		public StickerOrder getItem(int position) { return DATA[position]; }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChooserListItemHolder holder;
			if(convertView == null){
				holder = ChooserListItemHolder.GENERATOR.generate(getInflater(), parent);
			}else{
				// A recycled row view is wrapped in a holder again instead of being inflated anew.
				holder = ChooserListItemHolder.GENERATOR.generate(convertView);
			}
			holder.setData(getItem(position).getText(), null);
			// Only the row that matches the current order gets the check icon. Passing 0 gives the
			// other rows no icon.
			holder.setIcon(getItem(position) == order ? R.drawable.icon_yes_blue_40 : 0);
			holder.setSelected(getItem(position) == order ? true : false);
			return holder.getView();
		}
	}

}
