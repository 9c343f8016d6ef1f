/*
 * Shows a team's members as rows of avatars sized to the screen width, with invite and delete
 * buttons after them when the widget is editable. setMembers stores the list and rebuilds every
 * row through fillData, which also records a ViewHolder for each avatar cell. showRemoveMode uses
 * those holders to animate the per-member remove icons in or out. Tapping an icon fades that cell
 * out, removes the member from the list, tells the callback the new count and rebuilds the rows.
 * The mode field survives rebuilds, so cells created while in remove mode appear with their icons
 * already shown.
 */
package com.dallarel.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.TeamMember;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

public class AddMemberWidget extends LinearLayout {

	private static final int MODE_NORMAL = 0;
	private static final int MODE_REMOVE = 1;

	/**
	 * Cell width that fillData uses to work out how many avatars fit on a row.
	 */
	private static final int AVATAR_WIDTH_DP = 76;

	/**
	 * Read by fillData to set each new cell's remove icon, and toggled by showRemoveMode.
	 */
	private int mode = MODE_NORMAL;

	private List<TeamMember> members;

	/**
	 * One holder per avatar cell; setMembers(TeamMember[]) and removeMember clear it before
	 * rebuilding so it matches the cells on screen.
	 */
	private List<ViewHolder> viewHolders;
	
	private ImageLoader imageLoader;

	private AddMemberWidgetCallback cb;

	/**
	 * Read only inside fillData, so a change takes effect at the next rebuild.
	 */
	private boolean isEditable = true;

	public interface AddMemberWidgetCallback {
		public void addMember();

		public void removeMember(int memberCnt);
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public AddMemberWidget(Context context) {
		super(context);
		init(context);
	}

	public AddMemberWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AddMemberWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors; it sets up the holder list and the default image loader
	 * before any members are set.
	 */
	public void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);

