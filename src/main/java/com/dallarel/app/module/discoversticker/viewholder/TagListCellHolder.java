/*
 * Binds one tag row in a list: a StickerTag's name drawn on a type-dependent background, a count
 * caption, and an optional thumbnail loaded by URL. setData picks the caption and hands everything
 * to display, which does the view work. Clicks anywhere on the row report the bound tag through
 * notifyItemClicked, and hideImage and hideLine let the owning list toggle the thumbnail and the
 * divider for each row.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.AppUtil;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

public class TagListCellHolder extends BaseSectionHolder {
	
	/**
	 * Reports whichever tag setData bound last, with 0 as the second argument; before the first
	 * setData it passes null.
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		public void onClick(View v) {
			notifyItemClicked(data, 0);
		}
	};
	
	public static final String STRING_NEW_STICKER_CNT = "条新帖子";
	public static final String STRING_STICKER_CNT = "条帖子";
	
	public static final IGenerator<TagListCellHolder> GENERATOR = new LayoutGenerator<TagListCellHolder>(
			TagListCellHolder.class, R.layout.discover_cell_tag_list);
	
	private ImageView imageView;
	private TextView titleView;
	private TextView countView;
	private View lineView;
	
	private StickerTag data;
	
	protected TagListCellHolder(View view) {
		super(view);
		view.setOnClickListener(clickL);
        imageView = (ImageView)findViewById(R.id.image);
        titleView = (TextView)findViewById(R.id.title);
        countView = (TextView)findViewById(R.id.count);
        lineView  = findViewById(R.id.line);
	}

    public void hideImage(boolean hide) {
        imageView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void  hideLine(boolean hide) {
        lineView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
    
    private void display(String tag, int type, String msg, String imgUrl) {
        // 将tag赋给左列，同时在给定内边距的情况下，根据tag的type获取对应的drawable并
    	// 设置背景色
        titleView.setText(tag);
    	// Padding is read before the background change and restored after it, because
    	// setBackgroundResource can replace a view's padding with the drawable's own.
    	int l = titleView.getPaddingLeft(), t = titleView.getPaddingTop();
    	int r = titleView.getPaddingRight(), b = titleView.getPaddingBottom();
        titleView.setBackgroundResource(AppUtil.getTagBgForTagList(type));
        titleView.setTextColor(ColorUtil.getColor(R.color.white));
        titleView.setPadding(l, t, r, b);
        countView.setText(msg);
        
        // Clears any bitmap left from an earlier bind, so a row with a null or empty URL shows no
        // image.
        imageView.setImageBitmap(null);
        if(imgUrl != null && !imgUrl.equals("")){
        	TornerexImageLoader.getInstance().display(imgUrl, imageView);
        }
    }
    
    public void setData(StickerTag data, boolean subscribed) {
    	this.data = data;
    	String stickerNum = data.getUpname();
    	// A non-empty upname wins outright. Otherwise a subscribed tag with new posts, say 3, gets
    	// the new-post suffix, a positive total count gets the plain suffix, and with both counts
    	// at zero the caption stays null or empty.
    	if(stickerNum == null || stickerNum.length() == 0 ){
    		if(subscribed && data.getNewStickerCnt() > 0){
    			stickerNum = StringUtil.getNumberFormat(data.getNewStickerCnt(), STRING_NEW_STICKER_CNT);
    		}else if(data.getStickerCnt() > 0){
    			stickerNum = StringUtil.getNumberFormat(data.getStickerCnt(), STRING_STICKER_CNT);
    		}
    	}
    	display(data.getName(), data.getType(), stickerNum, 
    			data.getThumbUrl());
    }
}
