/*
 * Builds image loader configurations and per-image display options using the app's wrapper types.
 * Each configuration method fills a library ImageLoaderConfiguration.Builder with lowered thread
 * priority, LIFO queueing and a cache size, then wraps the result. Where default display options
 * are set, they are converted through the shared adapter. The methods without a size argument
 * derive it from the app's memory class. Each display-option method starts a
 * TornerexDisplayOptions.Builder with memory and disk caching on; they differ in placeholders,
 * bitmap format, scaling and displayer.
 */
package com.tornerex.lib.util.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore.Video.Thumbnails;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.tornerex.app.imageloader.core.TornerexBitmapDisplayer;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.core.TornerexImageLoaderConfiguration;
import com.tornerex.app.imageloader.core.TornerexImageScaleType;
import com.tornerex.app.imageloader.impl.UniversalImageLoaderAdapter;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.imageloader.decoder.VideoThumbnailDecoder;

/**
 * 图片载入工具
 */
public class ImageLoaderConfigurationFactory {

	/**
	 * 15 MB (15,728,640 bytes), the upper bound for the computed cache size.
	 */
	final static int s15M = 1024 * 1024 * 15;
	/**
	 * Both flags are true, and every display-option builder below passes them on.
	 */
	private static final boolean cacheInMemory = true;
	private static final boolean cacheInDisk = true;
	private static final ImageLoaderConfigurationFactory INSTANCE = new ImageLoaderConfigurationFactory();
	/**
	 * Shared adapter that turns TornerexDisplayOptions into the options the library builder takes.
	 */
	private static UniversalImageLoaderAdapter imageLoaderAdapter = UniversalImageLoaderAdapter.getInstance();

	private ImageLoaderConfigurationFactory() {
	}

	/**
	 * The instance is created eagerly at class load, so the lock only guards returning it.
	 */
	public final synchronized static ImageLoaderConfigurationFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * 创建默认的图片配置，队列类型为LIFO，内存缓存为应用内存的四分之一，最大15M
	 */
	public TornerexImageLoaderConfiguration createDefaultConfiguration() {
		ActivityManager am = (ActivityManager) ApplicationUtil.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		// getMemoryClass is in megabytes, and a quarter of it, in bytes, is used with a 15 MB cap.
		// Memory class 48 gives 12 MB, while 128 gives 32 MB, which is cut to 15 MB.
		int memSize = (1024 * 1024 * memClass) / 4;
		if (memSize > s15M) {
			memSize = s15M;
		}

		// Here the figure becomes the memory cache size.
		return createSimpleConfiguration(memSize);
	}

	/**
	 * 创建并返回自定义的配置信息
	 * 
	 * @param options
	 *            返回后对每张图片的配置信息
	 */
	public TornerexImageLoaderConfiguration createSimpleConfiguration(TornerexDisplayOptions options) {
		ActivityManager am = (ActivityManager) ApplicationUtil.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		int memSize = (1024 * 1024 * memClass) / 4;
		if (memSize > s15M) {
			memSize = s15M;
		}

		// The same quarter-of-heap figure is passed on, and the overload below applies it as the
		// disk cache size.
		return createSimpleConfiguration(options, memSize);
	}

	/**
	 * 创建指定磁盘缓存大小的配置
	 * 
	 * @param options
	 * @param memSize
	 */
	public TornerexImageLoaderConfiguration createSimpleConfiguration(TornerexDisplayOptions options, int memSize) {

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ApplicationUtil.getContext());
		// NORM_PRIORITY - 2 is priority 3, so loading threads run below normal priority.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);// 设置线程的优先级
		// LIFO makes the most recently requested image load first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);

		// memSize sets only the disk cache size here. No memory cache size is given, unlike
		// createSimpleConfiguration(int).
		builder.diskCacheSize(memSize);
		builder.diskCacheFileCount(2000); // 缓存的文件数量
		builder.defaultDisplayImageOptions(imageLoaderAdapter.options(options));

