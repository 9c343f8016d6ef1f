/*
 * A vertical stack with a FlowView wrapped in a background box, followed by an info panel holding
 * avatar, user name, description and location. The constructor stores its arguments and looks up
 * the panel's views before calling init, because init needs the flow view, the context, the avatar
 * view and the tag. The avatar is loaded from the tag's record owner through the shared
 * ImageLoader. The setters only change text and visibility on the panel.
 */
package com.dallarel.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.util.image.ImageLoader;

public class FlowViewWrapper extends LinearLayout {
	protected FlowTag tag;
	protected Context context;
	protected FlowView flowView;
	protected ImageLoader imageLoader;
	protected RelativeLayout flowViewInfo;
	protected TextView txtDescription;
	protected TextView txtUserName;

	protected AvatarView avater;
	protected View line;

	protected TextView txtLocation;

	private ImageView ivLocation;

	public FlowViewWrapper(Context context, FlowView flowView, ImageLoader imageLoader, FlowTag tag) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.tag = tag;
		this.context = context;
		this.flowView = flowView;
		this.imageLoader = imageLoader;
		// Inflated without a parent so init can attach it with its own wrap-content layout params.
		flowViewInfo = (RelativeLayout) inflate(context, R.layout.flowview_info, null);
		txtDescription = (TextView) flowViewInfo.findViewById(R.id.txt_description);
		txtUserName = (TextView) flowViewInfo.findViewById(R.id.user_name);
		avater = (AvatarView) flowViewInfo.findViewById(R.id.cell_avatar);
		line = flowViewInfo.findViewById(R.id.partition_line);		
		txtLocation = (TextView) flowViewInfo .findViewById(R.id.txt_location);
		ivLocation = (ImageView) flowViewInfo .findViewById(R.id.icon_location);
		// Must stay last: init uses every field assigned above.
		init();
	}

	/**
	 * Being protected and called from the constructor, an override runs before a subclass's own
	 * field initializers.
	 */
	protected void init() {
		RelativeLayout wrapper = new RelativeLayout(context);
		wrapper.setBackgroundResource(R.drawable.bg_discover_box_top);
		wrapper.addView(flowView);
		addView(wrapper);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(flowViewInfo, lp);
		avater.setAvatar(tag.getRecord().getOwner(), imageLoader);
	}

	public void setDescription(String description) {
		// Null or whitespace-only text such as "  " hides both the description and the partition
		// line; the else branch only sets the text.
		if (null == description || "".equals(description.trim())) {
			txtDescription.setText("");
			txtDescription.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			txtDescription.setText(description);
		}
	}

	public void setUserName(String userName) {
		txtUserName.setText(userName);
	}
	
	public void setLocation(String location) {
		// A blank location hides the pin icon and clears the text, while the text view itself
		// stays visible.
		if(location == null || location.trim().equals("")){
			ivLocation.setVisibility(View.GONE);
			txtLocation.setText("");
		}else{
			ivLocation.setVisibility(View.VISIBLE);
			txtLocation.setText(location);
		}
	}
}
