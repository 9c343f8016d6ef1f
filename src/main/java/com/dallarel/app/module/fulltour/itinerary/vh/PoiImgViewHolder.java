/*
 * Lays out and binds one row of up to four square record cells inside an itinerary POI. Cell sizes
 * come from the screen width and are worked out once, then shared by all instances through static
 * fields. The constructor fixes the cell squares and the default height of the left vertical line.
 * setData shows the cells it needs and fills each one by record type. It then calls handleMutiCell
 * before handleLineView, so handleLineView has the final say on padding and divider visibility.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.ExpandedImgArg;
import com.dallarel.app.module.fulltour.itinerary.bean.ItineraryCellData;
import com.dallarel.app.module.fulltour.itinerary.bean.PoiBean;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * PoiImgViewHolder.java
 * @function PoiImgViewHolder的对象表示的是POI中的图片的一行
 */

public class PoiImgViewHolder extends ItineraryViewHolder {
    private LinearLayout imgs;      //四个图片
    private View verticalLine;      //图片左边的竖线
    private View dividerLine;       //两个item之间的分割线
    /**
     * Default vertical line height set by the constructor; handleMutiCell derives the shorter
     * multi-line heights from it.
     */
    private int verticalLineHeight = 0;     //竖线的高度
    private static int bottomImgMargin;       //图片距离底部和下一张图片的距离
    private static int imgPadding;              //图片距离上面POI名的距离
    private static int otherWidth;          //除去四个图片的围起来的宽度，之外的其他部分的宽度
    private static int cellWidth;           //每个图片的宽度

