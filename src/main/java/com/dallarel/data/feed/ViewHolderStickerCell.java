/*
 * Binds one sticker post into a reused feed row and routes taps on it. The constructor looks up
 * every child view once, lays the nine thumbnails out as a three-by-three grid, and installs a
 * default click listener. setData must run before any tap, because it stores the context and
 * sticker that the click handlers, the link listener and the gallery launcher all read. Local
 * stickers show their file paths in the grid and ignore view taps, while remote ones get either a
 * scaled single image or clickable grid cells. Taps become analytics events, login prompts or
 * calls on the StickerCellClickListener, and the tag strip's scroll callbacks toggle its edge
 * shadows.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.GalleryImagesActivity;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerPic;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.FadingEdgeHorizontalScrollView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.StickerTagLayout;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * Acts as its own click, tag-click and scroll-state listener, so every widget it binds reports
 * back to this instance and reads the sticker stored by the latest setData.
 */
public class ViewHolderStickerCell implements View.OnClickListener, StickerTagLayout.OnTagClickListener  , FadingEdgeHorizontalScrollView.IScrollStateListener
{
	
	/**
	 * Does the same as the one-argument constructor, then overwrites the static refer field. Every
	 * holder and the default listener share that field, so the last holder built decides which
	 * refer data the next default cell click sends.
	 */
	public ViewHolderStickerCell(View convertView, ClickReferData referData)
	{
		this(convertView);
		refer = referData;
	}

	/**
	 * 构造
	 * @param convertView
	 */
	public ViewHolderStickerCell(View convertView) {
		// The convertView must contain all of these ids, because the results are used later
		// without null checks.
		rootView = convertView.findViewById(R.id.v416_sticker_cell_root);
		avatarView = (AvatarView) convertView.findViewById(R.id.avatar);
		rlPicContainer = (RelativeLayout) convertView.findViewById(R.id.pic_container);
		tvNickname = (TextView) convertView.findViewById(R.id.txt_user);
		stickerTagLayout1 = (StickerTagLayout) convertView.findViewById(R.id.sticker_add_ll_tag);
		tvFromTour = (TextView) convertView.findViewById(R.id.text_from);
		ivEditSticker = (ImageView) convertView.findViewById(R.id.iv_editsticker);
		tvTopSticker = (TextView) convertView.findViewById(R.id.iv_topsticker);
		shadowLeft = convertView.findViewById(R.id.sticker_add_hs_tag_shadow_left);
		shadowRight = convertView.findViewById(R.id.sticker_add_hs_tag_shadow_right);
		scrollView = (FadingEdgeHorizontalScrollView) convertView.findViewById(R.id.sticker_add_hs_tag);
		tvStickerWords = (TextView) convertView.findViewById(R.id.sticker_words);

		// The layout must hold the nine ids pic0 to pic8 to match MAX_STICKER_PIC, since setData
		// indexes this array from 0 to MAX_STICKER_PIC - 1.
		ivStickerPics = new ImageView[MAX_STICKER_PIC];
		ivStickerPics[0] = (ImageView) convertView.findViewById(R.id.pic0);
		ivStickerPics[1] = (ImageView) convertView.findViewById(R.id.pic1);
		ivStickerPics[2] = (ImageView) convertView.findViewById(R.id.pic2);
		ivStickerPics[3] = (ImageView) convertView.findViewById(R.id.pic3);
		ivStickerPics[4] = (ImageView) convertView.findViewById(R.id.pic4);
		ivStickerPics[5] = (ImageView) convertView.findViewById(R.id.pic5);
		ivStickerPics[6] = (ImageView) convertView.findViewById(R.id.pic6);
		ivStickerPics[7] = (ImageView) convertView.findViewById(R.id.pic7);
		ivStickerPics[8] = (ImageView) convertView.findViewById(R.id.pic8);
		ivStickerSingle = (ImageView) convertView.findViewById(R.id.pic_single);

		tvStcikerZanCnt = (TextView) convertView.findViewById(R.id.txt_zan);
		tvStickerCmtCnt = (TextView) convertView.findViewById(R.id.txt_cmt);
		ivStickerZan = (ImageView) convertView.findViewById(R.id.iv_zan);
		ivStickerCmt = (ImageView) convertView.findViewById(R.id.iv_cmt);

		llStickerZan = (LinearLayout) convertView.findViewById(R.id.sticker_ll_zan);
		llStickerCmt = (LinearLayout) convertView.findViewById(R.id.ll_cmt);

		tvStickerTime = (TextView) convertView.findViewById(R.id.text_time);
		bottomLine = convertView.findViewById(R.id.bottom_line);
		// One listener instance serves both the text and the root, and both tint rootView, because
		// that is the view handed in.
		pressedListener = new PressedTouchListener(rootView, shadowLeft, shadowRight);
		
		// 重写布局
		RelativeLayout.LayoutParams lp0, lp1, lp2, lp3, lp4, lp5, lp6, lp7, lp8;
		// 宽高
		int height = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(52))/3;
		// Each cell is a square a third of the screen width after 52dp is taken off. For example,
		// on a 1080-pixel-wide screen where 52dp is 156 pixels, each side is (1080 - 156) / 3 =
		// 308 pixels.
		lp0 = new RelativeLayout.LayoutParams(height, height);
		lp1 = new RelativeLayout.LayoutParams(height, height);
		lp2 = new RelativeLayout.LayoutParams(height, height);
		lp3 = new RelativeLayout.LayoutParams(height, height);
		lp4 = new RelativeLayout.LayoutParams(height, height);
		lp5 = new RelativeLayout.LayoutParams(height, height);
		lp6 = new RelativeLayout.LayoutParams(height, height);
		lp7 = new RelativeLayout.LayoutParams(height, height);
		lp8 = new RelativeLayout.LayoutParams(height, height);
		// 位置
		lp0.rightMargin = dp6;
		
