/*
 * Shows one square album cell for a selectable album file: a camera entry, a video with a
 * thumbnail and a duration label, or a picture thumbnail. setData refreshes the selection shadow
 * and check icon on every call, but reloads the image and the type markers only when a different
 * Selectable object arrives. Tapping the check icon toggles the held item's selection in place and
 * redraws those same two markers. setSize makes the cell and its image square and, on its first
 * call, initialises the shared gallery loader with that size.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.image.LocalGalleryImageLoader;
import com.dallarel.util.image.VideoLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 图片小部件持有者.
 */
public class AlbumImageCellHolder extends ViewHolder {
	
	public static final LayoutGenerator<AlbumImageCellHolder> GENERATOR 
			= new LayoutGenerator<AlbumImageCellHolder>(AlbumImageCellHolder.class, R.layout.album_cell_image);
	
	/**
	 * One hour in milliseconds; a video at least this long gets an hour field in its duration
	 * label.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	
	/** 时间格式 */
	private static final SimpleDateFormat LENGTH_HOUR = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat LENGTH_MINUTE = new SimpleDateFormat("mm:ss");
	
	/** 图片显示 */
	private ImageView image;
	
	/** 选中标记和背景 */
	private ImageView check;
	private View shadow;
	
	/** 相机标志 */
	private ImageView camera;
	
	/** 视频标记 */
	private View videoIcon;
	private View videoShadow;
	private TextView videoLength;
	
	/** 持有数据 */
	private Selectable<AlbumHelper.AlbumFile> data;
	
	/**
	 * clickL is declared further down, but field initializers run after super() and before this
	 * body, so the listener handed to the check icon is already set.
	 */
	protected AlbumImageCellHolder(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		check = (ImageView) findViewById(R.id.check);
		check.setOnClickListener(clickL);
		camera = (ImageView) findViewById(R.id.camera);
		videoIcon = findViewById(R.id.video_icon);
		videoShadow = findViewById(R.id.video_shadow);
		shadow = findViewById(R.id.shadow);
		videoLength = (TextView) findViewById(R.id.video_length);
	}

	public void setSize(int size) {
		getView().getLayoutParams().height = size;
		getView().getLayoutParams().width = size;
		image.getLayoutParams().height = size;
		image.getLayoutParams().width = size;
		// The gallery loader is a shared singleton, so only the first size seen here sets its
		// target size; later calls with other sizes leave it as it is.
		if (!LocalGalleryImageLoader.getInstance().isInited()) {
			LocalGalleryImageLoader.getInstance().init(getContext(), size, size);
		}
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
	
	public void setData(Selectable<AlbumHelper.AlbumFile> data) {
		if (data != null) {
			check.setVisibility(data.isSelectable() ? View.VISIBLE : View.INVISIBLE);
			shadow.setVisibility(data.isSelectable() && data.isSelected() ? View.VISIBLE : View.INVISIBLE);
			check.setImageResource(data.isSelected() ? R.drawable.icon_select_50 : R.drawable.icon_unselect_50);
			// Comparing by reference means rebinding the same object keeps the image already
			// loaded; only the selection markers above are refreshed.
			if (this.data != data) {
				// Clears the previous item's picture so it does not linger while the new one
				// loads.
				image.setImageBitmap(null);
				if (data.getData() instanceof AlbumHelper.CameraFile) {
					image.setImageResource(R.color.black);
					camera.setVisibility(View.VISIBLE);
					videoIcon.setVisibility(View.INVISIBLE);
					videoShadow.setVisibility(View.INVISIBLE);
					videoLength.setVisibility(View.INVISIBLE);
				} else if (data.getData() instanceof AlbumHelper.VideoFile) {
					AlbumHelper.VideoFile video = (AlbumHelper.VideoFile)data.getData();
					VideoLoader.getInstance().displayImage(data.getData().getThumbUrl(), image, Display.DEF_OPTIONS);
					camera.setVisibility(View.INVISIBLE);
					videoIcon.setVisibility(View.VISIBLE);
					videoShadow.setVisibility(View.VISIBLE);
					videoLength.setVisibility(View.VISIBLE);
					long duration = video.getDuration();
					// The duration is formatted as a date counted from the epoch in GMT, so the
					// fields read as elapsed time: 3725000 ms gives 01:02:05, while 125000 ms,
					// under an hour, gives 02:05.
					SimpleDateFormat formater = duration >= HOUR ? LENGTH_HOUR : LENGTH_MINUTE;
					formater.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
					videoLength.setText(formater.format(new Date(duration)));
				} else {
					LocalGalleryImageLoader.getInstance().displayImage(data.getData().getThumbUrl(), new ImageViewAware(image, false), Display.DEF_OPTIONS);
					camera.setVisibility(View.INVISIBLE);
					videoIcon.setVisibility(View.INVISIBLE);
					videoLength.setVisibility(View.INVISIBLE);
					videoShadow.setVisibility(View.INVISIBLE);
				}
				// The label beside the camera icon follows the icon's visibility, which each
				// branch above has just set.
				findViewById(R.id.camera_word).setVisibility(camera.getVisibility());
			}
		}
		// Stored even when null, so a later click on the check icon does nothing until new data is
		// bound.
		this.data = data;
	}
	
	public Selectable<AlbumHelper.AlbumFile> getData() {
		return data;
	}

}
