/*
 * Backs a list of friend activity feed entries on top of a refresh-and-load-more base adapter. The
 * entries come from outside through setActivityList. Each row's holder class is chosen from the
 * entry's view type, and a recycled row reuses the holder stored in its tag. A refresh asks the
 * activity model to update and, when the account config allows it, the user model to fetch friend
 * updates. Loading more asks the activity model for its next page.
 */
package com.dallarel.app.module.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.model.GetUpdateModel;
import com.dallarel.app.model.me.MyFriendsActivityModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.ViewFeedRSSHolder;
import com.dallarel.data.feed.ViewFeedRssGroupHolder;
import com.dallarel.data.feed.ViewFollowHolder;
import com.dallarel.data.feed.ViewHolder;
import com.dallarel.data.feed.ViewZanGroupHolder;
import com.dallarel.data.feed.ViewZanHolder;
import com.dallarel.widget.AdapterRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

public class FriendActivityAdapter extends AdapterRefreshAndMore
{
    private Context context;
    private List<FeedData> activityList = new ArrayList<FeedData>();
    private MyFriendsActivityModel activityModel;
    private GetUpdateModel getUserModel;

    public FriendActivityAdapter(Context ctx, MyFriendsActivityModel mdl, GetUpdateModel getUserModel)
    {
        this.context = ctx;
        this.activityModel = mdl;
        this.getUserModel = getUserModel;
    }

    /**
     * Yields 0 for a null or empty list, so a null passed to setActivityList shows an empty list
     * here.
     */
    public int getCount()
    {
        int total = 0;
        if (null != activityList && activityList.size() > 0)
            total += activityList.size();
        return total;
    }

    public Object getItem(int position)
    {
        return activityList.get(position);
    }

    /**
     * Returns null for a null list or an index at or past the end; a negative index is not checked
     * and goes to get.
     */
    public FeedData getFeedDataItem(int pos)
    {
        FeedData reslut = null;
        if (null != activityList && pos < activityList.size())
            reslut = activityList.get(pos);
        return reslut;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * The count of 11 covers types 0 through 10, which getRefreshAndMoreView maps to holders.
     */
    public int getViewTypeCount()
    {
        return 11;
    }

    /**
     * Relies on position being inside the list, since getFeedDataItem returns null otherwise.
     */
    public int getItemViewType(int position) {
        return getFeedDataItem(position).item.getViewType();
    }

    @Override
    protected void requestMoreData(int index) {
        activityModel.getMore();
    }

    @Override
    protected void requestRefreshData() {
        // The friend update runs only when a user model was given and the account config asks for
        // it.
        activityModel.update();
        if(null != getUserModel && AccountConfig.needGetUserListForFriendWrapper()){
            getUserModel.getFriendUpdate();
        }
    }

    public View getRefreshAndMoreView(int position, View v, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        View view = v;
        // A holder is built only when no recycled view is passed; with type -1 the view stays
        // null, so setUpData skips it and null is returned.
        if (null == view){
            switch (type) {
            // -1: no holder is created for this type
            case -1:
                break;

            case 4:
                holder = new ViewFollowHolder(context);
                break;

            case 5:
                holder = new ViewZanHolder(context);
                break;

            case 6:
                holder = new ViewZanGroupHolder(context);
                break;

            case 8:
                holder = new ViewFeedRSSHolder(context);
                break;

            case 10:
                holder = new ViewFeedRssGroupHolder(context);
                break;

            default:
                holder = new ViewHolder(context);
                break;
            }

            if (null != holder)
                view = holder.getView();
        }

        setUpData(view, position, type);
        return view;        
    }

    private void setUpData(View v, int pos, int type){
        if (null != v){
            // Expects each holder to have stored itself as its view's tag.
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.setData(activityList.get(pos));
            // Drops any click listener left on a recycled row.
            v.setOnClickListener(null);
            switch (type) {
            default:
                break;
            }
        }
    }

    public void setActivityList(List<FeedData> list)
    {
        // Keeps the caller's list itself, with no notify call here.
        this.activityList = list;
    }
}
