/*
 * Lays out up to three image cells in a horizontal LinearLayout, sizing them so they fit the
 * layout width after padding and margins. Changing the width or the margin flags recomputes the
 * size only when a value actually changes. The setData variants fill the cells in order, hide the
 * slots that get no data and can tag the shown cells TOP1 to TOP3. A click on a cell reports its
 * data and index through notifyItemClicked.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class ImageRowSectionHolder extends BaseSectionHolder {
    public static final IGenerator<ImageRowSectionHolder> GENERATOR = new LayoutGenerator<ImageRowSectionHolder>(ImageRowSectionHolder.class, R.layout.discover_section_image_row);

    /**
     * The layout must have at least three children, since the constructor wraps children 0 to 2
     * and updateItemSize uses items[0] and items[2] directly.
     */
    private static final int ITEM_COUNT = 3;
    private static final IImageCellData[] EMPTY_DATA = new IImageCellData[0];

    private LinearLayout layout;
    private ImageCellHolder items[];
    private int itemSize;
    private boolean noEndMargin;
    private boolean noTopMargin;
    private int layoutWidth;

    protected ImageRowSectionHolder(View view) {
        super(view);
        layout = (LinearLayout)view;
        items = new ImageCellHolder[ITEM_COUNT];
        for (int i = 0; i < items.length; i++) {
            items[i] = ImageCellHolder.GENERATOR.generate(layout.getChildAt(i));
            // clickL is a field initializer, so it is already set here, once super returns.
            items[i].setOnClickListener(clickL);
        }
        noEndMargin = false;
        noTopMargin = false;
        // By default the row is sized to the full screen width until setLayoutWidth is called.
        layoutWidth = DeviceConfig.getScreenWidth();
        updateItemSize();
    }
    
    public void setLayoutWidth(int layoutWidth) {
        if (layoutWidth != this.layoutWidth) {
            this.layoutWidth = layoutWidth;
            updateItemSize();
        }
    }

    public void setNoEndMargin(boolean b) {
        if (b != noEndMargin) {
            noEndMargin = b;
            updateItemSize();
        }
    }
    
    public void setNoTopMarginAndEndMargin(boolean noTopMargin, boolean noEndMargin) {
        if (noTopMargin != this.noTopMargin || noEndMargin != this.noEndMargin) {
            this.noTopMargin = noTopMargin;
            this.noEndMargin = noEndMargin;
            updateItemSize();
        }
    }

    private void updateItemSize() {
        int margin = getResources().getDimensionPixelSize(R.dimen.image_cell_margin);
        int w = layoutWidth - layout.getPaddingLeft() - layout.getPaddingRight();
        ((LinearLayout.LayoutParams)items[0].getView().getLayoutParams()).leftMargin = noEndMargin ? 0 : margin;
        ((LinearLayout.LayoutParams)items[2].getView().getLayoutParams()).rightMargin = noEndMargin ? 0 : margin;
        // With a usable width of 1080 and a margin of 10, the size is (1080 - 60) / 3 = 340 with
        // end margins, or (1080 - 40) / 3 = 346 without them, after integer division.
        itemSize = (w - margin * (noEndMargin ? 4 : 6)) / ITEM_COUNT;
        for (int i = 0; i < items.length; i++) {
            items[i].setSize(itemSize);
            if (noTopMargin) {
                ((LinearLayout.LayoutParams)items[i].getView().getLayoutParams()).topMargin = 0;
                ((LinearLayout.LayoutParams)items[i].getView().getLayoutParams()).bottomMargin = margin * 2;
            }
        }
    }

    private void display(IImageCellData[] datas) {
        if (datas == null) {
            datas = EMPTY_DATA;
        }
        int count = datas == null ? 0 : datas.length;
        for (int i = 0; i < items.length; i++) {
            // Slots past the end of the data get null and become INVISIBLE, so a short row keeps
            // its spacing.
            IImageCellData data = i < count ? datas[i] : null;
            items[i].setSize(itemSize);
            items[i].setData(data);
            items[i].setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
            // The slot index stored as a tag is what clickL reports as the position.
            items[i].setTag(i);
        }
    }
    
    public void setData(List<? extends IImageCellData> datas, boolean hintTop3) {
        display(datas == null ? EMPTY_DATA : datas.toArray(new IImageCellData[datas.size()]));
        if (hintTop3) {
            for (int i = 0; i < ITEM_COUNT; i++) {
                // Only cells that display left visible, that is those with data, get a TOP label;
                // numbering follows slot order, so the first cell is TOP1.
                if (items[i].getView().getVisibility() == View.VISIBLE) {
                    items[i].setHint("TOP" + String.valueOf(i+1), R.drawable.btn_blue, getResources().getColor(R.color.white));
                }
            }
        }
    }
    
    public void setData(List<? extends IImageCellData> datas) {
        display(datas == null ? EMPTY_DATA : datas.toArray(new IImageCellData[datas.size()]));
    }

    /**
     * A null array is replaced with the empty array inside display, so every cell is hidden.
     */
    public void setData(IImageCellData[] datas) {
        display(datas);
    }

    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This gets an ImageCellHolder for the clicked view through the generator, then
            // reports its data and the slot index that display stored as its tag.
            ImageCellHolder holder = ImageCellHolder.GENERATOR.generate(v);
            notifyItemClicked(holder.getData(), (Integer)holder.getTag());
        }

    };
}