		// Cells are chained left to right with RIGHT_OF and top to bottom with BELOW. The first
		// two columns carry a 6dp right margin and rows after the first a 6dp top margin, so the
		// grid is three cells plus two 6dp gaps wide.
		lp1.rightMargin = dp6;
		lp1.addRule(RelativeLayout.RIGHT_OF, R.id.pic0);
		
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.pic1);
		
		lp3.rightMargin = dp6;
		lp3.topMargin = dp6;
		lp3.addRule(RelativeLayout.BELOW, R.id.pic0);
		
		lp4.rightMargin = dp6;
		lp4.topMargin = dp6;
		lp4.addRule(RelativeLayout.BELOW, R.id.pic1);
		lp4.addRule(RelativeLayout.RIGHT_OF, R.id.pic3);
		
		lp5.topMargin = dp6;
		lp5.addRule(RelativeLayout.BELOW, R.id.pic2);
		lp5.addRule(RelativeLayout.RIGHT_OF, R.id.pic4);
		
		lp6.rightMargin = dp6;
		lp6.topMargin = dp6;
		lp6.addRule(RelativeLayout.BELOW, R.id.pic3);
		
		lp7.rightMargin = dp6;
		lp7.topMargin = dp6;
		lp7.addRule(RelativeLayout.BELOW, R.id.pic4);
		lp7.addRule(RelativeLayout.RIGHT_OF, R.id.pic6);
		
		lp8.topMargin = dp6;
		lp8.addRule(RelativeLayout.BELOW, R.id.pic5);
		lp8.addRule(RelativeLayout.RIGHT_OF, R.id.pic7);
		
		ivStickerPics[0].setLayoutParams(lp0);
		ivStickerPics[1].setLayoutParams(lp1);
		ivStickerPics[2].setLayoutParams(lp2);
		ivStickerPics[3].setLayoutParams(lp3);
		ivStickerPics[4].setLayoutParams(lp4);
		ivStickerPics[5].setLayoutParams(lp5);
		ivStickerPics[6].setLayoutParams(lp6);
		ivStickerPics[7].setLayoutParams(lp7);
		ivStickerPics[8].setLayoutParams(lp8);
		
		//placeholder
		for(int k =0;k<MAX_STICKER_PIC; k++){
			// Set once here and never changed by setData, so each image view keeps this background
			// under whatever is loaded into it.
			ivStickerPics[k].setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		}
		ivStickerSingle.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		
		// -------------------------------------------------------------------------------------------------------------------------
		setStickerCellListener(new StickerCellClickDefaultListener(convertView.getContext()));
		tvStickerWords.setOnTouchListener(pressedListener);
		rootView.setOnTouchListener(pressedListener);
		// The anonymous listener reads the context field when a link is tapped, not when it is
		// created, so it uses the context from the latest setData.
		tvLinkClickListener = new LinkEnabledTextView.TextLinkClickListener(){
			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				LinkEnabledTextView.textLinkClick(context, textView, clickedString);
			}
		};
		stickerTagLayout1.initSingleLine();
		// Registering this holder lets the scroll callbacks at the end of the class show and hide
		// the edge shadows.
		scrollView.setScrollStateListener(this);
	}

	/**
	 * Recomputed on every setData; while it is true, onClick(View) ignores every tap.
	 */
	private boolean isLocalSticker = false;
	private Context context;
	private Sticker sticker;

	// 外部接口
	public interface StickerCellClickListener{
		void onCellClick(Sticker sticker);
		void onTagClick(StickerTag stickerTag);
		void onTourClick(long tourid, String tourname, long picid);
		void onLikeIconClick(Sticker sticker);
		void onCmtIconClick(Sticker sticker);
	}
	
	/**
	 * Starts the sticker, tag or tour screens from the given context and leaves the like tap
	 * empty. With this listener, a toggled like changes only the holder's in-memory sticker and
	 * views.
	 */
	public static class StickerCellClickDefaultListener implements StickerCellClickListener{
		private Context context;
		public StickerCellClickDefaultListener(Context c){
			context = c;
		}
		/**
		 * Writes the outer class's static refer field, not a field of this listener, so the value
		 * is shared with every holder.
		 */
		public StickerCellClickDefaultListener(Context c, ClickReferData referdata){
			this(c);
			refer = referdata;
		}
		@Override
		public void onCellClick(Sticker sticker) {
			if(context instanceof AndroidDallarelActivity){
				ModuleFactory.getInstance().setReferData(refer);
				ModuleFactory.getInstance().startStickerMainActivity(((AndroidDallarelActivity)context), sticker.getSticker_id());
				refer = null;
			}
		}

		@Override
		public void onLikeIconClick(Sticker sticker) {
		}

		@Override
		public void onCmtIconClick(Sticker sticker) {
			if(context instanceof Activity){
				ModuleFactory.getInstance().startStickerMainActivity(((Activity)context), sticker.getSticker_id(), "cmt", 1240);
			}
		}

		@Override
		public void onTagClick(StickerTag stickerTag) {
			ModuleFactory.getInstance().invokeTag(context, stickerTag);
		}
		@Override
		public void onTourClick(long tourid, String tourname, long picid) {
			if(context instanceof AndroidDallarelActivity){
				// Starts the tour screen with request code REQ_DETAIL, and only from an
				// AndroidDallarelActivity context.
				InvokeUtil.startFullTour(context,picid,tourid,tourname,InvokeUtil.ID_TYPE_RECORD,-1,null,REQ_DETAIL);
			}
		}
	}
	
	// 主内容部分
	private TextView tvNickname;
	private StickerTagLayout stickerTagLayout1;
	private TextView tvFromTour;
	private ImageView ivEditSticker;
	private TextView tvTopSticker;
	private TextView tvStickerWords;
	private View rootView;
	private AvatarView avatarView;
	
	private RelativeLayout rlPicContainer;
	/**
	 * Size of ivStickerPics and the cap on shown pictures; a sticker with more pictures shows only
	 * the first nine.
	 */
	public static final int MAX_STICKER_PIC = 9;
	private ImageView[] ivStickerPics;
	private ImageView ivStickerSingle;
	
	// View time
	private TextView tvStickerTime;
	
	// Bottom action
	private TextView tvStcikerZanCnt;
	private TextView tvStickerCmtCnt;
	private ImageView ivStickerZan;
	private ImageView ivStickerCmt;
	private View bottomLine; // 显示为分割
	private LinearLayout llStickerZan;
	private LinearLayout llStickerCmt;
	
	// 灰色滑块
	private FadingEdgeHorizontalScrollView scrollView;
	// sdw
	private View shadowLeft;
	private View shadowRight;
	
	private PressedTouchListener pressedListener;

	private static final int REQ_DETAIL = 1140;

	public static final int DEFAULT_MAX_LINE = 5;
	
	/**
	 * Text longer than n lines is cut at the end with an ellipsis. setData never resets this, so
	 * the limit stays in force across binds.
	 */
	public void setTextViewMaxLine(int n){
		tvStickerWords.setMaxLines(n);
		tvStickerWords.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/**
	 * Ignores the loader argument, since every image goes through the TornerexImageLoader
	 * singleton.
	 */
	@Deprecated
	public void setData(Context context, Sticker sticker, ImageLoader imageLoader){
		setData(context, sticker);
	}
	
	/**
	 * Horizontal padding for the like and comment buttons, applied in setData and
	 * invalideLikePart.
	 */
	int dp16 = DeviceConfig.getPxByDp(10);
	/**
	 * Instance field initializers run before the constructor body, so the constructor can use dp6
	 * for the grid margins even though it is declared further down.
	 */
	int dp6 = DeviceConfig.getPxByDp(6);
	/**
	 * Width handed to the tag strip in setData, leaving room for the avatar and a 50dp margin.
	 */
	int layoutWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(50)
			- AvatarView.getAvatarWidth(1);
	int layoutWidth1 = DeviceConfig.getScreenWidth()
			- DeviceConfig.getPxByDp(58);
	int height1 = layoutWidth1 / 4;

	/**
	 * Resolved once per holder and reused on every bind for the count labels.
	 */
	int textMainColor = ColorUtil.getColor(R.color.v416_text_main);
	
	/**
	 * Built from a null argument and shared by every image load in this holder.
	 */
	TornerexDisplayOptions displayImageOption = ImageLoaderConfigurationFactory.getInstance().createImageOptions(null);
	/**
	 * Rebinds every view from the sticker and resets anything a previously bound sticker set,
	 * because the holder is reused across rows.
	 */
	public void setData(final Context context, final Sticker sticker) {
		
		// Scroll to most left
		scrollView.scrollTo(0, 0);
		
		// These fields must be set before any tap, since onClick, the link listener and
		// invokeGallery all read them.
		this.context = context;
		this.sticker = sticker;
		if(sticker instanceof LocalSticker)
		{
			isLocalSticker = true;
		}
		else
		{
			isLocalSticker = false;
		}

		// Nickname
		SimpleUser user = sticker.getUser();
		// The fallback owner is used only for the name and avatar. The edit check below still
		// reads sticker.getUser(), so a sticker without a user hides the edit button.
		if(user == null){
			// 用户数据为空时使用本地创建的用户
			user = AccountConfig.createAOwner();
		}
		tvNickname.setText(user.nickname);

		// Avatar
		avatarView.setAvatar(user);
		
		// Tour name
		if (StringUtil.isEmpty(sticker.getTourname())) {
			tvFromTour.setVisibility(View.GONE);
		} else {
			tvFromTour.setVisibility(View.VISIBLE);
			tvFromTour.setText(sticker.getTourname());
		}
		
		// Tags
		stickerTagLayout1.setStickerTags(
				sticker.getTags(), 1, layoutWidth);

		// 介绍内容, 
		tvStickerWords.setText(sticker.getHelperWords());
		LinkEnabledTextView.linkHelper(tvStickerWords, tvLinkClickListener);
		
		if(sticker.isHelperIsTop()){
			tvTopSticker.setVisibility(View.VISIBLE);
		}else{
			tvTopSticker.setVisibility(View.GONE);
		}
		
		// 图片
		boolean hasPic = false;
		if(isLocalSticker)
		{
			LocalSticker lSticker = (LocalSticker)sticker;
			String[] localPics = lSticker.getLocalPics();
			// Local stickers never use the single large view, so even one local picture appears in
			// the first grid cell.
			ivStickerSingle.setVisibility(View.GONE);
			
			if(localPics != null && localPics.length > 0)
			{
			
				// 有图片的情况, 从第9张图片开始显示 ~ 到第一张图片
				hasPic = true;
				// For example, 12 local paths give loopCount 9, so paths 9 to 11 are never shown.
				int loopCount = localPics.length;
				// 最多展示9张
				if(loopCount > MAX_STICKER_PIC){
					loopCount = MAX_STICKER_PIC;
				}
				
				// 1. 显示需要显示的
				for(int i = 0; i < loopCount; i++){
					// j counts down, so for loopCount 4 the cells are filled in the order 3, 2, 1,
					// 0; each cell j still gets path j.
					final int j = loopCount - i - 1;
					
					ivStickerPics[j].setVisibility(View.VISIBLE);
					
					TornerexImageLoader.getInstance().display(localPics[j], ivStickerPics[j], displayImageOption, null, null);
					// Clears any gallery listener left by a remote sticker bound earlier, so local
					// pictures cannot be opened.
					ivStickerPics[j].setOnClickListener(null);
				}
				// 2. 隐藏其余的图片
				for(int i = loopCount; i < MAX_STICKER_PIC; i++){
					ivStickerPics[i].setVisibility(View.GONE);
				}
				
			} else {
				// 隐藏掉所有图片
				for(int i = 0; i < MAX_STICKER_PIC; i++){
					ivStickerPics[i].setVisibility(View.GONE);
				}
			}
		}
		else
		{
			
			StickerPic[] picUrls = sticker.getPics();
			if(picUrls != null && picUrls.length > 0)
			{
				
				// 有图片的情况, 从第9张图片开始显示 ~ 到第一张图片
				hasPic = true;
				int loopCount = picUrls.length;
				// 最多展示9张
				if(loopCount > MAX_STICKER_PIC){
					loopCount = MAX_STICKER_PIC;
				}
				
				if(loopCount == 1){
					// 单张照片
					ivStickerSingle.setVisibility(View.VISIBLE);
					
					// 1. 隐藏其余的照片
					for(int i = 0; i < MAX_STICKER_PIC; i++){
						ivStickerPics[i].setVisibility(View.GONE);
					}
					
					// 按照比例缩放图片
					// 设定宽高
					int heightMax = (int) (DeviceConfig.getScreenHeight() * 1.0 * 0.50);
					// The single image is capped at half the screen height and at the screen width
					// less 70dp.
					int widthMax = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70);
					
					ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Landscape or square pictures are limited by width and portrait ones by
					// height, and the other side keeps the aspect ratio. For example, a 2000 x
					// 1000 picture with widthMax 900 becomes 900 wide and 1000 * 900 / 2000 = 450
					// high.
					if(picUrls[0].getPicw() >= picUrls[0].getPich()){
						// 宽
						layoutParams.width = picUrls[0].getPicw() > widthMax ? widthMax : picUrls[0].getPicw();
						layoutParams.height = (int) (picUrls[0].getPich() * 1.0f * layoutParams.width / picUrls[0].getPicw());
					} else {
						// 高
						layoutParams.height = picUrls[0].getPich() > heightMax ? heightMax : picUrls[0].getPich();
						layoutParams.width = (int) (picUrls[0].getPicw() * 1.0f * layoutParams.height / picUrls[0].getPich());
					}
					ivStickerSingle.setLayoutParams(layoutParams);
					ivStickerSingle.setAdjustViewBounds(true);
					
					// The URL is built from the displayed width computed above.
					String url = ThumbSizeConfig.getFullScaledUrl(picUrls[0].getPicdomain(), picUrls[0].getPicfile(), layoutParams.width);
					TornerexImageLoader.getInstance().display(url, ivStickerSingle, displayImageOption, null, null);
					
					ivStickerSingle.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Captures the sticker passed to this call, not the field, and opens
							// the gallery on its full URL list at index 0.
							invokeGallery(sticker.getPicUrls(), 0);
						}
					});
				} else {
					ivStickerSingle.setVisibility(View.GONE);
					
					// 1. 显示需要显示的
					for(int i = 0; i < loopCount; i++){
						// j is copied into a final variable so each cell's listener opens the
						// gallery at that cell's own index.
						final int j = loopCount - i - 1;
						
						ivStickerPics[j].setVisibility(View.VISIBLE);
						
						// Grid cells use the discover-box URL rather than a width-scaled one.
						String url = PicUrlUtil.getDiscoverBoxImageUrl(picUrls[j].getPicdomain(), picUrls[j].getPicfile());
						TornerexImageLoader.getInstance().display(url, ivStickerPics[j], displayImageOption, null, null);
	
						ivStickerPics[j].setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								invokeGallery(sticker.getPicUrls(), j);
							}
						});
					}
					// 2. 隐藏其余的图片
					for(int i = loopCount; i < MAX_STICKER_PIC; i++){
						ivStickerPics[i].setVisibility(View.GONE);
					}
				}
				
				
			} else {
				// 隐藏掉所有图片
				for(int i = 0; i < MAX_STICKER_PIC; i++){
					ivStickerPics[i].setVisibility(View.GONE);
				}
				ivStickerSingle.setVisibility(View.GONE);
			}
		}

		if (hasPic) {
			rlPicContainer.setVisibility(View.VISIBLE);
		} else {
			rlPicContainer.setVisibility(View.GONE);
		}

		// Time
		tvStickerTime.setText(sticker.getHelperDistanceTime());

		tvStickerCmtCnt.setTextColor(textMainColor);
		// A count of zero or less hides its label. The padding set below then gives the button
		// dp16 on its right as well as its left.
		if (sticker.getCntzan() <= 0) {
			tvStcikerZanCnt.setVisibility(View.GONE);
		} else {
			tvStcikerZanCnt.setVisibility(View.VISIBLE);
			tvStcikerZanCnt.setText(sticker.getHelperZanCnt());
		}
		if (sticker.getCntcmt() <= 0) {
			tvStickerCmtCnt.setVisibility(View.GONE);
		} else {
			tvStickerCmtCnt.setVisibility(View.VISIBLE);
			tvStickerCmtCnt.setText(sticker.getHelperCmtCnt());
		}

		if (sticker.isLiked()) {
			llStickerZan.setBackgroundResource(R.drawable.btn_red);
			tvStcikerZanCnt.setTextColor(Color.WHITE);
			ivStickerZan.setImageResource(R.drawable.icon_like_white_24);
		} else {
			llStickerZan.setBackgroundResource(R.drawable.btn_white);
			ivStickerZan.setImageResource(R.drawable.icon_like_line_red_24);
			tvStcikerZanCnt.setTextColor(textMainColor);
		}
		llStickerCmt.setBackgroundResource(R.drawable.btn_white);
		// When the count is visible, the right padding is 0 and the label ends the button. When it
		// is hidden, the icon gets dp16 on both sides.
		llStickerZan.setPadding(
				dp16,
				0,
				tvStcikerZanCnt.getVisibility() == View.VISIBLE ? 0 : dp16, 0);
		llStickerCmt.setPadding(
				dp16,
				0,
				tvStickerCmtCnt.getVisibility() == View.VISIBLE ? 0 : dp16, 0);
		ivStickerCmt.setImageResource(R.drawable.icon_comment_blue_line_24);
		bottomLine.setVisibility(View.GONE);

		// Edit权限
		if(sticker.getUser() != null && sticker.getUser().userid == AccountConfig.getUserIdForLong()){
			ivEditSticker.setVisibility(View.VISIBLE);
		}else{
			ivEditSticker.setVisibility(View.GONE);
		}
		
		// -------------------------------------------------------------------------------
		// 赋予点击事件
		avatarView.setOnClickListener(this);
		llStickerCmt.setOnClickListener(this);
		llStickerZan.setOnClickListener(this);
		tvStickerWords.setOnClickListener(this);
		rootView.setOnClickListener(this);
		tvFromTour.setOnClickListener(this);
		stickerTagLayout1.setOnTagClickListener(this);
		ivEditSticker.setOnClickListener(this);
	}
	
	LinkEnabledTextView.TextLinkClickListener tvLinkClickListener ;
	/**
	 * Needs the context stored by setData, and passes the URL array and start index as the "urls"
	 * and "curP" extras.
	 */
	private void invokeGallery(String urls[], int curP) {
		Intent i = new Intent(context, GalleryImagesActivity.class);
		i.putExtra("urls", urls);
		i.putExtra("curP", curP);
		context.startActivity(i);
	}

	/**
	 * Repeats the like part of setData after a toggle, reading the updated liked flag and count
	 * from the sticker.
	 */
	private void invalideLikePart() {
		if (sticker.getCntzan() <= 0) {
			tvStcikerZanCnt.setVisibility(View.GONE);
		} else {
			tvStcikerZanCnt.setVisibility(View.VISIBLE);
			tvStcikerZanCnt.setText(sticker.getHelperZanCnt());
		}
		if (sticker.isLiked()) {
			llStickerZan.setBackgroundResource(R.drawable.btn_red);
			ivStickerZan.setImageResource(R.drawable.icon_like_white_24);
			tvStcikerZanCnt.setTextColor(ColorUtil
					.getColor(R.color.white));
		} else {
			llStickerZan.setBackgroundResource(R.drawable.btn_white);
			ivStickerZan.setImageResource(R.drawable.icon_like_line_red_24);
			tvStcikerZanCnt.setTextColor(ColorUtil
					.getColor(R.color.v416_text_main));
		}
		llStickerZan.setPadding(
				dp16,
				0,
				tvStcikerZanCnt.getVisibility() == View.VISIBLE ? 0 : dp16, 0);
	}

	/**
	 * Set by the constructor to the default listener; onClick still checks it for null before each
	 * call.
	 */
	private StickerCellClickListener listener;
	@Override
	public void onClick(View v) {
		// Every view tap on a local sticker is ignored, including taps on the cell itself.
		if(isLocalSticker)
		{
			//当前该stickercell正在被上传
		}
		else
		{
			switch (v.getId()) {
			case R.id.sticker_ll_zan:
				
				UmengUtil.stat(context, "V420_StickerCell_Useful");
				// 赞
				if (context instanceof AndroidDallarelActivity) {
					if (AccountConfig.isLogin()) {
						// The toggle is applied locally at once. For example, an unliked sticker
						// with 4 likes becomes liked with 5; the views are then refreshed and the
						// listener is told.
						boolean willLiked = false;
						if (sticker.isLiked()) {
							((AndroidDallarelActivity) context).showCancelAnimation(0);
						} else {
							willLiked = true;
							((AndroidDallarelActivity) context).showSureAnimation(0);
						}
						sticker.setLiked(willLiked);
						sticker.setCntzan(willLiked ? sticker.getCntzan() + 1 : sticker.getCntzan() - 1);
						invalideLikePart();
						
						if(listener != null){
							listener.onLikeIconClick(sticker);
						}
						
					} else {
						// 执行登录
						ModuleFactory.invokeLoginActivity(context);
						// Returning has the same effect as break here, since nothing follows the
						// switch.
						return;
					}
				}
				break;

			case R.id.ll_cmt:
				UmengUtil.stat(context, "V420_StickerCell_CommentTip");
				if (context instanceof AndroidDallarelActivity) {
					if (AccountConfig.isLogin()) {
						if(listener != null){
							listener.onCmtIconClick(sticker);
						}
					} else {
						ModuleFactory.invokeLoginActivity(context);
						return;
					}
				}
				break;
			
			// 跳转至stickerMain
			case R.id.v416_sticker_cell_root:
			case R.id.sticker_words:{
				// paraFrom only decides whether an extra analytics event is recorded; the listener
				// is called either way.
				if (paraFrom !=null && paraFrom.equals("Profile_ZAN")) {
					UmengUtil.stat(context,"V420_UserProfile_FavorTipContent");
				} 
				if(listener != null){
					listener.onCellClick(sticker);
				}
				break;
			}
			case R.id.iv_editsticker:
				// Requires context to be an AndroidDallarelActivity, because the cast is unchecked.
				// The edit screen is started with request code 1239.
				ModuleFactory.getInstance().startEditStickerActivity((AndroidDallarelActivity)context, sticker, 1239);
				break;
				
			// A logged-in tap opens the author's profile only when the sticker has a user; the
			// fallback owner from setData is not used here.
			case R.id.avatar: {
				if (context instanceof AndroidDallarelActivity) {
					if (AccountConfig.isLogin()) {
						if (sticker.getUser() != null) {
							ModuleFactory.getInstance().startProfileActivity((AndroidDallarelActivity)context, sticker.getUser().userid);
						}
					} else {
						ModuleFactory.invokeLoginActivity(context);
					}
				}
				break;
			}
			
			case R.id.text_from: {
				UmengUtil.stat(context, "V420_StickerCell_TipFromTour");
				if(listener != null){
					// Passes the tour id, name and picture id; the default listener hands all
					// three to the tour screen.
					listener.onTourClick(sticker.getTourid(), sticker.getTourname(), sticker.getPicid());
				}
				break;
			}
			}
		}
	}
	
	// 设置listener
	public void setStickerCellListener(StickerCellClickListener l){
		// Replaces the default listener installed by the constructor.
		listener = l;
	}
	
	@Override
	public void onClick(StickerTag stickerTag) {
		UmengUtil.stat(context,"V420_StickerCell_TipTagContent");
		if(listener != null){
			listener.onTagClick(stickerTag);
		}
	}
	
	/**
	 * Gives the row a pressed look. On down it greys the target view and hides whichever edge
	 * shadows are visible, remembering which ones; on up or cancel it restores the background and
	 * shows again only those shadows.
	 */
	private class PressedTouchListener implements View.OnTouchListener {

		private View view;
		private boolean stateLeft; // 按下变色前阴影可见状态
		private boolean stateRight;
		private View shadowLeft;
		private View shadowRight;

		public PressedTouchListener(View v, View left, View right) {
			view = v;
			shadowLeft = left;
			shadowRight = right;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking drops the pointer-index bits, so the pointer variants of these actions still
			// match.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundColor(ColorUtil
						.getColor(R.color.v416_line_gray));
				if (shadowLeft.getVisibility() == View.VISIBLE) {
					shadowLeft.setVisibility(View.INVISIBLE);
					stateLeft = true;
				} else {
					stateLeft = false;
				}
				if (shadowRight.getVisibility() == View.VISIBLE) {
					shadowRight.setVisibility(View.INVISIBLE);
					stateRight = true;
				} else {
					stateRight = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				view.setBackgroundColor(0xFFFFFF);
				if (stateLeft) {
					shadowLeft.setVisibility(View.VISIBLE);
				}
				if (stateRight) {
					shadowRight.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			// Returns false so the event is not consumed and the views' click listeners still
			// fire.
			return false;
		}
	}
	
	@Override
	public void onMoreClick() {
	}
	
	@Override
	public void onScrollMostLeft() {
		// Hides the left shadow once the strip reaches its left end; onScrollFromMostLeft shows it
		// again when the strip moves away.
		shadowLeft.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollFromMostLeft() {
		shadowLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollMostRight() {
		// Mirrors the left-side pair for the right shadow.
		shadowRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollFromMostRight() {
		shadowRight.setVisibility(View.VISIBLE);
	}
	
	//添加来源
	private String paraFrom =null;
	
	//refer data
	private static ClickReferData refer;
	
	public String getParaFrom()
	{
		return paraFrom;
	}
	
	public void setParaFrom(String paraFrom)
	{
		// Only the value "Profile_ZAN" changes behavior, adding an analytics event to cell and
		// text taps.
		this.paraFrom=paraFrom;
	}	
	
	public ClickReferData getRefer() {
		return refer;
	}
	
	public void setRefer(ClickReferData refer) {
		// Writes the static field, so it changes the refer data for every holder, not just this
		// one.
		ViewHolderStickerCell.refer = refer;
	}
}
