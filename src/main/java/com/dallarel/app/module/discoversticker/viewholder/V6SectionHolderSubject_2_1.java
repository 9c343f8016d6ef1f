/*
 * Shows two subjects side by side and opens a subject's tag home screen when its cell is tapped.
 * The constructor wraps the first two children of the LinearLayout row as V6CellHolderSubject_2_1
 * holders, with this holder as their click listener. setData sets each subject's helperForUrlWidth
 * to half the screen width and binds it by index. onClick turns the tapped view back into its cell
 * holder to find the subject.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;

public class V6SectionHolderSubject_2_1 extends V6SectionHolderBase implements View.OnClickListener {
    private static final int ITEM_COUNT = 2;
    public static final IGenerator<V6SectionHolderSubject_2_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderSubject_2_1.class, R.layout.v6_section_subject_2_1);

    private V6CellHolderSubject_2_1[] items = new V6CellHolderSubject_2_1[ITEM_COUNT];

    protected V6SectionHolderSubject_2_1(View itemView) {
        super(itemView);

        for (int i = 0; i < ITEM_COUNT; i++) {
            items[i] = V6CellHolderSubject_2_1.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
            items[i].setOnClickListener(this);
        }
    }

    public void setData(Subject[] data) {
        // A null or short array leaves the later cells INVISIBLE, and entries past the second are
        // not read.
        int length = (data == null ? 0 : data.length);
        for (int i = 0; i < items.length; i++) {
            Subject subject = (i < length? data[i] : null);
            if (null != subject) {
                // Integer division: a 1080-pixel screen gives 540, written onto the Subject object
                // itself before the cell binds it.
                subject.helperForUrlWidth = DeviceConfig.getScreenWidth() / 2; // 图片宽度
            }
            items[i].setData(subject);
            items[i].setVisibility(subject == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        V6CellHolderSubject_2_1 holder = V6CellHolderSubject_2_1.GENERATOR.generate(v);
        // Tapping a cell that has no subject starts nothing.
        if (holder.getData() != null) {
            this.getContext().startActivity(TagHomeActivity.buildTagHomeIntent(6, holder.getData().getId()));
        }
    }

}
