/*
 * Joins the library's loading and progress listener interfaces so one object can be registered for
 * both.
 */
package com.tornerex.lib.util.imageloader;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface ImageHandleAdapter  extends ImageLoadingProgressListener,ImageLoadingListener{


}
