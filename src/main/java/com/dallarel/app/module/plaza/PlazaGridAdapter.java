/*
 * Feeds the plaza grid RecyclerView with one square picture per PlazaGrid. setData only swaps the
 * list reference, and getItemCount treats a null list as empty, so no binding runs before data is
 * set. Each bind resets the cell to a placeholder and then asks the image loader for the record's
 * picture. A tap registers the adapter's whole list with DataSourceManager under the tapped item,
 * then opens RecordGalleryActivity with that item's token and its position.
 */
package com.dallarel.app.module.plaza;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.RecordGalleryActivity;
import com.dallarel.app.module.discoversticker.data.DataSourceManager;
import com.dallarel.app.module.discoversticker.data.SimpleDataSource;
import com.dallarel.data.PlazaGrid;
import com.dallarel.data.feed.Record;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

/**
 * Square picture cells of the plaza grid, one PlazaGrid each; the span count is set by the
 * fragment's GridLayoutManager. A tap opens the gallery on the whole list at that item.
 */
class PlazaGridAdapter extends RecyclerView.Adapter<PlazaGridAdapter.GridHolder> {

	private List<PlazaGrid> data;

	public void setData(List<PlazaGrid> uiData) {
		this.data = uiData;
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The width fills the span (MATCH_PARENT), and SquareImageView then makes the height equal
		// to it, so the WRAP_CONTENT height still ends up square.
		ImageView iv = new SquareImageView(parent);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new GridHolder(iv);
	}

	@Override
	public void onBindViewHolder(GridHolder holder, final int position) {
		final PlazaGrid plazaGrid = data.get(position);
		Record record = plazaGrid.pic;
		String url = PicUrlUtil.getLiveRecordUrl(record.picdomain, record.picfile);
		// The placeholder is set and the bitmap cleared first; otherwise a recycled holder keeps
		// showing the previous item's picture until the new one arrives.
		holder.image.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		holder.image.setImageBitmap(null);
		TornerexImageLoader.getInstance().display(url, holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registers the whole current list keyed by this item, so the gallery can page
				// through all items starting at position.
				DataSourceManager.putSource(plazaGrid, PlazaGrid.class, new SimpleDataSource<PlazaGrid>(data));
				v.getContext().startActivity(RecordGalleryActivity.buildIntent(
						DataSourceManager.buildToken(plazaGrid), position));
			}
		});
	}

	static class GridHolder extends RecyclerView.ViewHolder {
		ImageView image;

		GridHolder(ImageView itemView) {
			super(itemView);
			image = itemView;
		}
	}

	/** An ImageView as high as it is wide. */
	private static class SquareImageView extends ImageView {
		SquareImageView(ViewGroup parent) {
			super(parent.getContext());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width spec is passed for both dimensions: in a 360px-wide span the view measures
			// 360 by 360, whatever height the parent offered.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
