/*
 * Shows a list of searched users as LikeUserItem rows, each with avatar, nickname, last word and a
 * follow button. The adapter keeps its own copy of the user list: setData fills it and updateUser
 * patches it. Each row's Holder reads a SimpleUser's followStatus to choose between the add
 * button, the followed mark or neither. Row taps and load-more requests reach the presenter only
 * when it is a ShowFriendsFragment.ViewCallBack. Tapping add sends a follow request on a
 * background thread and, on success, updates both the row and the user's followStatus.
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
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

	public class AddFriendSearchMainAdapter extends AdapterRefreshAndMore {
	    
	    private View headerView;
	    
	    private TextView tvSearchResult;

	    private Context context;
	    /**
	     * The list the rows are drawn from. It is cleared and refilled rather than replaced, so
	     * later changes to the caller's list do not reach the adapter.
	     */
	    private List<SimpleUser> users = new ArrayList<SimpleUser>();
	    
	    /**
	     * Set after construction by setPresenter. While it is null or not a ViewCallBack, a row
	     * tap only records the stat call and load-more does nothing.
	     */
	    private MvpPresenter presenter;
	    
	    public AddFriendSearchMainAdapter(Context context, List<SimpleUser> users) {
	        super();
	        this.context = context;
	        setData(users);
	    }
	    
	    /**
	     * Copies the given users into the owned list, or empties it on null, then redraws every
	     * row.
	     */
	    public void setData(List<SimpleUser> users) {
	        if (users != null) {
	            this.users.clear();
	            this.users.addAll(users);
	        } else
	            this.users.clear();
	        notifyDataSetChanged();
	    }
	    
	    public void setPresenter(MvpPresenter presenter) {
	        this.presenter = presenter;
	    }
	    
	    public int getCount(){
	        return users != null ? users.size() : 0;
	    }
	    
	    public Object getItem(int position){
	        return null;
	    }
	    
	    public long getItemId(int position){
	        return position;
	    }
	    
	    /**
	     * Every entry whose userid matches gets the new status, so duplicates stay in step. The
	     * list is redrawn even when nothing matched.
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

	            // A new row creates a LikeUserItem and caches its Holder in the tag, so recycled
	            // rows skip the findViewById lookups.
	            if (null == convertView) {
	                convertView = new LikeUserItem(context);
	                h = new Holder(convertView);
	                convertView.setTag(h);
	            } else
	                h = (Holder)convertView.getTag();

	            // The listener is replaced on every bind because it captures this position. An old
	            // listener would open whichever user used to sit in the recycled row.
	            convertView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    UmengUtil.stat(context, "FindFriendsSearchUserAvatarClick");
	                    if (null != presenter && presenter instanceof ShowFriendsFragment.ViewCallBack)
	                        ((ShowFriendsFragment.ViewCallBack)presenter).onItemClicked(users.get(position));
	                }
	            });

	            h.set(users.get(position), false);
	        }
	        
	        ((LikeUserItem)convertView).unFocusIt();
	        
	        return convertView;
	    }
	    
	    @Override
	    protected void requestMoreData(int page) {
            // Asks the presenter for more rows through onViewMore. The page number is not passed
            // along.
            if (null != presenter && presenter instanceof ShowFriendsFragment.ViewCallBack)
                ((ShowFriendsFragment.ViewCallBack)presenter).onViewMore();
	    }
	    
	    @Override
	    protected void requestRefreshData() {}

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
	        
	        /**
	         * Each branch sets both add and focus, because a recycled row keeps whatever
	         * visibility the previous user left.
	         */
	        public void set(SimpleUser user, boolean isEmpty) {
	            this.user = user;
	            head.setAvatar(user);
	            title.setText(user.nickname);
	            lastWord.setText(user.lastword);
	            
	            // 1 and 3: already followed; 4: blocked
	            if (1 == user.followStatus
	                     || 3 == user.followStatus) {
	                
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
	            UmengUtil.stat(context, "FindFriendsSearchUserFollow");
	            // Captures the bound user now, since by the time the request returns this holder
	            // may be showing another row.
	            final SimpleUser target = user;
	            new AsyncTask<Integer, Void, Integer>() {
	                @Override
	                protected Integer doInBackground(Integer... params) {
	                    // Runs on a background thread. onPostExecute then runs on the main thread,
	                    // where 0 counts as success and any other value goes to
	                    // ToastUtil.toastError.
	                    return SetAPI.setFollowSomebody(target.userid, true);
	                }
	                
	                @Override
	                protected void onPostExecute(Integer result) {
	                    if (0 == result) {
	                        // Touch the buttons only if this holder still shows the same user;
	                        // otherwise a recycled row would flip for someone else.
	                        if (user == target) {
	                            add.setVisibility(View.INVISIBLE);
	                            focus.setVisibility(View.VISIBLE);
	                        }
	                        // For example, a target at 2 becomes 3 and one at 0 becomes 1. Either
	                        // value makes later binds show the followed mark.
	                        if (2 == target.followStatus)
	                            target.followStatus = 3;
	                        else
	                            target.followStatus = 1;
	                    } else {
	                        ToastUtil.toastError(result);
	                    }
	                }
	            }.execute(0);
	        }
	    }

	}
