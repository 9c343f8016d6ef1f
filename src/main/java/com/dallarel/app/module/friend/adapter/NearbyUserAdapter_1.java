/*
 * Recycler adapter for nearby users, each held as a UserWrapper that adds two description texts to
 * a user record. setData copies the given list into the adapter's own list. Each row shows the
 * avatar, the nickname, desc1 as the distance and desc2 as a one-line signature, plus follow
 * labels chosen from followStatus. Row taps go to the presenter when it implements
 * ShowFriendsFragment.ViewCallBack. The follow button sends a background follow request and
 * updates the row and the status on success.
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
import com.dallarel.data.UserWrapper;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人Adapter
 *
 */
public class NearbyUserAdapter_1 extends RecyclerView.Adapter<ViewHolder> {
	/**
	 * Owned by the adapter and refilled in place by setData, and never reassigned.
	 */
	private ArrayList<UserWrapper> users = new ArrayList<UserWrapper>();
	private MvpPresenter presenter;
	private Context context;
	
	public NearbyUserAdapter_1(Context context, List<UserWrapper> users){
		this.context = context;
		setData(users);
	}
	
	/**
	 * A null argument just empties the list, and the adapter redraws fully either way.
	 */
	public void setData(List<UserWrapper> users) {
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
		Holder h = (Holder)holder;
		h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.stat(context, "FindFriendsNearbyUserAvatarClick");
				// Taps are ignored unless a presenter implementing ViewCallBack was set, but the
				// statistics event fires regardless.
				if(presenter != null && presenter instanceof ShowFriendsFragment.ViewCallBack){
					((ShowFriendsFragment.ViewCallBack)presenter).onItemClicked(users.get(position).getUser());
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
	
	public void setPresenter(MvpPresenter presenter) {
		this.presenter = presenter;
	}
	
	class Holder extends ViewHolder implements View.OnClickListener {
		protected RelativeLayout content;
		protected AvatarView head;
		protected TextView title;
		protected TextView add;
		protected TextView focus;
		protected TextView lastWord;
		protected TextView txtDis;
		protected UserWrapper user;

		public Holder(View view) {
			super(view);
			content = (RelativeLayout) view.findViewById(R.id.content);
			head = (AvatarView) view.findViewById(R.id.head);
			title = (TextView) view.findViewById(R.id.title);
			add = (TextView) view.findViewById(R.id.add);
			focus = (TextView) view.findViewById(R.id.follow);
			lastWord = (TextView) view.findViewById(R.id.lastword);
			txtDis = (TextView) view.findViewById(R.id.txt_distance);
			
			add.setOnClickListener(this);
		}

		public void set(UserWrapper user, boolean isEmpty) {
			this.user = user;
			head.setAvatar(user.getUser());
			title.setText(user.getUser().nickname);
			//距离
			txtDis.setVisibility(View.VISIBLE);
			txtDis.setText(user.getDesc1());
			//个人签名
			if(user.getDesc2() != null && user.getDesc2().length() > 0){
				lastWord.setSingleLine();
				lastWord.setText(user.getDesc2());
				lastWord.setVisibility(View.VISIBLE);
			}else{
				lastWord.setVisibility(View.GONE);
			}

			int badge = user.getUser().badge;
			// Same status rule as the other user rows: 1 or 3 shows only the follow label, 4 hides
			// both, and anything else shows only the add button.
			if (user.getUser().followStatus == 1
					|| user.getUser().followStatus == 3) {
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.VISIBLE);
			} else if (user.getUser().followStatus == 4) {
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.INVISIBLE);
			} else {
				add.setVisibility(View.VISIBLE);
				focus.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			UmengUtil.stat(context, "FindFriendsNearbyUserFollow");
			// Captured before the request, so a holder rebound meanwhile does not change whose
			// follow is sent.
			final UserWrapper target = user;
			new AsyncTask<Integer, Void, Integer>() {
				@Override
				protected Integer doInBackground(Integer... params) {
					return SetAPI.setFollowSomebody(target.getUser().userid, true);
				}

				@Override
				protected void onPostExecute(Integer result) {
					if (result == 0) {
						// Views change only if the holder still shows the target, while the record
						// is updated regardless: status 2 becomes 3 and any other becomes 1.
						if (user == target) {
							add.setVisibility(View.INVISIBLE);
							focus.setVisibility(View.VISIBLE);
						}
						if (target.getUser().followStatus == 2) {
							target.getUser().followStatus = 3;
						} else {
							target.getUser().followStatus = 1;
						}
					} else {
						ToastUtil.toastError(result);
					}
				}
			}.execute(0);
		}
	}
}
