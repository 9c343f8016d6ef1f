/*
 * RecyclerView holder base that hands its root to RecyclerView.ViewHolder, so itemView and root
 * are one view. Like RecylerItemHolder, it forwards lookups, context, resources, visibility, click
 * listener and padding to that root, and it adds a tag setter.
 */
package com.dallarel.display.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.display.Display;

/**
 * viewholder的基类
 */

public abstract class ViewHolder extends RecyclerView.ViewHolder implements IViewHolder {

	private View root;

	protected ViewHolder(View root) {
		super(root);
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

	/**
	 * Writes the view's plain tag, which is separate from the int-keyed tag LayoutGenerator uses
	 * for its holder map.
	 */
	public void setTag(Object tag) {
		root.setTag(tag);
	}

	public Object getTag() {
		return root.getTag();
	}

	public void setVisibility(int visibility) {
		setVisibility(visibility, false);
	}
	/**
	 * anim chooses between Display.fadeVisibility and an immediate change.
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
