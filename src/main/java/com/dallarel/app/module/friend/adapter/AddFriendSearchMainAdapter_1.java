/*
 * Recycler adapter for searched user rows, each with an avatar, nickname, last word and a follow
 * button. setData copies the given users into the adapter's own list, so changes to the caller's
 * list stay hidden until setData runs again. Row taps are forwarded to the presenter only when it
 * implements ShowFriendsFragment.ViewCallBack. The follow button sends a background follow request
 * and, on success, updates the row and the user's followStatus. setPresenter must be called before
 * taps do anything.
 */
package com.dallarel.app.module.friend.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.staticapi.SetAPI;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class AddFriendSearchMainAdapter_1 extends RecyclerView.Adapter<ViewHolder>{
	/**
	 * Never null, because setData clears and refills it in place.
	 */
	private List<SimpleUser> users = new ArrayList<SimpleUser>();
	private TextView tvSearchResult;
	private Context context;
	private View headerView;

	public AddFriendSearchMainAdapter_1(Context context, List<SimpleUser> users) {
		this.context = context;
		setData(users);
	}

	/**
	 * A null argument empties the list, and in either case the whole list is redrawn.
	 */
	public void setData(List<SimpleUser> users) {
		if (users != null) {
			this.users.clear();
			this.users.addAll(users);
		} else {
			this.users.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = new LikeUserItem(context);
		return new Holder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Holder h = (Holder) holder;
		// Taps do nothing when no presenter was set or it does not implement ViewCallBack, though
		// the statistics event is still logged.
		h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.stat(context, "FindFriendsSearchUserAvatarClick");
				if (presenter instanceof ShowFriendsFragment.ViewCallBack) {
					((ShowFriendsFragment.ViewCallBack) presenter).onItemClicked(users
							.get(position));
				}
			}
		});
		h.set(users.get(position), false);
		((LikeUserItem)h.getView()).unFocusIt();
	}

	@Override
	public int getItemCount() {
		return users == null ? 0 : users.size();
	}
	
	/**
	 * Marks every entry with this user id, then redraws the whole list.
	 */
	public void updateUser(long userId, int followStatus) {
		if (users != null) {
			for (SimpleUser mUser : users) {
				if (mUser.userid == userId) {
					mUser.followStatus = followStatus;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	class Holder extends ViewHolder implements View.OnClickListener {
		protected RelativeLayout content;
		protected AvatarView head;
		protected TextView title;
		protected TextView add;
		protected TextView focus;
		protected TextView lastWord;
		protected SimpleUser user;

		public Holder(View view) {
			super(view);
			content = (RelativeLayout) view.findViewById(R.id.content);
			head = (AvatarView) view.findViewById(R.id.head);
			title = (TextView) view.findViewById(R.id.title);
			add = (TextView) view.findViewById(R.id.add);
			focus = (TextView) view.findViewById(R.id.follow);
			lastWord = (TextView) view.findViewById(R.id.lastword);

			add.setOnClickListener(this);
		}

		/**
		 * Status 1 or 3 shows only the follow label, 4 hides both, and any other value shows only
		 * the add button.
		 */
		public void set(SimpleUser user, boolean isEmpty) {
			this.user = user;
			head.setAvatar(user);
			title.setText(user.nickname);
			lastWord.setText(user.lastword);
			if (user.followStatus == 1
					|| user.followStatus == 3) {
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.VISIBLE);
			} else if (user.followStatus == 4) {
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.INVISIBLE);
			} else {
				add.setVisibility(View.VISIBLE);
				focus.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			UmengUtil.stat(context, "FindFriendsSearchUserFollow");
			// Captured so that a rebind during the request changes neither whose follow is sent
			// nor which status is updated.
			final SimpleUser target = user;
			new AsyncTask<Integer, Void, Integer>() {
				@Override
				protected Integer doInBackground(Integer... params) {
					return SetAPI.setFollowSomebody(target.userid, true);
				}

				@Override
				protected void onPostExecute(Integer result) {
					if (result == 0) {
						// Views change only while the holder still shows the same user, but the
						// data object is updated either way, turning status 2 into 3 and anything
						// else into 1.
						if (user == target) {
							add.setVisibility(View.INVISIBLE);
							focus.setVisibility(View.VISIBLE);
						}
						if (target.followStatus == 2) {
							target.followStatus = 3;
						} else {
							target.followStatus = 1;
						}
					} else {
						ToastUtil.toastError(result);
					}
				}
			}.execute(0);
		}
	}
	
	private MvpPresenter presenter;
	public void setPresenter(MvpPresenter presenter){
		this.presenter = presenter;
	}
}
