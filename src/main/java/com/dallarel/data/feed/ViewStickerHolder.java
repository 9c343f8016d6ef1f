/*
 * Binds one sticker post from a feed entry to a prebuilt row layout and keeps the row's widgets in
 * step with the post. The constructor looks up every widget once and registers the holder as the
 * tag strip's scroll listener. onDataChange then fills the row in a fixed pass: title spans, text,
 * comments, tags, like and comment counters, product line, and pictures. It shows one large
 * picture for a single image and up to three square cells otherwise. Every branch sets visibility
 * both ways, so a recycled row does not keep the previous post's state. The four scroll callbacks
 * only toggle the edge shadows of the horizontal tag strip.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.FadingEdgeHorizontalScrollView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.widget.V4ImageView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ViewStickerHolder extends FriendDynamicViewHolder implements LinkEnabledTextView.TextLinkClickListener,
        FadingEdgeHorizontalScrollView.IScrollStateListener {
    public static final int dpHack = 10;
    public StickerTagLayout stickerLayout;
    private FadingEdgeHorizontalScrollView scrollView;
	public  LinearLayout llContainer;
    public LinearLayout llCmt; 
	public AvatarView avAvatar;
	public TextView tvTitle;
	public TextView tvCmtCnt;
    public TextView tvLikeCnt;
	public LinkEnabledTextView tvWords;
	public View vLine;
	public ImageView ivLike;
	public LinearLayout llLike;
	public TextView updateTime;
	public ImageView ivCmt;  
	public V6ImageViewWithMask stickerImg;
	/**
	 * Connector text placed between the nickname and the rest of the title; it is reassigned on
	 * every bind, depending on whether the main tag is an official event.
	 */
	private String connector = " 发了帖子"; 
	private View shadowLeft, shadowRight;
    /**
     * The three small picture cells in display order; index i shows picture i of a multi-picture
     * post.
     */
    public View[] views = new View[3]; 
	/**
	 * Factory that inflates the sticker row layout and builds this holder from it.
	 */
	public static final IGenerator<ViewStickerHolder> GENERATOR = 
			new LayoutGenerator<ViewStickerHolder>(ViewStickerHolder.class, R.layout.v416_cell_friend_sticker);

	protected ViewStickerHolder(View itemView) {
		super(itemView);
		
        stickerLayout = (StickerTagLayout) itemView.findViewById(R.id.sticker_tag);
        scrollView = (FadingEdgeHorizontalScrollView) itemView.findViewById(R.id.sticker_hs_tag);
        // Puts the tag layout in single-line mode before any tags are set on it in onDataChange.
        stickerLayout.initSingleLine();
		llContainer = (LinearLayout) itemView.findViewById(R.id.v4_cell_trgroup_ll_container);
        avAvatar = (AvatarView) itemView.findViewById(R.id.avatar);
		tvTitle = (TextView) itemView.findViewById(R.id.title);
		tvWords = (LinkEnabledTextView) itemView.findViewById(R.id.txt_sticker);
		vLine = itemView.findViewById(R.id.line);
		ivLike = (ImageView) itemView.findViewById(R.id.icon_like);
		ivCmt = (ImageView) itemView.findViewById(R.id.icon_cmt);
		tvLikeCnt = (TextView) itemView.findViewById(R.id.like_count);
		tvCmtCnt = (TextView) itemView.findViewById(R.id.cmt_count);
		llLike = (LinearLayout) itemView.findViewById(R.id.like_container);
		updateTime = (TextView) itemView.findViewById(R.id.feed_update_time);
		llCmt = (LinearLayout) itemView.findViewById(R.id.cmt_container); 
		stickerImg=(V6ImageViewWithMask) itemView.findViewById(R.id.sticker_pic); 
		
		ivLike.setImageResource(R.drawable.icon_good_red_line_32);
		shadowLeft = itemView.findViewById(R.id.sticker_hs_tag_shadow_left);
		shadowRight = itemView.findViewById(R.id.sticker_hs_tag_shadow_right);
		
		views[0]=itemView.findViewById(R.id.v4_cell_group_sticker_imglayout1);//0
        views[1]=itemView.findViewById(R.id.v4_cell_group_sticker_imglayout2);//1
        views[2]=itemView.findViewById(R.id.v4_cell_group_sticker_imglayout3);//2
		
		// Lets the scroll strip report when it reaches or leaves either end, which drives the left
		// and right shadow views.
		scrollView.setScrollStateListener(this);

		// Looks up the inherited comment views that handleCommentsViews fills later.
		getCommentsViews(itemView);
	}
	
	/**
	 * Hides all three picture cells; the multi-picture branch then shows only the cells it fills,
	 * so a cell is never left holding a previous post's image.
	 */
	private void initViewsArray(){
		for(View v : views){
			v.setVisibility(View.GONE);
		}
	}
        
	@Override
	protected void onDataChange(final FeedData data, FeedData lastData) {
        // Runs before the type check, so a row bound to null or non-sticker data ends with every
        // picture cell hidden.
        initViewsArray();
		
		if (data == null || !(data.item instanceof FeedSticker)) {
			return;
		}
		
		FeedSticker stickerItem = (FeedSticker) data.item;
		Sticker sticker = stickerItem.sticker;
		
		avAvatar.setAvatar(sticker.getUser());
		helperBindAvatar(avAvatar, sticker.getUser().userid);
		
		// An official event main tag gives a three-part title (user, connector, event tag); any
		// other post gets a two-part title (user, connector).
		if(sticker.getTagMain() != null && sticker.getTagMain().getType() == StickerTag.TYPE_OFFICIAL_EVENT_TAG){
			connector=" 参加了活动 ";
			FeedTitleItem[] items = new FeedTitleItem[3];
		    items[0] = new FeedTitleItem(sticker.getUser().userid, 10000, sticker.getUser().nickname);
	        items[1] = new FeedTitleItem(0L, 10001, connector);
	        items[2] = new FeedTitleItem(sticker.getTagMain().getTag_id(), 10004, sticker.getTagMain().getName());
			// The clickable title is stored on the FeedData and rebuilt on each bind.
			data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(items ,getContext());
		}
		else{
			connector=" 发了帖子";
			FeedTitleItem[] items = new FeedTitleItem[2];
	        items[0] = new FeedTitleItem(sticker.getUser().userid, 10000, sticker.getUser().nickname);
	        items[1] = new FeedTitleItem(0L, 10001, connector);
			data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(items ,getContext());
		}
		tvTitle.setText(data.spanTitle);
		// Without this movement method the clickable spans in the title would not receive taps.
		tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
		
		updateTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
		
		// Narrow screens under 600 px cap the post text at four lines; on wider screens the line
		// limit is left as it is.
		if (DeviceConfig.getScreenWidth() < 600) {
			tvWords.setMaxLines(4);
		}
		if(!TextUtils.isEmpty(sticker.getWords())){
			tvWords.setText(sticker.getWords());
			tvWords.setVisibility(View.VISIBLE);
		}else{
	    	tvWords.setVisibility(View.GONE);
	    }
		// Applied after the text is set so links in the current words are detected.
		LinkEnabledTextView.linkHelper(tvWords);
		
		if(stickerItem.sticker.getComments() != null){
			
			// The inherited comment views are filled with the comment list, the total comment
			// count and the sticker id.
			handleCommentsViews(stickerItem.sticker.getComments(),sticker.getCntcmt(),sticker.getSticker_id());
		}else{
			// With no comment list, the top layout's bottom margin is zeroed and the spacer view
			// is shown instead.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
			lp.bottomMargin=0;
			commentBottomMarginView.setVisibility(View.VISIBLE);
		}
		
		
		//TagList
		int width = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(24) - AvatarView.getAvatarWidth(1);
		// The whole tag area is hidden when the tag array is null or empty.
		itemView.findViewById(R.id.sticker_containers).setVisibility((sticker.getTags() == null || sticker.getTags().length == 0)? View.GONE : View.VISIBLE);
		stickerLayout.setLineMargin(0, DeviceConfig.getPxByDp(8));
		stickerLayout.setStickerTags(sticker.getTags(), 1, width);
		
		stickerLayout.setOnTagClickListener(new StickerTagLayout.OnTagClickListener() {
			
			@Override
			public void onMoreClick() {
				
			}
			
			@Override
            public void onClick(StickerTag tag) {
			    UmengUtil.stat(getContext(), "V420_FeedPage_StickerTag"); 
                ModuleFactory.getInstance().invokeTag(getContext(), tag);	
            }
		});
		
		
		// Both branches set icon, background and text colour together, so a liked state never
		// leaks into an unliked row after recycling.
		if (sticker.isLiked()) {
			ivLike.setImageResource(R.drawable.icon_feed_like_white);
			llLike.setBackgroundResource(R.drawable.bg_feed_red);
			tvLikeCnt.setTextColor(getContext().getResources().getColor(
					R.color.white));
		} else {
			ivLike.setImageResource(R.drawable.feed_like_icon_bg);
			llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
			tvLikeCnt.setTextColor(getContext().getResources().getColorStateList(
					R.color.feed_comment_and_like_txt_bg));
		}
		
        tvCmtCnt.setText(TornerexStringUtil.getShortNumber(sticker.getCntcmt()));
        tvLikeCnt.setText(TornerexStringUtil.getShortNumber(sticker.getCntzan()));
        // A zero count hides its number and drops the container's left padding; a non-zero count
        // gets 8 dp of padding between icon and number. The likes block below follows the same
        // rule.
        if(sticker.getCntcmt()==0){
            tvCmtCnt.setVisibility(View.GONE);
            llCmt.setPadding(0, 0, 0, 0);
        }else{
            tvCmtCnt.setVisibility(View.VISIBLE);
            llCmt.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
        }
        if(sticker.getCntzan()==0){
            tvLikeCnt.setVisibility(View.GONE);
            llLike.setPadding(0, 0, 0, 0);
        }else{
            tvLikeCnt.setVisibility(View.VISIBLE);
            llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
        }
        // The product line appears only when the sticker has a product, and shows its name.
        if(sticker.getProduct() == null){
        	itemView.findViewById(R.id.tao_product_ll).setVisibility(View.GONE);
        }
        else{
        	itemView.findViewById(R.id.tao_product_ll).setVisibility(View.VISIBLE);
        	TextView tvProductName = (TextView)itemView.findViewById(R.id.product_name);
        	tvProductName.setText(sticker.getProduct().getName());
        }
		
		int screenwidth = DeviceConfig.getScreenWidth();
		// Side length of each square cell: three equal shares of the screen after 52 dp and 18 dp
		// are taken off. For example, a 1080 px screen with getPxByDp giving 156 and 54 yields
		// (1080 - 156 - 54) / 3 = 290 px.
		int imgWidth = (int) ((screenwidth - DeviceConfig.getPxByDp(52) - DeviceConfig
				.getPxByDp(13 + 5))/3.0f);
		int margin = (int) ((5 * DeviceConfig.getDensity()));
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				imgWidth, imgWidth);
		// A null picture array counts as zero pictures and goes to the multi-picture branch, where
		// no cell is shown.
		int total = sticker.getPics() == null? 0 : sticker.getPics().length;
		
		// On these four device makers the post text's bottom margin is set to zero.
		if(DeviceConfig.isHuaWei() || DeviceConfig.isXiaomi()
				||DeviceConfig.isMeiZU()||DeviceConfig.isSamsung()){
			LinearLayout.LayoutParams sepLayout = (LinearLayout.LayoutParams) tvWords.getLayoutParams();
			sepLayout.bottomMargin = 0;
			tvWords.setLayoutParams(sepLayout);
		}
	
		if(total == 1){
		    stickerImg.setVisibility(View.VISIBLE);
	        llContainer.setVisibility(View.GONE);
	        
	        // Bounds for a single picture: at most half the screen height and the screen width
	        // minus 70 dp.
	        int maxHeight = (int) (DeviceConfig.getScreenHeight() * 0.5d);
	        int maxWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70);
	        
	        LinearLayout.LayoutParams picLa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int originWidth = sticker.getPics()[0].getPicw();
            int originHeight = sticker.getPics()[0].getPich();
            
            // Scales by the longer side and keeps the aspect ratio. A 2000x1000 image with
            // maxWidth 870 becomes 870x435; a 1000x3000 image with maxHeight 960 becomes 320x960.
            // Smaller images keep their own size, and because the division is in float, a 0x0 size
            // gives 0x0 rather than an exception.
            if(originWidth >= originHeight) {
                picLa.width = originWidth > maxWidth ? maxWidth : originWidth;
                picLa.height = (int) ((float) originHeight * picLa.width / originWidth);
            } else {
                picLa.height = originHeight > maxHeight ? maxHeight : originHeight;
                picLa.width = (int) ((float) originWidth * picLa.height / originHeight);
            }
            // A tag row or product line below the picture gets an 8 dp gap; otherwise the gap is
            // 15 dp.
            if (sticker.getTags() != null && sticker.getTags().length != 0 || sticker.getProduct() != null) {
                picLa.bottomMargin = DeviceConfig.getPxByDp(8);
			} else {
	            picLa.bottomMargin = DeviceConfig.getPxByDp(15);
			}

	        stickerImg.setLayoutParams(picLa);
	        stickerImg.getImageView().setAdjustViewBounds(true);
	        stickerImg.getImageView().setMaxHeight(maxHeight);
	        stickerImg.getImageView().setMaxWidth(maxWidth);
	        StringBuilder imgUrl = new StringBuilder();
			// The full-size URL is the domain prefix returned by getFullTourUrl followed by the
			// file name.
			imgUrl.append(PicUrlUtil.getFullTourUrl(sticker.getPics()[0].getPicdomain()));
			imgUrl.append(sticker.getPics()[0].getPicfile());
	        stickerImg.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
	        TornerexImageLoader.getInstance().display(imgUrl.toString(), stickerImg.getImageView(), 
	                new TornerexSimpleImageLoadingListener() {
	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                // Center-crop is applied only once the bitmap has arrived; until then the
	                // placeholder background shows.
	                stickerImg.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
	            }
	        }, null);
		}else{
		    stickerImg.setVisibility(View.GONE);
		    llContainer.setVisibility(View.VISIBLE);
	        // At most three cells are shown, whatever the picture count.
	        total = Math.min(total, 3);
	        for (int i = 0; i < total; i++) {
	            if (i + 1 == 0) {
	                    itemLayoutParams.setMargins(0, 0, 0, margin);
	            } else {
	                    itemLayoutParams.setMargins(0, 0, margin, margin);
	            }
	            if (i + 3 >= total) {
	                    itemLayoutParams.setMargins(0, 0, margin, margin * 2);
	            }
	            views[i].setLayoutParams(itemLayoutParams);
	            views[i].setVisibility(View.VISIBLE);
	            final V4ImageView iv = (V4ImageView) views[i].findViewById(R.id.record_pic);
	                final View rl = views[i].findViewById(R.id.more_wrapper);
	            iv.setImageBg(R.drawable.bg_pic_placeholder_small);
	            iv.showShadowForeground(false);
	            StringBuilder imgUrl = new StringBuilder();
	                // Cells use the small-image URL variant for the picture's domain, followed by
	                // its file name.
	                imgUrl.append(PicUrlUtil.getSmallRecordUrl(sticker.getPics()[i].getPicdomain()));
	                imgUrl.append(sticker.getPics()[i].getPicfile());
	                TornerexImageLoader.getInstance().display(imgUrl.toString(), iv.getImageView(), 
	                        new TornerexSimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                iv.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }, null);
                    // The last shown cell shows the more overlay only when some pictures did not
                    // fit; with 5 pictures, cell 2 shows it and cells 0 and 1 do not.
                    if(i == total - 1 && sticker.getPics().length > total){
                        rl.setVisibility(View.VISIBLE);
                    }else{
                        rl.setVisibility(View.GONE);
                    }
	        }
		}
	}

    @Override
    public void onTextLinkClick(View v, String clickedString) {
        
    }

	/**
	 * The scroll callbacks hide a shadow while the strip sits at that end and show it again once
	 * the strip leaves that end.
	 */
	@Override
	public void onScrollMostLeft() {
		shadowLeft.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollFromMostLeft() {
		shadowLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollMostRight() {
		shadowRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollFromMostRight() {
		shadowRight.setVisibility(View.VISIBLE);
	}
}
