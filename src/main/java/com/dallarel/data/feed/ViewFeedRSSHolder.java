/*
 * Binds one subscription feed entry into a cell: the user's avatar, a relative time, a clickable
 * title naming the user and the first subscribed tag, and that tag's cover image. The constructor
 * looks up the child views once, and each later bind goes through onDataChange. Taps on the cover
 * or the avatar wrapper go to the callback set by setCallBack. That callback is read at tap time,
 * so it may be set before or after binding.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.HashMap;

/** 
 * 
 * 订阅列表的ViewHolder。
 *
 *
 */

public class ViewFeedRSSHolder extends ViewHolder {
	
	/**
	 * Pairs this class with the single-subscription cell layout used to create holders.
	 */
	public static final IGenerator<ViewFeedRSSHolder> GENERATOR = new LayoutGenerator<ViewFeedRSSHolder>(
			ViewFeedRSSHolder.class, R.layout.v502_friends_cell_rss);
	
	public AvatarView				avatar;
	private TextView				title;
	private V6ImageViewWithMask				image;	
	private RelativeLayout textAndImg;
	private LinearLayout titleContainer;
	private LinearLayout contanier;
	private TextView followTime;
	/**
	 * May stay null; taps on the cover or avatar wrapper then do nothing.
	 */
	private FeedRssViewsClickCallBack callBack;
	protected ViewFeedRSSHolder(View v) {
		super(v);
		title = (TextView) v.findViewById(R.id.title);
		avatar = (AvatarView) v.findViewById(R.id.avatar);
		image = (V6ImageViewWithMask)v.findViewById(R.id.rss_pic);	
		textAndImg = (RelativeLayout) v.findViewById(R.id.rss_text_image);
		titleContainer = (LinearLayout)v.findViewById(R.id.title_container);
		contanier = (LinearLayout)v.findViewById(R.id.avatar_wrapper);
		followTime = (TextView)v.findViewById(R.id.follow_time);
	}
	
	public interface FeedRssViewsClickCallBack {  
		public void onInvokeTag(StickerTag tag);
    }  
	
    public void setCallBack(FeedRssViewsClickCallBack callBack) {
			this.callBack= callBack;
	  }
	
	@Override
	protected void onDataChange(FeedData newData, FeedData oldData) {
		// Other item types are skipped, so the views keep whatever the previous bind set.
		if (newData == null || !(newData.item instanceof FeedRSS) ) {
			return;
		}
		final FeedRSS rss = (FeedRSS) newData.item;
		avatar.setAvatar(rss.user);
		// The text-and-image block is forced to a square, with the same SizeUtil value for width
		// and height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(SizeUtil.getCellSizeForZanPart(), SizeUtil.getCellSizeForZanPart());
		textAndImg.setLayoutParams(param);
		followTime.setText(TornerexStringUtil.getDistanceTime(newData.timestamp));
		// With no tags the bind stops here, before the title, the cover and the click handlers are
		// set; only tags[0] is used below.
		if(rss.tags == null || rss.tags.length < 1)
			return;
		// The tag object itself is attached to its title span under the key "stickertag".
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("stickertag", rss.tags[0]);
		// Title pieces in order are the nickname with the user id, the fixed text " 订阅了" with id
		// 0, and the first tag's name with its tag id and the extra map, giving "nickname
		// 订阅了tagname".
		FeedTitleItem[] items = new FeedTitleItem[]{
				new FeedTitleItem(rss.user.userid, 10000, rss.user.nickname),
				new FeedTitleItem(0L, 10001, " 订阅了"),
				new FeedTitleItem(rss.tags[0].getTag_id(), 18, rss.tags[0].getName(), extra),
			};
		newData.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(items, getContext());
		title.setText(newData.spanTitle);
		// The title gets LinkEnabledTextView's movement method so that touches reach the spans
		// built above.
		title.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
		// The cover URL is the small-size prefix derived from the tag's picture domain, followed
		// by the cover path.
		String pic = PicUrlUtil.getSmallRecordUrl(rss.tags[0].getPicdomain()) + rss.tags[0].getCoverpic();
        // A reused cell may still show an earlier cover, so progress, background and image are
        // reset to the small placeholder before the load starts.
        image.setProgress(0);
        image.setImageBg(R.drawable.bg_pic_placeholder_small);
        image.showShadowForeground(false);
        image.getImageView().setImageResource(R.drawable.bg_pic_placeholder_small);
        TornerexImageLoader.getInstance().display(pic, image.getImageView(), new TornerexSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	// Center-crop is applied only once a bitmap has arrived.
            	image.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }, null);
        
        image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callBack != null)
					callBack.onInvokeTag(rss.tags[0]);
			}
        });
        
        
        contanier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callBack != null)
					callBack.onInvokeTag(rss.tags[0]);
			}
        });
        
        
        helperBindAvatar(avatar, newData.userid);
	}
}
