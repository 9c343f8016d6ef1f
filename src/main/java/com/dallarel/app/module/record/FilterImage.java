/*
 * Plain holder of a record photo's edit choices (filter name, crop and rotation matrix, thumbnail
 * file name), with no checks or defaults, so every field stays null until its setter runs.
 */
package com.dallarel.app.module.record;

import android.graphics.Matrix;

/**
 * The edit chosen for a record's photo: the filter by name ("empty" for none), the crop and
 * rotation matrix, and the thumbnail file the filter screen made.
 */
public class FilterImage {

	private String filterName;
	private Matrix matrix;
	private String thumbnailFileName;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	/**
	 * Keeps the caller's Matrix itself, and getMatrix returns that same instance, so a change made
	 * through either side shows up in both.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public String getThumbnailFileName() {
		return thumbnailFileName;
	}

	public void setThumbnailFileName(String thumbnailFileName) {
		this.thumbnailFileName = thumbnailFileName;
	}
}
