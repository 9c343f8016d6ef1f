/*
 * Topic model that serves as image-cell, cover and tag-home data for discover screens. Its fields
 * are private and read through getters. The comma-joined tag ids and the clickable interest-name
 * text are built on first request and cached in tagIds and interestNames. getCover returns the
 * object itself, so cell and cover views read the same thumbnail and image URLs.
 */
package com.dallarel.data.v6;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.presenter.InterestHomePresenter;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.discover.Interest;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.span.TornerexTagHandler;
import com.tornerex.lib.util.device.DeviceConfig;

public class Subject implements IImageCellData, IImageCoverData, ITagHomeData {
    private   StickerTag          mainTag;
    private   BtnInfo         joinTour;
    private   BtnInfo         joinPhoto;
    private   String          coverpic;
    private   String          picdomain;
    private   int             photosCnt;
    private   long            subjectid;
    private   StickerTag[]        tags;
    private   String          tagIds;
    private   int             toursCnt;
    private   String          intro;
    private   String          name;
    private   Interest[]      interests;
    private CharSequence interestNames;
    private int zan;


    //客户端临时改变专题封面的url
    public int helperForUrlWidth = 0;

    public String showType;
    public String subtitle;

    private int stickersCnt;

    /**
     * 获得以 , 隔开的id串
     */
    public String getTagIds()
    {
        // Cached after the first call. Tags with ids 3, 7 and 9 give "3,7,9". Null or empty tags
        // give "", which is cached too, so the list is not rebuilt on later calls.
        if (tagIds == null) {
            StringBuilder sb = new StringBuilder();
            int c = tags == null ? 0 : tags.length;
            for (int i = 0; i < c; i ++)
            {
                sb.append(i == 0 ? "" : ",").append(tags[i].getTag_id());
            }
            tagIds = sb.toString();
        }
        return tagIds;
    }
    
    public StickerTag[] getTags()
    {
        return tags;
    }
    
    public Interest[] getInterests()
    {
        return interests;
    }

    public long getId() {
        return subjectid;
    }

    public int getZan() {
        return zan;
    }
    
    public void setZan(int zan) {
        this.zan = zan;
    }
    
    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public String getThumbUrl() {
        // Uses helperForUrlWidth as the requested width when it is nonzero, and the screen width
        // otherwise; the default 0 therefore means full screen width.
        return ThumbSizeConfig.getPreviewStyleUrl(picdomain, coverpic, helperForUrlWidth == 0 ? DeviceConfig.getScreenWidth() : helperForUrlWidth);
    }

    /**
     * 封面原图URL
     */
    @Override
    public String getImageUrl() {
        // A null or empty coverpic returns null rather than a bare domain prefix. Otherwise the
        // original-size prefix from PicUrlUtil is joined directly to coverpic.
        if (coverpic == null || coverpic.equals("")) return null;
        return PicUrlUtil.getPicOUrl(picdomain) + coverpic;
    }

    public String getIntro() {
        return intro;
    }
    
    public CharSequence getInterestNames() {
        // Each interest name becomes a chip-styled span that opens that interest's home screen
        // when clicked. Chips are separated by two spaces, with none after the last. The built
        // text is reused on every later call.
        if (interestNames == null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int c = interests == null ? 0 : interests.length;
            
            for (int i = 0; i < c; i ++)
            {
                // Final copy of i, so each click listener keeps its own index.
                final int cur = i;
                ClickableSpan clkSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                      }
                     @Override
                     public void onClick(View widget) {
                        Log.d("ClickableSpan", interests[cur].name);
                        widget.getContext().startActivity(InterestHomePresenter.buildIntent(interests[cur]));
                      }
                 };
                TornerexTagHandler.ButtonSpan btnSpan = new TornerexTagHandler.ButtonSpan();
                btnSpan.setBackground(DallarelApplication.getInstance().getResources().getDrawable(R.drawable.bg_crumbs));
                // Padding of 12dp horizontally and 4dp vertically, computed from the pixel size of
                // 1dp.
                int base1dp = DeviceConfig.getPxByDp(1);
                btnSpan.setPadding(base1dp * 12,base1dp * 4,base1dp * 12,base1dp * 4);
                SpannableString sps = new SpannableString(interests[i].name);
                // Both spans cover the whole name, so the click area matches the drawn chip.
                sps.setSpan(clkSpan, 0, interests[i].name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sps.setSpan(btnSpan,0,interests[i].name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Log.d("ClickableSpan", "" + interests[i].name.length() + "");
                if(i == (interests.length -1)) {
                    sb.append(sps);
                } else {
                    sb.append(sps).append("  ");
                }
            }
            interestNames = sb;
        }
        return interestNames;
    }

    public BtnInfo getJoinTour()
    {
        return joinTour;
    }
    
    public BtnInfo getJoinPhoto()
    {
        return joinPhoto;
    }
    
    @Override
    public CharSequence getHint() {
        return null;
    }

    @Override
    public String getCopyright() {
        return null;
    }

    public int getPhotoCnt()
    {
        return photosCnt;
    }

    public int getTourCnt()
    {
        return toursCnt;
    }

    @Override
    public StickerTag getTag() {
        return mainTag;
    }

    @Override
    public IImageCoverData getCover() {
        return this;
    }

    @Override
    public int getStickerCnt() {
        return stickersCnt;
    }

    @Override
    public void setStickerCnt(int count) {
        stickersCnt = count;
    }
}
