/*
 * Shows a popup-window version of the sticker tag picker, anchored to a view, with types and
 * options in two RowLayouts. The setters copy lists and mark the content out of date. show(anchor)
 * rebuilds the rows only when needed and then opens the popup. Row holders are reused by position
 * through weak references. Picking a tag, or tapping the mask area, dismisses the popup, and
 * onDismiss detaches the view so a later popup can host it again.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.RowLayout;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TagFilterChooser extends BasePopupWindowChooserHolder<StickerTag> {
	
	private static final IGenerator<TagFilterChooser> GENERATOR = new LayoutGenerator<TagFilterChooser>(TagFilterChooser.class, R.layout.discover_chooser_row_panel);

	public static TagFilterChooser generate(Context context){
		return GENERATOR.generate(LayoutInflater.from(context), null);
	}
	
	private ArrayList<StickerTag> types = new ArrayList<StickerTag>();
	private ArrayList<StickerTag> options = new ArrayList<StickerTag>();
	private StickerTag selection;
	
	private SparseArray<WeakReference<ChooserRowTagHolder>> mItemMap = new SparseArray<WeakReference<ChooserRowTagHolder>>();
	
	private RowLayout typeContainer;
	private RowLayout optionContainer;
	private View emptyHint;
	/**
	 * A region of the panel layout that dismisses the popup when tapped, without choosing
	 * anything.
	 */
	private View mask;
	
	private boolean invalidate = true;
	
	private View.OnClickListener clickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Wraps the clicked TextView in a holder to read back the StickerTag that generateItem
			// stored on it.
			ChooserRowTagHolder holder = ChooserRowTagHolder.generate((TextView) v);
			notifyChoose((StickerTag) holder.getTag());
			dismiss();
		}
	};
	
	protected TagFilterChooser(View view) {
		super(view);
		emptyHint = findViewById(R.id.empty_hint);
		mask = findViewById(R.id.mask);
		mask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		typeContainer = (RowLayout) findViewById(R.id.type_container);
		typeContainer.setVerticalSpaceDimen(15, 1);
		typeContainer.setHorizontalSpaceDimen(10, 1);
		
		optionContainer = (RowLayout) findViewById(R.id.option_container);
		optionContainer.setVerticalSpaceDimen(15, 1);
		optionContainer.setHorizontalSpaceDimen(10, 1);
	}
	
	/**
	 * Copies the caller's list instead of keeping it, and a null list clears the group.
	 */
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
			// One counter runs across both loops, so option keys continue after the last type key
			// and never collide with the type keys.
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
			// The hint is shown only when there is no tag in either group.
			emptyHint.setVisibility(types.size() + options.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	private ChooserRowTagHolder generateItem(StickerTag tag, int key){
		ChooserRowTagHolder holder = null;
		// A cached holder is reused if its weak reference still holds it. Otherwise a new TextView
		// is wrapped.
		if(mItemMap.indexOfKey(key) >= 0){
			holder = mItemMap.get(key).get();
		}
		if(holder == null)
			holder = ChooserRowTagHolder.generate(new TextView(getContext()));
		holder.setText(tag.getName());
		holder.setOnClickListener(clickL);
		holder.setTag(tag);
		
		// Marks the row whose tag ID matches the current selection. A null selection leaves every
		// row unselected.
		holder.setSelected(selection != null && selection.getTag_id() == tag.getTag_id());
		
		mItemMap.put(key, new WeakReference<ChooserRowTagHolder>(holder));
		
		return holder;
	}
	
	@Override
	protected PopupWindow onCreatePopupWindow(Context context) {
		// The popup is focusable, spans the full width and wraps its height.
		PopupWindow window = new PopupWindow(getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// A non-null background is set because on older Android versions a PopupWindow dismisses
		// on outside touches only when it has a background.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.AnimationFade);
		return window;
	}
	
	@Override
	public void show(View anchor) {
		// Rebuilds the rows, if any setter marked them out of date, before the popup is shown.
		updateLayout();
		super.show(anchor);
	}
	
	@Override
	public void onDismiss() {
		// The view is removed from the popup's container before the superclass handles dismissal,
		// so the next window can attach it.
		if(getView().getParent() != null){
			((ViewGroup) getView().getParent()).removeView(getView());
		}
		super.onDismiss();
	}


}
