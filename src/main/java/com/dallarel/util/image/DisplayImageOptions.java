/*
 * Immutable once built: the private constructor copies the Builder's five values, so later Builder
 * calls do not change an options object already built, and a Builder is the only way to make one.
 */
package com.dallarel.util.image;

/**
 * How an image is to be scaled for display; built by ConfigurationFactory.createImageOptions.
 */
@Deprecated
public class DisplayImageOptions {

	private final ImageScaleType imageScaleType;
	private final int requiredWidth;
	private final int requiredHeight;
	private final boolean needScale;
	private final boolean needCrop;

	private DisplayImageOptions(Builder builder) {
		imageScaleType = builder.imageScaleType;
		requiredWidth = builder.requiredWidth;
		requiredHeight = builder.requiredHeight;
		needScale = builder.needScale;
		needCrop = builder.needCrop;
	}

	public static class Builder {
		/**
		 * Unset values stay at their defaults: POWER_OF_2 scaling, a 0 by 0 size, and neither
		 * scaling nor cropping.
		 */
		private ImageScaleType imageScaleType = ImageScaleType.POWER_OF_2;
		private int requiredWidth;
		private int requiredHeight;
		private boolean needScale;
		private boolean needCrop;

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
			return this;
		}

		public Builder requiredWidth(int requiredWidth) {
			this.requiredWidth = requiredWidth;
			return this;
		}

		public Builder requiredHeight(int requiredHeight) {
			this.requiredHeight = requiredHeight;
			return this;
		}

		/**
		 * Scale the image to the required size, centred.
		 */
		public Builder needScale(boolean needScale) {
			this.needScale = needScale;
			return this;
		}

		/**
		 * Crop the image to the required size, centred.
		 */
		public Builder needCrop(boolean needCrop) {
			this.needCrop = needCrop;
			return this;
		}

		/**
		 * Each call makes a new object, so one Builder can produce several option sets as its
		 * settings change.
		 */
		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
