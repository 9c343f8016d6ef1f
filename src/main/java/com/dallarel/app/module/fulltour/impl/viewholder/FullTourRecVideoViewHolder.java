/*
 * Builds and binds the view tree for a video record cell. The constructor prepares the image
 * loading options once per holder. getView then inflates the layout, creates the bottom and
 * product sub-holders over the same root, looks up each child view and tags the root with this
 * holder. The view fields stay null until getView runs. Each call inflates a new tree and
 * overwrites them.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoPlay;
import com.dallarel.app.module.discoversticker.widget.RowLayout;
import com.dallarel.display.data.WaitToken;
import com.dallarel.widget.AvatarView;

public class FullTourRecVideoViewHolder extends FullTourViewHolder {

	private final static int LAYOUT_ID = R.layout.tornerex_tour_cell_rec_video;
	public View rootView;
	public TextView tvDes;
	public ImageView ivPrivate;
	public RelativeLayout rlSection;
	public TextView tvHeaderDate;
	public AvatarView avatar;
	public WidgetHolderV6VideoPlay vp;
	public FrameLayout videoContainer;
	public ImageView videoEditIcon;
	public TextView tvUploadFlag;
	public FullTourRecBottomViewHolder bottomViewHolder;
	public FullTourRecProductViewHolder productViewHolder;
	public RowLayout tagContainer;
	public long picId;
	public WaitToken waitLoadVideo = new WaitToken();
	public DisplayImageOptions options;
	
	public FullTourRecVideoViewHolder(Context context) {
		super(context);
		createDisplayOption();
	}

	/**
	 * The same color resource is shown while an image loads and when it fails, so a failed load
	 * looks the same as one still loading.
	 */
	private void createDisplayOption(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.v4_pic_loading); // resource or gif, png, bmp, webp, drawable
        builder.showImageOnFail(R.color.v4_pic_loading); // resource or gif, png, bmp, webp, drawable 
        // RGB_565 stores 2 bytes per pixel where ARGB_8888 uses 4, which halves bitmap memory but
        // drops alpha. Resetting the view before loading keeps a reused cell from showing its
        // previous image.
        builder.cacheOnDisk(true).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565) //ARGB_8888, RGB_565
            .resetViewBeforeLoading(true);
        // EXIF orientation is applied, so photos stored rotated display upright.
        builder.considerExifParams(true);

        options = builder.build();
	}
	@Override
	@SuppressLint("InflateParams")
	public View getView(ViewGroup parent) {

		// With no parent, the layout is inflated with no root to supply layout params. With a
		// parent, attachToRoot false takes the params from the parent without adding the view, so
		// adding it is left to the caller.
		if (parent == null) {
			rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
		} else {
			rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		}
		bottomViewHolder = new FullTourRecBottomViewHolder(rootView);
		// Both sub-holders search from this root. The product holder needs tornerex_cell_product
		// in this layout, or its lookups fail.
		productViewHolder = new FullTourRecProductViewHolder(rootView);
		tvDes = (TextView) rootView.findViewById(R.id.tornerex_tcrp_tv);
		ivPrivate = (ImageView) rootView.findViewById(R.id.tornerex_tcrp_iv_private);
		rlSection = (RelativeLayout) rootView.findViewById(R.id.section);
		tvHeaderDate = (TextView) rootView.findViewById(R.id.tornerex_tcs_tv);
		videoContainer = (FrameLayout) rootView.findViewById(R.id.tornerex_tcrp_vp_container);
		vp = WidgetHolderV6VideoPlay.GENERATOR.generate(rootView.findViewById(R.id.tornerex_tcrp_vp));
		videoEditIcon = (ImageView)rootView.findViewById(R.id.video_edit_icon);
		avatar = (AvatarView) rootView.findViewById(R.id.tornerex_tcrp_avatar);
		tvUploadFlag = (TextView) rootView.findViewById(R.id.tornerex_tv_uploadtag);
		tagContainer = (RowLayout) rootView.findViewById(R.id.tag_container);
		tagContainer.setHorizontalSpaceDimen(6, 1);
		tagContainer.setHorizontalSpaceDimen(6, 1);
		// The tag lets code that holds only the recycled view get this holder back.
		rootView.setTag(this);
		return rootView;
	}
}
