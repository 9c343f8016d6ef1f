/*
 * Binds one sticker to a feed cell: author avatar and name, relative time, text with clickable
 * links, a product or tour label, up to three photos, like and comment counts, and a top marker.
 * The constructor looks up every child view once and installs a default click listener. setData
 * then fills the views and registers this object as click handler for the avatar, text and root,
 * so onClick relies on setData having stored the context and sticker first. Clicks go to the
 * StickerCellClickListener, whose default implementation opens the sticker detail screen.
 * Click-source data lives in one static field shared by every holder and by the default listener,
 * which hands it on and clears it on a cell click.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.GalleryImagesActivity;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerPic;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class V6CellHolderStickerSimple implements View.OnClickListener{
	/**
	 * Cap on photo slots; the constructor expects the images container to have at least this many
	 * children, each holding an R.id.image view.
	 */
	public static final int MAX_STICKER_PIC = 3;
	public static final int DEFAULT_MAX_LINE = 2;
	
	private Context context;
	private boolean isLocalSticker = false;
	
	private StickerCellClickListener listener;
	/**
	 * Only compared against "Profile_ZAN" in onClick, where a match logs one extra stat event.
	 */
	private String paraFrom = null;							//参数空间,用于判断进入标签页的入口,目前针对我赞的入口
	
	private View rootView;
	private Sticker sticker;
	private AvatarView avatarView;
	private TextView authorView;
	private TextView timeView;				//	距现在多久
	
	private TextView wordsView;
	
	private RelativeLayout rlPicContainer;
	private ViewGroup singleImageContainer;
	private ImageView singleImageView;
	private LinearLayout imagesContainer;
	private ImageView[] imageViews;											//最多三张照片
	private TextView imageCountView;
	
	private TextView tourView;				//	前往旅程
	private TextView productView;
	
	private TextView likeView;
	private TextView commentView;
	
	private TextView topIcon;

	
	/**
	 * Built once per holder from the factory with a null argument and reused for every image
	 * display call in setData.
	 */
	TornerexDisplayOptions displayImageOption;

	
	public V6CellHolderStickerSimple(View rootView) {
		
 		this.displayImageOption = ImageLoaderConfigurationFactory.getInstance().createImageOptions(null);
		//布局视图初始化
		this.rootView = rootView.findViewById(R.id.root);
		this.avatarView = (AvatarView) rootView.findViewById(R.id.avatar);
		this.authorView = (TextView) rootView.findViewById(R.id.txt_user);
		this.timeView = (TextView) rootView.findViewById(R.id.text_time);
		
		this.wordsView = (TextView) rootView.findViewById(R.id.sticker_words);
		
		this.rlPicContainer = (RelativeLayout) rootView.findViewById(R.id.pic_container);
		this.singleImageContainer = (ViewGroup) rootView.findViewById(R.id.single_image_container);
		this.singleImageView = (ImageView) rootView.findViewById(R.id.pic_single);
		this.imagesContainer = (LinearLayout) rootView.findViewById(R.id.images);
		this.imageViews = new ImageView[MAX_STICKER_PIC];
		for ( int i = 0 ; i < MAX_STICKER_PIC; i++ ) {
			// Takes the R.id.image view inside each of the first three children of the images
			// container, in child order, so slot index matches position in the container.
			this.imageViews[i] = (ImageView) imagesContainer.getChildAt(i).findViewById(R.id.image);
		}
		this.imageCountView = (TextView) imagesContainer.findViewById(R.id.count_image);
		
		this.tourView = (TextView) rootView.findViewById(R.id.text_from);
		this.productView = (TextView) rootView.findViewById(R.id.text_product);
		
		this.likeView = (TextView) rootView.findViewById(R.id.txt_zan);
		this.commentView = (TextView) rootView.findViewById(R.id.txt_cmt);
		
		this.topIcon = (TextView) rootView.findViewById(R.id.icon_top);
		
		for ( int i= 0; i < MAX_STICKER_PIC; i++ ) {
			this.imageViews[i].setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		}
		this.singleImageView.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		
		// The default listener is bound to the root's context; callers can replace it through
		// setStickerCellListener.
		this.setStickerCellListener(new StickerCellClickDefaultListener(rootView.getContext()));
	}
	
	
	public V6CellHolderStickerSimple(View rootView, ClickReferData refer) {
		this(rootView);
		// refer is static, so this overwrites the click source for every holder, not just this
		// one.
		V6CellHolderStickerSimple.refer = refer;
	}
	
	public View getRootView(){
		return this.rootView;
	}
	
	public View getWordView(){
		return this.wordsView;
	}
	
	/**
	 * Limits the text to maxLine lines and cuts any overflow with an ellipsis at the end.
	 */
	public void setTextViewMaxLine(int maxLine){
		this.wordsView.setMaxLines(maxLine);
		this.wordsView.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * The loader argument is ignored; the call goes straight to the two-argument setData.
	 */
	@Deprecated
	public void setData(Context context, Sticker sticker, ImageLoader loader){
		setData(context, sticker);
	}
	
	public void setData(Context context, Sticker sticker){
		this.context = context;
		this.sticker = sticker;
		// Local stickers always use the photo grid, never the single large image, and make onClick
		// ignore every click.
		this.isLocalSticker = sticker instanceof LocalSticker;
		
		SimpleUser author = sticker.getUser();
		
		if (author == null) {
			// A sticker without a user is shown with the account owner's name and avatar.
			author = AccountConfig.createAOwner();
		}
		if (author != null) {
			authorView.setText(author.nickname);
		}
		avatarView.setAvatar(author);
		
		// A product name takes priority over a tour name, so at most one of the two labels is
		// visible.
		if(sticker.getProduct() != null && !TextUtils.isEmpty(sticker.getProduct().getName())){
			//	该Sticker有产品
			productView.setVisibility(View.VISIBLE);
			productView.setText(sticker.getProduct().getName());
			tourView.setVisibility(View.GONE);
		} else if(!StringUtil.isEmpty(sticker.getTourname())){
			//	该Sticker来源于旅程
			tourView.setVisibility(View.VISIBLE);
			tourView.setText(sticker.getTourname());
			productView.setVisibility(View.GONE);
		} else {
			productView.setVisibility(View.GONE);
			tourView.setVisibility(View.GONE);
		}
		
		// Visibility follows getWords but the shown text is getHelperWords; linkHelper then routes
		// taps on links in it to tvLinkClickListener.
		if(TextUtils.isEmpty(sticker.getWords())){
			wordsView.setVisibility(View.GONE);
		} else {
			wordsView.setVisibility(View.VISIBLE);
			wordsView.setText(sticker.getHelperWords());
			LinkEnabledTextView.linkHelper(wordsView, tvLinkClickListener);
		}
		
		topIcon.setVisibility(sticker.isHelperIsTop() ? View.VISIBLE : View.GONE);
		//贴纸照片
		boolean hasPic = false;
		int count = 0; 
		if ( isLocalSticker ) {
			// A null local picture array counts as zero photos.
			count = ((LocalSticker)sticker).getLocalPics() == null ? 0 : ((LocalSticker)sticker).getLocalPics().length;		
			singleImageContainer.setVisibility(View.GONE);
			imagesContainer.setVisibility(View.VISIBLE);
			
			if ( count > 0 ) {
				hasPic = true;
				int picCount = count;
				// Example: 5 photos cap count at 3 while the label still reads 5; with 3 or fewer
				// the label is hidden.
				if ( picCount > MAX_STICKER_PIC ) {
					count = MAX_STICKER_PIC;
					imageCountView.setText(context.getString(R.string.label_count_cell_sticker, picCount));
					imageCountView.setVisibility(View.VISIBLE);
				} else {
					imageCountView.setVisibility(View.GONE);
				}
				
				// Fills slots from the last index down to 0; with count 2 it fills slot 1 then
				// slot 0, and the next loop hides slot 2.
				for (int i = 0; i < count; i++ ) {
					//	逆向组装照片
					int j = count - 1 - i;
					imageViews[j].setVisibility(View.VISIBLE);
					TornerexImageLoader.getInstance().display(((LocalSticker)sticker).getLocalPics()[j], imageViews[j], displayImageOption, null, null);
				} 
				for ( int i = count; i < MAX_STICKER_PIC ; i++ ) {
					imageViews[i].setVisibility(View.GONE);
				}
			} else {
				for ( int i = 0; i < MAX_STICKER_PIC; i++ ) {
					imageViews[i].setVisibility(View.GONE);
				}
			}
		} else {
			StickerPic[] pics = sticker.getPics();
			count = pics == null ? 0 : pics.length;
			if ( count > 0 ) {
				hasPic = true;
				int picCount = count;
				if ( picCount > MAX_STICKER_PIC ) {
					count = MAX_STICKER_PIC;
					imageCountView.setText(context.getString(R.string.label_count_cell_sticker, picCount));
					imageCountView.setVisibility(View.VISIBLE);
				} else {
					imageCountView.setVisibility(View.GONE);
				}
				String url; 
				// Only remote stickers with exactly one photo use the single large image; 2 or
				// more use the grid.
				if ( count == 1 ) {
					singleImageContainer.setVisibility(View.VISIBLE);
					imagesContainer.setVisibility(View.GONE);
					
					//单图显示的最大尺寸
				    int maxHeight = (int) (DeviceConfig.getScreenHeight() * 1.0 * 2 / 4) ;
					int maxWidth = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70) ) / 2 ;
					
					ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Fits the photo into the box by whichever side is relatively longer. Example:
					// a 1080x1920 screen where 70dp is 210px gives maxWidth 435 and maxHeight 960
					// (ratio about 0.45); an 800x600 photo (ratio 1.33) is width-led, so width is
					// 435 and height 600*435/800 = 326; a 300x900 photo (ratio 0.33) is height-led
					// and keeps height 900 and width 300, since it is under the cap.
					if ( (float) maxWidth / maxHeight <= (float) pics[0].getPicw() / pics[0].getPich()) {
						//图片宽高比例大于控件.比较宽，以宽度为主
						//如果原图比控件小，使用原图
						params.width =  pics[0].getPicw() <= maxWidth ? pics[0].getPicw() : maxWidth;
						params.height = (int) ((float) pics[0].getPich() * params.width / pics[0].getPicw());
					} else {
						//以高度为主
						params.height = pics[0].getPich() <= maxHeight ? pics[0].getPich() : maxHeight;
						params.width = (int) ((float) pics[0].getPicw() * params.height / pics[0].getPich());
					}
					singleImageView.setLayoutParams(params);
					singleImageView.setAdjustViewBounds(true);
					// The thumbnail URL is requested at the computed display width.
					url = ThumbSizeConfig.getFullScaledUrl(pics[0].getPicdomain(), pics[0].getPicfile(), params.width);
					TornerexImageLoader.getInstance().display(url, singleImageView, displayImageOption, null, null);
				} else {
					singleImageContainer.setVisibility(View.GONE);
					imagesContainer.setVisibility(View.VISIBLE);
					
					for (int i = 0; i < count; i++ ) {
						//	逆向组装照片
						int j = count - 1 - i;
						imageViews[j].setVisibility(View.VISIBLE);
						url = PicUrlUtil.getDiscoverBoxImageUrl(pics[j].getPicdomain(), pics[j].getPicfile());
						TornerexImageLoader.getInstance().display(url, imageViews[j], displayImageOption, null, null);
					}
					for ( int i = count; i < MAX_STICKER_PIC; i++ ) {
						imageViews[i].setVisibility(View.GONE);
					}
				}
			} else {
				// With no photos both containers are hidden and hasPic stays false, so the whole
				// picture area is hidden below as well.
				imagesContainer.setVisibility(View.GONE);
				singleImageContainer.setVisibility(View.GONE);
			}
		}
		rlPicContainer.setVisibility(hasPic ? View.VISIBLE : View.GONE);
		//发布时间
		timeView.setText(sticker.getHelperDistanceTime());
		// Counts of zero or below clear the text; positive counts are shown after a leading space.
		if(sticker.getCntzan() <= 0){
			likeView.setText(null);
		} else {
			likeView.setText(" " + sticker.getHelperZanCnt());
		}
		
		if(sticker.getCntcmt() <= 0){
			commentView.setText(null);
		} else {
			commentView.setText(" " + sticker.getHelperCmtCnt());
		}
		
		// Only these three views are registered here, so onClick receives events from this holder
		// only once setData has run.
		avatarView.setOnClickListener(this);
		wordsView.setOnClickListener(this);
		rootView.setOnClickListener(this);
	}
	
	/**
	 * Uses the context stored by setData, so link taps work only after a bind.
	 */
	LinkEnabledTextView.TextLinkClickListener tvLinkClickListener = new LinkEnabledTextView.TextLinkClickListener() {
		
		@Override
		public void onTextLinkClick(View textView, String clickedString) {
			LinkEnabledTextView.textLinkClick(context, textView, clickedString);
		}
	};
	
	/**
	 * Opens the gallery screen with the URL array and the start index under the extras "urls" and
	 * "curP".
	 */
	private void invokeGallery(String[] urls, int pos) {
		Intent i = new Intent(context, GalleryImagesActivity.class);
		i.putExtra("urls", urls);
		i.putExtra("curP", pos);
		context.startActivity(i);
	}
	
	private void invalideLikePart() {
		if(sticker.getCntzan() <= 0){
			likeView.setVisibility(View.GONE);
		} else {
			likeView.setVisibility(View.VISIBLE);
			likeView.setText(sticker.getHelperZanCnt());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Local stickers return before any stat is logged or any listener is called.
		if(isLocalSticker){
			return;
		}
		
		switch(v.getId()){
		case R.id.root:
		case R.id.sticker_words:
			// Both the root and the text open the sticker through the listener; from the
			// "Profile_ZAN" entry an extra stat is logged first.
			if ( paraFrom != null && paraFrom.equals("Profile_ZAN")) {
				UmengUtil.stat(context, "V420_UserProfile_FavorTipContent");
			}
			if(listener != null){
				listener.onCellClick(sticker);
			}
			break;
			
		case R.id.avatar:
			UmengUtil.stat(v.getContext(), "BBStipsAuthorClick");
			// Viewing a profile requires login; logged-out users get the login screen instead, and
			// a sticker without a user does nothing.
			if(AccountConfig.isLogin()){
				if (sticker.getUser() != null) {
					ModuleFactory.getInstance().startProfileActivity(context, sticker.getUser().userid);
				}
			}else{
				ModuleFactory.invokeLoginActivity(context);
			}
			break;
		// Forwards the sticker's tour id, tour name and picture id to the listener.
		case R.id.text_from:
			//进入旅程
			UmengUtil.stat(context,"V420_StickerCell_TipFromTour");
			if(listener != null){
				listener.onTourClick(sticker.getTourid(), sticker.getTourname(), sticker.getPicid());
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Callbacks for the cell; this holder itself calls only onCellClick and onTourClick.
	 */
	public interface StickerCellClickListener{
		
		public void onCellClick(Sticker sticker);
		public void onCmtIconClick(Sticker sticker);
		public void onLikeIconClick(Sticker sticker);
		public void onTagClick(StickerTag tag);
		public void onTourClick(long tourid, String tourname, long picid);
	}
	
	public void setStickerCellListener(StickerCellClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Only onCellClick does anything here; the other callbacks are empty.
	 */
	public static class StickerCellClickDefaultListener implements StickerCellClickListener{
		private Context context;
		/**
		 * Zero-based list position, used only to build the search stat name.
		 */
		private int position = 0;
		
		
		public void setPosition(int position) {
			this.position = position;
		}

		public StickerCellClickDefaultListener(Context c){
			context = c;
		}
		
		public StickerCellClickDefaultListener(Context c, ClickReferData referdata){
			this(c);
			// Writes the enclosing class's static refer, replacing it for all holders.
			refer = referdata;
		}

		@Override
		public void onCellClick(Sticker sticker) {
			// Non-Activity contexts do nothing, because the detail screen is started from an
			// Activity.
			if(context instanceof Activity){
				ModuleFactory.getInstance().setReferData(refer);
				ModuleFactory.getInstance().startStickerMainActivity((Activity)context,sticker.getSticker_id());
				// Clearing refer after handing it over limits the click source to one navigation;
				// later clicks pass null until it is set again.
				refer = null;
				if (context instanceof SearchActivity) {
					// Position 0 logs "SearchResultTipsClick_1".
					UmengUtil.stat(context, "SearchResultTipsClick_" + (position + 1));
				} else if (context instanceof TagHomeActivity) {
					UmengUtil.stat(context, "BBStipsClick");
				}
			}
		}

		@Override
		public void onCmtIconClick(Sticker sticker) {}

		@Override
		public void onTagClick(StickerTag tag) {}

		@Override
		public void onTourClick(long tourid, String tourname, long picid) {}

		@Override
		public void onLikeIconClick(Sticker sticker) {}
	}
	
	/**
	 * One value shared by all instances and by StickerCellClickDefaultListener; constructors,
	 * setRefer and onCellClick all write it.
	 */
	private static ClickReferData refer;
	
	public String getParaFrom() {
		return paraFrom;
	}


	public void setParaFrom(String paraFrom) {
		this.paraFrom = paraFrom;
	}

	/**
	 * 设置点击来源(日志)
	 * @param refer
	 */
	public void setRefer(ClickReferData refer) {
		V6CellHolderStickerSimple.refer = refer;
	}
	
	public ClickReferData getRefer() {
		return refer;
	}
}
