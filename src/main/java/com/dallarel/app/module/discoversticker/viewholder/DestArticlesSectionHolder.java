/*
 * Fills a two-cell section, left and right entries, from one of three sources: destination data, a
 * sticker tag or a subject. Each setData overload stores its source in a field that its own click
 * listener reads later, so a tap acts on the data from the last call of that kind. The destination
 * and tag overloads always fill both cells, choosing a counted look or an empty-state look per
 * count. The subject overload hides both cells, fills them in order, and reports whether anything
 * was shown.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.presenter.DestinationListPresenter;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter_Subject;
import com.dallarel.app.module.discoversticker.presenter.TourListPresenter;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 攻略详情的分割线和游记、攻略入口
 *
 */
public class DestArticlesSectionHolder extends ViewHolder {
    
    public final static IGenerator < DestArticlesSectionHolder > GENERATOR  = new LayoutGenerator < DestArticlesSectionHolder > ( DestArticlesSectionHolder.class, R.layout.discover_section_dest_articles);
    
    private IDestinationData destData = null;
    private StickerTag tagData = null;
    private Subject subjectData = null;
    
    /**
     * Field initializers run right after super(view) and before the constructor body, so these
     * lookups search the view passed to the constructor; each cell holder wraps the left or right
     * entry view.
     */
    private DestArticlesCellHolder leftEntry = DestArticlesCellHolder.GENERATOR.generate(findViewById(R.id.entry_left));
    private DestArticlesCellHolder rightEntry = DestArticlesCellHolder.GENERATOR.generate(findViewById(R.id.entry_right));
    private View line = findViewById(R.id.line);
    
    protected DestArticlesSectionHolder ( View view ) {
        super( view );
    }

    /**
     * Left cell shows the sticker count and right cell the tour count; a count of zero or less
     * switches that cell to the "none" text with a gray icon and gray text, and leaves the number
     * empty.
     */
    public void setData(IDestinationData data) {
        this.destData = data;
        
        if (data.getStickerCnt() > 0) {
            leftEntry.setData(StringUtil.getNumberFormat(data.getStickerCnt()), 
                    getResources().getString(R.string.discover_unit_tips), R.drawable.icon_poi_forum_blue);
            leftEntry.setTextColor(getResources().getColor(R.color.blue));
            leftEntry.setUnitTextSize(14);
            // destClickL is attached in both branches, so each entry stays tappable even when its
            // count is zero.
            leftEntry.setOnClickListener(destClickL);
        } else {
            leftEntry.setData("", getResources().getString(R.string.discover_no_tips), R.drawable.icon_poi_forum_gray);
            leftEntry.setTextColor(getResources().getColor(R.color.gray_darker));
            leftEntry.setUnitTextSize(14);
            leftEntry.setOnClickListener(destClickL);
        }
        if (data.getTourCnt() > 0) {
            rightEntry.setData(StringUtil.getNumberFormat(data.getTourCnt()), 
                    getResources().getString(R.string.discover_unit_tours), R.drawable.icon_poi_trip_blue);
            rightEntry.setTextColor(getResources().getColor(R.color.blue));
            rightEntry.setUnitTextSize(14);
            rightEntry.setOnClickListener(destClickL);
        } else {
            rightEntry.setData("", getResources().getString(R.string.discover_no_tours), R.drawable.icon_poi_trip_gray);
            rightEntry.setTextColor(getResources().getColor(R.color.gray_darker));
            rightEntry.setUnitTextSize(14);
            rightEntry.setOnClickListener(destClickL);
        }
    }
    
    /**
     * Same two-cell fill driven by scenery and tour counts; the icon is the same in both branches,
     * only the texts change, and no text color is set here.
     */
    public void setData(StickerTag data) {
        this.tagData = data;
        
        if (data.getSceneryCnt() > 0) {
            leftEntry.setData(StringUtil.getNumberFormat(data.getSceneryCnt()), 
                    getResources().getString(R.string.discover_unit_scenery), R.drawable.icon_spot_gray_32);
            leftEntry.setUnitTextSize(14);
            leftEntry.setOnClickListener(tagClickL);
        } else {
            leftEntry.setData("", getResources().getString(R.string.discover_no_scenery), R.drawable.icon_spot_gray_32);
            leftEntry.setUnitTextSize(14);
            // Clearing the listener makes an empty entry ignore taps, unlike the destination
            // overload.
            leftEntry.setOnClickListener(null);
        }
        if (data.getTourCnt() > 0) {
            rightEntry.setData(StringUtil.getNumberFormat(data.getTourCnt()), 
                    getResources().getString(R.string.discover_unit_tours), R.drawable.icon_destination_tips_32);
            rightEntry.setUnitTextSize(14);
            rightEntry.setOnClickListener(tagClickL);
        } else {
            rightEntry.setData("", getResources().getString(R.string.discover_no_tours), R.drawable.icon_destination_tips_32);
            rightEntry.setUnitTextSize(14);
            rightEntry.setOnClickListener(null);
        }
    }
    
