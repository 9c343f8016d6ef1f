/*
 * Decodes a local video file into a thumbnail bitmap for Universal Image Loader by turning the
 * request's image URI into a file path and asking ThumbnailUtils for a frame of the kind given to
 * the constructor.
 */
package com.tornerex.lib.util.imageloader.decoder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class VideoThumbnailDecoder extends BaseImageDecoder{
	protected static final String ERROR_CANT_DECODE_VIDEO_THUMBNAIL = "Video thumbnail can't be decoded [%s]";
	
	private int thumbnailKind;
	public VideoThumbnailDecoder(boolean loggingEnabled,int thumbnailKind) {
		super(loggingEnabled);
		this.thumbnailKind = thumbnailKind;
	}

	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap decodedBitmap = null;
		try {
			// A URI that cannot be parsed is logged with the image key and null is returned; a
			// null result from ThumbnailUtils is passed back unchanged as well.
			decodedBitmap =  ThumbnailUtils.createVideoThumbnail(new File(new URI(decodingInfo.getImageUri())).getAbsolutePath() , thumbnailKind);
		} catch (URISyntaxException e) {
            L.e(ERROR_CANT_DECODE_VIDEO_THUMBNAIL, decodingInfo.getImageKey());
		} 
        return decodedBitmap;
	}
	
	
}
