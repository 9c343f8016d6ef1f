/*
 * Binds a feed cell saying that a user liked several records, travel notes or posts. The cell
 * shows up to nine of them in a fixed grid of slots. Each slot shows either a picture or video
 * thumbnail, or a text block when the item has no picture. Taps on a slot are routed through an
 * optional ZanGroupViewsClickCallBack chosen by the item's type. Every onDataChange first resets
 * all slots and then hides those beyond the item count.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/*
 * 赞了X个记录/游记/帖子
 */
public class ViewZanGroupHolder extends ViewHolder {
	/**
	 * Factory that inflates R.layout.v414_friends_cell_zan_group and wraps the result in this
	 * holder.
	 */
	public static final IGenerator<ViewZanGroupHolder> GENERATOR = new LayoutGenerator<ViewZanGroupHolder>(ViewZanGroupHolder.class,
			R.layout.v414_friends_cell_zan_group);
	
	public V6ImageViewWithMask image;
	/**
	 * The nine grid slots; their ids are looked up in order in the constructor, and the loops
	 * below assume exactly nine.
	 */
	public View[] itemViews = new View[9];
	public AvatarView avatar;
	public TextView title;
	public TextView followTime;
	public LinearLayout groupContainer;
	private ZanGroupViewsClickCallBack callBack;
	
	protected ViewZanGroupHolder(View itemView) {
		super(itemView);
		avatar = (AvatarView) itemView.findViewById(R.id.avatar);
		title = (TextView) itemView.findViewById(R.id.title);
		followTime = (TextView)itemView.findViewById(R.id.follow_time);
		groupContainer = (LinearLayout)itemView.findViewById(R.id.v4_cell_trgroup__container);
		
		itemViews[0] = itemView.findViewById(R.id.v5_zan_group_item1);
		itemViews[1] = itemView.findViewById(R.id.v5_zan_group_item2);
		itemViews[2] = itemView.findViewById(R.id.v5_zan_group_item3);
		itemViews[3] = itemView.findViewById(R.id.v5_zan_group_item4);
		itemViews[4] = itemView.findViewById(R.id.v5_zan_group_item5);
		itemViews[5] = itemView.findViewById(R.id.v5_zan_group_item6);
		itemViews[6] = itemView.findViewById(R.id.v5_zan_group_item7);
		itemViews[7] = itemView.findViewById(R.id.v5_zan_group_item8);
		itemViews[8] = itemView.findViewById(R.id.v5_zan_group_item9);
		int screenWidthOfZanGroup = DeviceConfig.getScreenWidth();
		// Same third-of-usable-width square as the want-go cell, e.g. 290px on a 1080px screen at
		// density 3. The gap is 5dp, about 15px there.
		int imageWidthOfZanGroup = (int)((screenWidthOfZanGroup - DeviceConfig.getPxByDp(52) - DeviceConfig.getPxByDp(18))/3.0f);
		int LeftMarginOfZanGroup = (int)(5*DeviceConfig.getDensity());
		LinearLayout.LayoutParams layoutParamsZan01 = new LinearLayout.LayoutParams(imageWidthOfZanGroup,imageWidthOfZanGroup);
		// The same LayoutParams instance is set on all nine slots, giving each a square size with
		// a right and bottom gap.
		for(int i=0; i<9; i++) {
			if((i+1) == 0) {
				layoutParamsZan01.setMargins(0, 0, 0, LeftMarginOfZanGroup);
			}else {
				layoutParamsZan01.setMargins(0, 0, LeftMarginOfZanGroup, LeftMarginOfZanGroup);
			}
			itemViews[i].setLayoutParams(layoutParamsZan01);
		}
	}

	/**
	 * The callback may stay unset; tap handlers then do nothing.
	 */
	public void setCallBack(ZanGroupViewsClickCallBack callBack) {
		this.callBack = callBack;
	}
	
