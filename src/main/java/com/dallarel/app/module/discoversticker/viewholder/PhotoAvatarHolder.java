/*
 * Binds a record's owner avatar, owner nickname and tour title into a header and turns taps on
 * them into navigation. The avatar and nickname open the owner's profile when an account is logged
 * in, and the login screen otherwise. The title opens the tour for the record's tourid. Navigation
 * reads the current data through getData, so taps before any data is bound do nothing.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;

public class PhotoAvatarHolder extends ViewHolder_Data<Record> {
	
	public static final IGenerator<PhotoAvatarHolder> GENERATOR = 
			new LayoutGenerator<PhotoAvatarHolder>(PhotoAvatarHolder.class, R.layout.gallery_page_avatar);

	
	private AvatarView ownerThumb;
	private TextView ownerNick;
	private TextView title;
	
	

	protected PhotoAvatarHolder(View itemView) {
		super(itemView);
		
		ownerThumb = (AvatarView) findViewById(R.id.owner_thumb);
		ownerNick = (TextView) findViewById(R.id.owner_nick);
		title = (TextView) findViewById(R.id.title);
		
		ownerThumb.setOnClickListener(clickL);
		ownerNick.setOnClickListener(clickL);
		title.setOnClickListener(clickL);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it.
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.owner_thumb:
			case R.id.owner_nick:
				invokeOwner();
				break;
			case R.id.title:
				invokeTour();
				break;
			}
		}
	};
	
	@Override
	protected void onDataChange(Record newData, Record oldData) {

		// With no owner, the avatar and nickname keep what the previous record put there; the
		// title is always replaced.
		if (newData.getOwner() != null) {
			ownerThumb.setAvatar(newData.getOwner());
			ownerNick.setText(newData.getOwner().nickname);
		}
		
		title.setText(newData.tourtitle);
		
	}
	
	private void invokeOwner() {
		// A record with no owner ignores the tap, so the profile lookup never reads a missing
		// owner.
		if (getData() != null && getData().getOwner() != null) {
			if (AccountConfig.isLogin()) {
				ModuleFactory.getInstance().startProfileActivity(getContext(), getData().getOwner().userid);
			} else {
				ModuleFactory.getInstance().startLoginActivityForResult(getContext());
			}
		}
	}
	
	private void invokeTour() {
		if (getData() != null) {
    		// The tour is identified by the record's tourid, and the record's own ID goes as a
    		// separate argument.
    		InvokeUtil.viewTour(getContext(), new ID_Tour(getData().tourid, null), getData().getID());
    	}
	}

}
