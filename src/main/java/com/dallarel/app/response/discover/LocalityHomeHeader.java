/*
 * Holds a locality home header: its type, the LocalityItem, hot sticker tags with a count,
 * undering and scenery items each with its own total, banners and tip users. It acts both as
 * ITagHomeResponse, which gives the locality through getData, and as IItemArrayResponse, which
 * gives the undering items through getItems.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.app.response.IItemArrayResponse;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.banner.Banner;
import com.dallarel.data.discover.DiscoverUnderingItem;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.wantgo.SceneryItem;

public class LocalityHomeHeader implements ITagHomeResponse, IItemArrayResponse<DiscoverUnderingItem> {
    private String      type;
    private int         hotCnt;
    private LocalityItem locality;
    private StickerTag[]    hot;
    /**
     * Kept apart from the undering array, so getUnderingCnt can differ from getUndering().length;
     * a total of 20 can come with 5 items.
     */
    private int         undering_total;
    private DiscoverUnderingItem[] undering;
    private int         scenery_total;
    private SceneryItem[] scenery;
    private Banner[]     banner;
    private SimpleUser[] tip_user;

    public String getType() {
        return type;
    }

    /**
     * The constant is compared first, so a null type gives false, not an exception; any value
     * other than "city" or "country" makes both checks false.
     */
    public boolean isCity() {
        return "city".equals(type);
    }

    public boolean isCountry() {
        return "country".equals(type);
    }


    public void setType(String type) {
        this.type = type;
    }

    public int getHotCnt() {
        return hotCnt;
    }

    public void setHotCnt(int hotCnt) {
        this.hotCnt = hotCnt;
    }

    public LocalityItem getLocality() {
        return locality;
    }

    public void setLocality(LocalityItem locality) {
        this.locality = locality;
    }

    public StickerTag[] getHot() {
        return hot;
    }

    public int getUnderingCnt() {
        return undering_total;
    }

    public DiscoverUnderingItem[] getUndering() {
        return undering;
    }
    
    public int getSceneryCnt() {
        return scenery_total;
    }
    
    public SceneryItem[] getScenery() {
        return scenery;
    }
    
    public SimpleUser[] getTipUser() {
        return tip_user;
    }
    
    /**
     * The same array as getUndering, so item-list callers see undering entries, not scenery.
     */
    @Override
    public DiscoverUnderingItem[] getItems() {
        return undering;
    }

    @Override
    public ITagHomeData getData() {
        return locality;
    }

}
