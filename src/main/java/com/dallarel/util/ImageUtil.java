/*
 * Both public methods delegate to copyExif, which reads a fixed list of tags from the source,
 * writes each present one onto the target, adds orientation only when asked, and saves the target
 * in place.
 */
package com.dallarel.util;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * EXIF helpers for images that are written anew from a source photo (filtered, scaled or rendered
 * copies), so the copy keeps the source's time, place and camera data.
 */
public class ImageUtil {

	/**
	 * Copied on every call; orientation is left out of this list so copyExif can decide whether to
	 * add it.
	 */
	private static final String[] EXIF_TAGS = {
			ExifInterface.TAG_DATETIME,
			ExifInterface.TAG_DATETIME_ORIGINAL,
			ExifInterface.TAG_DATETIME_DIGITIZED,
			ExifInterface.TAG_MAKE,
			ExifInterface.TAG_MODEL,
			ExifInterface.TAG_FLASH,
			ExifInterface.TAG_FOCAL_LENGTH,
			ExifInterface.TAG_EXPOSURE_TIME,
			ExifInterface.TAG_APERTURE_VALUE,
			ExifInterface.TAG_ISO_SPEED_RATINGS,
			ExifInterface.TAG_WHITE_BALANCE,
			ExifInterface.TAG_GPS_LATITUDE,
			ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE,
			ExifInterface.TAG_GPS_LONGITUDE_REF,
			ExifInterface.TAG_GPS_ALTITUDE,
			ExifInterface.TAG_GPS_ALTITUDE_REF,
			ExifInterface.TAG_GPS_TIMESTAMP,
			ExifInterface.TAG_GPS_DATESTAMP,
			ExifInterface.TAG_GPS_PROCESSING_METHOD,
	};

	/**
	 * Copies the source's EXIF data, orientation included, onto the target file.
	 */
	public static void copyExifData(File src, File to) {
		copyExif(src, to, true);
	}

	/**
	 * Copies the source's EXIF data but not its orientation, for targets whose pixels are already
	 * rotated.
	 */
	public static void coptExifDataExcludingOrientation(File src, File to) {
		copyExif(src, to, false);
	}

	private static void copyExif(File src, File to, boolean withOrientation) {
		// Both files must already exist, since the target's tags are rewritten rather than a file
		// created; otherwise the call does nothing and reports nothing.
		if (src == null || to == null || !src.exists() || !to.exists()) {
			return;
		}
		try {
			ExifInterface in = new ExifInterface(src.getAbsolutePath());
			ExifInterface out = new ExifInterface(to.getAbsolutePath());
			for (String tag : EXIF_TAGS) {
				String value = in.getAttribute(tag);
				// A tag absent from the source is skipped, so the target keeps its own value for
				// it.
				if (value != null) {
					out.setAttribute(tag, value);
				}
			}
			if (withOrientation) {
				String orientation = in.getAttribute(ExifInterface.TAG_ORIENTATION);
				if (orientation != null) {
					out.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
				}
			}
			// Nothing reaches the file before this call; an IOException from reading or saving is
			// only printed, so the caller gets no sign of failure.
			out.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
