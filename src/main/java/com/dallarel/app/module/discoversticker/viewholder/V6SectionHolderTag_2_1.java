/*
 * Shows two sticker tags side by side. A tapped tag opens through its link, or on the tag home
 * screen when it has none. The constructor wraps the first two children of the row's ViewGroup as
 * V6CellHolderTag_2_1 holders and listens for clicks on each cell's ripple view. setData binds the
 * tags by index, and onClick reads the tag bound to the tapped cell.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.UmengUtil;

public class V6SectionHolderTag_2_1 extends V6SectionHolderBase implements View.OnClickListener {
    private static final int ITEM_COUNT = 2;
    public static final IGenerator<V6SectionHolderTag_2_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderTag_2_1.class, R.layout.v6_section_tag_2_1);

    private V6CellHolderTag_2_1[] items = new V6CellHolderTag_2_1[ITEM_COUNT];

    protected V6SectionHolderTag_2_1(View itemView) {
        super(itemView);

        for (int i = 0; i < ITEM_COUNT; i++) {
            items[i] = V6CellHolderTag_2_1.GENERATOR.generate(((ViewGroup)itemView).getChildAt(i));
            // Both cells' ripple views share this one listener, so onClick has to work out from
            // the view which cell was tapped.
            items[i].findViewById(R.id.ripple).setOnClickListener(this);
        }
    }

    public void setData(StickerTag[] data) {
        int length = (data == null ? 0 : data.length);
        for (int i = 0; i < items.length; i++) {
            // A cell without a tag turns INVISIBLE, so the other cell keeps its half of the row;
            // tags past the second are ignored.
            StickerTag tag = (i < length? data[i] : null);
            items[i].setData(tag);
            items[i].setVisibility(tag == null ? View.INVISIBLE : View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The statistics event is sent on every tap, even when the cell's tag turns out to be
        // null.
        UmengUtil.stat(v.getContext(), "DiscoverClickModuleContent");

        // 点击的是 ripple 视图，其父视图才是单元格
        V6CellHolderTag_2_1 holder = V6CellHolderTag_2_1.GENERATOR.generate((View) v.getParent());
        if (holder.getData() != null) {
            // A non-empty link wins and is opened through SchemeUtil; otherwise the tag home
            // intent is built from the whole tag.
            if(!TextUtils.isEmpty(holder.getData().link)){

                SchemeUtil.open(v.getContext(), holder.getData().link);
            }else {
                this.getContext().startActivity(TagHomeActivity.buildTagHomeIntent(getContext(), holder.getData()));
            }
        }
    }


}
