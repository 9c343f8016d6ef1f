/*
 * Builds a horizontal row of at most five square 32dp items for a tour team. The row holds member
 * faces, an optional "+N" overflow icon and an optional add or quit action icon. Which action icon
 * appears depends on whether the tour is a team tour and on whether the current user owns it,
 * belongs to it or can edit it. Every icon opens team member editing for the bound tour.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6Face;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;

public class V6TourTeamHolder extends ViewHolder_Data<Tour> {

    public static final IGenerator<V6TourTeamHolder> GENERATOR =
        new LayoutGenerator<V6TourTeamHolder>(V6TourTeamHolder.class, R.layout.v6_cell_tour_team);

    /**
     * The cap covers all children, including the action and count icons, not only faces.
     */
    private static final int MAX_ITEM_COUNT = 5;
    private LinearLayout container;

    protected V6TourTeamHolder(View v) {
        super(v);

        container = (LinearLayout) v;
    }

    @Override
    protected void onDataChange(Tour data, Tour oldData) {
        // Cleared before rebuilding, because the holder may be rebound to another tour.
        container.removeAllViews();

        if (data != null) {
            // s is the item size (32dp) and m the base left margin (5dp), both converted to pixels
            // for this screen.
            int s = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());

            int m = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            LayoutInflater li = LayoutInflater.from(getContext());
            TeamMember[] members = data.getMembers();
            int count = members == null ? 0 : members.length;

            long uid = AccountConfig.getUserIdForLong();
            // The current user counts as owner if they are the tour's owner, or if the loop finds
            // them in the member list marked isOwner. The loop stops at the first member whose
            // userid matches.
            boolean owner = data.getOwner() == null ? false : data.getOwner().userid == AccountConfig.getUserIdForLong();
            boolean inTeam = false;
            for (int i = 0; !inTeam && i < count; i++) {
                inTeam = members[i].userid == uid;

                owner |= (inTeam && members[i].isOwner());
            }

            // On a team tour, the owner gets ADD, a plain member gets REMOVE and anyone else gets
            // no action icon. On a private tour, ADD appears only when the tour is editable.
            if (data.isTeamTour()) {//互助游记
                if (owner) {//队长状态
                    V6TourTeamIconHolder icon = V6TourTeamIconHolder.GENERATOR.generate(li, container);
                    icon.setType(V6TourTeamIconHolder.ADD);
                    icon.setOnClickListener(clickL);
                    addItem(icon.getView(), s, m, 0);
                }
                else if (inTeam) {//游记成员

                    V6TourTeamIconHolder icon = V6TourTeamIconHolder.GENERATOR.generate(li, container);
                    icon.setType(V6TourTeamIconHolder.REMOVE);
                    icon.setOnClickListener(clickL);
                    addItem(icon.getView(), s, m, 0);
                }
            }
            else {//私有游记
                if (data.isEditable()) {

                    V6TourTeamIconHolder icon = V6TourTeamIconHolder.GENERATOR.generate(li, container);
                    icon.setType(V6TourTeamIconHolder.ADD);
                    icon.setOnClickListener(clickL);
                    addItem(icon.getView(), s, m, 0);
                }
            }

            // Example: with an action icon and 7 members, limit is 4. Since 7 > 4, limit drops to
            // 3 for a "+4" icon and 3 faces, making 5 children.
            int limit = MAX_ITEM_COUNT - container.getChildCount();

            if (count > limit) {
                limit = limit - 1;

                // The count icon is inserted at index 0, ahead of the action icon. Faces are then
                // inserted at 0, 1, 2 and so on, so the row reads faces in member order, then the
                // count, then the action icon.
                V6TourTeamIconHolder icon = V6TourTeamIconHolder.GENERATOR.generate(li, container);
                icon.setType(V6TourTeamIconHolder.COUNT);
                icon.setCount(count - limit);
                icon.setOnClickListener(clickL);
                addItem(icon.getView(), s, m, 0);
            }

            for (int i = 0; i < limit && i < count; i++) {

                WidgetHolderV6Face face = WidgetHolderV6Face.GENERATOR.generate(li, container);
                face.setData(members[i]);
                // The first face has no left margin, and later faces get 3/5 of m: m = 10px gives
                // 6px.
                addItem(face.getView(), s, i == 0 ? 0 : m * 3 / 5, i);

                face.setFaceSize(s, 0);
            }
        }
    }

    /**
     * Assumes the inflated view already carries LinearLayout.LayoutParams; it overwrites the size
     * and margin before inserting the view at index.
     */
    private void addItem(View v, int s, int m, int index) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.height = s;
        params.width = s;
        params.leftMargin = m;

        container.addView(v, index);
    }

    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast requires the holder's context to be an Activity.
            InvokeUtil.editTeamMember((Activity) getContext(), getData());
        }
    };
}
