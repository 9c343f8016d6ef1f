/*
 * Binds feed records, each wrapped in a FlowTag, into two-column cards inside a RecyclerView.
 * onCreateViewHolder inflates a card, and its ViewHolder finds the child views and wires the
 * clicks. onBindViewHolder sizes the photo to the column width, loads the record's picture or map,
 * and fills in the text, counts and icons. A tap sends every record in the list, plus the tapped
 * position, to the gallery screen through the host activity. A long press cancels a favourite only
 * when the host is FavourActivity.
 */
package com.dallarel.app.module.plaza;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.RecordGalleryPresenter_WaterFull;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.FlowTag;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveRecordAdapter extends RecyclerView.Adapter<LiveRecordAdapter.ViewHolder> {

	/**
	 * Inner, not static, so the listeners can reach the adapter's context and data; both are read
	 * at click time, so they see whatever list setData last installed.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView ivCmt;
		public AvatarView avatarView;
		public ImageView photo;
		public TextView txtDescription;
		public TextView txtLocation;
		public ImageView iconLocation;
		public View locationContainer;
		public TextView txtDate;
		public TextView txtUserName;
		public ImageView ivLike;
		public TextView tvCmtCnt;
		public TextView tvLikeCnt;
		public View iconVideo;

		public ViewHolder(View itemView) {
			super(itemView);

			avatarView = (AvatarView) itemView.findViewById(R.id.cell_avatar);
			photo = (ImageView) itemView.findViewById(R.id.photo);
			txtDescription = (TextView) itemView.findViewById(R.id.txt_description);
			txtLocation = (TextView) itemView.findViewById(R.id.txt_location);
			iconLocation = (ImageView) itemView.findViewById(R.id.icon_location);
			locationContainer = itemView.findViewById(R.id.location_container);
			txtDate = (TextView) itemView.findViewById(R.id.txt_date);
			txtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);
			ivLike = (ImageView) itemView.findViewById(R.id.clr_iv_like);
			tvCmtCnt = (TextView) itemView.findViewById(R.id.clr_tv_cmt);
			tvLikeCnt = (TextView) itemView.findViewById(R.id.clr_tv_like);
			iconVideo = itemView.findViewById(R.id.icon_video);

			// getPosition() is read when the click happens, not when the holder is built, so a
			// recycled holder opens the record it currently shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewRecord(getPosition());
				}
			});
			// Checked once per holder at creation; in any other host activity no long-press
			// listener is set.
			if (context instanceof FavourActivity) {
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						((FavourActivity)context).cancelFavourRecord((data.get(getPosition())).getRecord().picid);
						return true;
					}
				});
			}

		}
	}

	private List<FlowTag> data;
	private TornerexBaseActivity context;
	/**
	 * Number of columns used by the card width formula in onBindViewHolder.
	 */
	private int column = 2;
	/**
	 * Eight density-independent pixels converted to device pixels, e.g. 24 at density 3; used for
	 * the gap at both edges and between the columns.
	 */
	private int columnGap = (int) (8 * DeviceConfig.getDensity());


	public LiveRecordAdapter(List<FlowTag> data, TornerexBaseActivity context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cell_live_record, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		FlowTag flowTag = data.get(position);
		Record record = flowTag.getRecord();
		/*--------------Image--------------*/
		int imageHeight = record.pich;
		int imageWidth = record.picw;
		// Location records show a map, so their size is fixed to a 4:3 box at half the screen
		// width instead of the stored picture size; on a 1080 px screen that is 540 x 405.
		if (record.isLocationRecord()) {
			imageWidth = DeviceConfig.getScreenWidth() / 2;
			imageHeight = (int) (imageWidth * 3f / 4);
		}

		// Screen width minus three gaps (left, middle, right), split over two columns: 1080 px at
		// density 3 gives (1080 - 72) / 2 = 504.
		int itemWidth = (DeviceConfig.getScreenWidth() - columnGap *
				(column + 1)) / column;
		flowTag.setItemWidth(itemWidth);
		// Keeps the picture's aspect ratio at the column width: an 800 x 600 picture in a 504 px
		// column gets 600 * 504 / 800 = 378 px. The float cast stops integer division from
		// dropping the fraction before the final truncation.
		int expectedHeight = (int) ((float) imageHeight * itemWidth / imageWidth);
		holder.photo.setLayoutParams(new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, expectedHeight));

		// The tag pairs the displayed url with a half-screen width and is stored on the photo view
		// before display starts.
		ImageTag tag = new ImageTag();
		tag.setImageWidth(DeviceConfig.getScreenWidth() / 2);
		tag.setUrl(flowTag.getUrl());


		// The map url replaces the feed url on the tag as well, so the tag always names the image
		// actually shown.
		if (record.isLocationRecord()) {
			tag.setUrl(record.getLocationMapUrl());
			holder.photo.setTag(tag);
			TornerexImageLoader.getInstance().display(record.getLocationMapUrl(),
                    holder.photo);
		} else {
			holder.photo.setTag(tag);
			TornerexImageLoader.getInstance().display(flowTag.getUrl(), holder
                    .photo);
		}



        /*--------------Description--------------*/
		String description = record.words;
		// Both branches set an icon, so a recycled card never keeps the previous record's like
		// state.
		if (record.isLiked) {
			holder.ivLike.setImageResource(R.drawable.icon_like_red_12);
		} else {
			holder.ivLike.setImageResource(R.drawable.icon_like_red_line_32);
		}

		// Null, empty or whitespace-only text clears and hides the view, so a recycled card shows
		// no stale description.
		if (description == null || "".equals(description.trim())) {
			holder.txtDescription.setText("");
			holder.txtDescription.setVisibility(View.GONE);
		} else {
			holder.txtDescription.setVisibility(View.VISIBLE);
			// The view's text size is passed along with the text, so the emoji result is built for
			// that size.
			holder.txtDescription.setText(EmojiUtil.getEmojiString
                    (description, holder.txtDescription.getTextSize()));
		}

		/*--------------User--------------*/
		holder.txtUserName.setText(flowTag.getRecord().getOwner().nickname);

		holder.txtDate.setText(StringUtil.getTimeFormat3(flowTag.getRecord()
                .timestamp));
		holder.tvCmtCnt.setText(String.valueOf(flowTag.getRecord().cntcmt));
		holder.tvLikeCnt.setText(String.valueOf(flowTag.getRecord().likeCnt));
		/*--------------Geo*--------------*/
		String location = record.dispCity;

		// Hides the whole location row, icon included, when the display city is null or blank.
		if (location == null || "".equals(location.trim())) {
			holder.locationContainer.setVisibility(View.GONE);
		} else {
			holder.locationContainer.setVisibility(View.VISIBLE);
			holder.txtLocation.setText(location);
		}

        /*--------------IconVideo*--------------*/
		holder.iconVideo.setVisibility(record.hasVideo() ? View.VISIBLE : View
                .GONE);

		holder.avatarView.setAvatar(record.getOwner());
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	/**
	 * Passes every record, not just the tapped one, with pos as the starting index; the result
	 * comes back to the host activity under CODE_REQUEST_GALLERY.
	 */
	public void viewRecord(int pos) {
		context.startActivityForResult(RecordGalleryPresenter_WaterFull
				.buildIntent(getRecords(), pos), ICommonConstants.CODE_REQUEST_GALLERY);
	}

	/**
	 * Unwraps each FlowTag in order, so list indices match adapter positions; a null data list
	 * gives an empty list.
	 */
	private ArrayList<Record> getRecords() {
		ArrayList<Record> records = new ArrayList<Record>();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				records.add(data.get(i).getRecord());
			}
		}

		return records;
	}

	public List<FlowTag> getData() {
		return data;
	}

	/**
	 * Swaps the list that binding, counting and the click handlers read.
	 */
	public void setData(List<FlowTag> data) {
		this.data = data;
	}


}
