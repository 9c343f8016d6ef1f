/*
 * Binds one row of three record cells. The constructor wraps the first three children of the row's
 * LinearLayout as V6CellHolderRecord holders. setData hands each cell the IRecord at its index,
 * and before binding it sets each present record's helperWidthForUrl to a third of the screen
 * width. Cells with no record become INVISIBLE, so the others keep their widths.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;

public class V6SectionHolderRecord_3_1 extends V6SectionHolderBase implements IDisplayRow {
    private static final int ITEM_COUNT = 3;
    public static final IGenerator<V6SectionHolderRecord_3_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderRecord_3_1.class, R.layout.v6_section_record_3_1);

    private V6CellHolderRecord[] items = new V6CellHolderRecord[ITEM_COUNT];

    protected V6SectionHolderRecord_3_1(View itemView) {
        super(itemView);

        for (int i = 0; i < ITEM_COUNT; i++) {
            items[i] = V6CellHolderRecord.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
        }
    }

    @Override
    public void setDataPosition(int dataPosition) {
        for (int i = 0; i < items.length; i++) {
            items[i].setDataPosition(dataPosition);
        }
    }

    @Override
    public void setDataConsistent(Object prevData, Object nextData) {
        // 无效
    }

    public void setData(IRecord[] data) {
        // A null array or a short array leaves the trailing cells hidden, and entries beyond the
        // third are not read.
        int length = (data == null ? 0 : data.length);
        for (int i = 0; i < items.length; i++) {
            IRecord record = (i < length ? data[i] : null);
            if (null != record) {
                // Integer division by three: a 1080-pixel screen gives 360, and a 1000-pixel
                // screen gives 333.
                record.getRecord().helperWidthForUrl = DeviceConfig.getScreenWidth() / 3; // 图片宽度
            }
            items[i].setData(record);
            items[i].setVisibility(record == null ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
