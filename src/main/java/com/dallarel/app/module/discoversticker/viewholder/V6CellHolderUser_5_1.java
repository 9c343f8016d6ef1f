/*
 * Shows a user's avatar and nickname in a cell. Tapping anywhere on the cell logs a statistics
 * event numbered by the stored position and opens that user's profile.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;

public class V6CellHolderUser_5_1 extends ViewHolder_Data<SimpleUser> implements View.OnClickListener {
	
	public static final LayoutGenerator<V6CellHolderUser_5_1> GENERATOR =
			new LayoutGenerator<V6CellHolderUser_5_1>(V6CellHolderUser_5_1.class, R.layout.v6_cell_user_4_1);
	/**
	 * Set only through setDataPosition and read only to build the statistics event name.
	 */
	private int currentPosition;

	protected V6CellHolderUser_5_1(View view) {
		super(view);
		avatarView = (AvatarView)view.findViewById(R.id.avatar);
		nameView = (TextView)view.findViewById(R.id.name);
		view.setOnClickListener(this);
	}

	@Override
	protected void onDataChange(SimpleUser data, SimpleUser oldData) {
		// On null data nothing changes, so the avatar and name from the previous binding stay
		// visible.
		if (data != null) {
			avatarView.setAvatar(data);
			nameView.setText(data.nickname);
		}
	}

	private AvatarView avatarView;
	private TextView nameView;
	
	/**
	 * 仅为了统计
	 */
	public void setDataPosition(int position) {
		this.currentPosition = position;
	}
	
	@Override
	public void onClick(View v){
        // The suffix is one-based: position 0 logs SearchResultUserClick_1.
        UmengUtil.stat(v.getContext(), "SearchResultUserClick_" + (currentPosition + 1));
		ModuleFactory.getInstance().startProfileActivity(v.getContext(), getData().userid);
	}
}
