package com.tornerex.app.imageloader;

import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.core.TornerexImageLoaderConfiguration;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;

/**
 * Image loader framework contract
 */
public interface ImageLoaderAdapter {

    /**
     * Invoked when we need to load Images
     *
     * @param configuration vendor-defined configuration object
     * @return the configuration object which can be accepted by vendor's ImageLoader implementation
     */
    <C> C configuration(TornerexImageLoaderConfiguration configuration);

    /**
     * Invoked when we need to display a <i>image with specific size
     *
     * @param size the size of the image
     * @return the vendor-defined SIZE object
     */
     <S> S imageSize(TornerexImageSize size);

    /**
     * Invoked when we need to display a <i>image with other options
     *
     * @param ops display options
     * @return the vendor-defined display options object
     */
    <O> O options(TornerexDisplayOptions ops);


    /**
     * Get loading listener for Image
     *
     * @param listener data
     * @return the Object which can be accepted by third party image loader
     */
    <L> L loadingListener(TornerexImageLoadingListener listener);

    /**
     * Get loading listener for Image
     *
     * @param listener data
     * @return the Object which can be accepted by third party image loader
     */
    <P> P loadingProgressListener(TornerexImageLoadingProgressListener listener);
}
