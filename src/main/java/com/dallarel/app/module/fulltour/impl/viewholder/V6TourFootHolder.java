/*
 * Renders a tour's footer: the owner's avatar, nickname, self-introduction and follow button, plus
 * up to four of the owner's other tours in nested V6TourSimpleTourHolder cells. One Callback
 * instance handles clicks and network results. Taps on the avatar, name or introduction open the
 * owner's profile, and a tap on the button sends a follow or unfollow request. On success the
 * Callback flips followStatus locally and rebinds through onDataChange. Status 1 and 3 count as
 * followed, 4 hides the button, and any other value shows the unfollowed label.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.UserFollowModel;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.text.StringUtil;

public class V6TourFootHolder extends ViewHolder_Data<Tour> {
	
	public static final IGenerator<V6TourFootHolder> GENERATOR = new LayoutGenerator<V6TourFootHolder>(
			V6TourFootHolder.class, R.layout.v6_cell_tour_foot);
	
	/**
	 * Fixed at four slots matching the layout ids tour0 to tour3; the binding loop also counts to
	 * 4.
	 */
	private V6TourSimpleTourHolder[] tours = new V6TourSimpleTourHolder[4];
	private TextView btnFollow;

	protected V6TourFootHolder(View view) {
		super(view);
		tours[0] = V6TourSimpleTourHolder.GENERATOR.generate(findViewById(R.id.tour0));
		tours[1] = V6TourSimpleTourHolder.GENERATOR.generate(findViewById(R.id.tour1));
		tours[2] = V6TourSimpleTourHolder.GENERATOR.generate(findViewById(R.id.tour2));
		tours[3] = V6TourSimpleTourHolder.GENERATOR.generate(findViewById(R.id.tour3));
		avatar = (AvatarView)findViewById(R.id.avatar);
		nickname = (TextView)findViewById(R.id.nickname);
		introduction = (TextView)findViewById(R.id.introduction);
		btnFollow = (TextView)findViewById(R.id.btn_follow);
		// callback is declared below the constructor, but its initializer still runs before this
		// body, so the listener is non-null here.
		avatar.setOnClickListener(callback);
		nickname.setOnClickListener(callback);
		introduction.setOnClickListener(callback);
		btnFollow.setOnClickListener(callback);
		
	}
	
	private Callback callback = new Callback();
	private AvatarView avatar;
	private TextView nickname;
	private TextView introduction;
	
	@Override
	protected void onDataChange(Tour data, Tour oldData) {
		if (data != null){
			avatar.setAvatarForUpload(data.getOwner());
			nickname.setText(data.getOwner().nickname);
			introduction.setText(data.getOwner().selfintro);
			
			// An empty or null selfintro hides the introduction; this method has no branch that
			// makes it visible again.
			if (StringUtil.isEmpty(data.getOwner().selfintro)) {
				introduction.setVisibility(View.GONE);
			}
			
			switch (data.getOwner().followStatus) {
            case 1:
            case 3: { // followed
                btnFollow.setVisibility(View.VISIBLE);
                btnFollow.setText("已关注");
                break;
            }
            case 4: { // no follow button
                btnFollow.setVisibility(View.INVISIBLE);
                break;
            }
            default: { // not followed
                btnFollow.setVisibility(View.VISIBLE);
                btnFollow.setText("关注");
                break;
            }
            }
			
			// With otherTours of length 2, slots 0 and 1 get data and stay visible, and slots 2
			// and 3 get null and go GONE. A null array counts as 0, and entries beyond the fourth
			// are not shown.
			int count = data.otherTours == null?0:data.otherTours.length;
			for (int i = 0; i < 4; i++){
				tours[i].setVisibility(i<count?View.VISIBLE:View.GONE);
				tours[i].setData(i<count?data.otherTours[i]:null);
			}
		}
	}
	
	private class Callback implements View.OnClickListener, IDataReceiver{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.avatar:
			case R.id.nickname:
			case R.id.introduction:
				InvokeUtil.viewProfile((Activity)getContext(), getData().getOwner().userid);
				break;
			case R.id.btn_follow:
				// Requests the opposite of the current state. For example, status 0 or 2 asks to
				// follow, and status 1 or 3 asks to unfollow.
				boolean newFollow = ((getData().getOwner().followStatus == 1 || getData().getOwner().followStatus == 3)?false:true);
                // The RequestHandler wraps this Callback, so the model's result comes back through
                // onHandleData or onHandleErr below.
                UserFollowModel model = new UserFollowModel(new RequestHandler(this));
                model.setFollow(getData().getOwner().getUserId(), newFollow);
				break;
			}
		}
		@Override
		public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
			
		}
		@Override
		public void onHandleData(AbstractProxyId id) {

			// Toggles 0↔1 and 2↔3 to match the request just made; any other status, such as 4, is
			// left unchanged. The same object is then passed as both new and old data to redraw
			// the button.
			switch (getData().getOwner().followStatus) {
			case 0:
				getData().getOwner().followStatus = 1;
				break;
			case 1:
				getData().getOwner().followStatus = 0;
				break;
			case 2:
				getData().getOwner().followStatus = 3;
				break;
			case 3:
				getData().getOwner().followStatus = 2;
				break;
			}
			onDataChange(getData(), getData());
			
		}
		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// On failure followStatus is left untouched, so the button keeps its previous label;
			// only an error toast appears.
			ToastUtil.toastError(getContext(), errCode, errMsg);
		}
		
	}
	
}
