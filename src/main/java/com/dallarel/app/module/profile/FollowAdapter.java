/*
 * Feeds a refreshable, pageable list of followed users to a list view, binding each UserFollow
 * into a recycled row through a ViewHolder. Refresh and paging requests go to the owning
 * FollowActivity, and setData swaps in the list the adapter reads. The adapter is also every row's
 * touch listener: a press highlights the row and a release reports its position to the activity.
 */
package com.dallarel.app.module.profile;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.UserFollow;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;

import java.util.List;

public class FollowAdapter extends AdapterRefreshAndMore implements View.OnTouchListener{
	
	private FollowActivity context;
	private List<UserFollow> data;
	private ImageLoader imgLoader;
	
	public FollowAdapter(FollowActivity context, ImageLoader loader){
		this.context = context;
		this.data = null;
		this.imgLoader = loader;
	}
	
	/**
	 * Drops every held reference; afterwards getCount reports zero rows.
	 */
	public void destory(){
		data = null;
		context = null;
		imgLoader = null;
	}
	
	public List<UserFollow> getData() {
		return data;
	}
	
	public void setData(List<UserFollow> data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data == null? 0:data.size();
	}

	@Override
	public UserFollow getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}

	@Override
	public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder and the touch listener are attached only when a row is first inflated, and
		// recycled rows keep both.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.followlistcell, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			convertView.setOnTouchListener(this);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Updated on every bind so that a recycled row reports its current position, not the one
		// it was created for.
		viewHolder.pos = position;
		viewHolder.setData(getItem(position));
		return convertView;
	}
	
	class ViewHolder{
		protected View l1;
		protected AvatarView 	head;
		protected ImageView 	arrow;
		protected TextView 		nick;
		protected TextView	words;
		public int pos;
		
		private int backgroundId = R.color.yellow_background;
		private int backgroundFocusId = R.drawable.item_clicked_bg;
		
		public ViewHolder(View view){
			l1 = view.findViewById(R.id.l1);
			head = (AvatarView)view.findViewById(R.id.head);
			nick = (TextView)view.findViewById(R.id.nick);
			arrow = (ImageView) view.findViewById(R.id.arrow);
			words = (TextView)view.findViewById(R.id.words);
		}
		
		public void setData(UserFollow d){			
			l1.setVisibility(View.VISIBLE);
			head.setAvatar(d.user, imgLoader);
			nick.setText(d.user.nickname);			
			// A null or empty last word hides the line with GONE, so the row collapses rather than
			// leaving a blank gap.
			if(d.user.lastword != null && !d.user.lastword.equals("")){
				words.setVisibility(View.VISIBLE);
				words.setText(d.user.lastword);
			}else{
				words.setVisibility(View.GONE);
			}
			
		}
		
		public void onTouch(){
			l1.setBackgroundResource(backgroundFocusId);
		}
		
		public void onRelease(){
			l1.setBackgroundResource(backgroundId);
		}
		
	}
		
	@Override
	protected void requestMoreData(int page) {
		// The page number is not passed on to the activity.
		context.getMore();
	}

	@Override
	protected void requestRefreshData() {
		context.update();
	}

	public boolean onTouch(View v, MotionEvent e) {
		ViewHolder h = (ViewHolder)v.getTag();
		// Returning true consumes every event, so moves change nothing; for example, DOWN then UP
		// on row 3 highlights it, calls onClickItem(3) and then restores backgroundId.
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			h.onTouch();
			break;
		case MotionEvent.ACTION_UP:
			context.onClickItem(h.pos);
			// falls through to restore the background
		case MotionEvent.ACTION_CANCEL:
			h.onRelease();
		    break;
		}
		return true;
	}
		

}