	/**
	 * Makes every slot and its image visible and hides its text, so content from a previous
	 * binding of this reused view does not show through.
	 */
	private void initItems() {
		for (View view : itemViews) {
			view.setVisibility(View.VISIBLE);
			view.findViewById(R.id.img).setVisibility(View.VISIBLE);
			view.findViewById(R.id.record_txt).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDataChange(FeedData data, FeedData oldData) {
		initItems();
		// Reset happens before this check, so an unsupported item still leaves all slots cleared.
		if (data == null || !(data.item instanceof FeedZan)) return;
		FeedZan feedZan = (FeedZan) data.item;
		final FeedZan.ZanItem[] zan = feedZan.zan.itemList;
		
		if(zan !=null && zan.length>=1) {
			avatar.setAvatar(zan[0].user);
			
			String unit = "";
			// The unit comes from the first item's type: 1 is records, 4 travel notes, 19 posts;
			// any other type leaves it empty.
			switch(zan[0].onitemtype) {
			case 1:
				unit = "个记录";break;
			case 4:
				unit = "个游记";break;
			case 19:
				unit = "个帖子";break;
			}
				
			helperBindAvatar(avatar, data.userid);
			FeedTitleItem[] feedTitleItem = new FeedTitleItem[2];
			feedTitleItem[0] = new FeedTitleItem(data.userid,0x2710,zan[0].user.nickname);
			// For example, three liked posts give " 赞了 3个帖子" after the nickname.
			feedTitleItem[1] = new FeedTitleItem(0,0x2711," 赞了 "+zan.length+unit);
			data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(feedTitleItem, getContext());
			title.setText(data.spanTitle);
			title.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
			followTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
			
			int lenOfZan = zan == null ? 0 : zan.length;
				
			int i;
			// Draws at most nine items even when the list is longer; the title still reports the
			// full count.
			for(i=0; i<lenOfZan && i < 9; i++) {
				final FeedZan.ZanItem item = zan[i];
				
				// An item without a picture is drawn as text, with emoji converted at the text's
				// current size.
				if(TextUtils.isEmpty(item.pic)) { // 文字
					TextView zanText = (TextView) itemViews[i].findViewById(R.id.record_txt);
					zanText.setMaxLines(5);
					
					// 小屏（宽度小于600）只显示4行，免得被挡住
					if (DeviceConfig.getScreenWidth() < 600) {
						zanText.setMaxLines(4);
					}
					
					if(zan[0].onitemtype == 19) { //帖子
						zanText.setBackgroundResource(R.drawable.bg_shape_around_line);
					}else if(zan[0].onitemtype == 19) {  // 贴纸
						zanText.setBackgroundResource(R.drawable.v509_zan_sticker_bg);
					}
						
					zanText.setVisibility(View.VISIBLE);
					zanText.setText(
							EmojiUtil.getEmojiString(item.text, zanText.getTextSize()));
					
					// Dispatch uses each item's own type: 1 opens the record, 19 the sticker, 4
					// the travel note; other types do nothing.
					zanText.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");
							if(item.onitemtype == 1) {
								invokeRecActivity(item.onitemid, item.tourid, item.tourtitle);
							}else if(item.onitemtype == 19) {
								invokeStickerMain(item.sticker.getSticker_id());
							}else if(item.onitemtype == 4) {
								invokeTourActivity(item.tourid, item.tourtitle);
							}
						}
						
					});
					
				}else { // 记录 图片或者视频
					V6ImageViewWithMask img = (V6ImageViewWithMask) itemViews[i].findViewById(R.id.img);
					img.setImageBg(R.drawable.bg_pic_placeholder_small);
					img.showShadowForeground(false);
					img.setHasVideo(zan[i].isvideo);
					
					// Thumbnail address formed from the small-record domain prefix plus the
					// picture path.
					String url = PicUrlUtil.getSmallRecordUrl(zan[i].picdomain) + zan[i].pic;
					TornerexImageLoader.getInstance().display(url, img.getImageView(), new TornerexSimpleImageLoadingListener() {  // 小图
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							img.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					}, null);
					
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");
							if(item.onitemtype == 1) {
								invokeRecActivity(item.onitemid, item.tourid, item.tourtitle);
							}else if(item.onitemtype == 19) {
								invokeStickerMain(item.sticker.getSticker_id());
							}else if(item.onitemtype == 4) {
								invokeTourActivity(item.tourid, item.tourtitle);
							}
						}					
					});
					
				}
			}
			
			// Starts where the drawing loop stopped and hides each remaining slot.
			for(; i<9; i++) {
				itemViews[i].setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Forwards to the callback when one is set; otherwise the tap is ignored.
	 */
	private void invokeRecActivity(long recId, long tourid, String tourtitle) {
		if(callBack != null) {
			callBack.onInvokeRecActivity(recId, tourid, tourtitle);
		}
	}
	
	private void invokeTourActivity(long tourId, String tourTitle) {
		if(callBack != null) {
			callBack.onInvokeTourActivity(tourId, tourTitle);
		}
	}
	
	protected void invokeStickerMain(long stickerId) {
		if (callBack != null) {
			callBack.onInvokeStickerMain(stickerId);
		}
	}

	/**
	 * Implemented by the owner of the list to open a record, travel note or sticker when a slot is
	 * tapped.
	 */
	public interface ZanGroupViewsClickCallBack {
		public void onInvokeRecActivity(long recId, long tourid, String tourtitle);
		public void onInvokeTourActivity(long tourId, String tourTitle);
		public void onInvokeStickerMain(long stickerId);
	}
	
}
