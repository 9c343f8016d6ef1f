/*
 * Binds a grouped subscription feed entry: a title listing the subscribing user and up to NUM_TAG
 * tag names, plus a grid of up to nine tag cells. Each cell shows its tag's cover or, if there is
 * none, the tag's name. The constructor calls initView once to look up views, size the nine cells
 * to a third of the available width and hide the like and comment rows. Each bind runs
 * onDataChange, which first calls initImageViews to undo the previous bind, then fills cells in
 * tag order and hides the rest. Tapping a cell passes that cell's tag to the callback from
 * setCallBack.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.HashMap;

public class ViewFeedRssGroupHolder extends ViewHolder {
	
	/**
	 * Pairs this class with the nine-cell, three-row group layout.
	 */
	public static final IGenerator<ViewFeedRssGroupHolder> GENERATOR = new LayoutGenerator<ViewFeedRssGroupHolder>(
			ViewFeedRssGroupHolder.class, R.layout.rss_group_9_items_3_line);
	private FeedRssGroupViewsCallBack callBack;   
	/**
	 * The nine grid cells in layout order; cell i shows tag i.
	 */
	public View[] viewItems = new View[9];
	// 标题显示的标签个数
	public static final int NUM_TAG = 2;
	/**
	 * Text placed between the nickname and the first tag name.
	 */
	public static final String connector = " 订阅了 ";
	
	public AvatarView				avAvatar;
	public TextView				tvTitle;
	public LinearLayout			llLike;
	public LinearLayout			llCmt;
	public LinearLayout llContainer;
	public TextView				tvTime;
	/**
	 * Format template for the count suffix. onDataChange writes it back before use, so any outside
	 * change lasts only until the next bind.
	 */
	public String str = " 等%s个标签";
	public TextView				tvCmtCnt;
	public TextView				tvLikeCnt;
	public ImageView				ivComment;
	public ImageView				ivLike;
	public View					item1;
	public View					item2;
	public View					item3;
	public View					item4;
	public View					item5;
	public View					item6;
	public View					item7;
	public View					item8;
	public View					item9;

	
	protected ViewFeedRssGroupHolder(View view) {
		super(view);
		initView(view);
	}
	
	private void initView(View v){
		
		avAvatar = (AvatarView)v.findViewById(R.id.avatar);
		tvTitle = (TextView)v.findViewById(R.id.title);
		llLike = (LinearLayout)v.findViewById(R.id.like_container);
		llCmt = (LinearLayout)v.findViewById(R.id.cmt_container);
		tvTime = (TextView)v.findViewById(R.id.feed_update_time);
		tvCmtCnt = (TextView)v.findViewById(R.id.cmt_count);
		tvLikeCnt = (TextView)v.findViewById(R.id.like_count);
		ivComment = (ImageView)v.findViewById(R.id.icon_cmt);
		ivLike = (ImageView)v.findViewById(R.id.icon_like);

		item1 = v.findViewById(R.id.v4_ress_cell_item1);
		item2 = v.findViewById(R.id.v4_ress_cell_item2);
		item3 = v.findViewById(R.id.v4_ress_cell_item3);
		item4 = v.findViewById(R.id.v4_ress_cell_item4);
		item5 = v.findViewById(R.id.v4_ress_cell_item5);
		item6 = v.findViewById(R.id.v4_ress_cell_item6);
		item7 = v.findViewById(R.id.v4_ress_cell_item7);
		item8 = v.findViewById(R.id.v4_ress_cell_item8);
		item9 = v.findViewById(R.id.v4_ress_cell_item9);
		
		viewItems[0] = item1;
		viewItems[1] = item2;
		viewItems[2] = item3;
		viewItems[3] = item4;
		viewItems[4] = item5;
		viewItems[5] = item6;
		viewItems[6] = item7;
		viewItems[7] = item8;
		viewItems[8] = item9;
		
		// Cell side is the screen width minus 70dp and 8dp, split in three. For example, on a
		// 1080px screen at 3px per dp: 1080 - 210 - 24 = 846, so p = 282px.
		int w = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70) - DeviceConfig.getPxByDp(8);
		int p = (int)((float)w/3.0f);
		// One LayoutParams object is shared by all nine cells, so every cell ends with the margins
		// set last in the loop: 4dp right and bottom.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(p, p);
		int margin = DeviceConfig.getPxByDp(4);
		
		V6ImageViewWithMask img ; 
		for (int i = 0; i < 9; i++) {
			img = (V6ImageViewWithMask) viewItems[i].findViewById(R.id.v4_cell_group_img);
			img.setImageSize(p,p);
	        img.setProgress(0);
	        img.setImageBg(R.drawable.bg_pic_placeholder_small);
	        img.showShadowForeground(false);
	        img.setImageSize(p,p);
	        
	        if((i+1) == 0){
	        	llp.setMargins(0, 0, 0, margin);
	        }else{
	            llp.setMargins(0, 0, margin, margin);
	        }
	        viewItems[i].setLayoutParams(llp);
		}
		
		llContainer = (LinearLayout)v.findViewById(R.id.v4_cell_group__container);
	
		// Like and comment rows are hidden here, and no code in this class shows them again.
		llLike.setVisibility(View.GONE);
		llCmt.setVisibility(View.GONE);

	}

	public interface FeedRssGroupViewsCallBack {  
		public void onInvokeTag1(StickerTag tag);
    }  
	
    public void setCallBack(FeedRssGroupViewsCallBack callBack) {
			this.callBack= callBack;
	}

    /**
     * Undoes a previous bind by making every cell visible and hiding its name label. It runs at
     * the start of onDataChange, before any early return, so an entry that fails the checks still
     * leaves all nine cells showing.
     */
    public void initImageViews(){
    	for(View item : viewItems){
    		item.setVisibility(View.VISIBLE);	
    		item.findViewById(R.id.v4_cell_title).setVisibility(View.GONE);
    	}
    }
    
	@Override
	protected void onDataChange(final FeedData newData, FeedData oldData) {
		initImageViews();

		// Only FeedRSS items whose feed type is 10 are drawn here.
		if (newData == null 
				|| !(newData.item instanceof FeedRSS)
				|| newData.item.getFeedType() !=10) {
			return;
		}

		str = " 等%s个标签";
		FeedRSS feedRSS = (FeedRSS)newData.item;
		StickerTag[] itemList = feedRSS.tags;
	
		if(itemList == null)
			return;
		
		// Counts the title slots for tag names and separators. With more than NUM_TAG tags it is 4
		// (two names, one "、" and the count suffix); otherwise it is 2n-1, clamped to 0 for an
		// empty array. For example, 3 tags give 4, 2 tags give 3 and 1 tag gives 1.
		int numofname = itemList.length > NUM_TAG ? ( NUM_TAG * 2) 
				: Math.max(0, itemList.length + (itemList.length -1)); 
		int numofplace = itemList.length; 
        
    	// Adds two slots for the nickname and the connector.
    	int nameItemnum = numofname + 2;

    	
		final FeedTitleItem[] titleItem = new FeedTitleItem[nameItemnum];
        titleItem[0] = new FeedTitleItem(feedRSS.user.userid, 10000, feedRSS.user.nickname);
        titleItem[1] = new FeedTitleItem(0L, 10001, connector);
        // formula is the next free slot in titleItem.
        int formula = 2;
        int i = 0;
        // Walks at most nine tags, one per cell; i keeps its value after the loop so the unused
        // cells can be hidden.
        for(i = 0; i < itemList.length && i < 9; i++ ){
			final StickerTag tag = itemList[i];
			final V6ImageViewWithMask im;
			final TextView tv;
			HashMap<String, Object> extra = new HashMap<String, Object>();
			extra.put("stickertag", tag);
			// With more than NUM_TAG tags, tag 0 is written with a "、" and tag 1 alone, while tags
			// from index 2 on get a cell but no title slot. The i == 1 test matches the last
			// listed name only while NUM_TAG is 2.
			if(numofplace > NUM_TAG){
				if(i == 1){
					titleItem[formula] = new FeedTitleItem(tag.getTag_id(), 18, tag.getName(), extra); 
			    	formula++;
					
				}else if(i < NUM_TAG - 1){
					titleItem[formula] = new FeedTitleItem(tag.getTag_id(), 18, tag.getName(), extra); 
		        	formula++;
		        	
					titleItem[formula] = new FeedTitleItem(0L, 10001, "、");
					formula++;
				}
				
			}else{
				// With NUM_TAG or fewer tags every name is listed, with "、" after all but the
				// last; 2 tags give name, "、", name.
				if(i == itemList.length-1){
					titleItem[formula] = new FeedTitleItem(tag.getTag_id(), 18, tag.getName(), extra); 
					formula++;
					
				}else{
					titleItem[formula] = new FeedTitleItem(tag.getTag_id(), 18, tag.getName(), extra); 
					formula++;
					
					titleItem[formula] = new FeedTitleItem(0L, 10001, "、");
					formula++;
				}
					
			}

			im = (V6ImageViewWithMask)viewItems[i].findViewById(R.id.v4_cell_group_img);
			tv = (TextView)viewItems[i].findViewById(R.id.v4_cell_title);
			
			// The placeholder goes in first, since the cell may still hold an earlier image.
			im.getImageView().setImageResource(R.drawable.bg_pic_placeholder_small);
			// Without a cover path the cell shows the tag name over the placeholder instead of
			// loading an image.
			if(tag.getCoverpic() ==  null || "".equals(tag.getCoverpic())){
				im.setImageBg(R.drawable.bg_pic_placeholder_small);
				tv.setVisibility(View.VISIBLE);
				tv.setText(tag.getName());
			}else{
	        	tv.setVisibility(View.GONE);
				// Uses the full-size URL prefix from the picture domain, followed by the cover
				// path.
				String pic = PicUrlUtil.getFullTourUrl(tag.getPicdomain()) + tag.getCoverpic();
		        TornerexImageLoader.getInstance().display(pic, im.getImageView(), new TornerexSimpleImageLoadingListener() {
		            @Override
		            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		            	im.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		            }
		        }, null);
			}
			
			  // Each listener captures its own tag; with no callback set, the tap does nothing.
			  viewItems[i].setOnClickListener(new View.OnClickListener(){
		    				@Override
		    				public void onClick(View arg0) {
		    					if(callBack != null){
		    						callBack.onInvokeTag1(tag);
		    					}
		    				}
		    				});
		}

		// Trace for 5 tags: slots 0–1 hold the user and connector and slots 2–4 hold tag0, "、",
		// tag1, so formula is 5 and " 等5个标签" fills the last of 6 slots.
		if(numofplace > NUM_TAG){
        	titleItem[formula] = new FeedTitleItem(0L, 10001, String.format(str, "" + itemList.length));
		}
        // Cells past the last tag are hidden; with nine or more tags, none are.
        for(; i < 9; i++){
        	viewItems[i].setVisibility(View.GONE);
        }
        
         
        avAvatar.setAvatar(feedRSS.user);
        helperBindAvatar(avAvatar, feedRSS.user.userid);
        
        // Counts are cast to int before shortening, and a zero count is made invisible but keeps
        // its space.
        tvCmtCnt.setText(TornerexStringUtil.getShortNumber((int)newData.cntcmt));
    	tvLikeCnt.setText(TornerexStringUtil.getShortNumber((int)newData.likeCnt));


        if(newData.cntcmt == 0)
        	tvCmtCnt.setVisibility(View.INVISIBLE);
        else
        	tvCmtCnt.setVisibility(View.VISIBLE);
        
        if(newData.likeCnt == 0)
        	tvLikeCnt.setVisibility(View.INVISIBLE);
        else
        	tvLikeCnt.setVisibility(View.VISIBLE);
        
		tvTime.setText(TornerexStringUtil.getDistanceTime(newData.timestamp));
		 
		// The built title is also stored on the entry as spanTitle.
		newData.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(titleItem, getContext());
		 
		tvTitle.setText(newData.spanTitle );
		tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());

		// The friends comments area is hidden on every bind that passes the checks above.
		itemView.findViewById(R.id.friends_comments_layout).setVisibility(View.GONE);
	}

}
