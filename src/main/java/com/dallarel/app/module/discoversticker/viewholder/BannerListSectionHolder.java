/*
 * Section holder whose layout root is a BannerView. A main tag is stored first and then passed to
 * the banner view as its destination tag each time banners are set.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.bannercontrol.BannerWrapper;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.BannerView;

import java.util.List;

public class BannerListSectionHolder extends BaseSectionHolder {
    
    public static final IGenerator<BannerListSectionHolder> GENERATOR = 
            new LayoutGenerator<BannerListSectionHolder>(BannerListSectionHolder.class, 
                    R.layout.discover_section_banner);
    
    private BannerView bannerView;
    private StickerTag mainTag;
    
    protected BannerListSectionHolder(View view) {
        super(view);
        // The layout root must be a BannerView, or this cast fails.
        bannerView = (BannerView)view;
    }
    
    public void setMainTag(StickerTag tag) {
        this.mainTag = tag;
    }
    
    /**
     * Uses the tag stored by setMainTag, so setMainTag must be called first or the destination tag
     * is null.
     */
    public void setBanners(List<BannerWrapper> banners, View root, ImageLoader imageLoader, 
            int screenWidth, int bannerPref) {
        bannerView.setDestTag(mainTag);
        bannerView.setBanners(banners, root, imageLoader, screenWidth, bannerPref);
    }
    
    

}
