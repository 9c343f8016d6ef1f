/*
 * Flattens a list of user sections into one scrolling list: an optional header row, then, for
 * every section with users, a title row followed by one row per user. Two structures index the
 * rows. helperList, rebuilt by setData, holds the object shown at each position. positionHolder,
 * rebuilt on each getCount call, holds the title positions that getItemViewType checks, so
 * getCount has to run before view types are asked for. User rows open a profile or pass the user
 * to the presenter, and their follow button calls SetAPI on a background task. The header links to
 * interest-based and nearby user screens.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.staticapi.SetAPI;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTitle_1_1;
import com.dallarel.app.module.friend.ComradesUserActivity;
import com.dallarel.app.module.friend.NearbyUserActivity;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.UserListWrapper;
import com.dallarel.data.UserWrapper;
import com.dallarel.data.v6.SectionTitle;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class CommonUserWrapperAdapter extends AdapterRefreshAndMore {
    /**
     * View type ids; TYPE_COUNT is what getViewTypeCount reports, so adding a type means raising
     * it.
     */
    protected static final int TYPE_USER_CELL = 0;
    protected static final int TYPE_TITLE = 1;
    protected static final int TYPE_HEADER = 2;
    protected static final int TYPE_COUNT = 3;
    protected AndroidDallarelActivity context;
    protected ImageLoader imageLoader;
    /**
     * Copy of the sections last passed to setData; getCount and isLastItemInSection walk it.
     */
    protected List<UserListWrapper> data = new ArrayList<>();
    /**
     * Positions of section title rows, recomputed from data on every getCount call.
     */
    protected List<Integer> positionHolder = new ArrayList<>();
    /**
     * Header row view, inflated once and returned for every header bind.
     */
    protected View headerView;
    protected View itemLike;
    protected View itemNearby;
    protected boolean isRecommended;
    protected boolean needHeader;
    private MvpPresenter presenter;
    /**
     * Row model by position: the string "header" when needHeader is set, then each non-empty
     * section's title followed by its UserWrapper items.
     */
    protected List helperList = new ArrayList();

    public CommonUserWrapperAdapter(List<UserListWrapper> data,
            ImageLoader imageLoader, AndroidDallarelActivity context) {
        // The shorter constructors default isRecommended and needHeader to false.
        this(data, imageLoader, context, false);
    }
    
    public CommonUserWrapperAdapter(List<UserListWrapper> data,
            ImageLoader imageLoader, AndroidDallarelActivity context,
            boolean isRecommended) {
        this(data, imageLoader, context, isRecommended, false);
    }

    public CommonUserWrapperAdapter(List<UserListWrapper> data,
            ImageLoader imageLoader, AndroidDallarelActivity context,
            boolean isRecommended, boolean needHeader) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.isRecommended = isRecommended;
        this.needHeader = needHeader;
        setData(data);
    }

    /**
     * Copies the elements into this adapter's own list, so later changes to the caller's list are
     * not seen until setData is called again; null clears the sections.
     */
    public void setData(List<UserListWrapper> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
        } else {
            this.data.clear();
        }
        notifyDataSetChanged();
        // helperList is rebuilt from the argument, so a null argument leaves it holding only the
        // header marker when needHeader is set.
        constrcutHelperList(data);
    }

    public void setPresenter(MvpPresenter presenter) {
        this.presenter = presenter;
    }

    // 按位置展开：可选的头部、每组标题及其用户
    private void constrcutHelperList(List<UserListWrapper> data) {
        helperList.clear();
        if(needHeader)
            helperList.add("header");
        if (data != null) {
            for (UserListWrapper userListWrapper : data) {
                // Sections with no users add neither a title nor rows, matching how getCount skips
                // them.
                if (userListWrapper.getItems().size() > 0) {
                    helperList.add(userListWrapper.getTitle());
                    for (UserWrapper userWrapper : userListWrapper.getItems()) {
                        helperList.add(userWrapper);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        positionHolder.clear();
        // An empty or null section list gives zero rows, header included.
        if(data == null || data.size() == 0)
            return count;
        if(needHeader)
            count++;
        int size = data.size();
        // With needHeader set and sections of 2, 0 and 3 users, count starts at 1. The first
        // section records title position 1 and reaches 4, the empty one is skipped, and the third
        // records 4 and reaches 8. That puts the header at 0 and users at 2-3 and 5-7.
        for (int i = 0; i < size; i++) {
            int userInSection = data.get(i).getItems().size();
            if (userInSection > 0) {
                positionHolder.add(count);
                count += 1 + userInSection;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getRefreshAndMoreView(final int position,
            View convertView, ViewGroup parent) {
        V6SectionHolderTitle_1_1 titleDisplay = null;
        // User cells and titles reuse convertView through its tag, while the header always returns
        // the one cached view.
        int type = this.getItemViewType(position);
        switch (type) {
            case TYPE_USER_CELL:
                convertView = createUserCell(position,convertView);
                break;
            case TYPE_HEADER:
                // Click listeners are attached only when the header is first inflated, since the
                // same view is returned afterwards.
                if (headerView == null) {
                    headerView = context.getLayoutInflater()
                            .inflate(R.layout.v4_findfriend_view_header,
                                    parent, false);
                    itemLike = headerView
                            .findViewById(R.id.v4_findfriend_item_like);
                    itemNearby = headerView
                            .findViewById(R.id.v4_findfriend_item_nearby);
                    itemLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invokeLikeFriendActivity();
                        }
                    });
                    itemNearby.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invokeNearybyFriendActivity();
                        }
                    });
                }
                convertView = headerView;
                break;
            case TYPE_TITLE:
                if(convertView == null){
                    titleDisplay = V6SectionHolderTitle_1_1.GENERATOR.generate(context.getLayoutInflater(), parent);
                    convertView = titleDisplay.getView();
                    convertView.setTag(titleDisplay);
                }else{
                    titleDisplay = (V6SectionHolderTitle_1_1) convertView.getTag();
                }
                // The entry at a title position is the section title stored by
                // constrcutHelperList, wrapped as a simple section title.
                titleDisplay.setData(SectionTitle.buildSimpleTitle((String) helperList.get(position)));
                break;
        }
        return convertView;
    }

    /**
     * Builds or recycles a LikeUserItem row, binds the UserWrapper at this position and hides the
     * divider under a section's last user.
     */
    private View createUserCell(int position,View convertView){
        ViewHolderUser holder;
        if (convertView == null) {
            convertView = new LikeUserItem(context);
            holder = new ViewHolderUser(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderUser) convertView.getTag();
        }
        final UserWrapper userWrapper = getUser(position);
        // Listeners are set again on each bind so they capture this position's user rather than
        // the one the recycled row showed before.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty wrapper type logs the star-user event and any other type the
                // recommended-user event; both then open the user.
                if (TextUtils.isEmpty(userWrapper.getType().toString())) {
                    UmengUtil.stat(context, "FindFriendsStarUserAvatarClick");
                } else {
                    UmengUtil.stat(context,
                            "FindFriendsRecUserAvatarClick");
                }
                viewUser(userWrapper.getUser());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click logs an event only for an empty type, then opens the user like the
                // avatar does.
                if (TextUtils.isEmpty(userWrapper.getType().toString())) {
                    UmengUtil.stat(context, "FindFriendsStarUserClick");
                }
                viewUser(userWrapper.getUser());
            }
        });
        holder.set(userWrapper);
        if (isLastItemInSection(position)) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    
    /**
     * Walks the sections with index at each title position, so index + size is the position of
     * that section's last user. With a header and sections of 2 and 3 users, it returns true at
     * positions 3 and 7. The positionHolder check relies on getCount having run.
     */
    private boolean isLastItemInSection(int position){
        int index = 0;
        boolean flag = false;
        if(needHeader)
            index++;
        if(positionHolder.size() != 0){
            for(UserListWrapper list:data){
                int size = list.getItems().size();
                if(index + size  == position)
                    return true;
                index = index + size + 1;
            }
        }
        return flag;
    }
    
    /**
     * Logs the click and adds a further event for badge 3. It then hands the user to the presenter
     * when that implements ShowFriendsFragment.ViewCallBack, and otherwise opens the profile by
     * userid.
     */
    protected void viewUser(SimpleUser simpleUser) {
        UmengUtil.stat(context, "FeedPageRecommendUserClick");
        if (simpleUser.badge == 3) {
            UmengUtil.stat(context,
                    "FindFriendsInvitedTouristAvatarClick");
        }
        if (presenter != null && presenter instanceof ShowFriendsFragment.ViewCallBack) {
            ((ShowFriendsFragment.ViewCallBack)presenter).onItemClicked(simpleUser);
        } else {
            ModuleFactory.getInstance().startProfileActivity(context,
                    simpleUser.userid);
        }

    }

    /**
     * Valid only at user-cell positions; the header and title entries in helperList are strings,
     * so this cast would fail on them.
     */
    private UserWrapper getUser(int position) {
        return (UserWrapper) helperList.get(position);
    }

    class ViewHolderTitle {
        public TextView txtTitle;
    }

    /**
     * Holds one user row's views; the holder itself listens to the add button and sends the follow
     * request.
     */
    class ViewHolderUser implements View.OnClickListener {
        protected AvatarView head;
        protected TextView title;
        protected TextView lastWord;
        protected TextView add;
        protected TextView focus;
        protected SimpleUser user;
        protected View bottomLine;
        protected UserWrapper userWrapper;
        protected RelativeLayout content;
        protected ImageView iconType;

        public ViewHolderUser(View view) {
            content = (RelativeLayout)view.findViewById(R.id.content);
            head = (AvatarView) view.findViewById(R.id.head);
            title = (TextView) view.findViewById(R.id.title);
            add = (TextView) view.findViewById(R.id.add);
            focus = (TextView) view.findViewById(R.id.focus);
            lastWord = (TextView) view.findViewById(R.id.lastword);
            bottomLine = view.findViewById(R.id.user_bottom_line);
            iconType = (ImageView) view.findViewById(R.id.icon_type);
            add.setOnClickListener(this);
        }

        public void set(UserWrapper userWrapper) {
            user = userWrapper.getUser();
            this.userWrapper = userWrapper;
            head.setAvatar(user, imageLoader);
            title.setText(user.nickname);
            lastWord.setText(userWrapper.getDesc1());
            int badge = user.badge;
            // followStatus 1 or 3 shows the followed marker, 4 hides both controls, and any other
            // value shows the add button.
            if (user.followStatus == 1 || user.followStatus == 3) {
                add.setVisibility(View.INVISIBLE);
                focus.setVisibility(View.VISIBLE);
            } else {
                if (user.followStatus == 4) {
                    add.setVisibility(View.INVISIBLE);
                    focus.setVisibility(View.INVISIBLE);
                } else {
                    add.setVisibility(View.VISIBLE);
                    focus.setVisibility(View.INVISIBLE);
                }
            }
            // Type "1" shows the icon_sina drawable; a type other than "" or "1" leaves the icon
            // in whatever state the recycled row had.
            if (userWrapper.getType().equals("")) {
                iconType.setVisibility(View.GONE);
            } else if (userWrapper.getType().equals("1")) {
                iconType.setVisibility(View.VISIBLE);
                iconType.setImageResource(R.drawable.icon_sina);
            }

        }

        @Override
        public void onClick(View v) {
            // Logging mirrors the avatar click, then the follow request runs off the main thread.
            if (user.badge == 3) {
                UmengUtil.stat(context,
                        "FindFriendsInvitedTouristAvatarClick");
            }
            if (TextUtils.isEmpty(userWrapper.getType())) {
                UmengUtil.stat(context, "FindFriendsStarUserFollow");
            } else {
                UmengUtil.stat(context, "FindFriendsRecUserFollow");
            }
            // target pins the user this request is for, since the holder may be rebound to another
            // user before the task finishes.
            final SimpleUser target = user;
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    return SetAPI.setFollowSomebody(target.userid, true);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // A zero result means success; any other value is passed to
                    // ToastUtil.toastError.
                    if (result == 0) {
                        // Buttons change only if the holder still shows target. target's
                        // followStatus is updated either way, so a later bind of that user shows
                        // the followed state.
                        if (user == target) {
                            add.setVisibility(View.INVISIBLE);
                            focus.setVisibility(View.VISIBLE);
                        }
                        // 互相关注，不好意思本地自增
                        if (target.followStatus == 2) {
                            // Status 2 becomes 3 and any other becomes 1, the two values set()
                            // treats as followed.
                            target.followStatus = 3;
                        } else {
                            target.followStatus = 1;
                        }
                    } else {
                        ToastUtil.toastError(result);
                    }
                }
            }.execute(new Integer[] { 0 });
        }

    }

    @Override
    protected void requestRefreshData() {
    }

    @Override
    protected void requestMoreData(int currentPage) {
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so position 0 is never taken as a title when needHeader is
        // set. positionHolder holds the positions from the last getCount call.
        return needHeader && position == 0 ? TYPE_HEADER : positionHolder.contains(position) ? TYPE_TITLE : TYPE_USER_CELL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Logs two events and opens ComradesUserActivity.
     */
    protected void invokeLikeFriendActivity() {
        UmengUtil.stat(context, "v4FriendC", "v4Friend_f");
        UmengUtil.stat(context, " v4_Event_CommonInterestClick");
        Intent intent = new Intent(context, ComradesUserActivity.class);
        context.startActivity(intent);
    }

    protected void invokeNearybyFriendActivity() {
        UmengUtil.stat(context, "v4FriendC", "v4Friend_n");
        UmengUtil.stat(context, " v4_Event_NearByClick");
        // Needs a last known location. Without one it only shows a toast; otherwise it passes lat
        // and lng as extras to NearbyUserActivity.
        TornerexLocation location = TornerexLocationManager.INSTANCE
                .getLastKnownLocation();
        if (location == null) {
            ToastUtil.toastMsg("没有获取到您的位置信息");
        } else {
            Intent intent = new Intent(context, NearbyUserActivity.class);
            intent.putExtra("lat", location.getLat());
            intent.putExtra("lng", location.getLng());
            context.startActivity(intent);
        }

    }

}
