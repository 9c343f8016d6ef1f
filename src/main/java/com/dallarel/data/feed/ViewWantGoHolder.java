/*
 * Binds one friend-feed cell in which a user wants to go to, or has been to, a destination or a
 * scenic spot. The constructor looks up every child view once and sizes the picture to a third of
 * the usable width. onDataChange then reads the first entry of the feed item's list and fills the
 * avatar, the clickable title, the picture, the like and comment counters and the update time. It
 * also builds a place path trimmed to fit beside the picture. The comment area is drawn by
 * inherited helpers, or, when there are no comments, replaced by the bottom spacer.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V4ImageView;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/*
 * 去过/想去：
 * 1. 上层VIEW： 头像，点赞数，下层容器入口 
 */
public class ViewWantGoHolder extends FriendDynamicViewHolder {
	/**
	 * Factory that inflates R.layout.v4_friends_cell_wantgo and wraps the result in this holder.
	 */
	public static final IGenerator<ViewWantGoHolder> GENERATOR = new LayoutGenerator<ViewWantGoHolder>(ViewWantGoHolder.class,
			R.layout.v4_friends_cell_wantgo);
	public ListView commentsList;
	
	public AvatarView avAvatar;//头像
	public TextView tvTitle;//标题
	
	public V4ImageView ivPic;//想去的图
	public TextView tvDest;//xx景点
	
	public ImageView ivLike;//点赞
	public ImageView ivCmt;//回复
	
	public TextView tvPath;//目的地路径
	
	public TextView cmtCount;//回复数
	public TextView likeCount;//赞数字
	
	public TextView updateTime;//更新时间
	public LinearLayout llLike;//点赞容器
	public LinearLayout llCmt;//回复容器
	public RelativeLayout rlWantGoWrapper;
	public int screenWidth;
	public int imageWidth;
	
	private LinearLayout commentsWrapper;
	
	/**
	 * Verb inserted into the title after the nickname: this one for wanting to go, connector1 for
	 * having been.
	 */
	public static final String connector = " 想去 ";
	public static final String connector1 = " 去过 ";
	
	protected ViewWantGoHolder(View itemView) {
		super(itemView);
		commentsWrapper = (LinearLayout) itemView
				.findViewById(R.id.friends_comments_layout);
		
		avAvatar = (AvatarView) itemView.findViewById(R.id.avatar);
		tvTitle = (TextView)itemView.findViewById(R.id.title);
		ivPic = (V4ImageView)itemView.findViewById(R.id.wantgo_pic);
		tvDest = (TextView)itemView.findViewById(R.id.destination);
		ivLike = (ImageView)itemView.findViewById(R.id.icon_like);
		ivCmt = (ImageView)itemView.findViewById(R.id.icon_cmt);
		tvPath = (TextView)itemView.findViewById(R.id.path);
		cmtCount = (TextView)itemView.findViewById(R.id.cmt_count);
		likeCount = (TextView)itemView.findViewById(R.id.like_count);
		updateTime = (TextView)itemView.findViewById(R.id.feed_update_time);
		llLike = (LinearLayout)itemView.findViewById(R.id.like_container);
		llCmt = (LinearLayout)itemView.findViewById(R.id.cmt_container);
		rlWantGoWrapper = (RelativeLayout)itemView.findViewById(R.id.wantgo_wrapper);
		screenWidth = DeviceConfig.getScreenWidth();
		// Three picture columns fit into the screen minus 52dp and 18dp of side space. For
		// example, a 1080px screen at density 3 gives (1080 - 156 - 54) / 3 = 290px.
		imageWidth = (int)((screenWidth - DeviceConfig.getPxByDp(52) - DeviceConfig.getPxByDp(18))/3.0f);
		FrameLayout.LayoutParams ivPicParams = new FrameLayout.LayoutParams(imageWidth,imageWidth);
		ivPicParams.setMargins(0, 0, 0, 0);
		ivPic.setLayoutParams(ivPicParams);
		// Inherited setup of the comment views; handleCommentsViews and commentBottomMarginView
		// below depend on it.
		getCommentsViews(itemView);
	}

