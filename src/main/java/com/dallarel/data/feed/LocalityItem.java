/*
 * Holds one locality record and exposes it through the destination and image-cell interfaces,
 * mostly as plain getters and setters over its fields. Image URLs are built on demand from picShow
 * through PicUrlUtil. The path array of related places feeds both plain-text breadcrumbs
 * (getPathStr) and styled, tappable breadcrumbs (getPathNames). getPathNames caches its result in
 * pathNames, so path must be set before its first call. Counts stored as long are handed to the
 * interfaces as int.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.data.Path;
import com.dallarel.data.PicShow;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.span.TornerexTagHandler;
import com.tornerex.lib.util.device.DeviceConfig;

public class LocalityItem implements IDestinationData, IImageCellData {
	
	public static final int TYPE = 40;

	private long id;
    private String dispname;  // 显示名字
    private String dispname_en;
    private String fullname;  // 全名
    private String fullname_en;
    private double lat;          // 纬度
    private double lng;          // 经度
    private int level;        // 等级
    private int localityCnt;
    private int sceneryCnt;
    private int tourCnt;
    private int underingCnt;
    private PicShow picShow;
    private double pv;
    private String copyright;
    
    private Path[] path;      // 相关名字
    private int productCnt;//淘宝商品数量
    private String productUrl;//淘宝商品链接
    private long likeCnt;     // 喜欢数
    private long visitedCnt;  //去过数
    private long wantCnt;     //想去数
    private int stickerCnt;
    private int picCnt;
	
    private boolean isWanted;
    private boolean isLiked;
    private boolean isVisited;

    private CoverLogo coverLogo; // 角标
    private StickerTag Tag;
    
    private TaoProduct[] products;//淘宝商品
    private int pgcCnt;
    
	@Override
	public StickerTag getTag() {
		return Tag;
	}

	public void setTag(StickerTag tag) {
		Tag = tag;
	}
	
	
	@Override
	public int getStickerCnt() {
		return stickerCnt;
	}

	@Override
	public void setStickerCnt(int stickerCnt) {
		this.stickerCnt = stickerCnt;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDispname() {
		return dispname;
	}

	public void setDispname(String dispname) {
		this.dispname = dispname;
	}
	
	public String getDispname_en() {
		return dispname_en;
	}

	public void setDispname_en(String dispname_en) {
		this.dispname_en = dispname_en;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	
	public String getFullname_en() {
		return fullname_en;
	}

	public void setFullname_en(String fullname_en) {
		this.fullname_en = fullname_en;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	

	public Path[] getPath() {
		return path;
	}

	public void setPath(Path[] path) {
		this.path = path;
	}

	

	public long getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(long likeCnt) {
		this.likeCnt = likeCnt;
	}

	public long getVisitedCnt() {
		return visitedCnt;
	}

	public void setVisitedCnt(long visitedCnt) {
		this.visitedCnt = visitedCnt;
	}

	public long getWantCnt() {
		return wantCnt;
	}

	public void setWantCnt(long wantCnt) {
		this.wantCnt = wantCnt;
	}

	public PicShow getPicShow() {
		return picShow;
	}

	public void setPicShow(PicShow picShow) {
		this.picShow = picShow;
	}

	public double getPv() {
		return pv;
	}

	public void setPv(double pv) {
		this.pv = pv;
	}

	public int getLocalityCnt() {
		return localityCnt;
	}

	public void setLocalityCnt(int localityCnt) {
		this.localityCnt = localityCnt;
	}

	public int getSceneryCnt() {
		return sceneryCnt;
	}

	public void setSceneryCnt(int sceneryCnt) {
		this.sceneryCnt = sceneryCnt;
	}

	@Override
	public int getTourCnt() {
		return tourCnt;
	}

	public void setTourCnt(int tourCnt) {
		this.tourCnt = tourCnt;
	}

	public int getUnderingCnt() {
		return underingCnt;
	}

	public void setUnderingCnt(int underingCnt) {
		this.underingCnt = underingCnt;
	}

	@Override
	public boolean isWanted() {
		return isWanted;
	}

	@Override
	public void setWanted(boolean isWanted) {
		this.isWanted = isWanted;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	@Override
	public boolean isVisited() {
		return isVisited;
	}

	@Override
	public void setVisited(boolean isVisited) {
		this.isVisited = isVisited;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	@Override
	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	
	public int getProductCnt()
	{
		return productCnt;
	}
	
	public String getProductUrl()
	{
		return productUrl;
	}
	
	public TaoProduct[] getProducts()
	{
		return products;
	}
	
	public int getPgcCnt()
	{
		return pgcCnt;
	}
	
	/**
	 * Returns the same constant for every locality, whatever its fields hold.
	 */
	@Override
	public int getDestType() {
		return 2;
	}

	/**
	 * Narrows the stored long count to int; a count above Integer.MAX_VALUE would wrap to a
	 * negative value.
	 */
	@Override
	public int getVisitUserCnt() {
		return (int)visitedCnt;
	}
	
	@Override
	public int getWantUserCnt() {
		return (int)wantCnt;
	}


	/**
	 * Requires picShow to be non-null; the box-sized URL comes from PicUrlUtil using the picture's
	 * domain and file.
	 */
	@Override
	public String getThumbUrl() {
		return PicUrlUtil.getDiscoverBoxImageUrl(picShow.getPicdomain(), picShow.getPicfile());
	}


	/**
	 * Full image URL is the original-size base for the domain with the picture file appended
	 * directly.
	 */
	@Override
	public String getImageUrl() {
		return PicUrlUtil.getPicOUrl(picShow.getPicdomain()) + picShow.getPicfile();
	}


	@Override
	public String getName() {
		return dispname;
	}


	@Override
	public String getSearchDesc() {
		return this.getPathStr(" ");
	}


	@Override
	public String getNameEn() {
		return dispname_en;
	}


	@Override
	public String getPathStr() {
		return this.getPathStr(", ");
	}


	/**
	 * Joins the display names of path entries in order, skipping null entries; the separator goes
	 * after every entry except the one at the array's last index. Example: names Asia, China,
	 * Beijing with ", " give "Asia, China, Beijing"; a null or empty path gives an empty string.
	 */
	@Override
	public String getPathStr(String insert) {
		StringBuilder sb = new StringBuilder();
		final int len = path == null ? 0 : path.length;
		for (int i = 0; i < len; i++) {
			if (path[i] != null) {
				sb.append(path[i].getDispname());
				sb.append(i == path.length - 1 ? "" : insert);
			}
		}
		return sb.toString();
	}

	/**
	 * Cache for getPathNames; once set it is returned as is, so later changes to path are not
	 * reflected.
	 */
	private CharSequence pathNames;

	/**
	 * Builds one button-like span per path entry, each tappable to open that locality, with two
	 * spaces between entries. Only the first call builds; every later call returns the cached
	 * text, even when a different activity is passed, so clicks build their intent with the first
	 * activity.
	 */
	public CharSequence getPathNames(final Activity activity) {
		if (pathNames == null) {
			final SpannableStringBuilder sb = new SpannableStringBuilder();
			// Unlike getPathStr, this loop does not skip null entries, so every path element must
			// be non-null.
			int len = path == null ? 0 : path.length;
			for (int i = 0; i < len; i ++) {
				// A final copy of the loop index lets the anonymous span capture the entry it
				// opens.
				final int index = i;
				ClickableSpan clkSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// The intent carries the tapped entry's id and display name and is started
						// from the clicked view's context.
						Intent intent = ModuleFactory.getInstance().buildLocalityPushIntent(activity, path[index].getId(), path[index].getDispname());
						widget.getContext().startActivity(intent);
					}
					
					// keeps the default link styling off
					@Override
					public void updateDrawState(TextPaint ds) {
						
					}
			    };
			    
			    final TornerexTagHandler.ButtonSpan btnSpan = new TornerexTagHandler.ButtonSpan();
			    btnSpan.setBackground(DallarelApplication.getInstance().getResources().getDrawable(R.drawable.bg_crumbs));
			    // Padding is given in dp and scaled by the device's pixels per dp: 12 dp left and
			    // right, 4 dp top and bottom, e.g. 24 and 8 px at a factor of 2.
			    final int unit = DeviceConfig.getPxByDp(1);
			    btnSpan.setPadding(12 * unit, 4 * unit, 12 * unit, 4 * unit);
		    	SpannableString spannableString = new SpannableString(path[index].getDispname());
		    	// Both spans cover the whole name, so the entire button is clickable and styled;
		    	// exclusive bounds keep them from spreading onto the separator appended next.
		    	spannableString.setSpan(clkSpan, 0, path[i].getDispname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	spannableString.setSpan(btnSpan, 0, path[i].getDispname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	
				// No separator follows the last entry, so the text ends on a button.
				if (index == path.length - 1) {
					sb.append(spannableString);
				}
				else sb.append(spannableString).append("  ");
			}
			pathNames = sb;
		}
		return pathNames;
	}


	@Override
	public void setVisitUserCnt(int count) {
		this.visitedCnt = count;
	}

	@Override
	public void setWantUserCnt(int count) {
		this.wantCnt = count;
	}


	/**
	 * Record count reported to the cell is the picture count picCnt.
	 */
	@Override
	public int getRecordCnt() {
		return picCnt;
	}


	/**
	 * The item serves as its own cover data.
	 */
	@Override
	public IImageCoverData getCover() {
		return this;
	}


	/**
	 * Constant for every locality: score -1 and, below, no hint text.
	 */
	@Override
	public float getScore() {
		return -1f;
	}


	@Override
	public CharSequence getHint() {
		return null;
	}


	public CoverLogo getCoverLogo() {
		return coverLogo;
	}
	
}
