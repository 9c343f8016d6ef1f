/*
 * Shows a RecyclerView list of users, each row a LikeUserItem filled from a SimpleUser, whose add
 * and follow labels switch on that user's followStatus. Row taps reach the presenter only when it
 * implements ShowFriendsFragment.ViewCallBack. A tap on the add label calls
 * SetAPI.setFollowSomebody off the main thread and, on a zero result, marks the user as followed.
 * The adapter owns its own copy of the list, which setData replaces and updateUser edits in place.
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
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter_1 extends RecyclerView.Adapter<ViewHolder> {

	private Context context;
	/**
	 * Never reassigned; setData copies into it, so later changes to the caller's list do not reach
	 * the rows until setData runs again.
	 */
	private List<SimpleUser> users = new ArrayList<SimpleUser>();
	private MvpPresenter presenter;
	public UserAdapter_1(Context context, List<SimpleUser> users) {
		super();
		this.context = context;
		setData(users);
	}
	
	/**
	 * A null list empties the rows instead of failing, and both cases redraw every row.
	 */
	public void setData(List<SimpleUser> users){
		if (users != null) {
			this.users.clear();
			this.users.addAll(users);
		}else{
			this.users.clear();
		}
		notifyDataSetChanged();
	}
	
	public void setPresenter(MvpPresenter presenter){
		this.presenter = presenter;
	}
	/**
	 * Changes every entry whose userid matches, so duplicates of a user stay in step, then redraws
	 * all rows; an unknown id only causes the redraw.
	 */
	public void updateUser(long userId, int followStatus){
		if (users != null) {
			for (SimpleUser mUser : users) {
				if (mUser.userid == userId) {
					mUser.followStatus = followStatus;
				}
			}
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
		
		// Set again on each bind because the holder is reused for other positions.
		h.getView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengUtil.stat(context, "FindFriendsSimilarUserAvatarClick");
				if (presenter != null && presenter instanceof ShowFriendsFragment.ViewCallBack) {
					((ShowFriendsFragment.ViewCallBack) presenter).onItemClicked(users.get(position));
				}
			}
		});
		h.set(users.get(position), false);
		
	}

	@Override
	public int getItemCount() {
		return users == null ? 0 :users.size();
	}
     
	class Holder extends ViewHolder implements View.OnClickListener {

		protected RelativeLayout content;
		protected AvatarView head;
		protected TextView title;
		protected TextView add;
		protected TextView focus;
		protected TextView lastWord;
		
		protected  SimpleUser user;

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

		public  void set(SimpleUser user, boolean isEmpty) {

			this.user = user;
			head.setAvatar(user, ImageLoader.getInstance(context));

			title.setText(user.nickname);
			lastWord.setText(user.why);

			// Status 1 or 3 shows the follow label, 4 hides both labels, and any other value, for
			// example 0 or 2, shows the add label.
			if (user.followStatus == 1 || user.followStatus == 3 ) {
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
			UmengUtil.stat(context, "FindFriendsSimilarUserFollow");
			// Captured so the result applies to the user that was clicked, even if the holder is
			// rebound before the request returns.
			final SimpleUser target = user;
			new AsyncTask<Integer, Void, Integer>() {

				@Override
				protected Integer doInBackground(Integer... params) {
					return SetAPI.setFollowSomebody(target.userid, true);
				}

				@Override
				protected void onPostExecute(Integer result) {
					// A zero result is handled as success; any other value goes to
					// ToastUtil.toastError.
					if(result == 0) {
						// Labels change only while this holder still shows the same user;
						// otherwise the rebound row keeps what set() drew.
						if (user == target) {
							add.setVisibility(View.INVISIBLE);
							focus.setVisibility(View.VISIBLE);
						}

						// Status 2 becomes 3 and any other status becomes 1; set() maps both to
						// the follow label, so a later rebind shows the same state.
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

}
