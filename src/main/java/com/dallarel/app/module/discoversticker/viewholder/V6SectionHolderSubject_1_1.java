/*
 * Shows one Subject as an image with a title and a subtitle. The subtitle's leading icon depends
 * on the subject's show type. Tapping the row opens the tag home screen for that subject. setData
 * stores the subject for getData and onClick, and hides the whole row when given null.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.v6.Subject;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 专题
 *
 */
public class V6SectionHolderSubject_1_1 extends V6SectionHolderBase implements IDataHolder<Subject>, View.OnClickListener {
    public static final IGenerator<V6SectionHolderSubject_1_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderSubject_1_1.class, R.layout.v6_section_subject_1_1);

    protected View rootView;
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView subtitleView;

    protected V6SectionHolderSubject_1_1(View itemView) {
        super(itemView);

        rootView = itemView;
        imageView = (ImageView)itemView.findViewById(R.id.image);
        titleView = (TextView)itemView.findViewById(R.id.title);
        subtitleView = (TextView)itemView.findViewById(R.id.subtitle);

        // The whole row (its root, R.id.content) takes clicks.
        findViewById(R.id.content).setOnClickListener(this);
    }

    /**
     * onClick reads the subject's id from here, so setData must have stored a subject before a tap
     * arrives.
     */
    private Subject mData;
    @Override
    public void setData(Subject data) {
        mData = data;

        if (data == null) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);

            titleView.setText(data.getName());

            // The icon test ignores case: a showType of "tour" or "TOUR" gives the trip icon, and
            // any other value, null included, gives the photo icon.
            subtitleView.setText(data.subtitle);
            // 图标表明是游记还是图片
            subtitleView.setCompoundDrawablesWithIntrinsicBounds("Tour".equalsIgnoreCase(data.showType) ? R.drawable.icon_main_trip : R.drawable.icon_main_photo, 0, 0, 0);

            TornerexImageLoader.getInstance().display(data.getImageUrl(), imageView);
        }
    }

    @Override
    public Subject getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        // The event suffix is the position minus one, so a row at position 3 logs
        // PlazaClickSpecial_2. The intent carries only the subject's id.
        UmengUtil.stat(v.getContext(), "PlazaClickSpecial_" + (getPosition() - 1) );
        this.getContext().startActivity(TagHomeActivity.buildTagHomeIntent(6, getData().getId()));
    }
}
