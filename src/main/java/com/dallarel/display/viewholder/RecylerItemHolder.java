package com.dallarel.display.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.display.Display;

/**
 * Base for item holders not tied to RecyclerView. It wraps a root view and forwards view lookup,
 * context, resources, tag, visibility, click listener and padding to it. Subclasses get the root
 * through the protected constructor, which LayoutGenerator reaches reflectively.
 */
public abstract class RecylerItemHolder implements IViewHolder {

	private View root;

	protected RecylerItemHolder(View root) {
		this.root = root;
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public Context getContext() {
		return root.getContext();
	}

	public Resources getResources() {
		return root.getResources();
	}

	public LayoutInflater getInflater() {
		return LayoutInflater.from(getContext());
	}

	public View getView() {
		return root;
	}

	public Object getTag() {
		return root.getTag();
	}

	public void setVisibility(int visibility) {
		setVisibility(visibility, false);
	}
	/**
	 * Without anim the visibility is set at once; with anim the change is handed to
	 * Display.fadeVisibility.
	 */
	public void setVisibility(int visibility, boolean anim) {
		if (anim) {
			Display.fadeVisibility(root, visibility);
		} else {
			root.setVisibility(visibility);
		}
	}

	public void setOnClickListener(View.OnClickListener l) {
		root.setOnClickListener(l);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		root.setPadding(left, top, right, bottom);
	}
}
