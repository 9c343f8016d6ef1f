/*
 * Binds a list of UserFollow entries to rows showing avatar, nickname, optional last words and a
 * follow state, for a FollowActivity host. Row taps come from a raw touch listener: press
 * highlights the row, release reports the bound position to FollowActivity.onClickItem, and
 * release or cancel restores the background. The separate add button asks the host to follow that
 * user. destroy clears data, host and loader, after which the add button's handler returns early.
 */
package com.dallarel.app.module.profile;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.UserFollow;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;

import java.util.List;

public class FansAdapter extends BasicAdapter implements View.OnTouchListener{
	
	static public final String TAG = "FansAdapter";
	
	
	private FollowActivity context;
	
	public FansAdapter(FollowActivity context, ImageLoader loader) {
		this.context = context;
		data = null;
		this.imgLoader = loader;
	}
	
	@Override
	public void destroy() {
		data = null; 
		context = null;
		this.imgLoader = null;
	}
	
	@Override
	public List<UserFollow> getData() {
		return data;
	}

	@Override
	public void setData(List<UserFollow> data) { 
		this.data = data;
	}

	@Override
	public com.dallarel.display.viewholder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.fanslistcell, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(com.dallarel.display.viewholder.ViewHolder holder, int position) {
		final ViewHolder h = (ViewHolder) holder;
		// The holder is stored as the view's tag so onTouch can recover it and its position from
		// the touched view alone.
		h.getView().setTag(h);
		h.getView().setOnTouchListener(this);
		h.pos = position;
		h.setData(data.get(position));
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public UserFollow getItem(int index) {
		return data.get(index);
	}


	@Override
	public boolean onTouch(View v, MotionEvent e) {
		ViewHolder h = (ViewHolder)v.getTag();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			h.onTouch();
			break;
		// No break: after reporting the click, ACTION_UP falls through to restore the normal
		// background. Returning true consumes every event, so the row view's own click handling
		// does not run.
		case MotionEvent.ACTION_UP:
			context.onClickItem(h.pos);
		case MotionEvent.ACTION_CANCEL:
			h.onRelease();
			break;
		}
		return true;
	}
	
	class ViewHolder extends com.dallarel.display.viewholder.ViewHolder implements View.OnClickListener {
		
		private int backgroundId = R.color.yellow_background;
		private int backgroundFocusId = R.drawable.item_clicked_bg;
		
		protected View l1;
		protected AvatarView head;
		protected TextView nick;
		protected TextView followed;
		protected TextView words;
		protected View add;
		public long id; 
		public int pos; 
        public ViewHolder(View view) {
        	super(view);
        	l1 = view.findViewById(R.id.l1);
        	head = (AvatarView) view.findViewById(R.id.head);
        	nick = (TextView) view.findViewById(R.id.nick);
        	followed = (TextView) view.findViewById(R.id.followed);
        	words = (TextView) view.findViewById(R.id.words);
        	add = view.findViewById(R.id.add);
        	add.setOnClickListener(this);
        }
        
        public void setData(UserFollow d) {
			id = d.user.userid;
			l1.setVisibility(View.VISIBLE);
			head.setAvatar(d.user, imgLoader);
			nick.setText(d.user.nickname);
			if (d.user.lastword == null || d.user.lastword.equals("")) {
				this.words.setVisibility(View.GONE);
			} else {
				this.words.setVisibility(View.VISIBLE);
				this.words.setText(d.user.lastword);
			}
			// followStatus 1 or 3 shows the followed label, 4 hides both the label and the add
			// button, and any other value offers the add button.
			if (d.user.followStatus == 1 || d.user.followStatus == 3) {
				this.followed.setVisibility(View.VISIBLE);
				this.add.setVisibility(View.INVISIBLE);
			} else if (d.user.followStatus == 4) {
				this.followed.setVisibility(View.INVISIBLE);
				this.add.setVisibility(View.INVISIBLE);
			} else {
				this.followed.setVisibility(View.INVISIBLE);
				this.add.setVisibility(View.VISIBLE);
			}
		}
        
		@Override
		public void onClick(View v) {
			// After destroy, context and data are null and the tap is ignored.
			if (context == null || data == null) return; 
        	UserFollow uf = getItem(pos);
        	if (uf != null) {
        		context.setFollowSomebody(uf.user.userid, true);
        	}
		}
		
		public void onTouch() {
			l1.setBackgroundResource(backgroundFocusId);
		}
		
		public void onRelease() {
			l1.setBackgroundResource(backgroundId);
		}
	};
}
