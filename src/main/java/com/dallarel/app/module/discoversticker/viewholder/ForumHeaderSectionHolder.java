/*
 * Fills a forum header section from a StickerTag and handles taps on its two entry buttons.
 * setData sets the title, using orange when the name equals a given string resource and black
 * otherwise. It also shows the topic count, shows each entry with its count only when that count
 * is positive, hides the intro when it is empty, and loads the thumbnail. The left entry opens the
 * destination list and the right one logs a stat event, then opens the tour list; both use the
 * last tag bound.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.DestinationListPresenter;
import com.dallarel.app.module.discoversticker.presenter.TourListPresenter;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ForumHeaderSectionHolder extends ViewHolder implements View.OnClickListener {

    public static final IGenerator<ForumHeaderSectionHolder> GENERATOR = new LayoutGenerator<ForumHeaderSectionHolder>(ForumHeaderSectionHolder.class,
            R.layout.section_forum_header);

    protected ImageView imageView; // 封面

    protected TextView  titleView; // 标题

    protected TextView  infoView; // 固定为讨论： xxxx

    protected View      leftEntryView, rightEntryView;

    protected TextView  tvLeftCnt, tvRightCnt;

    protected TextView  introView; // 编辑推荐 有才显示

    /**
     * Holds the last non-null tag passed to setData; onClick builds its intents from it.
     */
    private StickerTag  mData;

    protected ForumHeaderSectionHolder(View itemView) {
        super(itemView);

        this.imageView = (ImageView) itemView.findViewById(R.id.image);
        this.titleView = (TextView) itemView.findViewById(R.id.title);
        this.infoView = (TextView) itemView.findViewById(R.id.info);
        this.leftEntryView = itemView.findViewById(R.id.entry_left);
        this.rightEntryView = itemView.findViewById(R.id.entry_right);
        this.tvLeftCnt = (TextView) itemView.findViewById(R.id.cnt_left);
        this.tvRightCnt = (TextView) itemView.findViewById(R.id.cnt_right);
        this.introView = (TextView) itemView.findViewById(R.id.intro);
    }

    public void setData(StickerTag data) {
        // A null tag is ignored, so the previous content and mData stay as they were.
        if (data != null) {
            mData = data;
            titleView.setText(data.getName());
            // The title turns orange only when the name matches that string resource exactly.
            titleView.setTextColor(getResources().getString(R.string.TaoRoadOn).equals(data.getName()) ? getResources().getColor(R.color.orange)
                    : Color.BLACK);
            infoView.setText(getContext().getString(R.string.label_forum_topic_count, data.getStickerCnt()));
            // The count is shown, and the click handler attached, only for a positive count;
            // otherwise the whole entry is hidden.
            if(data.getSceneryCnt() > 0) {
                tvLeftCnt.setText("" + data.getSceneryCnt());
                leftEntryView.setVisibility(View.VISIBLE);
                leftEntryView.setOnClickListener(this);
            } else {
                leftEntryView.setVisibility(View.GONE);
            }

            if(data.getTourCnt() > 0) {
                tvRightCnt.setText("" + data.getTourCnt());
                rightEntryView.setVisibility(View.VISIBLE);
                rightEntryView.setOnClickListener(this);
            } else {
                rightEntryView.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats both null and "" as empty, so the intro is hidden in either
            // case.
            if(TextUtils.isEmpty(data.getIntro())) {
                introView.setVisibility(View.GONE);
            } else {
                introView.setVisibility(View.VISIBLE);
                introView.setText(data.getIntro());
            }

            TornerexImageLoader.getInstance().display(data.getThumbUrl(), imageView);
        }
    }

    @Override
    public void onClick(View view) {
        // Both entry views share this listener, so the branch is chosen by the clicked view's id.
        switch(view.getId()) {
            case R.id.entry_left:
                getContext().startActivity(DestinationListPresenter.buildIntent(mData));
                break;
            case R.id.entry_right:
                // The stat event is recorded before the tour list opens.
                UmengUtil.stat(getContext(), "V420_DiscoveryMainPage_ShowTrips");
                getContext().startActivity(TourListPresenter.buildIntent(mData));
                break;
        }
    }
}
