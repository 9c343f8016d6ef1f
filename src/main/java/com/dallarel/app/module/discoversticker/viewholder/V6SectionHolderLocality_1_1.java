/*
 * Shows one destination as a full-width row with image, name, path, visit and tour counts and a
 * recommend marker, and opens that destination's page on tap. onDataChange rebuilds the row
 * whenever the bound IDestinationData changes, and a null value collapses the whole row.
 * setDataPosition and onClick share two static fields, so the first position reported to any
 * instance becomes the base for click numbering in all instances. setDataConsistent sets the
 * divider from its newData argument.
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
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.StarsLinearLayout;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 目的地列表：1格
 *
 */
public class V6SectionHolderLocality_1_1 extends ViewHolder_Data<IDestinationData> implements View.OnClickListener,IDisplayRow {
	public static final IGenerator<V6SectionHolderLocality_1_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderLocality_1_1.class, R.layout.v6_section_scenery_1_1);

	protected View rootView;
	protected ImageView imageView;
	protected TextView titleView;
	protected TextView infoView;
	protected TextView pathView;
	protected TextView commentView;
	protected StarsLinearLayout scoreView;
	protected TextView recommendIcon;
	protected View divider;
	/**
	 * Static, so the first setDataPosition call on any instance clears it, and nothing in this
	 * class sets it back to true.
	 */
	private static boolean isFirstCell = true;
	private static int firstPosition = 0;

	protected V6SectionHolderLocality_1_1(View itemView) {
		super(itemView);

		rootView = itemView;
		imageView = (ImageView) itemView.findViewById(R.id.image);
		titleView = (TextView) itemView.findViewById(R.id.title);
		infoView = (TextView) itemView.findViewById(R.id.info);
		pathView = (TextView) itemView.findViewById(R.id.path);
		commentView = (TextView) itemView.findViewById(R.id.comment);
		scoreView = (StarsLinearLayout) itemView.findViewById(R.id.score);
		recommendIcon = (TextView) itemView.findViewById(R.id.icon_recommend);
		divider = itemView.findViewById(R.id.divider);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click number is relative to the first recorded position: with firstPosition 5 and
		// getPosition() 7, the event is SearchResultDestClick_3.
		UmengUtil.stat(v.getContext(), "SearchResultDestClick_" + (getPosition() - firstPosition + 1));
		UmengUtil.stat(v.getContext(), "CountryPageOneHotCityClicked");

		IDestinationData data = getData();
		// The code assumes data is bound here; a row bound to null is GONE and cannot be tapped.
		ModuleFactory.getInstance().startStickerLocalityMainPage(v.getContext(), data.getId(),data.getName().toString());
	}

	@Override
	protected void onDataChange(IDestinationData data, IDestinationData oldData) {
		if(data==null)
			rootView.setVisibility(View.GONE);
		else {
			rootView.setVisibility(View.VISIBLE);

			titleView.setText(data.getName());

			// The path segments are joined with a space, and an empty result hides the path line.
			String pathstr = data.getPathStr(" ");
			if(TextUtils.isEmpty(pathstr))
				pathView.setVisibility(View.GONE);
			else {
				pathView.setVisibility(View.VISIBLE);
				pathView.setText(pathstr);
			}

			// The score and comment views are hidden in this row whatever the data holds.
			scoreView.setVisibility(View.GONE);

			// info
			StringBuilder sb = new StringBuilder();
			// Each count is added only when it is positive and is formatted by StringUtil; when
			// both counts are zero, the string stays empty and the info line is hidden.
			if(data.getVisitUserCnt() > 0)
				sb.append(getContext().getString(R.string.info_section_locality_visit_user_cnt, StringUtil.getNumberFormat(data.getVisitUserCnt())));
			if(data.getTourCnt() > 0)
				sb.append(getContext().getString(R.string.info_section_locality_tour_cnt, StringUtil.getNumberFormat(data.getTourCnt())));
			String infostr = sb.toString();
			if(TextUtils.isEmpty(infostr))
				infoView.setVisibility(View.GONE);
			else {
				infoView.setVisibility(View.VISIBLE);
				infoView.setText(infostr);
			}

			// 编辑推荐
			recommendIcon.setVisibility((data.getTag().getPgcCnt() > 0) ? View.VISIBLE : View.GONE);

			// 点评
			commentView.setVisibility(View.GONE);

			//图片
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), imageView);
		}
	}

	/**
	 * Only the first call across all instances records a position, and every later call is
	 * ignored.
	 */
	@Override
	public void setDataPosition(int position) {
		if(isFirstCell){
			firstPosition = position;
			isFirstCell = false;
		}
	}

	@Override
	public void setDataConsistent(Object oldData, Object newData) {
		// The divider is VISIBLE only when newData is a scenery or locality 1_1 display row;
		// otherwise it is INVISIBLE, so it still takes up its space.
		divider.setVisibility(newData!=null && (newData instanceof DisplayData_Scenery_1_1 || newData instanceof Displaydata_Locality_1_1) ? View.VISIBLE : View.INVISIBLE);
	}
}
