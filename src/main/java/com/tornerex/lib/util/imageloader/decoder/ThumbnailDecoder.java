/*
 * Adds one step after the library's decode: an oversized bitmap is replaced by a centre-cropped
 * copy of the fixed size given at construction.
 */
package com.tornerex.lib.util.imageloader.decoder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Decodes an image as a thumbnail of a fixed size: the bitmap the base decoder gives (already
 * subsampled and EXIF-rotated) is centre-cropped and scaled to thumbnailWidth x thumbnailHeight
 * when it is larger than that.
 */
public class ThumbnailDecoder extends BaseImageDecoder {

	private final int thumbnailWidth;
	private final int thumbnailHeight;

	public ThumbnailDecoder(boolean loggingEnabled, int thumbnailWidth, int thumbnailHeight) {
		super(loggingEnabled);
		this.thumbnailWidth = thumbnailWidth;
		this.thumbnailHeight = thumbnailHeight;
	}

	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
		Bitmap bitmap = super.decode(decodingInfo);
		// A width or height of 0 or less disables the step. A bitmap within both limits is
		// returned unchanged and never enlarged: 800x600 against 200x200 becomes 200x200, while
		// 150x100 is kept.
		if (bitmap != null && thumbnailWidth > 0 && thumbnailHeight > 0
				&& (bitmap.getWidth() > thumbnailWidth || bitmap.getHeight() > thumbnailHeight)) {
			// OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the returned thumbnail
			// may be used afterwards.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
