/*
 * Binds one SimpleUser into a list row with avatar, nickname, an optional last-word line and a
 * follow button, and routes taps on the row and on the button through one onClick. onDataChange
 * sets the button from the user's followStatus. followUser sends the follow request off the UI
 * thread and, on success, updates both the button and the same SimpleUser object, so a later
 * rebind shows the same state. A host can set an OnItemClickListener, which replaces the default
 * profile-opening behaviour for row taps.
 */
package com.dallarel.app.module.search.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.staticapi.SetAPI;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;

public class ViewHolderUser extends ViewHolder_Data<SimpleUser> implements View.OnClickListener{
    /**
     * Pairs this holder class with the item_user layout resource so list code can create rows of
     * this type.
     */
    public static final IGenerator<ViewHolderUser> GENERATOR = new LayoutGenerator<>(ViewHolderUser.class, R.layout.item_user);
    protected AvatarView head;
    protected TextView title;
    protected TextView mFollowBtn;
    protected TextView lastWord;
    protected View bottomLine;
    protected OnItemClickListener mItemClickListener;

    public ViewHolderUser(View itemView) {
        super(itemView);
        head = (AvatarView) itemView.findViewById(R.id.head);
        title = (TextView) itemView.findViewById(R.id.title);
        mFollowBtn = (TextView) itemView.findViewById(R.id.btn_follow);
        lastWord = (TextView) itemView.findViewById(R.id.lastword);
        bottomLine = itemView.findViewById(R.id.user_bottom_line);
        mFollowBtn.setOnClickListener(this);
        // Both the follow button and the holder's own click registration point at this, so onClick
        // tells them apart by view id: btn_follow follows and any other id is a row tap.
        setOnClickListener(this);
    }

    @Override
    protected void onDataChange(SimpleUser data, SimpleUser oldData) {
        head.setAvatar(data);
        title.setText(data.nickname);
        // A null or empty lastword hides the line with GONE, so it takes no space.
        if (data.lastword != null && data.lastword.length() > 0) {
            lastWord.setVisibility(View.VISIBLE);
            lastWord.setText(data.lastword);
        } else {
            lastWord.setVisibility(View.GONE);
        }
        // Status 1 or 3 gives a disabled followed label, and 4 hides the button with INVISIBLE so
        // the row keeps its width. Every other value shows an enabled follow button.
        if (data.followStatus == 1 || data.followStatus == 3) {
            // 已关注
            mFollowBtn.setEnabled(false);
            mFollowBtn.setText(R.string.fan_fanned);
            mFollowBtn.setVisibility(View.VISIBLE);
        } else if(data.followStatus == 4) {
            mFollowBtn.setVisibility(View.INVISIBLE);
        } else {
            // 未关注
            mFollowBtn.setEnabled(true);
            mFollowBtn.setText(R.string.fan_fanhim1);
            mFollowBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomLine(boolean isHide){
        bottomLine.setVisibility(isHide? View.GONE: View.VISIBLE);
    }

    public void showBtnFollow(boolean isShow){
        mFollowBtn.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void showLastWord(boolean isShow){
        lastWord.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_follow:
                followUser();
                break;
            default:
                // A listener set by the host takes the row tap, and the break skips both the stat
                // call and the profile screen. Without a listener the tap is counted and the
                // user's profile opens.
                if(mItemClickListener != null){
                    mItemClickListener.onItemClick(getData());
                    break;
                }
                UmengUtil.stat(getContext(), "PlazaSearchUserPageClickOneUser");
                viewUserProfile();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(SimpleUser user);
    }

    private void followUser(){
        // The user is captured now because the holder can be rebound to another item while the
        // request runs.
        final SimpleUser target = getData();
        new TornerexAsyncTask<Integer, Void, Integer>(){
            @Override
            protected Integer doInBackground(Integer... params) {
                return SetAPI.setFollowSomebody(target.userid, true);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // A result of 0 means success; any other code is handed to ToastUtil.toastError.
                if(result == 0) {
                    // 操作成功
                    if(getData() == target) {
                        mFollowBtn.setEnabled(false);
                        mFollowBtn.setText(R.string.fan_fanned);
                        mFollowBtn.setVisibility(View.VISIBLE);
                    }
                    // Status 2 becomes 3 and anything else becomes 1. Both land in the followed
                    // branch of onDataChange, so a rebind keeps the disabled label.
                    target.followStatus = target.followStatus == 2? 3: 1;
                } else {
                    // 操作失败
                    ToastUtil.toastError(result);
                }
            }
        }.executeTask(0);
    }

    private void viewUserProfile(){
        ModuleFactory.getInstance().startProfileActivity(getContext(), getData().userid);
    }
}