		return new TornerexImageLoaderConfiguration(builder.build());
	}

	/**
	 * 返回小视频的配置
	 * 
	 * @param memSize
	 */
	public TornerexImageLoaderConfiguration createSimpleVideoConfiguration(int memSize) {

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ApplicationUtil.getContext());
		builder.threadPriority(Thread.NORM_PRIORITY - 2);// 设置线程的优先级
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Decodes MINI_KIND video thumbnails instead of plain images. No file count or default
		// display options are set.
		builder.imageDecoder(new VideoThumbnailDecoder(true, Thumbnails.MINI_KIND));
		builder.diskCacheSize(memSize);
		return new TornerexImageLoaderConfiguration(builder.build());
	}

	public TornerexImageLoaderConfiguration createSimpleConfiguration(int memSize) {

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ApplicationUtil.getContext());
		builder.threadPriority(Thread.NORM_PRIORITY - 2);// 设置线程的优先级
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.memoryCacheSize(memSize);
		builder.diskCacheFileCount(2000); // 缓存的文件数量
		// Default options come from createSimpleDisplayImageOptions, converted through the shared
		// adapter.
		builder.defaultDisplayImageOptions(imageLoaderAdapter.options(createSimpleDisplayImageOptions()));

		return new TornerexImageLoaderConfiguration(builder.build());
	}

	/**
	 * 封面
	 * 
	 * @param defaultImage
	 */
	public TornerexDisplayOptions createCoverDisplayImageOptions(int defaultImage) {
		// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888.
		return createCoverDisplayImageOptions(defaultImage, Bitmap.Config.RGB_565);

	}

	/**
	 * 封面
	 * 
	 * @param defaultImage
	 */
	public TornerexDisplayOptions createCoverDisplayImageOptions(int defaultImage, Bitmap.Config grb) {
		TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();

		// The same resource is shown while loading and on failure.
		builder.showImageOnLoading(defaultImage);
		builder.showImageOnFail(defaultImage);
		builder.resetViewBeforeLoading(true);// 加载前重置view
		builder.cacheInMemory(cacheInMemory);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(cacheInDisk);
		builder.bitmapConfig(grb);

		// EXACTLY scaling is set only for covers.
		builder.imageScaleType(TornerexImageScaleType.EXACTLY);
		builder.displayer(TornerexBitmapDisplayer.newDefaultBitmapDisplayer());
		return builder.build();
	}

	/**
	 * 头像
	 * 
	 * @param defaultImage
	 */
	public TornerexDisplayOptions createAvatarDisplayImageOptions(int defaultImage) {
		// 200 is the default corner radius handed to the round displayer.
		return createAvatarDisplayImageOptions(defaultImage, 200);
	}

	/**
	 * 头像
	 * 
	 * @param defaultImage
	 */
	public TornerexDisplayOptions createAvatarDisplayImageOptions(int defaultImage, int cornerRadius) {
		TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();

		builder.showImageOnLoading(defaultImage);
		builder.showImageOnFail(defaultImage);
		builder.resetViewBeforeLoading(true);// 加载前重置view
		builder.cacheInMemory(cacheInMemory);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(cacheInDisk);
		builder.bitmapConfig(Bitmap.Config.RGB_565);

		builder.displayer(TornerexBitmapDisplayer.newRoundBitmapDisplayer(cornerRadius));
		return builder.build();
	}

	/**
	 * 小图显示
	 * 
	 * @param defaultImage
	 */
	public TornerexDisplayOptions createDisplayImageOptions(int defaultImage, boolean isColor) {

		TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();

		// With isColor true, defaultImage is read as a color value and shown as a ColorDrawable;
		// otherwise it is a drawable resource id.
		if (isColor) {
			ColorDrawable colorDrawable = new ColorDrawable(defaultImage);
			builder.showImageOnLoading(colorDrawable);
			builder.showImageOnFail(colorDrawable);

		} else {
			builder.showImageOnLoading(defaultImage);
			builder.showImageOnFail(defaultImage);
		}

		builder.resetViewBeforeLoading(true);// 加载前重置view
		builder.cacheInMemory(cacheInMemory);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(cacheInDisk);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		// considerExifParams lets the loader apply orientation stored in EXIF data.
		builder.considerExifParams(true);
		builder.displayer(TornerexBitmapDisplayer.newDefaultBitmapDisplayer());
		return builder.build();
	}

	public TornerexDisplayOptions createSimpleDisplayImageOptions() {

		TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();

		builder.resetViewBeforeLoading(true);// 加载前重置view
		builder.cacheInMemory(cacheInMemory);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(cacheInDisk);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.considerExifParams(true);
		builder.displayer(TornerexBitmapDisplayer.newDefaultBitmapDisplayer());
		return builder.build();
	}

	public TornerexDisplayOptions createImageOptions(TornerexBitmapDisplayer displayer) {

		TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();

		builder.resetViewBeforeLoading(true);// 加载前重置view
		builder.cacheInMemory(cacheInMemory);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(cacheInDisk);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		// A null displayer leaves the displayer unset here.
		if (displayer != null) {
			builder.displayer(displayer);
		}
		return builder.build();
	}

	public TornerexDisplayOptions createSimpleDisplayImageOptions(Bitmap.Config config) {

		TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();

		builder.resetViewBeforeLoading(true);// 加载前重置view
		builder.cacheInMemory(cacheInMemory);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(cacheInDisk);
		// Unlike the no-argument version, EXIF data is not considered here, and the bitmap format
		// is the caller's choice.
		builder.bitmapConfig(config);
		builder.displayer(TornerexBitmapDisplayer.newDefaultBitmapDisplayer());
		return builder.build();
	}

	/**
	 * 显示动画
	 */
	private BitmapDisplayer getTornerexFadeInBitmapDisplayer() {
		// Delegates to the library's default displayer factory.
		return DefaultConfigurationFactory.createBitmapDisplayer();
	}
}
