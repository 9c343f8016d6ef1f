/*
 * Extends a paged DisplayData list with a scenery item, banners, the user's score, tip users and a
 * wiki link. The scenery, banner and score fields also have setters, so code can replace them
 * after the object is built.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.banner.Banner;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.wantgo.SceneryItem;

public class GetSceneryHomeResponse extends PageArrayResponse<DisplayData> 
                implements ITagHomeResponse {
    private SceneryItem scenery;
    private Banner[]    banner;
    /**
     * A primitive float, so it reads 0.0 when never set rather than null.
     */
    private float       myScore;
    private SimpleUser[] tip_user;
    private String      wiki_url;
    
    public SceneryItem getScenery() {
        return scenery;
    }
    
    public void setScenery(SceneryItem item) {
        scenery = item;
    }
    
    public Banner[] getBanner() {
        return banner;
    }
    
    public void setBanner(Banner[] banners) {
        this.banner = banners;
    }
    
    public void setMyScore(float score) {
        this.myScore = score;
    }
    
    public float getMyScore() {
        return myScore;
    }
    
    public SimpleUser[] getTipUser() {
        return tip_user;
    }
    
    public String getWikiUrl() {
        return wiki_url;
    }

    /**
     * Returns the same object as getScenery, typed as ITagHomeData, so tag-home callers get the
     * scenery item.
     */
    public ITagHomeData getData() {
        return scenery;
    }
    
}
