package com.dallarel.app.module.fulltour.itinerary.vh;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.DallarelApplication;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.image.ImageLoader;

/**
 * ItineraryViewHolder.java
 * @function ItineraryViewHolder是行程页的各个item的holder的基类，定义了公用的常量和imageLoader
 */

public class ItineraryViewHolder extends ViewHolder {

    public final static int DATE_TYPE = 0;      //日期行的类型

    public final static int TAG_TYPE = 1;       //标签行的类型

    public final static int POI_POI_NAME_TYPE = 2;    //POI中的POI名的类型

    public final static int POI_NULL_TYPE = 4;  //没有POI的类型

    public final static int POI_IMG_TYPE = 5;   //图片的类型

    public final static int POI_IMG_MORE_TYPE = 6;   //更多图片的类型

    public final static int POI_UP_TYPE = 7;   //POI名所在的行不是当页第一行的类型

    protected final ImageLoader imageLoader;

    /**
     * Each holder takes the shared ImageLoader, set up from the application context, so the loader
     * does not hold on to the item view's context.
     */
    protected ItineraryViewHolder(View itemView) {
        super(itemView);
        imageLoader = ImageLoader.getInstance(DallarelApplication.getInstance().getApplicationContext());
    }

    /**
     * The view is inflated with attachToRoot false, so it takes the parent's layout params but is
     * left for the list to attach.
     */
    public static View generateView(@LayoutRes int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

}
