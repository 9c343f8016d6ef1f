/*
 * Binds one SimpleUser to a contact row: the constructor looks up the avatar and name views once,
 * and every data change shows the user's avatar and name.
 */
package com.dallarel.app.module.profile.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;

public class ContactsHolder extends ViewHolder_Data<SimpleUser> {

	public static final IGenerator<ContactsHolder> GENERATOR = new LayoutGenerator<>(ContactsHolder.class, R.layout.item_contacts);
	
	protected AvatarView mAvatarView;
	protected TextView mNameView;
	
	protected ContactsHolder(View item) {
		super(item);
		mAvatarView = (AvatarView)item.findViewById(R.id.avatar);
		mNameView = (TextView)item.findViewById(R.id.name);
	}

	/**
	 * previousData is ignored and the row is rebound in full each time; data must not be null
	 * because getName is called on it.
	 */
	@Override
	protected void onDataChange(SimpleUser data, SimpleUser previousData) {
		mAvatarView.setAvatar(data);
		mNameView.setText(data.getName());
	}
	
}