    public PoiImgViewHolder(View itemView) {
        super(itemView);

        // Resource sizes are read on the first construction and kept in the static fields; while
        // img_bottom_margin resolves to 0, the block runs again on each construction with the same
        // result.
        if (bottomImgMargin == 0) {
            bottomImgMargin = getContext().getResources().getDimensionPixelSize(R.dimen.img_bottom_margin);
            imgPadding = getContext().getResources().getDimensionPixelSize(R.dimen.img_padding);
            otherWidth = getContext().getResources().getDimensionPixelSize(R.dimen.other_width);
            // The four cells share the width left after otherWidth and the three gaps between
            // them. For example, a 1080px screen with otherWidth 200 and imgPadding 20 gives (1080
            // - 200 - 60) / 4 = 205px per side, and integer division drops any remainder.
            cellWidth = (DeviceConfig.getScreenWidth() - otherWidth - 3 * imgPadding) / 4;
        }

        verticalLine = findViewById(R.id.vertical_line);
        dividerLine = findViewById(R.id.divider_line);
        imgs = (LinearLayout) findViewById(R.id.imgs);

        // The imgs layout must hold at least four RelativeLayout children; each of the first four
        // becomes a cellWidth square.
        for (int i = 0; i < 4; i++) {
            RelativeLayout rel = (RelativeLayout) imgs.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rel.getLayoutParams();
            lp.width = cellWidth;
            lp.height = cellWidth;
            rel.setLayoutParams(lp);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        // The default line spans one cell plus three bottom margins, e.g. 205 + 3 * 10 = 235px,
        // and is kept in verticalLineHeight as the base for handleMutiCell.
        lp.height = cellWidth + 3 * bottomImgMargin;
        verticalLineHeight = lp.height;
        verticalLine.setLayoutParams(lp);
    }

    /**
     * Inflates cell_itinerary_img against parent without attaching it.
     */
    public static PoiImgViewHolder generate(ViewGroup parent) {
        return new PoiImgViewHolder(generateView(R.layout.cell_itinerary_img, parent));
    }

    /**
     * Binds one row from data.getList(), which must hold at most four records because only four
     * cells exist. Every bind sets each cell's visibility, so a cell hidden for an earlier,
     * shorter row shows again. recordDate is used only to decide whether this row is the day's
     * last.
     */
    public void setData(ItineraryCellData data, RecordHierarchy.RecordDate recordDate) {
        final List<Record> records = data.getList();
        //隐藏未使用的的图片单元
        for (int i = records.size(); i < 4; i++) {
            RelativeLayout rel = (RelativeLayout) imgs.getChildAt(i);
            rel.setVisibility(View.GONE);
        }
        //显示用到的图片的单元
        for (int i = 0; i < records.size(); i++) {
            RelativeLayout rel = (RelativeLayout) imgs.getChildAt(i);
            rel.setVisibility(View.VISIBLE);
        }
        //对不同的图片进行不同的处理
        for (int i = 0; i < records.size(); i++) {
            RelativeLayout rel = (RelativeLayout) imgs.getChildAt(i);
            final Record record = records.get(i);
            // The id is taken before the listener is built and captured, so a click opens the
            // record bound at this bind.
            final ID_Record id = FullTourHelper.getRecordId(record);
            rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullTourHelper.returnToRecord(getContext(), id);
                }
            });
            ImageView cellImg = (ImageView) rel.findViewById(R.id.itinerary_cell_img);
            TextView cellText = (TextView) rel.findViewById(R.id.itinerary_cell_words);
            ImageView videoIcon = (ImageView) rel.findViewById(R.id.itinerary_video_icon);
            // A null record leaves its cell visible with whatever content it already had.
            if (record != null) {
                int type = FullTourHelper.getRecordType(record);
                switch (type) {
                    //没有图片的Record
                    case 0:
                        cellImg.setVisibility(View.GONE);
                        videoIcon.setVisibility(View.GONE);
                        cellText.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(record.words)) {
                            String words;
                            // Text longer than 11 characters is cut to its first 11 plus three
                            // dots, so a 15-character text shows 11 characters and then the dots.
                            if (record.words.length() > 11) {
                                words = record.words.substring(0, 11) + "...";
                            } else {
                                words = record.words;
                            }
                            cellText.setText(words);
                        }
                        break;

                    //有视频的Record
                    case 1:
                        cellImg.setVisibility(View.VISIBLE);
                        videoIcon.setVisibility(View.VISIBLE);
                        cellText.setVisibility(View.GONE);
                        // Video records show their thumbnail from getImgUrl with the video icon
                        // over it.
                        imageLoader.displayImage(FullTourHelper.getImgUrl(record), cellImg);
                        break;

                    //有图片的Record
                    case 2:
                        cellImg.setVisibility(View.VISIBLE);
                        videoIcon.setVisibility(View.GONE);
                        cellText.setVisibility(View.GONE);
                        imageLoader.displayImage(FullTourHelper.getImgUrl(record), cellImg);
                        break;

                    //其他类型，显示默认图片
                    default:
                        cellImg.setVisibility(View.VISIBLE);
                        videoIcon.setVisibility(View.GONE);
                        cellText.setVisibility(View.GONE);
                        // Unknown types show the bundled share icon instead of loading a URL.
                        cellImg.setImageResource(R.drawable.zls_icon_share_512);
                        break;
                }
            }
        }

        //处理多行图片的情况
        handleMutiCell(data);

        //是否是一天的最后一个POI
        boolean isLastOrNull = FullTourHelper.isLastOrNull(data, recordDate);

        //处理线条
        handleLineView(data, isLastOrNull);
    }

    /**
     * 处理竖线和分割线
     */
    private void handleLineView(ItineraryCellData cellData, boolean isLastOrNull) {
        // This runs after handleMutiCell and overrides its divider visibility and bottom padding.
        // The line shows only for a POI (poiIndex not -1) that is not the day's last, and the
        // images then get no bottom padding.
        ExpandedImgArg arg = cellData.getParameters();
        PoiBean poiBean = cellData.getPoiBean();
        //多行的情况下不显示分割线
        dividerLine.setVisibility(arg.isMutiLine ? View.GONE : View.VISIBLE);

        //是否显示竖线
        boolean isLineVisable;

        //是POI中的图片，且不是在一天的最后，需要显示竖线
        if ((poiBean.poiIndex != -1) && !isLastOrNull) {
            isLineVisable = true;
            imgs.setPadding(0, 0, 0, 0);

        //没有POI，或者已经是一天最后一个POI，隐藏分割线
         } else {
            isLineVisable = false;
            dividerLine.setVisibility(View.GONE);
            //不是多行，或者是多行的最后一行时，图片下面留出边距
            if (!arg.isMutiLine || arg.lineIndex == arg.lineCount - 1) {
                // Bottom margin goes only where the image block ends: a single-line row, or the
                // last of several lines.
                imgs.setPadding(0, 0, 0, bottomImgMargin);
            } else {
                imgs.setPadding(0, 0, 0, 0);
            }
        }
        verticalLine.setVisibility(isLineVisable ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据图片所在的行，调整分割线、竖线的高度和图片的边距
     */

    private void handleMutiCell(ItineraryCellData cellData) {
        // Adjusts sizes by the row's position in a multi-line image group, with lineIndex from 0
        // to lineCount - 1. The last line is checked first, so a multi-line group with lineCount 1
        // takes the last-line branch and not the first-line one.
        ExpandedImgArg arg = cellData.getParameters();
        if (arg.isMutiLine) {
            dividerLine.setVisibility(View.GONE);
            //最后一行需要进行特殊处理，
            if (arg.lineIndex == arg.lineCount -1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
                // Last line: e.g. 235 - 10 - 20 = 205px, with imgPadding above the images and
                // bottomImgMargin below them.
                lp.height = verticalLineHeight - bottomImgMargin - imgPadding;
                verticalLine.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
                lp1.topMargin = imgPadding;
                imgs.setPadding(0, 0, 0, bottomImgMargin);
                imgs.setLayoutParams(lp1);
            //多行图片但不是最后一行的情况下，需要进行处理
            } else if (arg.lineIndex != 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
                // Middle line: e.g. 235 - 2 * 10 - 20 = 195px, with imgPadding as the gap above
                // the images in place of bottomImgMargin.
                lp.height = verticalLineHeight - bottomImgMargin * 2 - imgPadding;
                verticalLine.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
                lp1.topMargin = imgPadding;
                imgs.setLayoutParams(lp1);
                imgs.setPadding(0, 0, 0, 0);
            //多行图片的行是第一行的情况需要进行处理
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
                // First line: the line covers one cell plus one margin, e.g. 205 + 10 = 215px, and
                // the images keep bottomImgMargin above them.
                lp.height = cellWidth + 1 * bottomImgMargin;
                verticalLine.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imgs.getLayoutParams();
                lp1.topMargin = bottomImgMargin;
                imgs.setLayoutParams(lp1);
                imgs.setPadding(0, 0, 0, 0);
            }
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            // Single-line rows get back the constructor defaults, which undoes any multi-line
            // sizes left from an earlier bind of this holder.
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
