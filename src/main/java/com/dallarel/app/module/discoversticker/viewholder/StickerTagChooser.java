/*
 * Shows a dialog for picking one sticker tag from two groups, types and options, each laid out in
 * its own RowLayout. The setters copy their input and only mark the content as out of date. The
 * rebuild is put off until onShow, which runs updateLayout before the dialog appears. Row holders
 * are cached by position in a SparseArray of weak references, so a rebuild can reuse views that
 * are still alive. Tapping a tag reports it through notifyChoose and dismisses the dialog.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.IOSStyleDialog;
import com.dallarel.app.module.discoversticker.widget.RowLayout;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickerTagChooser extends BaseDialogChooserHolder<StickerTag> {
	
	private static final IGenerator<StickerTagChooser> GENERATOR = new LayoutGenerator<StickerTagChooser>(StickerTagChooser.class, R.layout.discover_chooser_row);

	public static StickerTagChooser generate(Context context){
		return GENERATOR.generate(LayoutInflater.from(context), null);
	}
	
	private String title;
	
	/**
	 * Holds copies of the caller's lists, so later changes to those lists do not affect the dialog
	 * until a setter is called again.
	 */
	private ArrayList<StickerTag> types = new ArrayList<StickerTag>();
	private ArrayList<StickerTag> options = new ArrayList<StickerTag>();
	private StickerTag selection;
	
	/**
	 * Keys are one running index across both groups, with types first and then options. Weak
	 * references let the garbage collector reclaim holders that are no longer in use.
	 */
	private SparseArray<WeakReference<ChooserRowTagHolder>> mItemMap = new SparseArray<WeakReference<ChooserRowTagHolder>>();
	
	private RowLayout typeContainer;
	private RowLayout optionContainer;
	private View emptyHint;
	
	/**
	 * Starts as true so that the first onShow builds the rows.
	 */
	private boolean invalidate = true;
	
	private View.OnClickListener clickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Gets a holder for the clicked TextView so it can read back the StickerTag that
			// generateItem attached to it.
			ChooserRowTagHolder holder = ChooserRowTagHolder.generate((TextView) v);
			notifyChoose((StickerTag) holder.getTag());
			dismiss();
		}
	};
	
	protected StickerTagChooser(View view) {
		super(view);
		emptyHint = findViewById(R.id.empty_hint);
		
		typeContainer = (RowLayout) findViewById(R.id.type_container);
		typeContainer.setHorizontalSpaceDimen(8, 1);
		typeContainer.setVerticalSpaceDimen(8, 1);
		
		optionContainer = (RowLayout) findViewById(R.id.option_container);
		optionContainer.setHorizontalSpaceDimen(8, 1);
		optionContainer.setVerticalSpaceDimen(8, 1);
		
		// This is the default title. Because onCreateDialog reads the field, a setTitle call only
		// shows in dialogs created after it.
		title = getContext().getString(R.string.discover_filter);
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setTypes(List<StickerTag> list){
		types.clear();
		if(list != null)
			types.addAll(list);
		invalidate();
	}
	
	public void setOptions(List<StickerTag> list){
		options.clear();
		if(list != null)
			options.addAll(list);
		invalidate();
	}
	
	public void setSelection(StickerTag selection){
		this.selection = selection;
		invalidate();
	}
	
	private void invalidate(){
		invalidate = true;
	}
	
	private void updateLayout(){
		if(invalidate){
			invalidate = false;
			// Example: with 3 types and 2 options, the types get keys 0 to 2 and the options get
			// keys 3 and 4.
			int count = 0;
			
			typeContainer.removeAllViews();
			optionContainer.removeAllViews();
			for(StickerTag tag : types){
				ChooserRowTagHolder holder = generateItem(tag, count++);
				typeContainer.addView(holder.getView());
			}
			
			optionContainer.removeAllViews();
			for(StickerTag tag : options){
				ChooserRowTagHolder holder = generateItem(tag, count++);
				optionContainer.addView(holder.getView());
			}
			// The empty hint shows only when both groups are empty.
			emptyHint.setVisibility(types.size() + options.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	private ChooserRowTagHolder generateItem(StickerTag tag, int key){
		ChooserRowTagHolder holder = null;
		// Checking indexOfKey first avoids calling get on a missing key. The weak reference may
		// still have been cleared, and in that case a new TextView is created.
		if(mItemMap.indexOfKey(key) >= 0){
			holder = mItemMap.get(key).get();
		}
		if(holder == null)
			holder = ChooserRowTagHolder.generate(new TextView(getContext()));
		holder.setText(tag.getName());
		holder.setOnClickListener(clickL);
		holder.setTag(tag);
		
		// Selection is matched by tag ID, so a different StickerTag object with the same ID still
		// shows as selected.
		holder.setSelected(selection != null && selection.getTag_id() == tag.getTag_id());
		
		// Overwrites any earlier entry for this key, so the cache always points to the holder that
		// is currently shown at that position.
		mItemMap.put(key, new WeakReference<ChooserRowTagHolder>(holder));
		
		return holder;
	}
	
	@Override
	public Dialog onCreateDialog(Context context) {
		return new IOSStyleDialog.Builder(context).setTitle(title).setView(getView()).create();
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// The rebuild runs before super.onShow, so the dialog opens with content that matches the
		// latest setter calls.
		updateLayout();
		super.onShow(dialog);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The same view is handed to each new dialog, so it is detached here to free it for the
		// next one.
		if(getView().getParent() != null){
			((ViewGroup) getView().getParent()).removeView(getView());
		}
	}




}
