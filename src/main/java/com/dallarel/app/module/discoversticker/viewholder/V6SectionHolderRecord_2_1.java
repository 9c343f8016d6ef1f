/*
 * Binds one row of two record cells. The constructor wraps the first two children of the row's
 * LinearLayout as V6CellHolderRecord holders. setData spreads an IRecord array across them by
 * index, and before binding it sets each present record's helperWidthForUrl to half the screen
 * width. A cell with no record is made INVISIBLE rather than GONE, so the other cell keeps its
 * half of the row. setDataPosition gives both cells the same position, and setDataConsistent does
 * nothing.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;

public class V6SectionHolderRecord_2_1 extends V6SectionHolderBase implements IDisplayRow {
    private static final int ITEM_COUNT = 2;
    public static final IGenerator<V6SectionHolderRecord_2_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderRecord_2_1.class, R.layout.v6_section_record_2_1);

    /**
     * Slot i holds the holder for child i of the row layout, and the array length sets how many
     * entries setData reads.
     */
    private V6CellHolderRecord[] items = new V6CellHolderRecord[ITEM_COUNT];

    protected V6SectionHolderRecord_2_1(View itemView) {
        super(itemView);

        for (int i = 0; i < ITEM_COUNT; i++) {
            // The cast needs the layout root to be a LinearLayout, and getChildAt returns null for
            // any index past its last child.
            items[i] = V6CellHolderRecord.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
        }
    }

    @Override
    public void setDataPosition(int dataPosition) {
        for (int i = 0; i < items.length; i++) {
            // Each cell gets the row's data position, not its own index within the row.
            items[i].setDataPosition(dataPosition);
        }
    }

    @Override
    public void setDataConsistent(Object prevData, Object nextData) {
        // 无效
    }

    public void setData(IRecord[] data) {
        // A null array counts as empty, so both cells end up hidden; entries past index 1 are
        // never read.
        int length = (data == null ? 0 : data.length);
        for (int i = 0; i < items.length; i++) {
            IRecord record = (i < length ? data[i] : null);
            if (null != record) {
                // Integer division by two: a 1080-pixel-wide screen gives 540. The value is
                // written onto the object that getRecord() returns, before the cell sees it.
                record.getRecord().helperWidthForUrl = DeviceConfig.getScreenWidth() / 2; // 图片宽度
            }
            items[i].setData(record);
            items[i].setVisibility(record == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Works like setData(IRecord[]), but first passes inTag to each cell's setType, including
     * cells that end up hidden.
     */
    public void setData(IRecord[] data, int inTag) {
        int length = (data == null ? 0 : data.length);
        for (int i = 0; i < items.length; i++) {
            IRecord record = (i < length ? data[i] : null);
            if (null != record) {
                record.getRecord().helperWidthForUrl = DeviceConfig.getScreenWidth() / 2; // 图片宽度
            }
            items[i].setType(inTag);
            items[i].setData(record);
            items[i].setVisibility(record == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
