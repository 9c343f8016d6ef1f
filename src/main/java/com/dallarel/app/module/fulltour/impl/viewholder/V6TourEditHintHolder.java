/*
 * Shows a three-page swipeable hint in the tour editor. Each page comes from the same layout, with
 * two captions and two images picked by the page's position. The whole hint fades in or out
 * through show and hide. Tapping the second image on the last page dismisses it.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V6TourEditHintHolder extends ViewHolder {
    public static final IGenerator<V6TourEditHintHolder> GENERATOR = new LayoutGenerator<V6TourEditHintHolder>(V6TourEditHintHolder.class, R.layout.v6_page_tour_edit_hint);

    /**
     * IMAGE_1, IMAGE_2, TEXT_1 and TEXT_2 are all indexed by page position, so each must hold at
     * least getCount() entries.
     */
    private static final int[] IMAGE_1 = new int[] {
        R.drawable.bg_trip_splash_01, R.drawable.bg_trip_splash_02, R.drawable.bg_trip_splash_03
    };

    private static final int[] IMAGE_2 = new int[] {
        R.drawable.bg_trip_splash_step_01, R.drawable.bg_trip_splash_step_02, R.drawable.bg_trip_splash_step_03
    };
    
    private static final String[] TEXT_1 = new String[] {
        "拖拽照片", "拖拽照片", "拖拽地点"
    };

    private static final String[] TEXT_2 = new String[] {
        "调整顺序", "更改地点", "调整顺序"
    };
    
    private ViewPager pager;
    
    protected V6TourEditHintHolder(View rootView) {
        super(rootView);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new Adapter());
    }
    
    public void show() {
        Display.fadeVisibility(getView(), View.VISIBLE);
    }
    
    public void hide() {
        Display.fadeVisibility(getView(), View.GONE);
    }
    
    private class Adapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Fixed at three pages to match the arrays above. Raising it without extending them
            // throws ArrayIndexOutOfBoundsException in instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.v6_cell_tour_edit_hint, container, false);
            ((TextView)view.findViewById(R.id.text1)).setText(TEXT_1[position]);
            ((TextView)view.findViewById(R.id.text2)).setText(TEXT_2[position]);
            ((ImageView)view.findViewById(R.id.image1)).setImageResource(IMAGE_1[position]);
            ((ImageView)view.findViewById(R.id.image2)).setImageResource(IMAGE_2[position]);
            // Only the last page, at position 2, gets the dismiss tap; the other pages can only be
            // swiped.
            if (position == 2) {
                view.findViewById(R.id.image2).setOnClickListener(this);
            }
            // The adapter must add each page to the container itself and remove it in destroyItem,
            // because ViewPager does neither.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            // Hides the whole hint, not just this page; nothing in the pager is reset.
            V6TourEditHintHolder.this.hide();
        }
    }

}
