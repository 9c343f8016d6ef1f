/*
 * Binds a feed entry carrying a FeedRec to a record cell: the constructor looks up each child view
 * once, and onDataChange refills them whenever the holder gets new data. onDataChange first resets
 * spacing that later steps may change. It then classifies the record as map, words-only or picture
 * through setRecType and hands off to setRecMap, setRecWords or setRecPic, which toggle the
 * picture area and word text and adjust top padding. Around that it fills the avatar, comments,
 * clickable title, sticker tag strip, like and comment counts, place widget and relative time,
 * while scroll callbacks from the sticker strip show or hide its edge shadows.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.FadingEdgeHorizontalScrollView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.PoiAndTimeWidget;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ViewRecHolder extends FriendDynamicViewHolder implements FadingEdgeHorizontalScrollView.IScrollStateListener{
	private static final int dpHack = 10;	// 间距修正参数
	/**
	 * Set by setRecType on each bind and read right after to pick the layout branch; it keeps the
	 * last bind's value until the next one.
	 */
	public int recType;
	
	/**
	 * Instance constants compared against recType; only their being distinct matters.
	 */
	public final int RECTYPEPIC = 0;		//微薄有图的类型
	public final int RECTYPEMAP = 1;		//微薄地图的类型
	public final int RECTYPEWRD = 2;
	
	
	public static final String  AT  = " 在 ";
	public static final String SEND_STICKER = " 中发了帖子";
	public static final String connector = " 更新了游记  ";

    /**
     * Pairs this holder class with the record cell layout so the list can create holders for this
     * cell type.
     */
    public static final IGenerator<ViewRecHolder> GENERATOR = new LayoutGenerator<ViewRecHolder>(
            ViewRecHolder.class, R.layout.v4_friends_cell_record);
    
	public AvatarView avAvatar;
	public TextView tvTitle, tvLikeCnt,tvCmtCnt, tvPlace, updateTime;
	public LinkEnabledTextView tvWords;
	public V6ImageViewWithMask ivPic;
    public PoiAndTimeWidget v4PoiTime;
	public LinearLayout llCmt, llLike;
	public RelativeLayout picContent;
	public ImageView ivCmt, ivLike;
	
	public View stickerContainer;
	public View shadowLeft, shadowRight;
	public StickerTagLayout stickerLayout;
	public FadingEdgeHorizontalScrollView scrollView;

	/**
	 * Runs once per inflated cell. The sticker layout is switched to a single line before any tags
	 * are set, and this holder registers as the strip's scroll listener so the edge shadows follow
	 * it; getCommentsViews lets the base class find its comment views under the same root.
	 */
	protected ViewRecHolder(View v) {
		super(v);
		avAvatar = (AvatarView) v.findViewById(R.id.avatar);
		stickerContainer = v.findViewById(R.id.sticker_containers);
		stickerLayout = (StickerTagLayout) v.findViewById(R.id.sticker_tag);
		scrollView = (FadingEdgeHorizontalScrollView) v.findViewById(R.id.sticker_hs_tag);
		stickerLayout.initSingleLine();
		shadowLeft = v.findViewById(R.id.sticker_hs_tag_shadow_left);
		shadowRight = v.findViewById(R.id.sticker_hs_tag_shadow_right);
		scrollView.setScrollStateListener(this);
		
		tvTitle = (TextView) v.findViewById(R.id.title);
		tvWords = (LinkEnabledTextView) v.findViewById(R.id.record_words);
		ivPic = (V6ImageViewWithMask) v.findViewById(R.id.record_pic);
		ivLike = (ImageView) v.findViewById(R.id.icon_like);
		ivCmt = (ImageView) v.findViewById(R.id.icon_cmt);
		tvLikeCnt = (TextView) v.findViewById(R.id.like_count);
		tvCmtCnt = (TextView) v.findViewById(R.id.cmt_count);
		v4PoiTime = (PoiAndTimeWidget) v.findViewById(R.id.poi_widget);
		llLike = (LinearLayout) v.findViewById(R.id.like_container);
		updateTime = (TextView) v.findViewById(R.id.feed_update_time);
		llCmt = (LinearLayout) v.findViewById(R.id.cmt_container);
		picContent = (RelativeLayout) v.findViewById(R.id.main_content);
		
		getCommentsViews(v);
	}
	

	@Override
	protected void onDataChange(FeedData data, FeedData oldData) {
        // Holders are reused, and the three layout methods change top padding, place widget
        // visibility and the word margin, so resetting them here keeps a previous record's layout
        // out of this one. These resets run even when data is null or not a FeedRec.
        setTopLayoutTopPadding(0);
        v4PoiTime.setVisibility(View.VISIBLE);
        
        LinearLayout.LayoutParams lpTvWords = (LinearLayout.LayoutParams) tvWords.getLayoutParams();
	    lpTvWords.topMargin = DeviceConfig.getPxByDp(8);
        
		// Any payload other than a FeedRec leaves the cell with only the resets above.
		if (data == null || !(data.item instanceof FeedRec)) { 
			return; 
		}
		FeedRec rec = (FeedRec) data.item;
	    setRecType(rec);
	    avAvatar.setAvatar(rec.rec.owner);
	    helperBindAvatar(avAvatar, rec.rec.owner.userid);
	    
        // 评论
        if (rec.rec.comments != null) {
            handleCommentsViews(rec.rec.comments, rec.rec.cntcmt, rec.rec.picid, rec.rec.isLiked,
                    data.type, 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) topLayout.getLayoutParams()).bottomMargin = 0;
        }
		Record record = rec.rec;
        // Owner nickname, the fixed connector text and the tour title are merged into one
        // clickable span, which is also cached on data.spanTitle.
        FeedTitleItem[] titleCells = { 
                new FeedTitleItem(rec.rec.owner.userid, 10000, rec.rec.owner.nickname), // 用户
                new FeedTitleItem(0, 10001, connector),
                new FeedTitleItem(rec.rec.tourid, 4, rec.rec.tourtitle) // 旅行名称
        };
        data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(titleCells, getContext());
        
        tvTitle.setText(data.spanTitle);
        // A movement method is set so taps reach the clickable spans in the title.
        tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());

        // 贴纸相关 
        if (record.isSticker == 0){
            stickerContainer.setVisibility(View.GONE);
            
        }else{
        	// Strip width is the screen width minus 24dp and one avatar width; e.g. a 1080px
        	// screen at 3x density with a 120px avatar gives 1080 - 72 - 120 = 888px.
        	int layoutWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(24) - AvatarView.getAvatarWidth(1);
        	stickerContainer.setVisibility(View.VISIBLE);
        	stickerLayout.setLineMargin(0, 0);
        	stickerLayout.setStickerTags(record.getStickerTagsArr(), 1, layoutWidth);
        	// A fresh listener replaces the previous bind's; a tag tap logs a statistics event,
        	// then opens that tag through ModuleFactory, and the more-click callback does nothing.
        	stickerLayout.setOnTagClickListener(new StickerTagLayout.OnTagClickListener() {
        		@Override
        		public void onClick(StickerTag tag) {
                    // 统计
        		    UmengUtil.stat(getContext(), "V420_FeedPage_StickerTag");
        			ModuleFactory.getInstance().invokeTag(getContext(), tag);
        		}
        		
        		@Override
        		public void onMoreClick() {
        		}
        	});
        }
		// Any value other than map or words falls to the picture layout, matching setRecType's
		// default.
		if (recType == RECTYPEMAP) {
			setRecMap(rec);
		} else if(recType == RECTYPEWRD) {
			setRecWords(rec);
		} else {
			setRecPic(rec);
		}
		// A liked record gets the white icon on a red background with white count text; otherwise
		// the normal icon, background and color state list are set back, since a reused holder may
		// still show the liked look.
		if (rec.rec.isLiked) {
			ivLike.setImageResource(R.drawable.icon_feed_like_white);
			llLike.setBackgroundResource(R.drawable.bg_feed_red);
			tvLikeCnt.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			ivLike.setImageResource(R.drawable.feed_like_icon_bg);
			llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
			tvLikeCnt.setTextColor(getContext().getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
		}
		
		tvCmtCnt.setText(TornerexStringUtil.getShortNumber(rec.rec.cntcmt));
		tvLikeCnt.setText(TornerexStringUtil.getShortNumber(rec.rec.likeCnt));
		
		// A count of zero or less hides the number and removes the left padding so the icon stands
		// alone; a positive count gets 8dp between icon and number. Likes follow the same rule
		// below.
		if (rec.rec.cntcmt <= 0) {
		    tvCmtCnt.setVisibility(View.GONE);
		    llCmt.setPadding(0, 0, 0, 0);
		} else {
		    tvCmtCnt.setVisibility(View.VISIBLE);
		    llCmt.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
		}

		if (rec.rec.likeCnt <= 0) {
		    tvLikeCnt.setVisibility(View.GONE);
		    llLike.setPadding(0, 0, 0, 0);
		} else {
		    tvLikeCnt.setVisibility(View.VISIBLE);
		    llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
		}
		v4PoiTime.setRecord(rec.rec);
		updateTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
	}

	
	private void setRecType(FeedRec rec){
		// The location check comes first, so a record passing both checks is shown as a map; a
		// record passing neither is a picture.
		if (rec.rec.isLocationRecord()) {
			recType = RECTYPEMAP;
		} else if(rec.rec.isWordRecord()) {
			recType = RECTYPEWRD;
		} else {
			recType = RECTYPEPIC;
		}
	}
	
	private void setRecWords(FeedRec rec){
		// Words-only records hide the picture area and the place widget and zero the word margin;
		// top padding is 0 on the four device brands DeviceConfig checks and 8dp elsewhere.
		ivPic.setVisibility(View.GONE);
		v4PoiTime.setVisibility(View.GONE);
		picContent.setVisibility(View.GONE);
		tvWords.setVisibility(View.VISIBLE);
		tvWords.setText(EmojiUtil.getEmojiString(rec.rec.words, tvWords.getTextSize()));
        LinkEnabledTextView.linkHelper(tvWords);
        LinearLayout.LayoutParams lpTvWords = (LinearLayout.LayoutParams) tvWords.getLayoutParams();
        lpTvWords.topMargin = 0;
        if (DeviceConfig.isXiaomi() || DeviceConfig.isHuaWei() || DeviceConfig.isMeiZU() || DeviceConfig.isSamsung() ) {
        	setTopLayoutTopPadding(0);
        } else {
        	setTopLayoutTopPadding(DeviceConfig.getPxByDp(8));
        }
	}
	
	
	private void setRecPic(FeedRec rec){
		int padding;

        // Same device-brand padding rule as setRecWords; it can be overwritten below when the
        // record has no words.
        if (DeviceConfig.isXiaomi() || DeviceConfig.isHuaWei() || DeviceConfig.isMeiZU() || DeviceConfig.isSamsung() ) {
            padding = 0;
        } else {
            padding = DeviceConfig.getPxByDp(8);
        }
        setTopLayoutTopPadding(padding);

		picContent.setVisibility(View.VISIBLE);
		ivPic.setVisibility(View.VISIBLE);
		
		// Limits are screen width minus 70dp and half the screen height. Wide or square pictures
		// are capped by width, taller ones by height, and the other side scales to keep the ratio.
		// Example: a 1080x1920 screen at 3x density gives 870x960; 1200x800 becomes 870x580,
		// 600x1500 becomes 384x960, and smaller pictures keep their size. If both sides are 0 the
		// float division gives NaN, which casts to 0.
		int destWmax = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70);
		int destHmax = (int) (DeviceConfig.getScreenHeight() * 1.0 * 0.5); 
		int destW;
		int destH;

		if(rec.rec.picw >= rec.rec.pich){
			if(rec.rec.picw > destWmax){
				destW = destWmax;
			}else{
				destW = rec.rec.picw;
			}
			destH = (int) ((float) rec.rec.pich * destW / rec.rec.picw);
		}else{
			if(rec.rec.pich > destHmax){
				destH = destHmax;
			}else{
				destH = rec.rec.pich;
			}
			destW = (int) ((float) rec.rec.picw * destH / rec.rec.pich);
		}
        
		// New layout params replace the previous bind's size on every bind.
		ivPic.getImageView().setLayoutParams(new RelativeLayout.LayoutParams(destW,destH));
		
		ivPic.getImageView().setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		
		String imgUrl = PicUrlUtil.getFullTourUrl(rec.rec.picdomain) + rec.rec.picfile;
		
		// Progress, placeholder, shadow and video flag are reset because the reused view may still
		// hold the previous record's state.
		ivPic.setProgress(0);
		ivPic.setImageBg(R.drawable.bg_pic_placeholder_small);
		ivPic.showShadowForeground(false);
		ivPic.setHasVideo(rec.rec.hasVideo());
		// Center crop is applied only once the bitmap finishes loading.
		TornerexImageLoader.getInstance().display(imgUrl, ivPic.getImageView(),
				new TornerexSimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ivPic.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}, null);
			
			if(rec.rec.words != null && rec.rec.words.length() != 0){
				tvWords.setVisibility(View.VISIBLE);
				tvWords.setText(EmojiUtil.getEmojiString( rec.rec.words, tvWords.getTextSize()));
				LinkEnabledTextView.linkHelper(tvWords);
				// With words present, the sticker strip's top margin is 8dp, or 0 on the listed
				// device brands.
				LinearLayout.LayoutParams stickerLp = (LinearLayout.LayoutParams) stickerContainer.getLayoutParams();
				if(DeviceConfig.isXiaomi() || DeviceConfig.isHuaWei() || DeviceConfig.isMeiZU() || DeviceConfig.isSamsung() ){
					stickerLp.topMargin = DeviceConfig.getPxByDp(0);
				}else {
					stickerLp.topMargin = DeviceConfig.getPxByDp(8);
				}
			} else { 
				tvWords.setVisibility(View.GONE);
				// With no words and no stickers the top padding becomes 8dp; with stickers it is
				// 0.
				if(rec.rec.isSticker == 0){
					setTopLayoutTopPadding(DeviceConfig.getPxByDp(8));
				}else {
					if (DeviceConfig.isXiaomi() || DeviceConfig.isHuaWei() || DeviceConfig.isMeiZU() || DeviceConfig.isSamsung() ) {
						setTopLayoutTopPadding(0);
					}else {
						setTopLayoutTopPadding(0);
					}
				}
			}
	}
	private void setRecMap(FeedRec rec){
		picContent.setVisibility(View.VISIBLE);
		ivPic.setVisibility(View.VISIBLE);
		ivPic.setProgress(0);
		ivPic.showShadowForeground(false);
		// Unlike the picture layout, the video flag is always cleared for maps.
		ivPic.setHasVideo(false);

		// The map keeps a fixed 8:3 shape; e.g. 1080 - 180 = 900px wide gives 900 * 3 / 8 = 337.5,
		// truncated to 337px high.
		int mapW = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(60);
		int mapH = (int) (mapW*3.0f/8);
		ivPic.getImageView().setLayoutParams(new RelativeLayout.LayoutParams(mapW,mapH));
		

		String src_url = rec.rec.getLocationMapUrl();
		setMapBitmap(ivPic.getImageView(),src_url,mapW,mapH);
		// With words, top padding and sticker margin are both 0 on the listed brands and 8dp
		// elsewhere; without words only the padding is set, to 8dp.
		if(rec.rec.words != null && rec.rec.words.length() != 0){
			tvWords.setVisibility(View.VISIBLE);
			tvWords.setText(EmojiUtil.getEmojiString(rec.rec.words, tvWords.getTextSize()));
			LinkEnabledTextView.linkHelper(tvWords);
			LinearLayout.LayoutParams stickerLp = (LinearLayout.LayoutParams) stickerContainer.getLayoutParams();
			if(DeviceConfig.isXiaomi() || DeviceConfig.isHuaWei() || DeviceConfig.isMeiZU() || DeviceConfig.isSamsung() ){
				setTopLayoutTopPadding(0);
				stickerLp.topMargin = DeviceConfig.getPxByDp(0);
			} else {
				setTopLayoutTopPadding(DeviceConfig.getPxByDp(8));
				stickerLp.topMargin = DeviceConfig.getPxByDp(8);
			}
		}else{ 
			tvWords.setVisibility(View.GONE);
			setTopLayoutTopPadding(DeviceConfig.getPxByDp(8));
		}
	}
	
	private void setMapBitmap(final ImageView ivMap,String src_url,int mapW,int mapH){
		// The ImageTag stores the URL and target size on the view, replacing any tag from an
		// earlier bind; the placeholder background shows until the bitmap arrives, and center crop
		// is set once loading completes.
		ImageTag tag = new ImageTag();
		tag.setUrl(src_url);
		tag.setImageHeight(mapH);
		tag.setImageWidth(mapW);
		ivMap.setTag(tag);
		ivMap.setBackgroundResource(R.drawable.bg_pic_placeholder_small);

		TornerexImageLoader.getInstance().display(src_url, ivMap,
				new TornerexSimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ivMap.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}, null);
	}
	
 
	@Override
	public void onScrollMostLeft() {
		// Each edge shadow is hidden while the strip sits at that edge and shown again once it
		// scrolls away from it.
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
