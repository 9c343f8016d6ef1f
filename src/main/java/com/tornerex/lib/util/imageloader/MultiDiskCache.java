/*
 * Declares a set of cache directories keyed by int type and kept in a SparseArray, with one
 * directory that can be set and read as the primary store.
 */
package com.tornerex.lib.util.imageloader;

import android.util.SparseArray;

import java.io.File;

/**
 * 多个磁盘缓存，能找到主盘
 */
public interface MultiDiskCache {
	public boolean addCacheDir(int type, File dir);

	public SparseArray<File> getAllCacheDir();

	public boolean removeCacheDir(int type);

	public File getCacheDir(int type);

	/** 设置主要存放 */
	public void setPrimaryCacheDir(File dir);

	public File getPrimaryCacheDir();
}
