/*
 * Summarises who engaged with a destination. One text line holds the formatted visited and
 * want-to-go counts, and up to three avatar slots show users. setData fills the count text and
 * setUsers fills the avatars. A tap anywhere on the section opens the user list for the
 * destination last passed to setData.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.presenter.UserListPresenter;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.text.StringUtil;

public class DestUsersSectionHolder extends ViewHolder {
    public static final IGenerator<DestUsersSectionHolder> GENERATOR =
            new LayoutGenerator<DestUsersSectionHolder>(
                    DestUsersSectionHolder.class,
                    R.layout.discover_section_dest_users);

    private static final int THUMB_COUNT = 3;
    private IDestinationData data;

    private TextView countText;
    private AvatarView[] userThumbs = new AvatarView[THUMB_COUNT];


    protected DestUsersSectionHolder(View view) {
        super(view);

        userThumbs[0] = (AvatarView) findViewById(R.id.user_thumb0);
        userThumbs[1] = (AvatarView) findViewById(R.id.user_thumb1);
        userThumbs[2] = (AvatarView) findViewById(R.id.user_thumb2);
        countText = (TextView) findViewById(R.id.count_text);

        view.setOnClickListener(clickL);
    }

    public void setData(IDestinationData data, SimpleUser[] users) {
        this.setData(data);
        this.setUsers(users);
    }

    /**
     * Each part is the formatted count, a space and a unit label from resources. The text joins
     * the two parts with " / ", so counts 12 and 5 read as the visited part, " / ", then the want
     * part. data must not be null.
     */
    public void setData(IDestinationData data) {
        this.data = data;
        String visitStr = StringUtil.getNumberFormat(data.getVisitUserCnt()) + " " + getResources().getString(R.string.discover_unit_visited);
        String wantStr = StringUtil.getNumberFormat(data.getWantUserCnt()) + " " + getResources().getString(R.string.discover_unit_wantgo);
        String userStr;
        if (visitStr.length() > 0 && wantStr.length() > 0)
            userStr = visitStr + " / " + wantStr;
        else
            userStr = visitStr + wantStr;
        countText.setText(userStr);

    }

    /**
     * Slots fill from the right, with leading slots hidden. Two users give start=1: slot 0 is
     * hidden, and slots 1 and 2 get users[0] and users[1]. More than three users give start=0, so
     * the first three are shown. Null or an empty array gives start=3, so every slot is hidden.
     */
    public void setUsers(SimpleUser[] users) {
        int userCount = users == null ? 0 : users.length;
        // thumbs are filled from the right; leading slots stay hidden
        int start = userCount > THUMB_COUNT ? 0 : THUMB_COUNT - userCount;

        for (int i = 0; i < THUMB_COUNT; i++) {
            userThumbs[i].setVisibility(i < start ? View.GONE : View.VISIBLE);
            if (i >= start) {
                userThumbs[i].setAvatar(users[i - start]);
            }
        }
    }

    private View.OnClickListener clickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengUtil.stat(getContext(), "DestinationPeopleClicked");
            // The stored destination is handed to the user list screen, so setData must have been
            // called before the first tap.
            getContext().startActivity(UserListPresenter.buildIntent(data));
        }
    };
}
