/*
 * Abstract base for feed cell holders bound to FeedData, adding a helper that makes an avatar view
 * log a click statistic and open that user's profile.
 */
package com.dallarel.data.feed;

import android.view.View;

import com.dallarel.app.ModuleFactory;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;

public abstract class ViewHolder extends ViewHolder_Data<FeedData> {

    protected ViewHolder(View view) {
        super(view);
    }
    /**
     * Replaces any earlier click listener on the avatar; userId is captured when this is called.
     */
    public void helperBindAvatar(AvatarView avatar, final long userId) {
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.stat(v.getContext(), "FeedPageUserAvatarClick");
                ModuleFactory.getInstance().startProfileActivity(v.getContext(), userId);
            }
        });
    }
}