	@Override
	protected void onDataChange(FeedData data, FeedData oldData) {
		// Only FeedWantGo and FeedVisited items are drawn; any other item, or null data, leaves
		// the views as they were.
		if (data == null) return;
		
		//判断是否为想去或去过
		if (!(data.item instanceof FeedWantGo || data.item instanceof FeedVisited)) return;

		// Defaults to the want-to-go verb; the branches below pick the verb and the data source by
		// the item's class.
		String cat = ViewWantGoHolder.connector;
		FeedWantGoData wg = null;
		if (data.item instanceof FeedWantGo) {
			FeedWantGo feedWantGo = (FeedWantGo)data.item;
			wg = feedWantGo.wantgo;
			cat = ViewWantGoHolder.connector;
		}else if (data.item instanceof FeedVisited) {
			FeedVisited feedvisited = (FeedVisited)data.item;
			wg = feedvisited.visited;
			cat = ViewWantGoHolder.connector1;
		}
		
		// With no entries there is nothing to draw, so the holder keeps the previous binding's
		// content.
		if (wg.itemList == null || wg.itemList.length < 1) return;
		WantGoDataItem wantgo = wg.itemList[0];
		
		//设置头像
		avAvatar.setAvatar(wantgo.user);
		// Inherited helper that wires the avatar to this user's id.
		helperBindAvatar(avAvatar, wantgo.user.userid);
		
		
		//点赞
		if(wantgo.isLiked) {
			ivLike.setImageResource(R.drawable.icon_feed_like_white);
			llLike.setBackgroundResource(R.drawable.bg_feed_red);
			likeCount.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			ivLike.setImageResource(R.drawable.feed_like_icon_bg);
			llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
			likeCount.setTextColor(getContext().getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
		}

		// Space left for the path text: screen width minus 78dp and the picture. Dividing by 14dp
		// treats each character as about 14dp wide. With the 1080px example: (1080 - 234 - 290) /
		// 42 = 13 characters.
		int pathLength =  screenWidth - DeviceConfig.getPxByDp(78)- imageWidth;
		int pathCharCnt = pathLength / DeviceConfig.getPxByDp(14);
		
		//景点
		if (wantgo.item instanceof DestSceneryDest) {
			DestSceneryDest dest = (DestSceneryDest) wantgo.item;
			//标题
			FeedTitleItem[] feedTitleItems = new FeedTitleItem[2];
			feedTitleItems[0] = new FeedTitleItem(wantgo.user.userid,0x2710,wantgo.user.nickname);
			feedTitleItems[1] = new FeedTitleItem(0,0x2711,cat);
			// The built title is also kept on the data object in spanTitle.
			data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(feedTitleItems, getContext());
			tvTitle.setText(data.spanTitle);
			// Without this movement method the clickable spans in the title would not react to
			// taps.
			tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
			
			//图
			String url = PicUrlUtil.getFullTourUrl(dest.picShow.getPicdomain())
					+ dest.picShow.getPicfile();
			ivPic.setProgress(0);
			ivPic.setImageBg(R.drawable.bg_pic_placeholder_small);
			ivPic.showShadowForeground(false);
			ivPic.setImageSize(imageWidth,imageWidth);
			ivPic.setLayoutParams(new FrameLayout.LayoutParams(imageWidth,imageWidth));
			//景点名称
			tvDest.setText(dest.dispname);
			cmtCount.setText(TornerexStringUtil.getShortNumber(wantgo.cntcmt));
			likeCount.setText(TornerexStringUtil.getShortNumber(wantgo.likeCnt));

			// A zero count hides its number and drops the left padding, so the icon alone fills
			// the container.
			if (wantgo.cntcmt == 0) {
				cmtCount.setVisibility(View.GONE);
				llCmt.setPadding(0, 0, 0, 0);
			}else {
				cmtCount.setVisibility(View.VISIBLE);
				llCmt.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
			}
			
			if (wantgo.likeCnt == 0) {
				likeCount.setVisibility(View.GONE);
				llLike.setPadding(0, 0, 0, 0);
			}else {
				likeCount.setVisibility(View.VISIBLE);
				llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
			}
			
			//更新时间
			updateTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
			
			// The crop scale is applied only once the bitmap has arrived, so the placeholder is
			// not cropped.
			TornerexImageLoader.getInstance().display(url, ivPic.getImageView(), new TornerexSimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					ivPic.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}, null);
			
			//得到路径文字信息
			  String destPath = "";
			  int curCharCnt = 0; 
			  // Walks the path from its last element backwards, adding names while the running
			  // character total stays under pathCharCnt. With a limit of 13 and name lengths 2, 3,
			  // 4, 5 from the end, the totals are 2, 5, 9 and 14, so three names are kept. Because
			  // the total only grows, every name after the first one that overflows is dropped
			  // too.
			  for(int i=dest.path.length-1; i>=0; i--){ 
				  curCharCnt += dest.path[i].getDispname().length(); 
				  if(curCharCnt < pathCharCnt) { 
					  destPath += dest.path[i].getDispname() + ","; 
				  } 
			  } 
			  // Removes the trailing separator; an empty result stays empty.
			  int p = destPath.lastIndexOf(","); 
			  if(p > -1) { 
				  destPath = destPath.substring(0,p); 
			   } 
			  tvPath.setText(destPath);
			  // Comments are handed to the inherited renderer together with the ids it needs; when
			  // there are none, the bottom spacer is shown instead.
			  if(wantgo.comments != null) {
			  	handleCommentsViews(wantgo.comments, wantgo.cntcmt, data.itemid, wantgo.isLiked, 
			  			data.type, wantgo.onitemtype, wantgo.onitemid);//评论内容
			  }else {//若无评论，设置底部间距
				  commentBottomMarginView.setVisibility(View.VISIBLE);
			  }
				
		}else if(wantgo.item instanceof DestSceneryScenery) {//景点
			  DestSceneryScenery scen = (DestSceneryScenery) wantgo.item;
			//标题
			FeedTitleItem[] feedTitleItems = new FeedTitleItem[2];
			feedTitleItems[0] = new FeedTitleItem(wantgo.user.userid,0x2710,wantgo.user.nickname);
			feedTitleItems[1] = new FeedTitleItem(0,0x2711,cat);
			data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(feedTitleItems, getContext());
			tvTitle.setText(data.spanTitle);
			tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
			  
			String url = PicUrlUtil.getFullTourUrl(scen.picShow.getPicdomain())
					+ scen.picShow.getPicfile();
			//图
			ivPic.setProgress(0);
			ivPic.setImageBg(R.drawable.bg_pic_placeholder_small);
			ivPic.showShadowForeground(false);
			ivPic.setImageSize(imageWidth,imageWidth);
			ivPic.setLayoutParams(new FrameLayout.LayoutParams(imageWidth,imageWidth));
			tvDest.setText(scen.name);
			TornerexImageLoader.getInstance().display(url, ivPic.getImageView(), new TornerexSimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					ivPic.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}, null);
			
			cmtCount.setText(TornerexStringUtil.getShortNumber(wantgo.cntcmt));
			likeCount.setText(TornerexStringUtil.getShortNumber(wantgo.likeCnt));
			
			if (wantgo.cntcmt == 0) {
				cmtCount.setVisibility(View.GONE);
				llCmt.setPadding(0, 0, 0, 0);
			}else {
				cmtCount.setVisibility(View.VISIBLE);
				llCmt.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
			}
			
			if (wantgo.likeCnt == 0) {
				likeCount.setVisibility(View.GONE);
				llLike.setPadding(0, 0, 0, 0);
			}else {
				likeCount.setVisibility(View.VISIBLE);
				llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
			}
			
			//更新时间
			updateTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
			  
			String destPath = "";
			  int curCharCnt = 0; 
			  for(int i=scen.path.length-1; i>=0; i--){ 
				  curCharCnt += scen.path[i].getDispname().length(); 
				  if(curCharCnt < pathCharCnt) { 
					  destPath += scen.path[i].getDispname() + ","; 
				  } 
			  } 
			  int p = destPath.lastIndexOf(","); 
			  if(p > -1) { 
				  destPath = destPath.substring(0,p); 
			   } 
			  tvPath.setText(destPath);
			  if(wantgo.comments != null) {
				  //设置评论
			  	handleCommentsViews(wantgo.comments, wantgo.cntcmt, data.itemid, wantgo.isLiked, 
			  			data.type, wantgo.onitemtype, wantgo.onitemid);//评论内容
			  }else {//若无评论，设置底部间距
				  commentBottomMarginView.setVisibility(View.VISIBLE);
			  }
			
		}

	}
}
