/*
 * Adds an image view to the base record cell and sizes it from the record's picture dimensions on
 * each bind, then loads the gallery URL with the record's colour. EXIF orientation is read only
 * for local files and cached on the record's helper, so later binds skip the file read.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6Image;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SizeUtil;
import com.tornerex.lib.util.device.DeviceConfig;

public class V6TourRecordHolder_Image extends V6TourRecordHolder {
	public static final IGenerator<V6TourRecordHolder_Image> GENERATOR = new LayoutGenerator<V6TourRecordHolder_Image>(V6TourRecordHolder_Image.class,
			R.layout.v6_cell_tour_record);
	private WidgetHolderV6Image image;
	
	protected V6TourRecordHolder_Image(View view) {
		super(view);
		image = WidgetHolderV6Image.GENERATOR.generate(LayoutInflater.from(getContext()), getSceneContainer());
		getSceneContainer().addView(image.getView());
	}

	@Override
	protected void onDataChange(RecordHierarchy.RecordNode data, RecordHierarchy.RecordNode oldData) {
		super.onDataChange(data, oldData);
		image.setHeight(getImageHeight(data.getRecord()));
		image.setData(data.getRecord().getGalleryImageUrl(), data.getRecord().pcolor);
	}
	
	/**
	 * exifRotate -1 means not yet checked, 1 a quarter-turn orientation, 0 any other. Remote
	 * records are never read and stay -1, so their stored picw and pich are used as they are. If
	 * reading throws, the value stays -1 and the read is tried again on the next bind.
	 */
	private static int getImageHeight(Record record) {
		if(record.helper.exifRotate == -1) {
			if(record.isLocalRecord() || record.isShaodwLocalFile()) {
			try {
				ExifInterface exif = new ExifInterface(record.localPath);
				int id = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				switch(id) {
				case ExifInterface.ORIENTATION_TRANSPOSE:
				case ExifInterface.ORIENTATION_TRANSVERSE:
				case ExifInterface.ORIENTATION_ROTATE_90:
				case ExifInterface.ORIENTATION_ROTATE_270:
					record.helper.exifRotate = 1;
					break;
					default:
					record.helper.exifRotate = 0;
					break;
				}
			} catch(Exception e) {}
		}
		}
		// A quarter-turn orientation swaps width and height before scaling.
		boolean isRotate = record.helper.exifRotate == 1;
		int w = isRotate ? record.pich : record.picw;
		int h = isRotate ? record.picw : record.pich;
		int W = DeviceConfig.getScreenWidth();
		int Max = (int) (0.9 * DeviceConfig.getScreenHeight());
		int Min = SizeUtil.getFullTourRecordMinHeight();
		int px = Min;
		// Height scales to screen width and is clamped between Min and 90% of screen height. For
		// example, a 1000x1500 picture on a 1080x1920 screen gives 1500*1080/1000 = 1620, under
		// the 1728 cap. A zero width or height falls back to Min.
		if(w != 0 && h != 0) {
			px = h * W / w;
			px = px > Max ? Max : px;
			px = px < Min ? Min : px;
		}
		return px;
	}
}
