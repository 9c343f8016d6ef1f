/*
 * Acts as the view half of an MVP pair, and the presenter drives it. The presenter hands over a
 * RecordHierarchy through setData, and the shared GENERATOR turns each of its nodes into a display
 * bean for the TourAdapter. The head and footer beans are made once and keep their identity, so
 * updateTourInfo can fill them later and redraw them in place. The hierarchy is only shown once
 * the tour is known, whichever of the two calls arrives first. The drawer, scroll and click
 * methods are thin relays: user actions go back to the presenter, and itinerary taps scroll the
 * list.
 */
package com.dallarel.app.module.fulltour.impl;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.ApplicationUtil;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourDateHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourFootHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourHeadHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourRecordHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourRecordHolder_Image;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourRecordHolder_Map;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourRecordHolder_Video;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourSpotHolder;
import com.dallarel.app.module.fulltour.itinerary.ItineraryFragment;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.ImageGridBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.UpBean;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.adapter.DisplayRecyclerAdapter;
import com.dallarel.display.data.DisplayBean;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.V4LoadingView;

/**
 * The trip screen: the tour head, its records by day and spot, and the tour's footer in one list,
 * with the itinerary in a drawer on the right and the tour actions in a bar at the bottom. The
 * TourMainPresenter loads the tour into a RecordHierarchy; this screen only shows it.
 * Extras: "arg_tour_id" (ID_Tour), and optionally the record or scenery to scroll to (see
 * TourMainPresenter.setParams) and "flag_auto_play_video".
 */
public class TourMainActivity extends TornerexMvpBaseActivity<TourMainPresenter> {

	/**
	 * The same key is read by getPageName and createPresenter, so both see the tour the intent was
	 * built for.
	 */
	private static final String ARG_TOUR_ID = "arg_tour_id";

	private DrawerLayout drawerLayout;
	private RecyclerView list;
	private LinearLayoutManager layoutManager;
	private DisplayRecyclerAdapter adapter;
	private V4LoadingView loading;
	private TextView btnLike, btnComment, btnDownload, btnEdit;
	private View btnArrange, btnAdd;
	private ItineraryFragment itinerary;
	private AlertDialog uploadingHint;

	/**
	 * This is null until the presenter calls setData; connectData, disconnectData and the
	 * itinerary click handlers all check for that.
	 */
	private RecordHierarchy hierarchy;
	/**
	 * Holds the last non-null tour passed to updateTourInfo; setData reads it to decide whether
	 * the head and footer can be shown yet.
	 */
	private Tour tour;
	/**
	 * Created once in onCreate with no data and reused across every setData call, so notifyBean
	 * can find the same object in the adapter's data.
	 */
	private DisplayBean<Tour, V6TourHeadHolder> headBean;
	private DisplayBean<Tour, V6TourFootHolder> footBean;

	public static Intent buildIntent(ID_Tour tourId) {
		// Uses the application context, so an intent can be built without an activity at hand.
		Intent intent = new Intent(ApplicationUtil.getContext(), TourMainActivity.class);
		intent.putExtra(ARG_TOUR_ID, tourId);
		return intent;
	}

	public static Intent buildIntent(ID_Tour tourId, ID_Record recordId) {
		// The presenter's setParams adds the record to scroll to onto the base intent; the next
		// overload does the same for a scenery.
		return TourMainPresenter.setParams(buildIntent(tourId), recordId);
	}

	public static Intent buildIntent(ID_Tour tourId, long sceneryId) {
		return TourMainPresenter.setParams(buildIntent(tourId), sceneryId);
	}

	/** The page name of the screen of a tour, so an open one can be found by findPageByName. */
	public static String makeName(ID_Tour tourId) {
		// For example, a tour with id 42 gives "TourMainActivity:42"; a tour whose id is zero or
		// negative is named by its UUID instead.
		return TourMainActivity.class.getSimpleName() + ":"
				+ (tourId.getId() > 0 ? String.valueOf(tourId.getId()) : tourId.getUUID());
	}