		viewHolders = new ArrayList<ViewHolder>();
		imageLoader = ImageLoader.getInstance(context);
		mode = MODE_NORMAL;
	}

	public void setMembers(List<TeamMember> members) {
		// Keeps the caller's list object itself, so later removals made by this widget also change
		// that list.
		this.members = members;
		this.removeAllViews();
		fillData();
	}
	
	public TeamMember[] getMembers() {
		// Returns a new array on each call, so changing it does not affect the widget.
		return members == null ? null : members.toArray(new TeamMember[members.size()]);
	}

	/**
	 * Copies the elements into a list the widget owns; a null array leaves the widget unchanged.
	 */
	public void setMembers(TeamMember[] members) {
		if (members != null) {
			if (this.members == null) {
				this.members = new ArrayList<TeamMember>();
			} else {
				this.members.clear();
			}
			for (TeamMember m : members) {
				this.members.add(m);
			}
			this.removeAllViews();
			viewHolders.clear();
			fillData();
		}
	}
	
	/**
	 * Replaces all rows with one centered message; hideLoading clears it but does not restore the
	 * rows, so setMembers must be called again to show members.
	 */
	public void showLoading(String msg) {
		this.removeAllViews();
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);
		tv.setText(msg);
		int topBottomPadding = DeviceConfig.getPxByDp(22);
		tv.setPadding(0, topBottomPadding, 0, topBottomPadding);
		
		this.addView(tv);
	}
	
	public void hideLoading() {
		this.removeAllViews();
	}

	/**
	 * Worked example: if getPxByDp(76) is 228 and the screen is 1080 px with getPxByDp(20) = 60,
	 * then contentLength = 1020, eachLineCnt = 4, the spare 1020 - 912 = 108 px is shared by the 3
	 * gaps, and each non-first cell gets a 36 px left margin.
	 */
	private void fillData() {
		if (members == null || members.size() == 0) {
			return;
		}
		
		int avatarSize = DeviceConfig.getPxByDp(AVATAR_WIDTH_DP);
		int btnSize = DeviceConfig.getPxByDp(60);
		int contentLength = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(20);
		int eachLineCnt = contentLength / avatarSize;
		int width_empty = (contentLength - eachLineCnt * avatarSize) / (eachLineCnt - 1);

		LayoutParams lp_empty = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_empty.leftMargin = width_empty;

		int memberSize = members.size();
		// Being editable adds two trailing slots, for the invite and delete buttons.
		int totalSize = memberSize + (isEditable ? 2 : 0);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(btnSize, btnSize);
		lpBtn.setMargins(DeviceConfig.getPxByDp(10), 20, DeviceConfig.getPxByDp(10), 0);
		lpBtn.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout tmpll;
		View v;
		ViewHolder vh;
		Button btn; 
		// Only indices that are multiples of eachLineCnt start a row; the inner loop then fills
		// that row with up to eachLineCnt cells.
		for (int i = 0; i < totalSize; ++i) {
			if (i % eachLineCnt != 0) {
				continue;
			}

			tmpll = new LinearLayout(this.getContext());

			for (int j = i; j < i + eachLineCnt && j < totalSize; ++j) {
				
				// Add button (+)
				if (isEditable && j == totalSize-2) {
					v = View.inflate(getContext(), R.layout.new_tour_btn, null);
					btn = (Button) v.findViewById(R.id.ntb_btn);
					btn.setBackgroundResource(R.drawable.btn_team_add);
					btn.setText(R.string.str_invite);
					
					// The first cell of a row keeps default params with no margin; the other cells
					// get the computed gap.
					if (j % eachLineCnt != 0) {
						v.setLayoutParams(lp_empty);
					}
					tmpll.addView(v);
					
					btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mode = MODE_NORMAL;
							if (cb != null) {
								cb.addMember();
							}
						}
					});
				
				// Remove button (-)
				} else if (isEditable && j == totalSize-1) {
					// With one member or none, the delete slot stays empty, so there is no way to
					// remove the last member.
					if (memberSize > 1) {
						v = View.inflate(getContext(), R.layout.new_tour_btn, null);
						btn = (Button) v.findViewById(R.id.ntb_btn);
						btn.setBackgroundResource(R.drawable.btn_team_delete);
						btn.setText(R.string.edit_delete);
						
						if (j % eachLineCnt != 0) {
							v.setLayoutParams(lp_empty);
						}
						tmpll.addView(v);
						
						btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showRemoveMode();
							}
						});
					}
				
				// Avatar View
				} else {
					v = View.inflate(getContext(), R.layout.new_tour_single_member, null);
					vh = new ViewHolder();
					vh.avAvatar = (AvatarView)v.findViewById(R.id.ntsm_av_avatar);
					vh.ivRemove = (ImageView)v.findViewById(R.id.ntsm_iv_remove);
					vh.tvNickname = (TextView)v.findViewById(R.id.ntsm_tv_nickname);
					vh.rlShadow = (RelativeLayout)v.findViewById(R.id.ntsm_rl_shadow);
					
					if (members.get(j).role == ROLE_INVITED){
						vh.rlShadow.setVisibility(View.VISIBLE);
					} else {
						vh.rlShadow.setVisibility(View.GONE);
					}
					
					// normal mode
					if (mode == MODE_NORMAL) {
						vh.ivRemove.setVisibility(View.INVISIBLE);
					} else if (mode == MODE_REMOVE) {
						// The king's icon stays hidden even in remove mode, so the king cannot be
						// removed through this widget.
						if (members.get(j).role == ROLE_KING) {
							vh.ivRemove.setVisibility(View.INVISIBLE);
						} else{
							vh.ivRemove.setVisibility(View.VISIBLE);
						}
					}
					
					vh.tvNickname.setText(members.get(j).nickname);
					vh.role = members.get(j).role;
					vh.avAvatar.setAvatar(members.get(j), imageLoader);
					final View fView = v;
					// The captured index is valid when tapped; removeMember looks up the member
					// at once, before any pending removal changes the list.
					final int jj = j;
					vh.ivRemove.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							removeMember(jj, fView);
						}
					});
					vh.avAvatar.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The member is looked up at tap time, which is correct because any
							// change to the list rebuilds the cells with new indices.
							viewProfile(members.get(jj).userid);
						}
					});
					
					viewHolders.add(vh);
					
					if (j % eachLineCnt != 0) {
						v.setLayoutParams(lp_empty);
					}
					tmpll.addView(v);
				}
			}
			this.addView(tmpll, lp1);
		}
	}

	private void viewProfile(long userId) {
		ModuleFactory.getInstance().startProfileActivity(getContext(), userId);
	}

	/**
	 * Toggles the mode and animates the icons of all non-king cells, so a second tap on delete
	 * reverses the first.
	 */
	public void showRemoveMode() {
		if (mode == MODE_REMOVE) {
			mode = MODE_NORMAL;
			for (ViewHolder vh : viewHolders) {
				if (vh.role != ROLE_KING) {
					hideUpDeleteIcon(vh.ivRemove);
				}
			}
		} else {
			mode = MODE_REMOVE;
			for (ViewHolder vh : viewHolders) {
				if (vh.role != ROLE_KING) {
					showUpDeleteIcon(vh.ivRemove);
				}
			}
		}
	}

	/**
	 * Unlike the toggle, this also runs the hide animation on king cells, whose icons end
	 * invisible either way.
	 */
	public void hideRemoveMode() {
		mode = MODE_NORMAL;
		for (ViewHolder vh : viewHolders) {
			hideUpDeleteIcon(vh.ivRemove);
		}
	}

	private void removeMember(final int position, final View view) {
		// The member object is captured now, so the removal after the animation does not depend on
		// the index still matching.
		final TeamMember member = members.get(position);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[] {
				1, 0 });
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { 1, 0 });
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { 1, 0 });
		set.playTogether(alpha, scaleX, scaleY);
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(150);
		set.start();

		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// List.remove(Object) deletes the first element equal to member.
				members.remove(member);
				if (cb != null) {
					cb.removeMember(members.size());
				}
				// The mode is not reset here, so if remove mode is on, the rebuilt cells show
				// their icons right away.
				AddMemberWidget.this.removeAllViews();
				viewHolders.clear();
				fillData();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	public String getMembetIds() {

		return null;
	}

	public void setCallback(AddMemberWidgetCallback cb) {
		this.cb = cb;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Compared with == in this file, so a member whose role combines values matches none of the
	 * checks.
	 */
	public static final int ROLE_KING = 1;
	public static final int ROLE_MEMBER = 2;
	public static final int ROLE_INVITED = 4;
	
	private static class ViewHolder {
		public AvatarView avAvatar;
		public ImageView ivRemove;
		public TextView tvNickname;
		public RelativeLayout rlShadow;
		/**
		 * Copied from the member so showRemoveMode can skip the king without looking up the list.
		 */
		public int role;
	}

	private void showUpDeleteIcon(View view) {
		// Made visible first so the 0-to-1 fade and scale can be seen.
		view.setVisibility(View.VISIBLE);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[] {
				0, 1 });
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { 0, 1 });
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { 0, 1 });
		set.playTogether(alpha, scaleX, scaleY);
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(200);
		set.start();
	}

	private void hideUpDeleteIcon(final View view) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[] {
				1, 0 });
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { 1, 0 });
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { 1, 0 });
		set.playTogether(alpha, scaleX, scaleY);
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(100);
		set.start();
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// INVISIBLE rather than GONE keeps the icon's space, so the cell does not shift
				// after the animation.
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
}
