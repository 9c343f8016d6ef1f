/*
 * Inflates the text record cell and binds its child views. It has no video widget or image
 * options. Its fields are null until getView runs, and each call inflates a fresh tree and
 * overwrites them, so the holder reflects only its latest view.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.RowLayout;
import com.dallarel.widget.AvatarView;

/**
 * View holder for a text record cell. It follows the video holder's inflate-and-find steps, with
 * the tornerex_tcrw ids and an extra card view.
 */
public class FullTourRecWordViewHolder extends FullTourViewHolder{

	private final static int LAYOUT_ID = R.layout.tornerex_tour_cell_rec_word;
	public View rootView;
	public TextView tvDes;
	public View card;
	public ImageView ivPrivate;
	public RelativeLayout rlSection;
	public TextView tvHeaderDate;
	public AvatarView avatar;
	public TextView tvUploadFlag;
	public FullTourRecBottomViewHolder bottomViewHolder;
	public FullTourRecProductViewHolder productViewHolder;
	public RowLayout tagContainer;

	public FullTourRecWordViewHolder(Context context) {
		super(context);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(ViewGroup parent) {
		// With no parent, the layout is inflated without layout params. With a parent, those
		// params come from it, but the view is not attached, so the caller adds it.
		if (parent == null) {
			rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
		} else {
			rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		}
		// The product sub-holder resolves tornerex_cell_product from this root, so the word layout
		// must include that subview too.
		bottomViewHolder = new FullTourRecBottomViewHolder(rootView);
		productViewHolder = new FullTourRecProductViewHolder(rootView);
		tvDes = (TextView) rootView.findViewById(R.id.tornerex_tcrw_tv);
		card = rootView.findViewById(R.id.card);
		ivPrivate = (ImageView) rootView.findViewById(R.id.tornerex_tcrw_iv_private);
		tvHeaderDate = (TextView) rootView.findViewById(R.id.tornerex_tcs_tv);
		rlSection = (RelativeLayout) rootView.findViewById(R.id.section);
		avatar = (AvatarView) rootView.findViewById(R.id.tornerex_tcrw_avatar);
		tvUploadFlag = (TextView) rootView.findViewById(R.id.tornerex_tv_uploadtag);
		// tag_container must exist in this layout, because setHorizontalSpaceDimen is called on
		// the result with no null check.
		tagContainer = (RowLayout) rootView.findViewById(R.id.tag_container);
		tagContainer.setHorizontalSpaceDimen(6, 1);
		tagContainer.setHorizontalSpaceDimen(6, 1);
		// Storing the holder as the tag lets an adapter recover it from a recycled view.
		rootView.setTag(this);
		return rootView;
	}

}