	/** Read from the intent, as the page stack may ask before the presenter is made. */
	@Override
	public String getPageName() {
		return makeName((ID_Tour) getIntent().getParcelableExtra(ARG_TOUR_ID));
	}

	@Override
	protected TourMainPresenter createPresenter() {
		ID_Tour tourId = getIntent().getParcelableExtra(ARG_TOUR_ID);
		// The whole intent goes to the presenter so it can read the optional scroll and auto-play
		// extras itself.
		return TourMainPresenter.createPresenter(tourId, getIntent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		loading = (V4LoadingView) findViewById(R.id.loading);
		list = (RecyclerView) findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(this);
		list.setLayoutManager(layoutManager);
		adapter = new TourAdapter();
		list.setAdapter(adapter);

		btnLike = (TextView) findViewById(R.id.btn_like);
		btnComment = (TextView) findViewById(R.id.btn_comment);
		btnDownload = (TextView) findViewById(R.id.btn_download);
		btnEdit = (TextView) findViewById(R.id.btn_edit);
		btnArrange = findViewById(R.id.btn_arrange);
		btnAdd = findViewById(R.id.btn_add);
		ClickListener clickL = new ClickListener();
		findViewById(R.id.btn_back).setOnClickListener(clickL);
		findViewById(R.id.btn_share).setOnClickListener(clickL);
		findViewById(R.id.btn_itinerary).setOnClickListener(clickL);
		btnLike.setOnClickListener(clickL);
		btnComment.setOnClickListener(clickL);
		btnDownload.setOnClickListener(clickL);
		btnEdit.setOnClickListener(clickL);
		btnArrange.setOnClickListener(clickL);
		btnAdd.setOnClickListener(clickL);

		// Looking up by tag lets a recreated activity reuse the fragment the fragment manager
		// restored, rather than adding a second itinerary to the drawer.
		itinerary = (ItineraryFragment) getSupportFragmentManager().findFragmentByTag("ITINERARY");
		if (itinerary == null) {
			itinerary = ItineraryFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.right_drawer, itinerary, "ITINERARY").commit();
		}

		// Built before presenter.onCreate, so the beans already exist whenever the presenter calls
		// setData or updateTourInfo.
		headBean = new DisplayBean<Tour, V6TourHeadHolder>(null, V6TourHeadHolder.GENERATOR);
		footBean = new DisplayBean<Tour, V6TourFootHolder>(null, V6TourFootHolder.GENERATOR);

		presenter.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.onPause(this);
	}

