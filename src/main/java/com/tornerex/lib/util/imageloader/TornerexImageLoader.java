/*
 * Gives the app one universal-image-loader instance that works with the app's own types. Each
 * overload taking TornerexDisplayOptions, TornerexImageSize or Tornerex listeners converts them
 * through UniversalImageLoaderAdapter and hands them to the library's display, load or
 * loadImageSync methods. The library's displayImage is overridden so that parseUri normalises each
 * URI before the library sees it. Configuration must come first, through either init.
 * getFileInDiskCacheByUrl later reads whatever disk cache that configuration installed.
 */
package com.tornerex.lib.util.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.core.TornerexImageLoaderConfiguration;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.impl.UniversalImageLoaderAdapter;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;

import java.io.File;

/**
 * The app's shared image loader, a universal-image-loader ImageLoader of its own (init it once
 * before use). It takes the Tornerex option, size and listener types, and it accepts plain
 * absolute file paths wherever a URI is expected: every load goes through parseUri.
 */
public class TornerexImageLoader extends ImageLoader {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile TornerexImageLoader instance;
    /**
     * This one adapter converts every Tornerex type passed into the methods below.
     */
    private static UniversalImageLoaderAdapter imageLoaderAdapter = UniversalImageLoaderAdapter.getInstance();

    protected TornerexImageLoader() {
    }