    /**
     * Returns true when at least one cell was filled, so the caller can tell whether the section
     * has anything to show.
     */
    public boolean setData(Subject data) {
        this.subjectData = data;
        
        int photoCnt = data.getPhotoCnt();
        int tipCnt = data.getStickerCnt();
        int tourCnt = data.getTourCnt();
        
        // Photos are kept only when there are tours, and with no tours tips are kept only if
        // photos were present. Example: tours 0, photos 3, tips 5 gives photos 0 and tips 5, so
        // tips alone; tours 0, photos 0, tips 5 zeroes both and the method returns false; tours 2,
        // photos 3, tips 5 shows both.
        if (tourCnt <= 0) {
            if (photoCnt <= 0) {
                tipCnt = 0;
            }
            photoCnt = 0;
        }
        
        // Both cells start hidden so a slot left unfilled below stays blank; INVISIBLE rather than
        // GONE keeps its layout space.
        leftEntry.setVisibility(View.INVISIBLE);
        rightEntry.setVisibility(View.INVISIBLE);
        line.setVisibility(View.VISIBLE);
        
        // portal is the next free slot; it moves to the right cell only after photos take the left
        // one, so tips land on the left when no photo entry is shown.
        DestArticlesCellHolder portal = leftEntry;
        // 照片条目
        if (photoCnt > 0) {
            portal.setData(StringUtil.getNumberFormat(data.getPhotoCnt()), 
                    getResources().getString(R.string.discover_unit_photo), R.drawable.icon_topic_pic_blue);
            portal.setUnitTextSize(14);
            portal.setOnClickListener(subjectClickL);
            // The Intent to open is stored as the cell's tag, and subjectClickL reads it back on
            // tap instead of switching on the view id.
            portal.setTag(RecordGridPresenter_Subject.buildIntent(subjectData));
            portal.setVisibility(View.VISIBLE);
            portal = rightEntry;
        }
        // TIPS条目
        if (tipCnt > 0) {
            portal.setData(StringUtil.getNumberFormat(data.getStickerCnt()), 
                    getResources().getString(R.string.discover_unit_tips), R.drawable.icon_poi_forum_blue);
            portal.setUnitTextSize(14);
            portal.setOnClickListener(subjectClickL);
            portal.setTag(TagHomeActivity.buildStickerListIntent(subjectData.getTag()));
            portal.setVisibility(View.VISIBLE);
        }
        
        return photoCnt > 0 || tipCnt > 0;
    }
    
    /**
     * Switches on the tapped entry's id: left opens the sticker list for the destination's tag,
     * right its tour list, each after recording a statistics event.
     */
    private View.OnClickListener destClickL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.entry_left:
                UmengUtil.stat(getContext(), "V420_DiscoveryMainPage_ShowTips");
                getContext().startActivity(TagHomeActivity.buildStickerListIntent(destData.getTag()));
                break;
            case R.id.entry_right:
                UmengUtil.stat(getContext(), "V420_DiscoveryMainPage_ShowTrips");
                getContext().startActivity(TourListPresenter.buildIntent(destData));
                break;
            }
        }
    };
    
    /**
     * Left opens the destination list for the tag and right its tour list; only the right tap
     * records a statistics event.
     */
    private View.OnClickListener tagClickL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.entry_left:
                getContext().startActivity(DestinationListPresenter.buildIntent(tagData));
                break;
            case R.id.entry_right:
                UmengUtil.stat(getContext(), "V420_DiscoveryMainPage_ShowTrips");
                getContext().startActivity(TourListPresenter.buildIntent(tagData));
                break;
            }
        }
    };
    
    /**
     * Wraps the tapped view in a cell holder and starts the Intent that setData(Subject) stored as
     * its tag.
     */
    private View.OnClickListener subjectClickL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            DestArticlesCellHolder cell = DestArticlesCellHolder.GENERATOR.generate(v);
            getContext().startActivity((Intent) cell.getTag());
        }
    };
    
}