	@Override
	protected void onDestroy() {
		presenter.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The itinerary lives in the END drawer, so back closes that drawer first and only leaves
		// the screen once it is shut.
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	//*** Data ********************************************************************************//

	/**
	 * Shows the hierarchy with this screen's cells. The head and the footer are (re)added, since
	 * an editor may have stripped them; before the tour is known they are left out, as their cells
	 * cannot show an empty tour.
	 */
	public void setData(RecordHierarchy hierarchy) {
		this.hierarchy = hierarchy;
		// Stripping and re-adding keeps exactly one head and one footer, even when the same
		// hierarchy is passed in twice.
		hierarchy.removeAllHeader();
		hierarchy.removeAllFooter();
		if (tour != null) {
			hierarchy.addHeader(headBean);
			hierarchy.addFooter(footBean);
		}
		// The generator is set before the adapter is attached.
		hierarchy.setGenerator(GENERATOR);
		connectData();
	}

	/**
	 * The presenter can detach the list from the hierarchy and reattach it with this pair; both do
	 * nothing before setData.
	 */
	public void connectData() {
		if (hierarchy != null) {
			hierarchy.setAdapter(adapter);
		}
	}

	public void disconnectData() {
		if (hierarchy != null) {
			hierarchy.setAdapter(null);
		}
	}

	public void setDrawerData(RecordHierarchy hierarchy) {
		itinerary.updateItinerary(hierarchy);
	}

	/** A null tour (the head could not be read) keeps what is shown. */
	public void updateTourInfo(Tour tour) {
		if (tour == null) {
			return;
		}
		this.tour = tour;
		headBean.setData(tour);
		footBean.setData(tour);
		// Covers setData having run before the tour was known: the head is missing from the
		// display data, so both it and the footer are added now, together, as setData adds them.
		if (hierarchy != null && hierarchy.getDisplayData().indexOf(headBean) < 0) {
			hierarchy.addHeader(headBean);
			hierarchy.addFooter(footBean);
		}
		// Redraws the head and footer cells in place instead of reloading the whole list.
		notifyBean(headBean);
		notifyBean(footBean);
		btnLike.setText(String.valueOf(tour.likeCnt));
		btnLike.setCompoundDrawablesWithIntrinsicBounds(tour.isLiked ? R.drawable.icon_like_red_16 : R.drawable.icon_like_line_gray_16, 0, 0, 0);
		btnComment.setText(String.valueOf(tour.cntcmt));
		// The edit, arrange and add buttons share one visibility, so they appear and disappear
		// together.
		int editVisibility = tour.isEditable() ? View.VISIBLE : View.GONE;
		btnEdit.setVisibility(editVisibility);
		btnArrange.setVisibility(editVisibility);
		btnAdd.setVisibility(editVisibility);
	}

	private void notifyBean(DisplayBean bean) {
		// The index is -1 while the bean is not in the list, for example before the tour is known,
		// and then nothing is notified.
		int position = adapter.getData().indexOf(bean);
		if (position >= 0) {
			adapter.notifyItemChanged(position);
		}
	}

	/** State 4: the tour is uploading and cannot be edited. */
	public void updateEditBtn(int state) {
		btnEdit.setText(state == 4 ? "上传中" : "编辑");
	}

	/**
	 * Download states of TourDownloadHelper: 0 and 1 are downloading, 3 and 5 paused, 2 done, 4
	 * failed; anything else is not downloaded.
	 */
	public void updateDownloadBtn(int state) {
		switch (state) {
		case 0:
		case 1:
			btnDownload.setText("暂停下载");
			break;
		case 2:
			btnDownload.setText("已下载");
			break;
		case 3:
		case 5:
			btnDownload.setText("继续下载");
			break;
		case 4:
			btnDownload.setText("重新下载");
			break;
		default:
			btnDownload.setText("下载");
			break;
		}
	}

	//*** Loading *****************************************************************************//

	/** alpha is the opacity of the loading page over the list: 255 hides it, 0 keeps it seen. */
	public void showLoading(int alpha) {
		// Opaque white hides the list; for example, alpha 128 leaves it half visible under the
		// spinner.
		loading.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		loading.loading();
	}

	public void hideLoading() {
		loading.ok();
	}

	public void showError(String title, String info, V4LoadingView.ErrorPageCallback callback) {
		// The callback is set before the error page shows, so its retry reaches the caller's code.
		loading.setCallback(callback);
		loading.error();
		ToastUtil.toastBarError(title, info);
	}

	public void showUploadingHint() {
		// The dialog is built on first use and reused afterwards.
		if (uploadingHint == null) {
			uploadingHint = new AlertDialog.Builder(this).setMessage("游记正在上传，上传完成后才能编辑")
					.setPositiveButton("知道了", null).create();
		}
		uploadingHint.show();
	}

	public void dismissUploadHint() {
		if (uploadingHint != null && uploadingHint.isShowing()) {
			uploadingHint.dismiss();
		}
	}

	public void finish(int resultCode) {
		// Lets the presenter close the screen with a result code; the back button uses plain
		// finish instead.
		setResult(resultCode);
		finish();
	}

	//*** Scrolling ***************************************************************************//

	public int findFirstVisibleItemPosition() {
		return layoutManager.findFirstVisibleItemPosition();
	}

	public int findFirstVisibleItemOffset() {
		// Returns the first visible cell's top in pixels, which is negative when the cell is
		// partly scrolled off. Together with findFirstVisibleItemPosition it forms the bookmark
		// that scrollToBookmark restores.
		View first = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
		return first == null ? 0 : first.getTop();
	}

	public void scrollToBookmark(int position, int offset) {
		layoutManager.scrollToPositionWithOffset(position, offset);
	}

	/** Places the node a third of the way down the list. */
	public void scrollToNode(RecordHierarchy.Node node) {
		// For example, in a list 900 px high the node's top lands 300 px from the top.
		layoutManager.scrollToPositionWithOffset(node.getDisplayPosition(), list.getHeight() / 3);
	}

	public void scrollToScenery(RecordHierarchy.RecordSpot spot) {
		layoutManager.scrollToPositionWithOffset(spot.getDisplayPosition(), 0);
	}

	/**
	 * Scrolls to the record; once its cell is laid out, the record is liked when the user came
	 * from a like button and its video starts when asked.
	 */
	public void scrollToRecord(final RecordHierarchy.RecordNode node, final boolean isLikePressed, final boolean autoPlayVideo) {
		final int position = node.getDisplayPosition();
		layoutManager.scrollToPositionWithOffset(position, list.getHeight() / 3);
		if (isLikePressed || autoPlayVideo) {
			// Posting defers the work until after the layout pass that the scroll triggers,
			// because findViewHolderForAdapterPosition finds no holder before the cell is laid
			// out. If there is still no record holder, nothing happens.
			list.post(new Runnable() {
				@Override
				public void run() {
					RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
					if (holder instanceof V6TourRecordHolder) {
						// Skipped when the record is already liked, so an arrival from a like
						// button never sends a second like.
						if (isLikePressed && !node.getRecord().isLiked) {
							((V6TourRecordHolder) holder).likeRecord(true);
						}
						// Only a video cell can play, so autoPlayVideo is ignored for a record of
						// any other kind.
						if (autoPlayVideo && holder instanceof V6TourRecordHolder_Video) {
							((V6TourRecordHolder_Video) holder).startVideoPlay();
						}
					}
				}
			});
		}
	}

	//*** Drawer (itinerary) ******************************************************************//

	public void openDrawer() {
		drawerLayout.openDrawer(GravityCompat.END);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(GravityCompat.END);
	}

	public void onItineraryRecordClicked(ID_Record id) {
		// When there is no hierarchy or the record is not in it, the drawer stays open and nothing
		// scrolls.
		RecordHierarchy.RecordNode node = hierarchy == null ? null : hierarchy.findNode(id);
		if (node != null) {
			closeDrawer();
			scrollToNode(node);
		}
	}

	public void onItinerarySpotClicked(long id, boolean isScenery) {
		RecordHierarchy.RecordSpot spot = hierarchy == null ? null : hierarchy.findSpot(id, isScenery);
		if (spot != null) {
			closeDrawer();
			scrollToScenery(spot);
		}
	}

	/** index is the zero-based day of the tour. */
	public void onItineraryDateClicked(int index) {
		// The root's children are the days; an out-of-range index is ignored. For example, index 2
		// scrolls to the top of the third day.
		if (hierarchy != null && index >= 0 && index < hierarchy.getRoot().children().size()) {
			closeDrawer();
			layoutManager.scrollToPositionWithOffset(hierarchy.getRoot().children().get(index).getDisplayPosition(), 0);
		}
	}

	public void onMoreRecordsClicked(int position, ImageGridBean bean) {
		// The itinerary fragment owns the drawer's list, so clicks on its cells are passed back to
		// it.
		itinerary.onMoreClicked(position, bean);
	}

	public void onUpClicked(int position, UpBean bean) {
		itinerary.onUpClicked(position, bean);
	}

	//*** Cells *******************************************************************************//

	/**
	 * Days, spots and records get this screen's cells; a record's cell follows what it holds. A
	 * spot with no place (records without a location) gets an empty cell.
	 */
	private static final RecordHierarchy.DisplayBeanGenerator GENERATOR = new RecordHierarchy.DisplayBeanGenerator() {
		@SuppressWarnings("unchecked")
		@Override
		public DisplayBean generate(@NonNull RecordHierarchy.Node node) {
			switch (node.getType()) {
			case TYPE_DATE:
				return new DisplayBean(node, V6TourDateHolder.GENERATOR);
			case TYPE_SPOT:
				if (!((RecordHierarchy.RecordSpot) node).hasSpot()) {
					return new DisplayBean(node, V6SectionHolderEmpty.GENERATOR);
				}
				return new DisplayBean(node, V6TourSpotHolder.GENERATOR);
			default:
				Record record = ((RecordHierarchy.RecordNode) node).getRecord();
				if (record.hasVideo()) {
					return new DisplayBean(node, V6TourRecordHolder_Video.GENERATOR);
				} else if (record.hasPic()) {
					return new DisplayBean(node, V6TourRecordHolder_Image.GENERATOR);
				} else if (record.isLocationRecord()) {
					return new DisplayBean(node, V6TourRecordHolder_Map.GENERATOR);
				}
				return new DisplayBean(node, V6TourRecordHolder.GENERATOR);
			}
		}
	};

	/** Hands the edit clicks of the head and the records to the presenter. */
	private class TourAdapter extends DisplayRecyclerAdapter implements V6TourHeadHolder.OnEditClickL, V6TourRecordHolder.OnEditClickL {

		public TourAdapter() {
			super(TourMainActivity.this);
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position) {
			super.onBindViewHolder(vh, position);
			// The listener is set on every bind because holders are recycled between positions;
			// this adapter is the listener for both the head and the records.
			if (vh instanceof V6TourHeadHolder) {
				((V6TourHeadHolder) vh).setOnEditClickL(this);
			} else if (vh instanceof V6TourRecordHolder) {
				((V6TourRecordHolder) vh).setOnEditClickL(this);
			}
		}

		@Override
		public void onEditCoverClicked(V6TourHeadHolder tourHeadHolder) {
			presenter.onEditTourCoverClicked(TourMainActivity.this);
		}

		@Override
		public void onEditInfoClicked(V6TourHeadHolder tourHeadHolder) {
			presenter.onEditTourClicked(TourMainActivity.this);
		}

		@Override
		public void onEditForewordClicked(V6TourHeadHolder tourHeadHolder) {
			presenter.onEditTourForewordClicked(TourMainActivity.this);
		}

		@Override
		public void onEditClicked(V6TourRecordHolder holder) {
			// The holder's bound data identifies which record's edit was tapped.
			presenter.onEditRecordClicked(TourMainActivity.this, holder.getData());
		}
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every button shares this one listener; the view id picks the presenter call, and an
			// unknown id does nothing.
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_share:
				presenter.onShareTourClicked(TourMainActivity.this);
				break;
			case R.id.btn_like:
				presenter.onLikeTourClicked(TourMainActivity.this);
				break;
			case R.id.btn_comment:
				presenter.onCommentTourClicked(TourMainActivity.this);
				break;
			case R.id.btn_download:
				presenter.onDownloadTourCliked(TourMainActivity.this);
				break;
			case R.id.btn_edit:
				presenter.onEditTourClicked(TourMainActivity.this);
				break;
			case R.id.btn_arrange:
				presenter.onArrangeRecordsClicked(TourMainActivity.this);
				break;
			case R.id.btn_add:
				presenter.onAddRecordClicked(TourMainActivity.this);
				break;
			case R.id.btn_itinerary:
				presenter.onOpenDrawerClicked(TourMainActivity.this);
				break;
			default:
				break;
			}
		}
	}
}
