/*
 * Binds a StickerTag to the forum header layout: name, topic count, intro, thumbnail, and two
 * entries that open the tag's destinations and tours. setData keeps the tag so onClick can build
 * the intent for whichever entry was tapped. Each entry is shown and given the click listener only
 * when its count is above zero.
 */
package com.dallarel.app.module.discoversticker;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 	Header section of a sticker tag forum, with entries to its
 *  destinations and tours
 */
public class ForumHeaderSectionHolder extends BaseViewHolder implements View.OnClickListener {
	/**
	 * Creates holders from section_forum_header through the protected constructor.
	 */
	public static final IGenerator<ForumHeaderSectionHolder> GENERATOR = new LayoutGenerator<ForumHeaderSectionHolder>(ForumHeaderSectionHolder.class, R.layout.section_forum_header);
	
	protected TextView titleView;
	protected TextView infoView;
	protected ImageView imageView;
	protected View leftEntryView;
	protected View rightEntryView;
	protected TextView tvLeftCnt;
	protected TextView tvRightCnt;
	protected TextView introView; 
	private StickerTag mData;

	protected ForumHeaderSectionHolder(View view) {
		super(view);
		
		imageView = (ImageView) view.findViewById(R.id.image);
		titleView = (TextView) view.findViewById(R.id.title);
		infoView = (TextView) view.findViewById(R.id.info);
		leftEntryView = view.findViewById(R.id.entry_left);
		rightEntryView = view.findViewById(R.id.entry_right);
		tvLeftCnt = (TextView) view.findViewById(R.id.cnt_left);
		tvRightCnt = (TextView) view.findViewById(R.id.cnt_right);
		introView = (TextView) view.findViewById(R.id.intro); 
	}

	public void setData(StickerTag data) {
		// A null tag leaves every view and the stored tag as they were.
		if (null != data) {
			mData = data;
			titleView.setText(data.getName());
			// The title turns orange only when the name equals the TaoRoadOn string resource, and
			// black otherwise.
			titleView.setTextColor(getResources().getString(R.string.TaoRoadOn).equals(data.getName()) ? getResources().getColor(R.color.orange) : Color.BLACK);
			infoView.setText(getContext().getString(R.string.label_forum_topic_count, data.getStickerCnt()));
			if (data.getSceneryCnt() > 0) {
				// The count is turned into a string so setText takes it as text; an int would be
				// read as a resource id.
				tvLeftCnt.setText(data.getSceneryCnt()+"");
				leftEntryView.setVisibility(View.VISIBLE);
				leftEntryView.setOnClickListener(this);
			}
			else {
				leftEntryView.setVisibility(View.GONE);
			}
			if (data.getTourCnt() > 0) {
				tvRightCnt.setText(data.getTourCnt() + "");
				rightEntryView.setVisibility(View.VISIBLE);
				rightEntryView.setOnClickListener(this);
			}
			else {
				rightEntryView.setVisibility(View.GONE);
			}
			
			// A null or empty intro hides the intro line.
			if (TextUtils.isEmpty(data.getIntro())) {
				introView.setVisibility(View.GONE);
			}else {
				introView.setVisibility(View.VISIBLE);
				introView.setText(data.getIntro());
			}
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), imageView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entry_left:
			getContext().startActivity(TagDestListActivity.buildIntent(mData));
			break;

		case R.id.entry_right:
			// Only the tours entry logs a stat event before opening its list.
			UmengUtil.stat(getContext(), "V420_DiscoveryMainPage_ShowTrips");
			getContext().startActivity(DestTourListActivity.buildIntent(mData));
			break;

		default:
			break;
		}
		
	}
}
