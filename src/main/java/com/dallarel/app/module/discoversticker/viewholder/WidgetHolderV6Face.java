/*
 * Binds an IUser to an avatar image with a badge overlay and opens that user's profile when the
 * item view is tapped. The badge drawable comes from BADGE_DRAWABLE: the row is the size level in
 * badgeLevel, and the column is the user's badge index. setFaceSize resizes the container and the
 * avatar, then derives a new level from the pixel size. onDataChange loads the avatar and
 * reapplies whatever level is currently stored, so a size set earlier carries over to later users.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.IUser;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 显示用户头像与勋章的holder
 */
public class WidgetHolderV6Face extends ViewHolder_Data<IUser> {


    /** drawables for v1版勋章drawables */
    private static final int[][] BADGE_DRAWABLE = new int[][]{
            { R.drawable.avatar_36_d,        R.drawable.badge_official_36,  R.drawable.badge_star_36,        R.drawable.badge_traveler_v1_36, R.drawable.avatar_36_d, R.drawable.badge_new_36,  R.drawable.badge_gold_36, R.drawable.badge_traveler_v2_36 },
            { R.drawable.avatar_42_d,        R.drawable.badge_official_42,  R.drawable.badge_star_42,        R.drawable.badge_traveler_v1_42, R.drawable.avatar_42_d, R.drawable.badge_new_42,  R.drawable.badge_gold_42, R.drawable.badge_traveler_v2_42 },
            { R.drawable.avatar_48_d,        R.drawable.badge_official_48,  R.drawable.badge_star_48,        R.drawable.badge_traveler_v1_48, R.drawable.avatar_48_d, R.drawable.badge_new_48,  R.drawable.badge_gold_48, R.drawable.badge_traveler_v2_48 },
    };
    /** sizes of BADGE_DRAWABLE */
    private static final int[] BADGE_SIZE = new int[]{
            18, 21, 24
    };

    /** badge drawable按尺寸升序排序 */
    private int badgeLevel = BADGE_DRAWABLE.length - 1;

    /** itemView Events */
    private View.OnClickListener clickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user is read at click time, so the click follows whichever user is bound now;
            // clicks before any data is bound do nothing.
            if (getData() != null) {
                ModuleFactory.getInstance().startProfileActivity(getContext(), getData().getUserId());
            }
        }
    };


    /** 头像部分 */
    private ImageView image;
    /** badge部分 */
    private ImageView badge;
    private ViewGroup.LayoutParams viewParams;
    private RelativeLayout.LayoutParams imageParams;

    /**
     * The two LayoutParams objects are cached here and mutated in place by setFaceSize, which is
     * why that method ends with requestLayout.
     */
    protected WidgetHolderV6Face(View itemView) {
        super(itemView);
        image = (ImageView) findViewById(R.id.image);
        badge = (ImageView) findViewById(R.id.badge);
        imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        viewParams = itemView.getLayoutParams();
        itemView.setOnClickListener(clickL);
    }

    @Override
    protected void onDataChange(IUser data, IUser oldData) {
        if (data != null) {
            // 图片处理
            TornerexImageLoader.getInstance().display(data.getImageUrl(), image);
            // badge更新
            updateBadge(badgeLevel);
        }
    }

    public void setFaceSize(int dpi, int availMargin) {
        // The badge allowance uses the level stored before this call, because updateBadge runs
        // later; e.g. dpi 96, availMargin 4, level 2 gives 96 + 8 + 24/4 = 110.
        int viewWH = dpi + (availMargin * 2) + (BADGE_SIZE[badgeLevel] / 4); // 勋章超出的部分仍旧显示
        viewParams.width = viewWH;
        viewParams.height = viewWH;
        imageParams.width = (availMargin * 2) + dpi;
        imageParams.height = (availMargin * 2) + dpi;
        image.setPadding(availMargin, availMargin, availMargin, availMargin);
        // Integer division of the size by 36dp in pixels. At density 2, 36dp is 72px, so size 96
        // gives level 1, size 150 gives 2, size 200 gives 2 after the clamp, and anything under 72
        // gives 0.
        int level = dpi / (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        updateBadge(level);
        getView().requestLayout();
    }

    /**
     * 更新徽章大小
     * @param level
     */
    private void updateBadge(int level) {
        // Only the upper bound is clamped, so callers must not pass a negative level.
        badgeLevel = level >= BADGE_DRAWABLE.length ? BADGE_DRAWABLE.length - 1 : level;
        // The column is 0 when no user is bound; otherwise getUserBadge must fall in 0..7 to index
        // the row.
        int index = getData() == null ? 0 : getData().getUserBadge();
        badge.setImageResource(BADGE_DRAWABLE[badgeLevel][index]);
    }


    /** Generator */
    public static final IGenerator<WidgetHolderV6Face> GENERATOR = new LayoutGenerator<WidgetHolderV6Face>(WidgetHolderV6Face.class, R.layout.widget_v6_face);

}
