/*
 * Holds one sticker tag row. The constructor looks up the image, title, info, comment, score and
 * recommend views and makes the whole row clickable. setData and getData only store and return the
 * StickerTag and do not touch any of those views.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.widget.StarsLinearLayout;

public class V6SectionHolderTag_1_2 extends V6SectionHolderBase implements IDataHolder<StickerTag>, View.OnClickListener {
    public static final IGenerator<V6SectionHolderTag_1_2> GENERATOR = new LayoutGenerator<>(V6SectionHolderTag_1_2.class, R.layout.v6_section_tag_1_2);

    protected ImageView imageView;
    protected TextView titleView;
    protected TextView infoView;
    protected TextView commentView;
    protected StarsLinearLayout scoreView;
    protected View recommendIcon;


    protected V6SectionHolderTag_1_2(View itemView) {
        super(itemView);

        imageView = (ImageView)itemView.findViewById(R.id.image);
        titleView = (TextView)itemView.findViewById(R.id.title);
        infoView = (TextView)itemView.findViewById(R.id.info);
        commentView = (TextView)itemView.findViewById(R.id.comment);
        scoreView = (StarsLinearLayout)itemView.findViewById(R.id.score);
        recommendIcon = itemView.findViewById(R.id.icon_recommend);

        // Because the row view itself is the click target, a tap anywhere on it reaches onClick.
        itemView.setOnClickListener(this);
    }

    /**
     * Replaced on every setData call, null included; getData returns whatever was set last.
     */
    private StickerTag mData;
    @Override
    public void setData(StickerTag data) {
        mData = data;
    }

    @Override
    public StickerTag getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {

    }
}
