/*
 * Renders one timeline row of up to four square record cells, with a vertical timeline line and a
 * divider beside it. The constructor sizes the cells from one cell width, computed from the screen
 * width and shared by every instance, and it records the base line height. setData shows one cell
 * per record and fills each with text, a video thumbnail or an image. Clicks go to that record,
 * or, when the bean's type is non-zero, the fourth cell becomes a masked "more" button handled by
 * TourMainActivity. handleLineLayout runs only when that type is zero, and it always runs before
 * handleLineVisibility.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.ImageGridBean;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class PoiImgMoreViewHolder extends BaseRecyclerViewHolder<ImageGridBean> {

    private LinearLayout imgs;

    private View verticalLine;
    private View dividerLine;
    private View mask;

    private static final int COLUMN = 4;
    /**
     * This value is set by the first constructor call and reused by all instances. For example,
     * screen width 1080, otherWidth 120 and imgPadding 16 give (1080 - 120 - 16 * 3) / 4 = 228 px.
     */
    static private int cellWidth;
    private static int bottomImgMargin;
    private static int imgPadding;
    private static int otherWidth;

    private static ImageLoader imageLoader = ImageLoader.getInstance(DallarelApplication.getInstance()
            .getApplicationContext());

    private int verticalLineHeight = 0;

    public static final int LAYOUT_ID = R.layout.cell_itinerary_img_more;

    public PoiImgMoreViewHolder(View itemView) {
        super(itemView);

        // bottomImgMargin doubles as the "not yet initialised" flag, so the dimensions are read
        // once per process. If that dimension resolved to zero, every constructor would read them
        // again.
        if (bottomImgMargin == 0) {
            bottomImgMargin = getContext().getResources().getDimensionPixelSize(R.dimen.img_bottom_margin);
            imgPadding = getContext().getResources().getDimensionPixelSize(R.dimen.img_padding);
            otherWidth = getContext().getResources().getDimensionPixelSize(R.dimen.other_width);

            cellWidth = (DeviceConfig.getScreenWidth() - otherWidth - imgPadding * (COLUMN - 1)) / COLUMN;
        }

        verticalLine = findView(R.id.vertical_line);
        dividerLine = findView(R.id.divider_line);
        mask = findView(R.id.more_record_mask);
        imgs = (LinearLayout) findView(R.id.imgs);

        mask.setVisibility(View.GONE);
        // The first COLUMN children of imgs must be RelativeLayouts inside this LinearLayout. Each
        // one is forced to a cellWidth square.
        for (int i = 0; i < COLUMN; i++) {
            RelativeLayout rel = (RelativeLayout) imgs.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rel.getLayoutParams();
            lp.width = cellWidth;
            lp.height = cellWidth;
            rel.setLayoutParams(lp);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        // The base height covers one cell plus three bottom margins, for example 228 + 3 * 10 =
        // 258 with a 10 px margin. It is kept in verticalLineHeight, and handleLineLayout derives
        // the shorter row heights from it.
        lp.height = cellWidth + bottomImgMargin * 3;
        verticalLineHeight = lp.height;
        verticalLine.setLayoutParams(lp);
    }

    @Override
    public void setData(final ImageGridBean data) {
        List<Record> records = data.getRecords();

        int size = records.size();
        // The bean's type is used as a count. When it is non-zero, more records exist than this
        // row shows, so the mask appears and the last cell stays the "more" button.
        int recordCount = data.getType();

        // Cells past the record count are hidden. With 2 records, cells 0 and 1 show and cells 2
        // and 3 are GONE.
        for (int i = 0; i < COLUMN; i++) {
            imgs.getChildAt(i).setVisibility(i < size ? View.VISIBLE : View.GONE);
        }

        // More Events
        imgs.getChildAt(COLUMN - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded only when the holder lives in a TourMainActivity. The
                // adapter position is read at click time, not at bind time.
                if (getContext() instanceof TourMainActivity) {
                    ((TourMainActivity) getContext()).onMoreRecordsClicked(getAdapterPosition(), data);
                }
            }
        });

        // bind data
        //过滤掉最后一个不足数目的格子
        for (int i = 0; i < COLUMN && (recordCount != 0 || i != size); i++) {
            // With a zero count the loop stops at index size, so empty trailing cells are skipped.
            // With a non-zero count it reads all COLUMN indices, so records must then hold at
            // least four entries or get throws.
            RelativeLayout rel = (RelativeLayout) imgs.getChildAt(i);
            final Record detail = records.get(i);
            // A null record leaves that cell's views and listener as the previous bind left them.
            if (detail != null) {
                final ID_Record detailKey = FullTourHelper.getRecordId(detail);

                //最后一个格子只在没有更多记录时跳转到该记录
                if (i < COLUMN - 1) {
                    setOnClickLitener(rel, detailKey);
                } else {
                    // With a non-zero count, the fourth cell keeps the "more" listener set above,
                    // because this record listener would replace it.
                    if (recordCount == 0) {
                        setOnClickLitener(rel, detailKey);
                    }
                }

                //添加数据
                setImageData(rel, detail);
            }
        }

        // more record mask
        if (recordCount == 0) {
            // Line geometry is recomputed only for rows with no further records. Otherwise the
            // verticalLine and imgs params keep whatever was last set on this recycled view.
            handleLineLayout(data.getExpandedImgArg());
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
        }

        boolean isLast = FullTourHelper.isLastOrNull(data.getRecordSpot());
        handleLineVisibility(data, isLast);
    }

    //为rel中的组件设置图片
    private void setImageData(RelativeLayout rel, Record detail) {
        ImageView cellImg = (ImageView) rel.findViewById(R.id.itinerary_cell_img);
        TextView cellText = (TextView) rel.findViewById(R.id.itinerary_cell_words);
        ImageView videoIcon = (ImageView) rel.findViewById(R.id.itinerary_video_icon);
        // Type 0 shows text only, 1 shows an image with the video icon, and 2 shows an image only.
        // Any other value changes nothing, so the cell keeps its previous visibility.
        switch (FullTourHelper.getRecordType(detail)) {
            case 0:
                cellImg.setVisibility(View.GONE);
                videoIcon.setVisibility(View.GONE);
                cellText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detail.words)) {
                    String str = detail.words;
                    // Text longer than 11 characters is cut to its first 11 plus "...", so a
                    // 15-character note shows 11 characters and the ellipsis. Empty text leaves
                    // the old label unchanged.
                    if (str.length() > 11) {
                        str = str.substring(0, 11) + "...";
                    }
                    cellText.setText(str);
                }
                break;
            case 1:
                cellImg.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                cellText.setVisibility(View.GONE);
                String url = FullTourHelper.getImgUrl(detail);
                imageLoader.displayImage(url, cellImg);
                break;
            case 2:
                cellImg.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.GONE);
                cellText.setVisibility(View.GONE);
                String url2 = FullTourHelper.getImgUrl(detail);
                imageLoader.displayImage(url2, cellImg);
                break;
            default:
                break;
        }
    }

    //为子View设置点击事件
    private void setOnClickLitener(RelativeLayout rel, final ID_Record detailKey) {
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullTourHelper.returnToRecord(getContext(), detailKey);
            }
        });
    }

    /**
     * This runs after handleLineLayout, so in single-line mode its divider visibility and bottom
     * padding override the ones set there. In multi-line mode the divider is hidden, and only the
     * vertical line depends on having a spot that is not last. In single-line mode the line and
     * divider appear together, and when both are absent the bottom margin moves into padding.
     */
    private void handleLineVisibility(ImageGridBean imageGridBean, boolean isLast) {
        ImageGridBean.ExpandedImgArg expandedImgArg = imageGridBean.getExpandedImgArg();
        boolean isSingleLine = expandedImgArg.singleLine;
        if (!isSingleLine) {
            dividerLine.setVisibility(View.GONE);
            if (imageGridBean.getRecordSpot().hasSpot() && !isLast) {
                verticalLine.setVisibility(View.VISIBLE);
            } else {
                verticalLine.setVisibility(View.GONE);
            }
        } else {
            boolean hasVerticalLine = imageGridBean.getRecordSpot().hasSpot() && !isLast;
            if (hasVerticalLine) {
                imgs.setPadding(0, 0, 0, 0);
            } else {
                imgs.setPadding(0, 0, 0, bottomImgMargin);
            }
            verticalLine.setVisibility(hasVerticalLine ? View.VISIBLE : View.GONE);
            dividerLine.setVisibility(hasVerticalLine ? View.VISIBLE : View.GONE);
        }
    }

    private void handleLineLayout(ImageGridBean.ExpandedImgArg expandedImgArg) {
        boolean isSingleLine = expandedImgArg.singleLine;
        if (!isSingleLine) {
            //多行展示形式
            dividerLine.setVisibility(View.GONE);
            int lineCount = expandedImgArg.lineCount;
            int lineIndex = expandedImgArg.lineIndex;
            // The last-row test comes first, so a one-row grid (lineCount 1, lineIndex 0) gets
            // last-row geometry. With cellWidth 228, margin 10 and padding 16, this line is 258 -
            // 10 - 16 = 232 px. Middle rows get 258 - 20 - 16 = 222 px, and the first row gets 228
            // + 10 = 238 px.
            if (lineIndex == lineCount - 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
                lp.height = verticalLineHeight - bottomImgMargin - imgPadding;
                verticalLine.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
                // Rows after the first sit imgPadding below the previous row. Only the last row
                // adds bottom padding to close the grid.
                lp1.topMargin = imgPadding;

                imgs.setPadding(0, 0, 0, bottomImgMargin);
                imgs.setLayoutParams(lp1);
            } else if (lineIndex != 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
                lp.height = verticalLineHeight - bottomImgMargin * 2 - imgPadding;
                verticalLine.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
                lp1.topMargin = imgPadding;

                imgs.setLayoutParams(lp1);
                imgs.setPadding(0, 0, 0, 0);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
                lp.height = cellWidth + bottomImgMargin / 1;
                verticalLine.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
                lp1.topMargin = bottomImgMargin;
                imgs.setLayoutParams(lp1);

                imgs.setPadding(0, 0, 0, 0);
            }
        } else {
            // Single-line rows use the full base height and a bottomImgMargin top margin.
            // handleLineVisibility may then hide this divider again.
            dividerLine.setVisibility(View.VISIBLE);
            //单行展示形式
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
            lp.height = verticalLineHeight;
            verticalLine.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
            lp1.topMargin = bottomImgMargin;
            imgs.setLayoutParams(lp1);
            imgs.setPadding(0, 0, 0, 0);
        }
    }
}
