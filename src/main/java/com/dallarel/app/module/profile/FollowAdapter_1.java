/*
 * Binds UserFollow entries to followlistcell rows for FollowActivity's following list. A touch
 * listener on each row highlights it on press, reports the row's position to
 * FollowActivity.onClickItem on release, and restores the background afterwards. destroy drops the
 * data, activity and loader references.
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
import com.dallarel.widget.AvatarView;

import java.util.List;

public class FollowAdapter_1 extends BasicAdapter implements View.OnTouchListener {

	private FollowActivity context;

	public FollowAdapter_1(FollowActivity context, ImageLoader imgLoader) {
		this.context = context;
		this.data = null;
		this.imgLoader = imgLoader;
	}
	
	@Override
	public void destroy() {
		data = null;
		context = null;
		imgLoader = null;
	}
	
	@Override
	public List<UserFollow> getData() {
		return data;
	}
	@Override
	public void setData(List<UserFollow> data) {
		this.data = data;
	}
	
	/**
	 * No bounds or null check; the position must be below getItemCount.
	 */
	@Override
	public UserFollow getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public com.dallarel.display.viewholder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.followlistcell, parent, false));
	}

	@Override
	public void onBindViewHolder(com.dallarel.display.viewholder.ViewHolder viewHolder, int position) {
		ViewHolder holder = (ViewHolder) viewHolder;
		// The holder is stored as the row's tag so onTouch can find it from the touched view.
		holder.getView().setTag(holder);
		holder.getView().setOnTouchListener(this);
		// The bound position is kept so the click reports the row's current index.
		holder.pos = position;
		holder.setData(getItem(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN highlights the row. UP reports the click and then falls into the CANCEL branch, so
		// the background is restored in both cases. Returning true consumes every event, so the
		// row receives the whole gesture.
		ViewHolder h = (ViewHolder) v.getTag();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			h.onTouch();
			break;
		case MotionEvent.ACTION_UP:
			context.onClickItem(h.pos);
		case MotionEvent.ACTION_CANCEL:
			h.onRelease();
		default:
			break;
		}

		return true;
	}

	class ViewHolder extends com.dallarel.display.viewholder.ViewHolder {
		public int pos;
		/**
		 * Background shown at rest; backgroundFocusId is shown while pressed.
		 */
		private int backgroundId = R.color.yellow_background;
		private int backgroundFocusId = R.drawable.item_clicked_bg;

		protected View l1;
		protected AvatarView head;
		protected TextView nick;
		protected ImageView arrow;
		protected TextView words;

		public ViewHolder(View view) {
			super(view);
			l1 = view.findViewById(R.id.l1);
			head = (AvatarView) view.findViewById(R.id.head);
			nick = (TextView) view.findViewById(R.id.nick);
			arrow = (ImageView) view.findViewById(R.id.arrow);
			words = (TextView) view.findViewById(R.id.words);
		}

		/**
		 * userFollow.user must be non-null. The words line is hidden when lastword is null or
		 * empty.
		 */
		public void setData(UserFollow userFollow) {
			l1.setVisibility(View.VISIBLE);
			head.setAvatar(userFollow.user, imgLoader);
			nick.setText(userFollow.user.nickname);

			if (userFollow.user.lastword == null || userFollow.user.lastword.equals("")) {
				words.setVisibility(View.GONE);
			} else {
				words.setVisibility(View.VISIBLE);
				words.setText(userFollow.user.lastword);
			}
		}

		public void onTouch() {
			l1.setBackgroundResource(backgroundFocusId);
		}

		public void onRelease() {
			l1.setBackgroundResource(backgroundId);
		}
	}
}
