/*
 * Extends universal-image-loader's unlimited disk cache with two roles. primaryCacheDir is where
 * getFile places files, and so where saves and the first lookup go; cacheDirs holds extra folders
 * keyed by an int type. The extra folders are only searched here, never written. super.get
 * resolves through getFile, so setPrimaryCacheDir redirects both saving and the first lookup.
 */
package com.tornerex.lib.util.imageloader;

import android.util.SparseArray;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disk cache that saves into its primary directory but also finds images kept under the same
 * file name in further directories (such as the offline tours folder). get returns the first
 * existing file, primary directory first, then the added directories in key order; when none
 * exists it returns the file in the primary directory.
 */
public class TornerexDiskCache extends UnlimitedDiskCache implements MultiDiskCache {

	/**
	 * SparseArray keeps its keys sorted, so get walks the extra folders from the smallest type
	 * upward.
	 */
	private final SparseArray<File> cacheDirs = new SparseArray<File>();
	private File primaryCacheDir;

	public TornerexDiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, null, fileNameGenerator);
		primaryCacheDir = cacheDir;
	}

	@Override
	public File get(String imageUri) {
		File file = super.get(imageUri);
		if (file != null && file.exists()) return file;
		// The same generated name is sought in each folder, so files there must be named by the
		// same generator.
		String fileName = fileNameGenerator.generate(imageUri);
		for (int i = 0; i < cacheDirs.size(); i++) {
			File other = new File(cacheDirs.valueAt(i), fileName);
			if (other.exists()) return other;
		}
		// When no folder holds the image, the primary file is returned even though it does not
		// exist, so callers must check exists.
		return file;
	}

	/**
	 * Saves go to the primary directory.
	 */
	@Override
	protected File getFile(String imageUri) {
		// While the primary folder is still the constructor's folder, or null, the base class
		// builds the path.
		if (primaryCacheDir == null || primaryCacheDir.equals(cacheDir)) {
			return super.getFile(imageUri);
		}
		// A primary folder set later is created on demand.
		if (!primaryCacheDir.exists()) {
			primaryCacheDir.mkdirs();
		}
		return new File(primaryCacheDir, fileNameGenerator.generate(imageUri));
	}

	@Override
	public boolean addCacheDir(int type, File dir) {
		if (dir == null) return false;
		// A second folder for the same type replaces the first.
		cacheDirs.put(type, dir);
		return true;
	}

	@Override
	public SparseArray<File> getAllCacheDir() {
		// The live array is returned, so changes made through it affect lookups.
		return cacheDirs;
	}

	@Override
	public boolean removeCacheDir(int type) {
		if (cacheDirs.get(type) == null) return false;
		cacheDirs.remove(type);
		return true;
	}

	@Override
	public File getCacheDir(int type) {
		return cacheDirs.get(type);
	}

	@Override
	public void setPrimaryCacheDir(File dir) {
		primaryCacheDir = dir;
	}

	@Override
	public File getPrimaryCacheDir() {
		return primaryCacheDir;
	}
}