    public static TornerexImageLoader getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two loaders.
            synchronized (ImageLoader.class) {
                if (instance == null)
                    instance = new TornerexImageLoader();
            }
        }
        return instance;
    }

    /**
     * Only the first call configures the loader; the library ignores later ones. The library's
     * own ImageLoader.getInstance(), which some views use directly, gets the same configuration.
     */
    public synchronized void init(TornerexImageLoaderConfiguration configuration) {
        // Converted once, so this loader and the library singleton receive the same configuration
        // object.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = imageLoaderAdapter.configuration(configuration);
        super.init(config);
        // ImageLoader.getInstance() is a different object from this one, so it keeps its own
        // configured state and needs its own init.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Configures the loader with the factory's default configuration, unless it is configured
     * already.
     */
    public synchronized void init() {
        // The check keeps any configuration set earlier and avoids building a default one that
        // would not be used.
        if (!isInited()) {
            init(ImageLoaderConfigurationFactory.getInstance().createDefaultConfiguration());
        }
    }

    /**
     * Every display and load of the library ends here, so each URI is parsed once.
     */
    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageSize targetSize,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Normalising here rather than in each overload also covers calls made straight to the
        // library's methods.
        super.displayImage(parseUri(uri), imageAware, options, targetSize, listener, progressListener);
    }

    /**
     * With the configuration's default options.
     */
    public void display(String uri, ImageView imageView) {
        // The cast picks the Tornerex-typed five-argument display below; a bare null would also
        // match the library-typed one.
        display(uri, imageView, (TornerexDisplayOptions) null, null, null);
    }

    /**
     * @param defaultImage placeholder shown while loading and on failure: a drawable resource
     *                     (0 for none), or an ARGB colour when isColor is true
     */
    public void display(String uri, ImageView imageView, int defaultImage, boolean isColor) {
        // The factory builds a fresh options object from the placeholder on each call.
        display(uri, imageView, ImageLoaderConfigurationFactory.getInstance().createDisplayImageOptions(defaultImage, isColor),
                null, null);
    }

    public void display(String uri, ImageView imageView, TornerexImageLoadingListener listener,
                        TornerexImageLoadingProgressListener progressListener) {
        display(uri, imageView, (TornerexDisplayOptions) null, listener, progressListener);
    }

    public void display(String uri, ImageView imageView, TornerexDisplayOptions options,
                        TornerexImageLoadingListener listener, TornerexImageLoadingProgressListener progressListener) {
        // Each Tornerex argument is converted. The library's ImageView overload then wraps the
        // view and ends in the overridden displayImage.
        displayImage(uri, imageView, imageLoaderAdapter.options(options), imageLoaderAdapter.loadingListener(listener),
                imageLoaderAdapter.loadingProgressListener(progressListener));
    }

    /**
     * The library's own option and listener types, as callers written against them pass.
     */
    public void display(String uri, ImageView imageView, DisplayImageOptions options,
                        ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(uri, imageView, options, listener, progressListener);
    }

    public void display(String uri, ImageView imageView, ImageLoadingListener listener,
                        ImageLoadingProgressListener progressListener) {
        // The cast selects the library-typed overload, so the listeners pass through as given.
        displayImage(uri, imageView, (DisplayImageOptions) null, listener, progressListener);
    }

    public void loadImage(String uri, TornerexImageLoadingListener listener) {
        // Resolves to the five-argument Tornerex overload below, which converts size, options and
        // listeners, the null ones included.
        loadImage(uri, null, null, listener, null);
    }

    public void loadImage(String uri, TornerexImageSize targetImageSize, TornerexImageLoadingListener listener) {
        loadImage(uri, targetImageSize, null, listener, null);
    }

    public void loadImage(String uri, TornerexDisplayOptions options, ImageLoadingListener listener) {
        // Only the options are converted; the listener is already of the library's type and passes
        // through.
        loadImage(uri, (ImageSize) null, imageLoaderAdapter.options(options), listener, null);
    }

    public void loadImage(String uri, TornerexImageSize targetImageSize, TornerexDisplayOptions options,
                          TornerexImageLoadingListener listener) {
        loadImage(uri, targetImageSize, options, listener, null);
    }

    public void loadImage(String uri, TornerexImageSize targetImageSize, TornerexDisplayOptions options,
                          TornerexImageLoadingListener listener, TornerexImageLoadingProgressListener progressListener) {
        // Converts all four Tornerex values and calls the library's five-argument loadImage.
        loadImage(uri, imageLoaderAdapter.imageSize(targetImageSize), imageLoaderAdapter.options(options),
                imageLoaderAdapter.loadingListener(listener), imageLoaderAdapter.loadingProgressListener(progressListener));
    }

    /**
     * Loads on the calling thread; null when the image cannot be loaded.
     */
    public Bitmap loadImageSync(String uri, TornerexDisplayOptions options) {
        // A null size leaves the choice of decode size to the library's configuration.
        return loadImageSync(uri, (ImageSize) null, imageLoaderAdapter.options(options));
    }

    public Bitmap loadImageSync(String uri, TornerexImageSize targetImageSize, TornerexDisplayOptions options) {
        return loadImageSync(uri, imageLoaderAdapter.imageSize(targetImageSize), imageLoaderAdapter.options(options));
    }

    /**
     * Absolute path of the disk-cached file for the URL, or null when it is not cached.
     */
    public String getFileInDiskCacheByUrl(String url) {
        DiskCache diskCache = getDiskCache();
        // The URL is parsed as displayImage parses it, so a plain path finds the same cache entry
        // that the display stored.
        File file = diskCache == null ? null : diskCache.get(parseUri(url));
        // A cache may return a file that does not exist, as TornerexDiskCache does on a miss, so
        // existence decides the answer.
        return (file != null && file.exists()) ? file.getAbsolutePath() : null;
    }

    /**
     * A path with no scheme that starts with "/" becomes a file:// URI; any other URI is returned
     * as it is. For example "/sdcard/a.jpg" gives "file:///sdcard/a.jpg".
     */
    public static String parseUri(String imageUri) {
        // ofUri reports an unrecognised or absent scheme as UNKNOWN, which reaches default;
        // recognised schemes leave the string untouched.
        switch (ImageDownloader.Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
            case FILE:
            case CONTENT:
            case ASSETS:
            case DRAWABLE:
                break;
            default:
                // isEmpty rules out null and the empty string. A relative path such as "img/a.jpg"
                // does not start with "/" and stays as it is.
                if (!TextUtils.isEmpty(imageUri) && imageUri.startsWith("/"))
                    imageUri = ImageDownloader.Scheme.FILE.wrap(imageUri);
                break;
        }
        return imageUri;
    }
}
