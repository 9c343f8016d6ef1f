/*
 * Binds an IRecord to a grid cell that shows a thumbnail, a location line with a POI icon, a video
 * hint and a like icon with its count, and handles taps on the cell and on its like area. The
 * inner UICallback does two jobs: it listens for clicks on the ripple frame and the like layout,
 * and it receives the responses to like requests. A tap on the like area calls likeRecord, which
 * sends a request through a lazily created RecordModel and remembers the target record in
 * mLikeRecord. When the response arrives, onHandleData flips that record's like state and
 * refreshes the icon only if the holder still shows that record. onDataChange reads mType and the
 * ripple click reads dataPosition, so setType and setDataPosition take effect only from the next
 * bind or tap.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.RecordModel;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.presenter.RecordGalleryPresenter_Simple;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter_Plaza;
import com.dallarel.app.module.discoversticker.view.RecordGridActivity;
import com.dallarel.app.module.discoversticker.view.RecordGridFragment;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.feed.Record;
import com.dallarel.display.data.DataSection;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class V6CellHolderRecord extends ViewHolder_Data<IRecord> {

	/**
	 * Pairs this holder class with the v6_cell_record layout.
	 */
	public static final LayoutGenerator<V6CellHolderRecord> GENERATOR =
			new LayoutGenerator<V6CellHolderRecord>(V6CellHolderRecord.class,
					R.layout.v6_cell_record);

	/**
	 * Picks which branch builds the location text in onDataChange; the default 0 falls through to
	 * the general POI-name-plus-city branch.
	 */
	private int mType;
	/**
	 * -1 means no position is known, and the ripple click then skips building a DataSection from
	 * the DisplayData source.
	 */
	private int dataPosition = -1;

	// 防止赞的request频繁发出
	private RecordModel mLikeRecordModel;
	/**
	 * The record whose like request was last sent. The response applies to this record.
	 */
	private Record mLikeRecord;
	/**
	 * Time in milliseconds of the last like request sent. Starting at 0 lets the first tap
	 * through, since the current time is far more than 2000 past it.
	 */
	private long lastReqLikeTime = 0;

	/**
	 * One instance serves as the listener for both views and as the receiver for the
	 * RequestHandler, so responses can reach this holder's views.
	 */
	private UICallback mCallback = new UICallback();

	private class UICallback implements View.OnClickListener, IDataReceiver {

		@Override
		public void onPreHandleData(AbstractProxyId proxyId, int resultCode,
				String resultMsg) {}

		@Override
		public void onHandleData(AbstractProxyId proxyId) {
			// Reads mLikeRecord rather than getData(), because the holder may be rebound to
			// another record while the request is in flight. The toggle must still land on the
			// record that was liked.
			Record record = mLikeRecord;
			if (record == null) {
				return;
			}
			// Toggles instead of setting from the response. This stays in step only because
			// likeRecord asked for !isLiked. Example: isLiked false and likeCnt 4 sends
			// like(true), and the response makes isLiked true and likeCnt 5.
			record.isLiked = !record.isLiked;
			record.likeCnt += (record.isLiked ? 1 : -1);
			// Compares by reference: the views are updated only if this holder still shows the
			// same Record instance. Otherwise the updated Record shows correctly on its next bind.
			if (getData() == null || getData().getRecord() != record) {
				return;
			}
			iconLike.setImageResource(record.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
			if (record.likeCnt > 0){
				cntLike.setText(StringUtil.getNumberFormat(record.likeCnt));
				cntLike.setVisibility(View.VISIBLE);
			} else {
				cntLike.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId proxyId, int errCode,
				String errMsg) {}

		@Override
		public void onClick(View v) {
			if (getData() == null) {
				return;
			}
			switch (v.getId()) {
				case R.id.like_layout:
					// The statistic is recorded only when the host is RecordGridActivity and its
					// fragment uses the plaza presenter. From any other host the like still goes
					// ahead.
					if (getContext() instanceof RecordGridActivity){
						RecordGridFragment fragment = ((RecordGridActivity) getContext()).getFragment();
						if (fragment.getPresenter() instanceof RecordGridPresenter_Plaza) {
							UmengUtil.stat(getContext(), "PlazazClickLikeHotPhoto");
						}
					}
					likeRecord(getData().getRecord());
					break;
				case R.id.ripple:
					// Prefers a registered IRecord source so the gallery can page through sibling
					// records.
					IDataSource<IRecord> records = DataSourceManager.getSource(getContext(),IRecord.class);
					if (records == null) {
						// 尝试从 DisplayData 中构建
						IDataSource<DisplayData> displayDatas = DataSourceManager
								.getSource(getContext(), DisplayData.class);
						// Fallback: wraps the DisplayData source as a DataSection anchored at
						// dataPosition. If neither source exists, records stays null and is passed
						// to buildIntent as null.
						if (displayDatas != null && dataPosition >= 0) {
							records = new DataSection<IRecord>(displayDatas,
									IRecord.class, dataPosition);
						}
					}
					getContext().startActivity(
							RecordGalleryPresenter_Simple.buildIntent(
									getData(), records));
					break;
				default:
					break;
			}
        }
	}

	protected View likeContainer;

	private ImageView image;
	protected ImageView iconPoi;
	private TextView name;
	protected ImageView iconLike;
	protected TextView cntLike;
	private View videoHint;

	protected V6CellHolderRecord(View itemView) {
		super(itemView);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		videoHint = findViewById(R.id.video_hint);
		iconPoi = (ImageView) findViewById(R.id.icon_poi);
		iconLike = (ImageView) findViewById(R.id.icon_like);
		cntLike = (TextView) findViewById(R.id.cnt_like);
		likeContainer = findViewById(R.id.like_layout);
		// The cast requires R.id.ripple to be a FrameLayout in v6_cell_record.
		FrameLayout fl = (FrameLayout) findViewById(R.id.ripple);
		fl.setOnClickListener(mCallback);
		likeContainer.setOnClickListener(mCallback);
	}

	@Override
	protected void onDataChange(IRecord data, IRecord oldData) {
		// Missing data, or data without a Record, clears every field so a recycled cell shows
		// nothing stale.
		Record record = data == null ? null : data.getRecord();
		if (record == null) {
			name.setVisibility(View.GONE);
			iconPoi.setVisibility(View.GONE);
			iconLike.setVisibility(View.GONE);
			cntLike.setVisibility(View.GONE);
			name.setText(null);
			videoHint.setVisibility(View.GONE);
			image.setImageBitmap(null);
		} else {
			//set name
			if (!record.helperHasLocation() || mType == 2) {
				// This branch is tested first, so types 3, 31 and 32 also hide the name when the
				// record has no location.
				name.setVisibility(View.GONE);
			} else if (mType == 3 || mType == 31) {
				// Types 3 and 31 join the POI name and the city-under-country text, then trim, so
				// an empty part leaves no stray space: "" + " " + "City" becomes "City".
				name.setVisibility(View.VISIBLE);
				name.setText((record.helperGetPoiName() + " " + record.helperGetDisplayCityUnderCountry()).trim());
			} else if (mType == 32) {
				name.setVisibility(View.VISIBLE);
				name.setText(record.helperGetPoiName());
			} else if (!TextUtils.isEmpty(record.helperGetPoiName())) {
				name.setVisibility(View.VISIBLE);
				// With a POI name, the general case shows the name followed by the display city,
				// with "" passed as the argument.
				name.setText(record.helperGetPoiName() + " " + record.helperGetDisplayCity(""));
			} else {
				name.setVisibility(View.VISIBLE);
				name.setText(record.helperGetDisplayCity(""));
			}
			// The icon follows the text set just above, so this check must stay after the name
			// branches. Text that is only whitespace counts as empty.
			if(!record.helperHasLocation() || name.getText() == null || name.getText().toString().trim().length() == 0){
				iconPoi.setVisibility(View.GONE);
			}else{
				iconPoi.setVisibility(View.VISIBLE);
				int poiResId = record.helperHasScenery() ? R.drawable.icon_exif_location_12 : R.drawable.icon_exif_map;
				iconPoi.setImageResource(poiResId);
			}
			videoHint.setVisibility(record.hasVideo() ? View.VISIBLE : View.GONE);
			iconLike.setVisibility(View.VISIBLE);
			iconLike.setImageResource(record.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
			if (record.likeCnt > 0){
				cntLike.setText(StringUtil.getNumberFormat(record.likeCnt));
				cntLike.setVisibility(View.VISIBLE);
			} else {
				cntLike.setVisibility(View.GONE);
			}
			TornerexImageLoader.getInstance().display(record.getThumbUrl(), image);
		}
	}

	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * Returns true only when a request was actually sent. It returns false when the user is not
	 * logged in (the login screen is started instead) or when the tap comes within 2 seconds of
	 * the last request.
	 */
	protected boolean likeRecord(Record r){
    	boolean willDoIt = false;
    	if (!AccountConfig.isLogin()) {
			ModuleFactory.getInstance().startLoginActivityForResult(getContext());
        } else {
        	long curTime = System.currentTimeMillis();
        	// Example: with a last request at 10000, a tap at 11500 (difference 1500) is ignored,
        	// while a tap at 12001 is sent. Math.abs also lets a tap through if the clock moved
        	// back more than 2 seconds.
        	if (Math.abs(curTime - lastReqLikeTime) > 2 * 1000){
        		lastReqLikeTime = curTime;
        		if (mLikeRecordModel == null){
        			// The model is created once and reused for later likes, always reporting back
        			// to mCallback.
        			mLikeRecordModel = new RecordModel(new RequestHandler(mCallback));
        		}
        		mLikeRecordModel.setRecId(r.picid);
        		// Set before the request so the response toggles exactly this record.
        		mLikeRecord = r;
        		// Asks for the opposite of the current state. r.isLiked itself changes only in
        		// onHandleData.
        		mLikeRecordModel.like(!r.isLiked);
        		// The toast is shown right away, before any response, with !r.isLiked as its flag.
        		ToastUtil.toastIcon(R.drawable.icon_like_red_140, !r.isLiked);
        		willDoIt = true;
        	}
        	
        }
    	return willDoIt;
    }

	/**
	 * Index into the DisplayData source, used when the ripple click has to build a DataSection.
	 */
	public void setDataPosition(int dataPosition) {
		this.dataPosition = dataPosition;
	}
}
