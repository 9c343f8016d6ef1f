/*
 * Shows one square cell for a selectable feed record. Video records load a preview from the local
 * video path when the record is local or has a shadow local file, and otherwise from its gallery
 * image URL; picture records load their thumbnail; text-only records show their words instead of
 * an image. Small markers flag records that have words or a location. The check icon toggles
 * selection and the shadow follows it, while the content reloads only when a new object is bound.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.data.feed.Record;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.image.VideoLoader;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 记录小部件持有者.
 */
public class AlbumRecordCellHolder extends ViewHolder {
	
	public static final LayoutGenerator<AlbumRecordCellHolder> GENERATOR 
			= new LayoutGenerator<AlbumRecordCellHolder>(AlbumRecordCellHolder.class, R.layout.album_cell_record);
	
	/** 视频、文字、位置标记和选中背景 */
	private View videoIcon;
	private View markText;
	private View markLoc;
	private View shadow;
	
	/** 图片显示 */
	private ImageView image;
	private TextView words;
	
	/** 选中标记 */
	private ImageView check;
	
	/** 持有数据 */
	private Selectable<Record> data;
	
	protected AlbumRecordCellHolder(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		words = (TextView) findViewById(R.id.words);
		check = (ImageView) findViewById(R.id.check);
		// The listener field is set by its initializer before this body runs, so it is not null
		// here.
		check.setOnClickListener(clickL);
		videoIcon = findViewById(R.id.video_icon);
		markText = findViewById(R.id.mark_text);
		markLoc = findViewById(R.id.mark_loc);
		shadow = findViewById(R.id.shadow);
	}
	
	public void setSize(int size) {
		getView().getLayoutParams().height = size;
		getView().getLayoutParams().width = size;
		image.getLayoutParams().height = size;
		image.getLayoutParams().width = size;
	}

	/*
	 * -----------------------------
	 *  点击与显示
	 * -----------------------------
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (data != null) {
				data.setSelected(!data.isSelected());
				shadow.setVisibility(!data.isSelectable() || !data.isSelected() ? View.INVISIBLE : View.VISIBLE);
				check.setImageResource(data.isSelected() ? R.drawable.icon_select_50 : R.drawable.icon_unselect_50);
			}
		}
	};
	
	public void setData(Selectable<Record> data) {
		if (data != null) {
			check.setVisibility(data.isSelectable() ? View.VISIBLE : View.INVISIBLE);
			shadow.setVisibility(data.isSelectable() && data.isSelected() ? View.VISIBLE : View.INVISIBLE);
			check.setImageResource(data.isSelected() ? R.drawable.icon_select_50 : R.drawable.icon_unselect_50);
			// Unlike the image cell, data is stored only inside this check, so a null argument
			// leaves the record held before.
			if (this.data != data) {
				this.data = data;
				// Clears any earlier picture first; in the text-only case it stays cleared and the
				// words show in its place.
				image.setImageBitmap(null);
				if (data.getData().hasVideo()) {
					// Records with a local video file get a frame read from that file; the rest
					// fall back to the remote gallery image.
					if (data.getData().isLocalRecord() || data.getData().isShaodwLocalFile()) {
						VideoLoader.getInstance().displayImage(data.getData().localVideoPath, image, Display.DEF_OPTIONS);
					} else {
						TornerexImageLoader.getInstance().display(data.getData().getGalleryImageUrl(), image, Display.DEF_OPTIONS, null, null);
					}
					words.setVisibility(View.INVISIBLE);
					videoIcon.setVisibility(View.VISIBLE);
				} else if (data.getData().hasPic()) {
					videoIcon.setVisibility(View.INVISIBLE);
					words.setVisibility(View.INVISIBLE);
					TornerexImageLoader.getInstance().display(data.getData().getThumbUrl(), image, Display.DEF_OPTIONS, null, null);
				} else {
					videoIcon.setVisibility(View.INVISIBLE);
					words.setText(data.getData().words);
					words.setVisibility(View.VISIBLE);
				}
				// GONE rather than INVISIBLE so absent markers take no space; null words and empty
				// words both hide the marker.
				markText.setVisibility(data.getData().words != null && data.getData().words.length() > 0 ? View.VISIBLE : View.GONE);
				markLoc.setVisibility(!data.getData().helperHasLocation() ? View.GONE : View.VISIBLE);
			}
		}
	}

	public Selectable<Record> getData() {
		return data;
	}
	
}
