/*
 * Binds a SimpleExpert to a list cell showing a cover image, avatar, nickname, intro and a
 * formatted line of counts. Binding also stores the expert's user id. Tapping the cell checks the
 * login state at that moment: a logged-in user opens the profile screen for the stored id and the
 * nickname currently shown; otherwise the login screen opens.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SimpleExpert;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 包含达人
 */
public class ExpertCellHolder extends ViewHolder_Data<SimpleExpert> {

    public static final LayoutGenerator<ExpertCellHolder> GENERATOR = new LayoutGenerator<ExpertCellHolder>(
            ExpertCellHolder.class, 
            R.layout.item_expert_pager);

    protected ImageView coverView;    // 封面
    protected AvatarView avatarView;  // 头像
    protected TextView nameView;      // 昵称
    protected TextView introView;     // 简介
    protected TextView detailView;    // 详细
    /**
     * Set by onDataChange and read by the click listener, so a tap always targets the most
     * recently bound expert, or -1 after an empty bind.
     */
    private long userId;            // 用户id


    protected ExpertCellHolder(View itemView) {
        super(itemView);

        this.coverView = (ImageView) itemView.findViewById(R.id.cover);
        this.avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
        this.nameView = (TextView) itemView.findViewById(R.id.name);
        this.introView = (TextView) itemView.findViewById(R.id.intro);
        this.detailView = (TextView) itemView.findViewById(R.id.detail);

        // v and the clicked vv both refer to this item view, so either one supplies the same
        // context.
        final View v = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vv) {
                if (AccountConfig.isLogin()) {
                    Intent intent = new Intent(vv.getContext(), ProfileActivity.class);
                    // The profile screen receives the id and the nickname through these extra
                    // keys.
                    intent.putExtra("id", userId);
                    intent.putExtra("nickname", nameView.getText().toString());
                    vv.getContext().startActivity(intent);
                } else {
                    // 未登录
                    Intent intent = new Intent(v.getContext(), LoginMainActivityMvp.class);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDataChange(SimpleExpert newData, SimpleExpert oldData) {
        
        // A null bind clears every field, so a reused cell shows nothing from its previous expert.
        if (newData == null) {
            // 缺省填充
            coverView.setImageBitmap(null);
            nameView.setText(null);
            introView.setText(null);
            detailView.setText(null);
            avatarView.setAvatar((SimpleUser)null);
            userId = -1;
        } else {
            // 非缺省数据填充
            TornerexImageLoader.getInstance().display(PicUrlUtil.getProfileBg(newData.picdomain, newData.coverpic), coverView);
            avatarView.setAvatar(newData);
            nameView.setText(newData.nickname);
            // A missing intro, or one that is empty after trimming spaces, is replaced by the
            // default text from resources.
            introView.setText((newData.selfintro == null || "".equals(newData.selfintro.trim())) ? 
                    getContext().getString(R.string.default_expert_intro) : newData.selfintro); // 空简介替换
            // Arguments fill the format string in the order tourCnt, stickerCnt, fansCnt, so the
            // resource placeholders must follow that order.
            detailView.setText(getContext().getString(R.string.detail_cell_expert, newData.tourCnt, newData.stickerCnt, newData.fansCnt)); // 文字格式化
            userId = newData.userid;
        }
    }
}
