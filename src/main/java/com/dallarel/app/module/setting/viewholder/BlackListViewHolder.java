/*
 * Binds one blocked-user entry to a list row and lets the user open that user's profile or unblock
 * them. onDataChange fills the name, last words and avatar from the entry's SimpleUser. Tapping
 * the row opens the profile, and the unblock button asks for confirmation before acting. Both
 * click listeners read getData() when clicked, so they act on whichever entry is bound at that
 * moment, not the one present at construction.
 */
package com.dallarel.app.module.setting.viewholder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.setting.BlackListActivity;
import com.dallarel.data.BlackUser;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.BlackUserItem;

public class BlackListViewHolder extends ViewHolder_Data<BlackUser> {

	public TextView lastWords;
	public TextView userName;
	public View btnUnblack;
	public AvatarView avatar;

	public BlackListViewHolder(View itemView) {
		super(itemView);

		// The casts require the row layout to hold these ids with matching widget types; a
		// mismatch fails here with a ClassCastException.
		this.lastWords = (TextView) itemView.findViewById(R.id.lastword);
		this.userName = (TextView) itemView.findViewById(R.id.title);
		this.btnUnblack = itemView.findViewById(R.id.unblack);
		this.avatar = (AvatarView) itemView.findViewById(R.id.head);
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUser(getData().getUser().userid);
			}
		});
		btnUnblack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unblackUser(getData().getUser().userid);
			}
		});
	}
	
	@Override
	protected void onDataChange(BlackUser data, BlackUser oldData) {
		SimpleUser user =data.getUser();
        userName.setText(user.nickname);
        lastWords.setText(user.lastword);
        avatar.setAvatar(user);
        ((BlackUserItem)itemView).unFocusIt();
	}

	private void viewUser(long userId) {
    	ModuleFactory.getInstance().startProfileActivity(getContext(), userId);
    }
	
	/**
	 * The dialog's positive button runs the removal and the negative button only dismisses, so
	 * nothing changes until the user confirms.
	 */
	private void unblackUser(final long userId) {
		new AlertDialog.Builder(getContext()).setTitle("解除黑名单")
				.setMessage(R.string.hint_remove_from_black_list_title)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The removal itself is delegated to the hosting BlackListActivity; in any
						// other context the dialog simply closes and nothing is unblocked.
						if (getContext() instanceof BlackListActivity) {
							((BlackListActivity) getContext()).unBlack(userId);
						}
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
    }

}
