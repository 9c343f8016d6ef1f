/*
 * Builds albums from the device's MediaStore: each query walks image or video rows newest first
 * and groups them by parent directory into an AlbumFileList keyed by that directory's absolute
 * path. AlbumFile pairs a path with a timestamp and serves the path as both thumbnail and image
 * URL. CameraFile and VideoFile extend it, and VideoFile reads VideoMeta once, when it is built.
 * filterImageFile stands apart: it writes a filtered and/or rotated JPEG copy of an image file.
 */
package com.dallarel.app.module.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.util.ImageUtil;
import com.dallarel.util.filter.AbstractImageFilter;
import com.dallarel.util.filter.FilterFactory;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.lib.util.file.FileUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumHelper {
	
	public static HashMap<String, AlbumFileList> getAlbumDirectoryMap(Context context) {
		ContentResolver resolver = context.getContentResolver();
		HashMap<String, AlbumFileList> map = new HashMap<String, AlbumFileList>();
		Cursor cursor = null;
		try {
			String path = MediaStore.Images.Media.DATA;
			String name = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
			String time = MediaStore.Images.Media.DATE_TAKEN;
			String[] sp = {
					path, name, time
			};
			// Sorting by date taken, descending, makes the first row seen for each directory its
			// newest item, and that item's path becomes the list's path.
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sp, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			int iDataPath = cursor.getColumnIndex(path), 
			iName = cursor.getColumnIndex(name), 
			iTime = cursor.getColumnIndex(time);
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// does not run and an empty map is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String dpath = cursor.getString(iDataPath);
				String dname = cursor.getString(iName);
				long dtime = cursor.getLong(iTime);
				File file = new File(dpath);
				File dir = file.getParentFile();
				// A path with no parent cannot be grouped and is skipped; the cursor must still
				// advance, or the loop would never end.
				if (dir == null) {
					cursor.moveToNext();
					continue;
				}
				
				AlbumFileList list = map.get(dir.getAbsolutePath());
				if (list == null) {
					// The list is named by the row's bucket display name and takes the path of the
					// file that created it, not the directory path used as the key.
					list = new AlbumFileList(dname, file.getAbsolutePath());
					map.put(dir.getAbsolutePath(), list);
				}
				list.add(new AlbumFile(file, dtime));
				cursor.moveToNext();
			}
			// Nulling the reference after closing keeps the finally block from closing it again;
			// on any exception the finally block closes it and whatever was collected so far is
			// returned.
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return map;
	}
	
	/**
	 * Same grouping as the image query, but each row becomes a VideoFile, which reads video
	 * metadata as it is built.
	 */
	public static HashMap<String, AlbumFileList> getVideoDirectoryMap(Context context) {
		ContentResolver resolver = context.getContentResolver();
		HashMap<String, AlbumFileList> map = new HashMap<String, AlbumFileList>();
		Cursor cursor = null;
		try {
			String path = MediaStore.Video.Media.DATA;
			String name = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME;
			String time = MediaStore.Video.Media.DATE_TAKEN;
			String[] sp = {
					path, name, time
			};
			cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sp, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			int iDataPath = cursor.getColumnIndex(path), 
			iName = cursor.getColumnIndex(name), 
			iTime = cursor.getColumnIndex(time);
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String dpath = cursor.getString(iDataPath);
				String dname = cursor.getString(iName);
				long dtime = cursor.getLong(iTime);
				File file = new File(dpath);
				File dir = file.getParentFile();
				if (dir == null) {
					cursor.moveToNext();
					continue;
				}
				
				AlbumFileList list = map.get(dir.getAbsolutePath());
				if (list == null) {
					list = new AlbumFileList(dname, file.getAbsolutePath());
					map.put(dir.getAbsolutePath(), list);
				}
				VideoFile videoFile = new AlbumHelper.VideoFile(file, dtime);
				list.add(videoFile);
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return map;
	}
	
	/**
	 * Holds the files of one directory plus the name and path fixed when it was created; it adds
	 * no checks to ArrayList.
	 */
	public static class AlbumFileList extends ArrayList<AlbumFile> {

		private String name;
		private String path;
		
		public AlbumFileList(String name, String path) {
			this.name = name;
			this.path = path;
		}
		
		public String getName() {
			return name;
		}
		
		public String getPath() {
			return path;
		}
		
	}
	
	public static class CameraFile extends AlbumFile {
		
		public CameraFile(File file) {
			// A null file becomes an empty path so the superclass constructor can call
			// getAbsolutePath; the stored timestamp of 0 is never returned.
			super(file == null ? new File("") : file, 0);
		}

		@Override
		public long getTime() {
			return System.currentTimeMillis();
		}
	}
	
	public static class AlbumFile extends File implements IImageData {

		private long timeStamp;
		
		public AlbumFile(File file, long timeStamp) {
			super(file.getAbsolutePath());
			this.timeStamp = timeStamp;
		}
		
		/**
		 * Takes the file's last-modified time, which File reports as 0 when the file does not
		 * exist.
		 */
		public AlbumFile(File file) {
			super(file.getAbsolutePath());
			timeStamp = file.lastModified();
		}
		
		public long getTime() {
			return timeStamp;
		}

		//IImageData
		@Override
		public String getThumbUrl() {
			return getAbsolutePath();
		}

		@Override
		public String getImageUrl() {
			return getAbsolutePath();
		}
	}

	public static class VideoFile extends AlbumFile {

		private VideoMeta meta;
		
		public VideoFile(File file, long timeStamp) {
			super(file, timeStamp);
			VideoMeta m = null;
			// Any Throwable from reading metadata leaves meta null, and the getters then report 0.
			try {
				m = new VideoMeta(file);
			} catch (Throwable e) {
			} finally {
				meta = m;
			}
		}
		
		public VideoFile(File file) {
			super(file);
			VideoMeta m = null;
			try {
				m = new VideoMeta(file);
			} catch (Throwable e) {
			} finally {
				meta = m;
			}
		}
		
		public long getDuration() {
			return meta == null ? 0 : meta.getDuration();
		}
		
		public int getWidth() {
			if (meta == null) return 0;
			// For 90 or 270 degrees the stored dimensions are swapped to give the displayed size:
			// a 1920x1080 stream with rotate 90 reports width 1080 and height 1920.
			int rotate = meta.getRotate();
			return ((rotate == 90) || (rotate == 270)) ? meta.getHeight() : meta.getWidth();
		}
		
		public int getHeight() {
			if (meta == null) return 0;
			int rotate = meta.getRotate();
			return ((rotate == 90) || (rotate == 270)) ? meta.getWidth() : meta.getHeight();
		}
		
		public VideoMeta getMeta() {
			return meta;
		}
	}

	public static boolean filterImageFile(File src, File to, String filterName, int rotate) {
		// Fails early when the source can't be read, there is no target, or the target exists but
		// is not writable.
		if (src == null || !src.canRead() || to == null || (to.exists() && !to.canWrite())) {
			return false;
		}
		
		try {
			
			AbstractImageFilter filter = FilterFactory.getInstance().getFilter(filterName);

			// With no filter found and no rotation, the file is copied as is, and the copy is
			// skipped when source and target are the same path; success means the target exists.
			if ((filter == null) && (rotate == 0)) {
				if (!src.equals(to)) {
					FileUtil.copyFile(src, to);
				}
				return to.exists();
			}
			
			// The loader is asked to consider EXIF parameters and to decode to ARGB_8888; a null
			// bitmap reaching the rotate or compress step throws NullPointerException, which is
			// caught below.
			Bitmap bitmap = TornerexImageLoader.getInstance().loadImageSync(src.getAbsolutePath(), new TornerexDisplayOptions.Builder().considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build());
			if (filter != null) {
				bitmap = filter.getFilteredBitmap(bitmap);
			}
			if (rotate != 0) {
				Matrix m = new Matrix();
				// postRotate turns clockwise by the given degrees; createBitmap with filter true
				// resamples smoothly and sizes the result to the rotated bounds.
				m.postRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			try (FileOutputStream out = new FileOutputStream(to)) {
				// Quality 100 is the highest JPEG setting; try-with-resources closes the stream
				// even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			// EXIF is copied only after the JPEG is written; orientation is left out so the
			// source's tag is not applied again on top of the rotation done here.
			ImageUtil.coptExifDataExcludingOrientation(src, to);
			return true;
		} catch (OutOfMemoryError e) {
			// Out-of-memory, I/O and null-pointer failures are logged and fall through to return
			// false.
			e.printStackTrace();
		} catch (IOException e) {
			//IOException is thrown by File creation, write and close
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
