/*
 * Shows a user's round avatar with a small badge icon overlapping its lower-right corner, sized by
 * an avatar type read from XML attributes or left at the default list-style size. Construction
 * reads the attributes first, then init picks pixel sizes for the type, creates the child views
 * and calls setLayout to place them with RelativeLayout rules. The setAvatar overloads turn a
 * user-like object into an image URL and a badge number, and all of them go through displayAvatar.
 * displayAvatar remembers the last URL and badge so repeated binds skip reloading, and showFlag
 * maps the badge through getResForUserBadge to a drawable sized for the current type.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dallarel.activity.R;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.discover.Owner;
import com.dallarel.data.message.MsgPicShow;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class AvatarView extends RelativeLayout {
	private final String TAG = AvatarView.class.getSimpleName();
	/**
	 * Avatar type codes matched in init, setLayout and showFlag; a value not handled in init
	 * leaves avatarSize and flagSize at 0, so the image collapses to zero size.
	 */
	public static final int AVATAR_TYPE_SMALL = 0;
	public static final int AVATAR_TYPE_MIDDLE = 1;
	public static final int AVATAR_TYPE_BIG = 2;
	public static final int AVATAR_TYPE_REGISTER = 4;
	public static final int AVATAR_TYPE_DEFAULT = 5;	//默认类型
	public static final int AVATAR_TYPE_TOURMEMBER = 7;
	public static final int AVATAR_TYPE_LIST = 9; 		//与AVATAR_TYPE_DEFAULT相同
	public static final int AVATAR_TYPE_RELATE_TOUR = 12;

	public static final int AVATAR_TYPE_PROFILE_SETTING = 11;

	private int paraAvatarType = AVATAR_TYPE_DEFAULT;
	private boolean paraHasStroke = false;
	/**
	 * The default -1 makes init add the invisible flagForAlign spacer for the small, middle and
	 * default types; any other value set through the attribute skips it.
	 */
	private int paraHasAlign = -1;

	/**
	 * Applied in setLayout only when it differs from DEF_STROKE_COLOR, so the stroke drawable
	 * otherwise keeps its own color.
	 */
	private int paraStrokeColor = 0x33000000;
	// badge相关
	public static final int AVATAR_BADGE_S = 18;
	public static final int AVATAR_BADGE_MID = 21;
	public static final int AVATAR_BADGE_BIG = 24;
	// 小 28, 大76
	private static final int AVATAR_SIZE_S = 28;
	private static final int AVATAR_SIZE_MID = 44;
	private static final int AVATAR_SIZE_BIG = 76;
	// 间距 1 3
	private static final int AVATAR_PADDING_S = 1;
	private static final int AVATAR_PADDING_MID = 2;
	private static final int AVATAR_PADDING_BIG = 3;
	private static final int DEF_STROKE_COLOR = 0x33000000;
	
	/**
	 * Pixel sizes filled in by init from the dp constants; flagSize also drives the negative
	 * margins in setLayout.
	 */
	int avatarSize = 0;
	int padding = 0;
	int flagSize = 0;

	/**
	 * Fixed view ids so the RelativeLayout BELOW and RIGHT_OF rules can refer to the image and the
	 * spacer.
	 */
	private final int ID_IMAAGE = 123123;
	private final int ID_FLAG_ALIGN = 123124;
	
	protected ImageViewRoundCorner img;
	protected ImageView flag;
	protected ImageView flagForAlign;
	/**
	 * Last values passed to displayAvatar; lastBadge starts at -1 so the first call always runs
	 * showFlag, even for badge 0.
	 */
	private String lastUrl = null;
	private int lastBadge = -1;
	
	private int badge;
	
	/**
	 * Without attributes the type stays AVATAR_TYPE_DEFAULT and no stroke is drawn.
	 */
	public AvatarView(Context context) {
		super(context);
		init(context);
	}
	
	public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before init, because init reads the parsed type and flags to choose
        // sizes and child views.
        initAttrs(context, attrs);
        init(context);
    }

	public AvatarView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        initAttrs(context, attrs);
        init(context);
    }
	
	/**
	 * init has already run by the time this can be called, so a new type here changes only the
	 * badge choice in showFlag, not sizes or layout.
	 */
	public void setAvatarType(int type) {
        paraAvatarType = type;
    }
	
	private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a =  context.obtainStyledAttributes(attrs,R.styleable.com_dallarel_widget_AvatarView);
        // Only attributes actually set in XML appear in the index list, so unset ones keep their
        // field defaults.
        final int N = a.getIndexCount();  
        for (int i = 0; i < N; i++) {  
            int attr = a.getIndex(i);  
            // 按styleable下标读取属性
            if (attr == 2)
            	paraAvatarType = a.getInteger(attr, AVATAR_TYPE_DEFAULT);
            else if(attr == 3)
            	paraHasStroke =  a.getBoolean(attr, true);
            else if(attr == 5)
            	paraHasAlign = a.getInteger(attr, -1);
            else if(attr == 4)
            	paraStrokeColor = a.getColor(attr, DEF_STROKE_COLOR);
        }  
        a.recycle();
    }
	
	/**
	 * Child order matters: the spacer, when created, is added first, then the image and then the
	 * badge flag, so the flag draws on top of the image.
	 */
	public void init(Context context) {
		Context mContext = getContext();
		if(paraAvatarType == AVATAR_TYPE_SMALL){
			avatarSize = DeviceConfig.getPxByDp(context, AVATAR_SIZE_S);
			padding = DeviceConfig.getPxByDp(context, AVATAR_PADDING_S);
			flagSize = DeviceConfig.getPxByDp(context, AVATAR_BADGE_S);
			if(paraHasAlign == -1) {
				flagForAlign = new ImageView(mContext);
				addView(flagForAlign);
			}
		} else if(paraAvatarType == AVATAR_TYPE_MIDDLE || paraAvatarType == AVATAR_TYPE_TOURMEMBER){
			avatarSize = DeviceConfig.getPxByDp(context, AVATAR_SIZE_MID);
			padding = DeviceConfig.getPxByDp(context, AVATAR_PADDING_MID);
			flagSize = DeviceConfig.getPxByDp(context, AVATAR_BADGE_MID);
			if(paraAvatarType == AVATAR_TYPE_MIDDLE && paraHasAlign == -1) {
				flagForAlign = new ImageView(mContext);
				addView(flagForAlign);
			}
		} else if(paraAvatarType == AVATAR_TYPE_BIG){
			avatarSize = DeviceConfig.getPxByDp(context, AVATAR_SIZE_BIG);
            padding = DeviceConfig.getPxByDp(context, AVATAR_PADDING_BIG);
            flagSize = DeviceConfig.getPxByDp(context, AVATAR_BADGE_BIG);
        } else if(paraAvatarType == AVATAR_TYPE_REGISTER) {
            // The register type is 4 dp larger than the big size, so 80 dp, with big padding and
            // badge size.
            avatarSize = DeviceConfig.getPxByDp(context, AVATAR_SIZE_BIG + 4);
            padding = DeviceConfig.getPxByDp(context, AVATAR_PADDING_BIG);
            flagSize = DeviceConfig.getPxByDp(context, AVATAR_BADGE_BIG);
        } else if(paraAvatarType == AVATAR_TYPE_DEFAULT || paraAvatarType == AVATAR_TYPE_LIST){
			// Default and list types share a 32 dp image with no padding; only the default type
			// also gets the spacer.
			avatarSize = DeviceConfig.getPxByDp(context, 32);
			padding = 0;
			flagSize = DeviceConfig.getPxByDp(context, 18);
			if(paraAvatarType == AVATAR_TYPE_DEFAULT && paraHasAlign == -1) {
				flagForAlign = new ImageView(mContext);
				addView(flagForAlign);
			}
		} else if(paraAvatarType == AVATAR_TYPE_PROFILE_SETTING){
            avatarSize = DeviceConfig.getPxByDp(context, 56);
            padding = 0;
            flagSize = DeviceConfig.getPxByDp(context, 21);
		}else if(paraAvatarType == AVATAR_TYPE_RELATE_TOUR){
			avatarSize = DeviceConfig.getPxByDp(context, 56);
            padding = DeviceConfig.getPxByDp(context, AVATAR_PADDING_MID);
            flagSize = DeviceConfig.getPxByDp(context, AVATAR_BADGE_S);
		}
		
		// img is built with avatarSize, so the size branch above must run first.
		img = new ImageViewRoundCorner(mContext, avatarSize);
		flag = new ImageView(mContext);
		setLayout(-1);
		addView(img);
		addView(flag);
		badge = 0;
	}
	
	public ImageViewRoundCorner getImgView() {
		return img;
	}
	
	public void setAvatarImg(Bitmap bm) {
		img.setImageBitmap(bm);
	}
	
	/**
	 * Drops all children and their references; any later call that touches img or flag, such as
	 * displayAvatar or showFlag, would throw a NullPointerException.
	 */
	public void destory() {
		removeAllViews();
		img = null;
		flag = null;
		flagForAlign = null;
	}
	
	/**
	 * The spacer sits on top with its bottom margin pulled up, the image goes below it, and the
	 * flag is anchored below-right of the image and then pulled back by negative margins so it
	 * overlaps the corner.
	 */
	private void setLayout(int layoutId) {
		RelativeLayout.LayoutParams lp;
		if(flagForAlign != null){
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//除大图类型外，向下偏移徽章大小的3/4
			switch(paraAvatarType){
				case AVATAR_TYPE_BIG:
				case AVATAR_TYPE_RELATE_TOUR:
					break;
				default:
					// Example: with flagSize 36 px, 36*3/4 = 27, so the bottom margin is -27 px
					// and the image moves up over the spacer by that much.
					lp.bottomMargin = -flagSize*3/4;
			}
			flagForAlign.setLayoutParams(lp);
			flagForAlign.setId(ID_FLAG_ALIGN);
		}
		//设置图像
		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
		if(flagForAlign != null)
			lpImg.addRule(RelativeLayout.BELOW, flagForAlign.getId());
		img.setLayoutParams(lpImg);
		img.setId(ID_IMAAGE);
		
		if(paraHasStroke){
			img.setBackgroundResource(R.drawable.v4_avatar_stroke);
			img.setPadding(padding, padding, padding, padding);
			// The cast requires the stroke drawable to be a GradientDrawable; setColor changes its
			// fill color.
			if(paraStrokeColor != DEF_STROKE_COLOR){
				GradientDrawable myGrad = (GradientDrawable)img.getBackground();
				myGrad.setColor(paraStrokeColor);
			}
		}
		//设置徽章
		RelativeLayout.LayoutParams lpFlag = new RelativeLayout.LayoutParams(flagSize, flagSize);
		switch(paraAvatarType){
			case AVATAR_TYPE_BIG:
			case AVATAR_TYPE_RELATE_TOUR:
				lpFlag.addRule(RelativeLayout.BELOW, img.getId());
				lpFlag.addRule(RelativeLayout.RIGHT_OF, img.getId());
				// Big and relate-tour types pull the flag back by its full size, so it sits
				// entirely inside the image's bottom-right corner.
				lpFlag.topMargin = -flagSize;
				lpFlag.leftMargin = -flagSize;
				break;
			default:
				lpFlag.addRule(RelativeLayout.BELOW, img.getId());
				lpFlag.addRule(RelativeLayout.RIGHT_OF, img.getId());
				// Other types pull back only three quarters: with flagSize 36 px the margins are
				// -27 px, so 9 px of the flag sticks out to the right and below.
				lpFlag.topMargin = -flagSize*3/4;
				lpFlag.leftMargin = -flagSize*3/4;
		}
		flag.setLayoutParams(lpFlag);
	}
	
	@Deprecated
	public static int getAvatarWidth(int type){
		if(type == AVATAR_TYPE_SMALL)
			return DeviceConfig.getPxByDp(AVATAR_SIZE_S) + DeviceConfig.getPxByDp(AVATAR_PADDING_S)*2 + DeviceConfig.getPxByDp(AVATAR_BADGE_S)/4;
		else if(type == AVATAR_TYPE_MIDDLE)
			return DeviceConfig.getPxByDp(AVATAR_SIZE_MID) + DeviceConfig.getPxByDp(AVATAR_PADDING_MID)*2 + DeviceConfig.getPxByDp(AVATAR_BADGE_MID)/4;
		else if(type == AVATAR_TYPE_BIG)
			return DeviceConfig.getPxByDp(AVATAR_SIZE_BIG) + DeviceConfig.getPxByDp(AVATAR_PADDING_BIG)*2 + DeviceConfig.getPxByDp(AVATAR_BADGE_BIG)/4;
		else
		    return 0;
	}

	@Deprecated
	public void setAvatar(SimpleUser user, ImageLoader imageLoader){
		setAvatar(user);
	}
	public void setAvatarForUpload(SimpleUser user) {
		setAvatarForUpload(user, null);
	}
	/**
	 * Like setAvatar(SimpleUser), but uses the upload URL from PicUrlUtil and forwards the
	 * listener to the loader; a null user does nothing.
	 */
	public void setAvatarForUpload(SimpleUser user, TornerexImageLoadingListener imageLoadingListener) {
		if(user != null){
			String url = PicUrlUtil.getAvatarUpload(user.picdomain, user.avatar);
			int badge = Integer.valueOf(user.badge);
			displayAvatar(url, badge, imageLoadingListener);	
		}
	}
	
	public void setAvatar(SimpleUser user) {
		if(user != null){
			String url = PicUrlUtil.getAvatarBig(user.picdomain, user.avatar);
			int badge = Integer.valueOf(user.badge);
			displayAvatar(url, badge);
		}
	}
	
	/**
	 * Does nothing unless both arguments are non-null.
	 */
	public void setAvatar(TeamMember user, ImageLoader imageLoader){
		if(user != null && imageLoader != null){
			displayAvatar(PicUrlUtil.getAvatarBig(user.picdomain, user.avatar), Integer.valueOf(user.badge));
		}
	}

	
	public void setAvatar(Owner user, ImageLoader imageLoader){
		if(user != null && imageLoader != null){
			displayAvatar(PicUrlUtil.getAvatarBig(user.getPicdomain(), user.getAvatar()), Integer.valueOf(user.getBadge()));
		}
	}
	
	/**
	 * The subscript is split on "_": "badge_6" gives badge 6, while any subscript whose first part
	 * is not "badge" gives 0.
	 */
	public void setAvatar(MsgPicShow avatar){
		if(avatar != null){
			try{
			String[] badgeStr = avatar.getSubscript().split("_");
			int badgeLevel = 0;
			if ("badge".equals(badgeStr[0])) {
				badgeLevel = Integer.valueOf(badgeStr[1]);
			}
			displayAvatar(PicUrlUtil.getAvatarBig(avatar.getPicdomain(), avatar.getPicfile()), badgeLevel);
			}catch(Exception e){
				Logger.log(Logger.SCOPE.EXCEPTION,  TAG + "\t" + e.getMessage());
			}
		}
	}
	
	public void setAvatar(String url){
		displayAvatar(url, 0);
	}
	
	/**
	 * Loads the placeholder drawable through the loader's drawable scheme and sets the badge to 0.
	 */
	public void setDefaultAvatar(){
		displayAvatar(ImageDownloader.Scheme.DRAWABLE.wrap("R.drawable.avatar_placeholder"), 0);
	}
	
	private void displayAvatar(String url, int badge){
		displayAvatar(url, badge, null);
	}
	/** 
	 * 头像显示方法
	 */
	private void displayAvatar(String url, int badge, TornerexImageLoadingListener imageLoadingListener){
		// Options are rebuilt on every call from the placeholder drawable and img's corner pixel
		// value.
		TornerexDisplayOptions options = ImageLoaderConfigurationFactory.getInstance().createAvatarDisplayImageOptions(R.drawable.avatar_placeholder, img.getmCornerPixel());
		// An unchanged URL skips the reload; a null URL never counts as unchanged, so it goes to
		// the loader on every call.
		if(lastUrl == null || !lastUrl.equals(url)){
			lastUrl = url;
			TornerexImageLoader.getInstance().display(url, img, options, imageLoadingListener, null);
		}
		if(lastBadge != badge){
			lastBadge = badge;
			showFlag(lastBadge);
		}
	}
	
	/**
	 * Small, default and list types use the 18 set, middle and relate-tour types the 21 set, and
	 * big and register types the 24 set. Any other type, including tour-member and
	 * profile-setting, leaves res at 0 and hides the flag.
	 */
	public void showFlag(int badge2) {
		badge = badge2;
		int res = 0;
		if(paraAvatarType == AVATAR_TYPE_SMALL) {
			res = getResForUserBadge(badge, AVATAR_BADGE_S);
		} else if(paraAvatarType == AVATAR_TYPE_MIDDLE) {
			res = getResForUserBadge(badge, AVATAR_BADGE_MID);
		} else if(paraAvatarType == AVATAR_TYPE_BIG) {
			res = getResForUserBadge(badge, AVATAR_BADGE_BIG);
		} else if(paraAvatarType == AVATAR_TYPE_REGISTER) {
            res = getResForUserBadge(badge, AVATAR_BADGE_BIG);
        } else if(paraAvatarType == AVATAR_TYPE_DEFAULT || paraAvatarType == AVATAR_TYPE_LIST) {
			res = getResForUserBadge(badge, AVATAR_BADGE_S);
		} else if(paraAvatarType == AVATAR_TYPE_RELATE_TOUR){
			res = getResForUserBadge(badge, AVATAR_BADGE_MID);
		}
		
		// For the matched types getResForUserBadge returns a drawable for any badge, so the flag
		// is shown even for badge 0, which maps to the default image.
		if(res > 0) {
			flag.setImageResource(res);
			if(flagForAlign != null)
				flagForAlign.setImageResource(res);
			flag.setVisibility(View.VISIBLE);
		} else
			flag.setVisibility(View.INVISIBLE);
		// The spacer takes the same image, so its height matches the flag's, but it stays
		// invisible: it reserves room above the image without drawing.
		if(flagForAlign != null)
			flagForAlign.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns a label for badges 2, 3, 6 and 7, where 3 and 7 share the same label, and null for
	 * any other badge.
	 */
	public static String isTravller(int badge) {
		switch(badge) {
		case 7:
			return "旅型家";
		case 6:
			return "金牌旅型家";
		case 3:
			//原旅型家
			return "旅型家";
		case 2:
			// 星路客
			return "星路客";
		default:
			return null;
		}
	}
	
	/**
	 * type is a badge size constant, not an avatar type: AVATAR_BADGE_S selects the 36 set,
	 * AVATAR_BADGE_MID the 42 set, and any other value the 48 set. Badges 1, 2, 3, 5, 6 and 7 each
	 * have their own icon; any other badge, 0 and negatives included, gets that set's default
	 * drawable, so the result is never 0.
	 */
	public static int getResForUserBadge(int badge, int type) {
		int res = 0;
		if(type == AVATAR_BADGE_S) {
			switch(badge) {
			case 1:
				res = R.drawable.badge_official_36;
				break;
			case 2:
				res = R.drawable.badge_star_36;
				break;
			case 3:
				res = R.drawable.badge_traveler_v1_36;
				break;
			case 7:
				res = R.drawable.badge_traveler_v2_36;
				break;
			case 6:
				res = R.drawable.badge_gold_36;
				break;
			case 5:
				res = R.drawable.badge_new_36;
				break;
			default:
				res = R.drawable.avatar_36_d;
			}
		}else if(type == AVATAR_BADGE_MID) {
			switch(badge) {
			case 1:
				res = R.drawable.badge_official_42;
				break;
			case 2:
				res = R.drawable.badge_star_42;
				break;
			case 3:
				res = R.drawable.badge_traveler_v1_42;
				break;
			case 7:
				res = R.drawable.badge_traveler_v2_42;
				break;
			case 6:
				res = R.drawable.badge_gold_42;
				break;
			case 5:
				res = R.drawable.badge_new_42;
				break;
			default:
				res = R.drawable.avatar_42_d;
			}
		} else {
			switch(badge) {
			case 1:
				res = R.drawable.badge_official_48;
				break;
			case 2:
				res = R.drawable.badge_star_48;
				break;
			case 3:
				res = R.drawable.badge_traveler_v1_48;
				break;
			case 7:
				res = R.drawable.badge_traveler_v2_48;
				break;
			case 6:
				res = R.drawable.badge_gold_48;
				break;
			case 5:
				res= R.drawable.badge_new_48;
				break;
			default:
				res = R.drawable.avatar_48_d;
			}
		}
		
		return res;
	}
}
