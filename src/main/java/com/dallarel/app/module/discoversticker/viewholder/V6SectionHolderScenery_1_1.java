/*
 * Shows one IDestinationData entry as a row with image, title, path, star score, visit and tour
 * counts, a recommend marker and an optional comment. Tapping the row or the comment opens that
 * destination. onDataChange redraws every view from the data and hides the whole row when the data
 * is null. setDataConsistent shows the divider only when the next row holds scenery or locality
 * display data. Click statistics number the tapped row relative to a position that setDataPosition
 * stores once in static fields, so every instance of this class shares that value.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.data.display.DisplayData_Scenery_1_1;
import com.dallarel.data.display.Displaydata_Locality_1_1;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.StarsLinearLayout;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class V6SectionHolderScenery_1_1 extends ViewHolder_Data<IDestinationData> implements View.OnClickListener, IDisplayRow {
    public static final IGenerator<V6SectionHolderScenery_1_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderScenery_1_1.class, R.layout.v6_section_scenery_1_1);

    protected View rootView;
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView pathView;
    protected TextView infoView;
    protected TextView commentView;
    protected StarsLinearLayout scoreView;
    protected TextView recommendIcon;
    protected View divider;

    protected V6SectionHolderScenery_1_1(View itemView) {
        super(itemView);

        rootView = itemView;
        imageView = (ImageView)itemView.findViewById(R.id.image);
        titleView = (TextView)itemView.findViewById(R.id.title);
        pathView = (TextView)itemView.findViewById(R.id.path);
        infoView = (TextView)itemView.findViewById(R.id.info);
        commentView = (TextView)itemView.findViewById(R.id.comment);
        scoreView = (StarsLinearLayout)itemView.findViewById(R.id.score);
        recommendIcon = (TextView)itemView.findViewById(R.id.icon_recommend);
        divider = itemView.findViewById(R.id.divider);

        // The row and the comment view both route taps to onClick, so tapping a comment opens the
        // destination too.
        itemView.setOnClickListener(this);
        commentView.setOnClickListener(this);
    }

    @Override
    protected void onDataChange(IDestinationData data, IDestinationData oldData) {
        if (data == null) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);

            titleView.setText(data.getName());

            // The path parts are joined with a space, and an empty or null result hides the path
            // view instead of leaving a blank line.
            String path = data.getPathStr(" ");
            if(TextUtils.isEmpty(path)){
                pathView.setVisibility(View.GONE);
            }else{
                pathView.setText(path);
                pathView.setVisibility(View.VISIBLE);
            }

            // The 12 dp star size and 2 dp spacing are converted to pixels again on every bind.
            scoreView.setStarSize(DeviceConfig.getPxByDp(12));
            scoreView.setStarsMargin(DeviceConfig.getPxByDp(2));
            scoreView.setRate(data.getScore());


            // Each count is added only when it is above zero, and the two strings are appended
            // with nothing in between. With 1200 visitors and no tours, only the visitor string
            // appears; with both at zero the info view is hidden.
            StringBuilder builder = new StringBuilder();
            if(data.getVisitUserCnt() > 0){
                builder.append(getContext().getString(R.string.info_section_locality_visit_user_cnt, StringUtil.getNumberFormat(data.getVisitUserCnt())));
            }
            if(data.getTourCnt() > 0){
                builder.append(getContext().getString(R.string.info_section_locality_tour_cnt, StringUtil.getNumberFormat(data.getTourCnt())));
            }
            String info = builder.toString();
            if (TextUtils.isEmpty(info)) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(info);
            }

            // The marker shows only when a tag exists and its PGC count is positive; a null tag
            // hides it.
            recommendIcon.setVisibility(data.getTag() != null && data.getTag().getPgcCnt() > 0 ? View.VISIBLE : View.GONE);

            // Only SceneryItem data can carry a comment, so every other IDestinationData type
            // hides the comment view.
            if(data instanceof SceneryItem && ((SceneryItem)data).getComment() != null){
                commentView.setText(((SceneryItem)data).getComment());
                LinkEnabledTextView.linkHelper(commentView);

                commentView.setVisibility(View.VISIBLE);
            }else{
                commentView.setVisibility(View.GONE);
            }

            TornerexImageLoader.getInstance().display(data.getThumbUrl(), imageView);
        }
    }

    /**
     * These fields are static, so the first setDataPosition call on any instance fixes
     * firstPosition for every later row, and nothing shown here resets it.
     */
    private static boolean isFirstCell = true; // 用于统计
    private static int firstPosition = 0;
    @Override
    public void setDataPosition(int dataPosition) {
        if (isFirstCell) {
            isFirstCell = false;
            firstPosition = dataPosition;
        }
    }
    @Override
    public void setDataConsistent(Object prevData, Object nextData) {
        // A null next item hides the divider, and INVISIBLE keeps its space so the row height does
        // not change.
        divider.setVisibility((nextData != null && (nextData instanceof DisplayData_Scenery_1_1 || nextData instanceof Displaydata_Locality_1_1)) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        //友盟 id:CityPageOneHotSpotClicked
        UmengUtil.stat(v.getContext(), "CityPageOneHotSpotClicked");
        // With firstPosition 4 and the tapped row at position 6, the event name is
        // SearchResultDestClick_3.
        UmengUtil.stat(v.getContext(), "SearchResultDestClick_" + (getPosition()-firstPosition+1)); //搜索推荐目的地

        IDestinationData locality = getData();
        // A tag takes precedence and is opened through invokeTag; data without a tag goes to
        // invokeDest as the whole object.
        if(locality.getTag() != null){
            ModuleFactory.getInstance().invokeTag(v.getContext(), locality.getTag());
        }else {
            ModuleFactory.getInstance().invokeDest(v.getContext(),locality);
        }
    }
}
