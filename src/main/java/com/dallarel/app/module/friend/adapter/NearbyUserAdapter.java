/*
 * Shows nearby users, each wrapped in a UserWrapper, as LikeUserItem rows. Each row has an avatar,
 * nickname, a distance line from getDesc1, an optional second line from getDesc2 and a follow
 * button. setData copies the wrappers into the adapter's own list, and getRefreshAndMoreView binds
 * a cached Holder per row. A row tap passes the wrapped user to the presenter when it is a
 * ShowFriendsFragment.ViewCallBack. The add button sends a follow request on a background thread
 * and marks the wrapped user followed on success, while refresh and load-more requests from the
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
import com.dallarel.data.UserWrapper;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

	public class NearbyUserAdapter extends AdapterRefreshAndMore {

	    private Context context;
	    /**
	     * Owned copy of the wrappers. It is cleared and refilled by setData but never reassigned.
	     */
	    private ArrayList<UserWrapper> users = new ArrayList<UserWrapper>();
	    
	    private MvpPresenter presenter;

	    public NearbyUserAdapter(Context context, List<UserWrapper> users) {
	        super();
	        this.context = context;
	        setData(users);
	    }
	    
	    /**
	     * A null argument empties the list. In both cases every row is redrawn.
	     */
	    public void setData(List<UserWrapper> users) {
	        if (null != users) {
	            this.users.clear();
	            this.users.addAll(users);
	        } else {
	            this.users.clear();
	        }
	        notifyDataSetChanged();
	    }
	    
	    public int getCount(){
	        return users != null ? users.size() : 0;
	    }
	    
	    public Object getItem(int position){
	        // Returns the wrapper itself, not the SimpleUser inside it.
	        return users.get(position);
	    }

	    public long getItemId(int position){
	        return position;
	    }
	    
	    public void setPresenter(MvpPresenter presenter) {
	        this.presenter = presenter;
	    }
	    
	    @Override
	    public View getRefreshAndMoreView(final int position, View convertView, ViewGroup parent) {
	        if (users != null) {
	            Holder h;
	            // Holder lookups run once per created row, and recycled rows reuse the Holder
	            // stored in the tag.
	            if (convertView == null) {
	                convertView = new LikeUserItem(context);
	                h = new Holder(convertView);
	                convertView.setTag(h);
	            }
	            else {
	                h = (Holder)convertView.getTag();
	            }

	            // The listener is rebuilt per bind so the captured position matches the row now
	            // shown.
	            convertView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    UmengUtil.stat(context, "FindFriendsNearbyUserAvatarClick");
	                    // The presenter receives the unwrapped SimpleUser, not the UserWrapper.
	                    if (null != presenter && presenter instanceof ShowFriendsFragment.ViewCallBack)
	                        ((ShowFriendsFragment.ViewCallBack)presenter).onItemClicked(users.get(position).getUser());
	                }
	            });

	            h.set(users.get(position), false);
	        }

	        ((LikeUserItem)convertView).unFocusIt();
	        return convertView;
	    }
    
    /**
     * Load-more and refresh are no-ops, so this list only changes through setData.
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
        protected TextView txtDis;

        protected UserWrapper user;
        
        public Holder(View view) {
            content = (RelativeLayout)view.findViewById(R.id.content);
            head = (AvatarView)view.findViewById(R.id.head);
            title = (TextView)view.findViewById(R.id.title);
            add = (TextView)view.findViewById(R.id.add);
            focus = (TextView)view.findViewById(R.id.focus);
            lastWord = (TextView)view.findViewById(R.id.lastword);
            txtDis= (TextView)view.findViewById(R.id.txt_distance);
            
            add.setOnClickListener(this);
        }

        public void set(UserWrapper user, boolean isEmpty) {
            this.user = user;
            head.setAvatar(user.getUser());
            title.setText(user.getUser().nickname);
            
            // txtDis is forced visible on every bind, so each row shows getDesc1 in the distance
            // line.
            txtDis.setVisibility(View.VISIBLE);
            txtDis.setText(user.getDesc1());
            // The second line appears only for a non-null, non-empty getDesc2. Otherwise GONE
            // removes it from the layout, and a recycled row cannot keep the previous user's text
            // visible.
            if(user.getDesc2() != null && user.getDesc2().length() > 0){
            	lastWord.setSingleLine();
            	lastWord.setText(user.getDesc2());
            	lastWord.setVisibility(View.VISIBLE);
            }
            else{
            	lastWord.setVisibility(View.GONE);
            }
            
            int vIcon = user.getUser().badge;

            // 1 and 3: already followed; 4: blocked
            if (1 == user.getUser().followStatus
                    || 3 == user.getUser().followStatus) {
                add.setVisibility(View.INVISIBLE);
                focus.setVisibility(View.VISIBLE);
            } else if (4 == user.getUser().followStatus) {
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
            // Holds the wrapper bound at tap time, because the holder may be rebound before the
            // request finishes.
            final UserWrapper target = user;
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    // The network call runs on a background thread. Its int result reaches
                    // onPostExecute on the main thread, where 0 means success.
                    return SetAPI.setFollowSomebody(target.getUser().userid, true);
                }
                
                @Override
                protected void onPostExecute(Integer result) {
                    if (0 == result) {
                        // The buttons change only when the holder still shows this wrapper; the
                        // status update below happens either way.
                        if (user == target) {
                            add.setVisibility(View.INVISIBLE);
                            focus.setVisibility(View.VISIBLE);
                        }
                        // The status goes to 3 when it was 2 and to 1 otherwise, for example 0
                        // becomes 1. Both values make later binds show the followed mark.
                        if (2 == target.getUser().followStatus)
                            target.getUser().followStatus = 3;
                        else
                            target.getUser().followStatus = 1;
                    } else {
                        // Any non-zero result is handed to ToastUtil.toastError, and the row keeps
                        // its add button.
                        ToastUtil.toastError(result);
                    }
                }
            }.execute(0);
        }
    };

}
