/*
 * Shows a list of users as LikeUserItem rows with avatar, nickname, the user's why text and a
 * follow button. The adapter owns a copy of the SimpleUser list: setData replaces its contents and
 * updateUser rewrites the followStatus of matching entries. Row taps go to the presenter only when
 * it is a ShowFriendsFragment.ViewCallBack. The add button posts a follow request on a background
 * thread, then updates the row and the user's status on success. Refresh and load-more from the
 * base adapter do nothing here.
 */
package com.dallarel.app.module.friend.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.staticapi.SetAPI;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.data.SimpleUser;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

	public class UserAdapter extends AdapterRefreshAndMore {

	    private Context context;
	    /**
	     * Owned list behind the rows. It is cleared and refilled, never swapped, so the caller's
	     * list stays separate.
	     */
	    private List<SimpleUser> users = new ArrayList<SimpleUser>();

	    private MvpPresenter presenter;
	    
	    public UserAdapter(Context context, List<SimpleUser> users) {
	        super();
	        this.context = context;
	        setData(users);
	    }
	    
	    /**
	     * Null clears the rows. Either way notifyDataSetChanged redraws the whole list.
	     */
	    public void setData(List<SimpleUser> users) {
	        if (null != users) {
	            this.users.clear();
	            this.users.addAll(users);
	        } else {
	            this.users.clear();
	        }
	        notifyDataSetChanged();
	    }
	    
	    public void setPresenter(MvpPresenter presenter) {
	        this.presenter = presenter;
	    }
	    
	    public int getCount(){
	        return users != null ? users.size() : 0;
	    }
	    
	    public Object getItem(int position){
	        // Returns the SimpleUser at that position.
	        return users.get(position);
	    }
	    
	    public long getItemId(int position){
	        return position;
	    }
	    
	    /**
	     * Updates every entry with a matching userid, then redraws the list even if none matched.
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
	    
	    @Override
	    public View getRefreshAndMoreView(final int position, View convertView, ViewGroup parent) {
	        if (users != null) {
	            Holder h;
	            // The Holder is created once per new row and kept in the tag so recycled rows skip
	            // the view lookups.
	            if (convertView == null) {
	                convertView = new LikeUserItem(context);
	                h = new Holder(convertView);
	                convertView.setTag(h);
	            }
	            else {
	                h = (Holder)convertView.getTag();
	            }

	            // A fresh listener per bind keeps the captured position in step with the recycled
	            // row.
	            convertView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    UmengUtil.stat(context, "FindFriendsSimilarUserAvatarClick");
	                    if (null != presenter && presenter instanceof ShowFriendsFragment.ViewCallBack)
	                        ((ShowFriendsFragment.ViewCallBack)presenter).onItemClicked(users.get(position));
	                }
	            });

	            h.set(users.get(position), false);
	        }

	        ((LikeUserItem)convertView).unFocusIt();
	        return convertView;
	    }

    
    /**
     * Load-more and refresh are no-ops, so the list only changes through setData and updateUser.
     */
    @Override
    protected void requestMoreData(int page) {
    }
    
    @Override
    protected void requestRefreshData() {
    }

    class Holder implements View.OnClickListener {
        protected RelativeLayout content;
        protected AvatarView head;
        protected TextView title;
        protected TextView add;
        protected TextView focus;
        protected TextView lastWord;

        protected SimpleUser user;
        
        public Holder(View view) {
            content = (RelativeLayout)view.findViewById(R.id.content);
            head = (AvatarView)view.findViewById(R.id.head);
            title = (TextView)view.findViewById(R.id.title);
            add = (TextView)view.findViewById(R.id.add);
            focus = (TextView)view.findViewById(R.id.focus);
            lastWord = (TextView)view.findViewById(R.id.lastword);
            
            add.setOnClickListener(this);
        }

        public void set(SimpleUser user, boolean isEmpty) {
            this.user = user;
            // The avatar is loaded through the ImageLoader instance obtained for this adapter's
            // context.
            head.setAvatar(user, ImageLoader.getInstance(context));
            title.setText(user.nickname);
            // This row's second line shows the user's why text.
            lastWord.setText(user.why);
            // 1 and 3: already followed; 4: blocked
            if (1 == user.followStatus
                    || 3 == user.followStatus) {
                
                // Both buttons are set in each branch, because a recycled row keeps the previous
                // user's visibility.
                add.setVisibility(View.INVISIBLE);
                focus.setVisibility(View.VISIBLE);
            } else if (4 == user.followStatus) {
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
            // Captures the user bound at tap time, as the holder may show another row before the
            // request returns.
            final SimpleUser target = user;
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    // Runs on a background thread. onPostExecute handles the int result on the
                    // main thread, with 0 counted as success.
                    return SetAPI.setFollowSomebody(target.userid, true);
                }
                
                @Override
                protected void onPostExecute(Integer result) {
                    if (0 == result) {
                        // Skip the button change if this holder has been rebound to a different
                        // user since the tap.
                        if (user == target) {
                            add.setVisibility(View.INVISIBLE);
                            focus.setVisibility(View.VISIBLE);
                        }
                        // For example, 2 becomes 3 and 0 becomes 1, so the next bind of this user
                        // shows the followed mark.
                        if (2 == target.followStatus)
                            target.followStatus = 3;
                        else
                            target.followStatus = 1;
                    } else {
                        // Any non-zero result is handed to ToastUtil.toastError, and neither the
                        // row nor the status changes.
                        ToastUtil.toastError(result);
                    }
                }
            }.execute(0);
        }
    };

}
