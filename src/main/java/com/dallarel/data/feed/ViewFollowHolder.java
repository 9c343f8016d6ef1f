/*
 * Binds a follow feed entry: the follower's avatar, a relative time and a title of the form
 * "nickname 关注了 A、B、C 等N人" naming up to NUM_USER_NAME followed users. Every user shown comes from
 * follow.itemList. Index 0 supplies the avatar, the leading nickname and the target of both tap
 * handlers. A tap on the avatar wrapper goes to the callback from setCallBack and records a
 * statistics event. A tap on the time opens the first followed user's profile.
 */
package com.dallarel.data.feed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.app.TornerexStringUtil;

/** 
 * 
 * 关注列表ViewHolder。
 *
 *
 */

public class ViewFollowHolder extends ViewHolder {
	
	public static final IGenerator<ViewFollowHolder> GENERATOR = new LayoutGenerator<ViewFollowHolder>(
			ViewFollowHolder.class, R.layout.v414_friends_cell_follow);
	
	/**
	 * The most followed users named in the title; the i == 2 test in onDataChange matches the last
	 * of them only while this is 3.
	 */
	public static final int NUM_USER_NAME = 3;
	public AvatarView				avatar;
	private TextView				title;
	private TextView				updateTime;
	private RelativeLayout followWrapper;
	/**
	 * May stay null; a tap on the avatar wrapper then only records the statistics event.
	 */
	private FollowViewsClickCallBack callBack;
	protected ViewFollowHolder(View v) {
		super(v);
		title = (TextView) v.findViewById(R.id.title);
		avatar = (AvatarView) v.findViewById(R.id.avatar);
		updateTime = (TextView)v.findViewById(R.id.follow_time);
		followWrapper = (RelativeLayout)v.findViewById(R.id.avatar_wrapper);
	
	}
	
	public interface FollowViewsClickCallBack {  
		public void onViewsClick(long userid);  
    }  
	
    public void setCallBack(FollowViewsClickCallBack callBack) {
			this.callBack= callBack;
	  }
	@Override
	protected void onDataChange(FeedData newData, FeedData oldData) {
		// Other item types are skipped, leaving the views as the previous bind set them.
		if (newData == null || !(newData.item instanceof FeedFollow) ) {
			return;
		}
		final FeedFollow.FollowData follow = ((FeedFollow) newData.item).follow;
		// itemList must hold at least one item, since index 0 is read here with no length check.
		avatar.setAvatar(follow.itemList[0].fromUser);
		helperBindAvatar(avatar, follow.itemList[0].fromUser.userid);
		
        // Counts the slots for names and separators: more than 3 users gives 6 (three names, two
        // "、" and the count suffix), otherwise 2n-1. For example, 2 users give 3 and 3 users give
        // 5.
        int numofname = follow.itemList.length > NUM_USER_NAME ? ( 2* NUM_USER_NAME) 
        		: follow.itemList.length + (follow.itemList.length -1); 
    	// Adds two slots for the leading nickname and the " 关注了 " text.
    	final int nameItemnum = numofname + 2;

		FeedTitleItem[] titleItem = new FeedTitleItem[nameItemnum];

        titleItem[0] = new FeedTitleItem(follow.itemList[0].fromUserid, 10000, follow.itemList[0].fromUser.nickname);
        titleItem[1] = new FeedTitleItem(0L, 10001, " 关注了 ");
        
        int formula = 2;
        int i = 0;
		// Names fill slots from index 2 on, each but the last listed followed by "、". For 5 users,
		// slots 2–6 hold A, 、, B, 、, C, so formula ends at 7.
		for(i = 0; i < NUM_USER_NAME && i < follow.itemList.length; i++ ){
			if(i == follow.itemList.length-1 || i ==2){
				titleItem[formula] = new FeedTitleItem(follow.itemList[i].followUserid, 10000, follow.itemList[i].followUser.nickname); 
				formula++;
				
			}else{
				titleItem[formula] = new FeedTitleItem(follow.itemList[i].followUserid, 10000, follow.itemList[i].followUser.nickname); 
				formula++;
				
				titleItem[formula] = new FeedTitleItem(0L, 10001, "、");
				formula++;
			}
    	}
		// The suffix fills the last slot, index 7 of 8 in the 5-user case, for example " 等5人".
		if(follow.itemList.length > NUM_USER_NAME){
			final String formatStr = " 等%s人";
			titleItem[formula] = new FeedTitleItem(0L, 10001,String.format(formatStr,follow.itemList.length+""));	
		}
		
		newData.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(titleItem, getContext());
		title.setText(newData.spanTitle);
		title.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
		
		updateTime.setText(TornerexStringUtil.getDistanceTime(newData.timestamp));
			
		// Both handlers read itemList[0].followUserid at tap time.
		followWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callBack != null)
					callBack.onViewsClick(follow.itemList[0].followUserid);
				UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");
			}
		});
		updateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleFactory.getInstance().startProfileActivity(getContext(), follow.itemList[0].followUserid);
			}
        });
		
	}
}
