/*
 * Serves as the view of TourArrangePresenter. Every button, panel action, dialog answer and spot
 * callback is forwarded to the presenter. The presenter drives the screen back through the public
 * methods here: data, selection, loading and upload pages, and dialogs. Records arrive as a
 * RecordHierarchy, attached to the adapter by connectData and detached by disconnectData. Each
 * node's type picks both its holder and its grid span. Selection state is kept per record node and
 * mirrored in selectList, which is copied before it reaches the presenter.
 */
package com.dallarel.app.module.fulltour.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.BaseDialogChooserHolder;
import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.impl.data.Selectable;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourEditDateHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourEditHintHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourEditPanelHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourEditRecordHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourEditSpotHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourUploadHintHolder;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.adapter.DisplayRecyclerAdapter;
import com.dallarel.display.data.DisplayBean;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arranges the records of a tour before upload: records are shown by day and spot as a grid, can
 * be selected to change their date or to be deleted, and words, photos, videos and places can be
 * added. The upload starts from here and its progress is shown over the list. Extra:
 * "arg_tour_id" (ID_Tour). The result is RESULT_OK when the edits were committed.
 */
public class TourArrangeActivity extends TornerexMvpBaseActivity<TourArrangePresenter> {

	/**
	 * Key of the ID_Tour extra that createPresenter reads back.
	 */
	private static final String ARG_TOUR_ID = "arg_tour_id";
	/**
	 * Record cells per grid row. Date and spot rows span all of them.
	 */
	private static final int SPAN_COUNT = 4;

	private RecyclerView list;
	private GridLayoutManager layoutManager;
	private DisplayRecyclerAdapter adapter;
	private V4LoadingView loading;
	private View empty;
	private TextView btnUpload;
	private V6TourEditPanelHolder panel;
	private V6TourEditHintHolder hint;
	private V6TourUploadHintHolder uploadPage;

	/**
	 * Set by setData. Until then getSpanSize treats every row as full width.
	 */
	private RecordHierarchy hierarchy;
	/** One selection state per record; the selected records in the order they were chosen. */
	private final Map<RecordHierarchy.RecordNode, Selectable> selectables = new HashMap<>();
	/**
	 * Kept in step with selectables by each Selectable's listener. Only copies of it are handed
	 * out, so later selection changes do not alter a list the presenter already holds.
	 */
	private final List<RecordHierarchy.RecordNode> selectList = new ArrayList<>();

	public static Intent buildIntent(ID_Tour tourId) {
		// Built on the application context. To receive RESULT_OK, the caller has to start it for a
		// result.
		Intent intent = new Intent(ApplicationUtil.getContext(), TourArrangeActivity.class);
		intent.putExtra(ARG_TOUR_ID, tourId);
		return intent;
	}

	@Override
	protected TourArrangePresenter createPresenter() {
		ID_Tour tourId = getIntent().getParcelableExtra(ARG_TOUR_ID);
		// The tour id and the whole intent go to the presenter. The activity reads no other extra.
		return TourArrangePresenter.createPresenter(tourId, getIntent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_arrange);

		list = (RecyclerView) findViewById(R.id.list);
		layoutManager = new GridLayoutManager(this, SPAN_COUNT);
		// Example: a date row followed by five records. Position 0 spans 4 cells, positions 1 to 4
		// fill one row, and position 5 starts the next row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Records fill the grid; days and spots take a whole row.
				return hierarchy != null && hierarchy.findNode(position) instanceof RecordHierarchy.RecordNode ? 1 : SPAN_COUNT;
			}
		});
		list.setLayoutManager(layoutManager);
		// The adapter only receives rows once connectData gives it to the hierarchy.
		adapter = new ArrangeAdapter();
		list.setAdapter(adapter);
		loading = (V4LoadingView) findViewById(R.id.loading);
		empty = findViewById(R.id.empty);
		btnUpload = (TextView) findViewById(R.id.btn_upload);

		View.OnClickListener clickL = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					onBackPressed();
					break;
				case R.id.btn_upload:
					presenter.onUploadClicked(TourArrangeActivity.this);
					break;
				case R.id.btn_clear:
					presenter.onClearSelectionClicked(TourArrangeActivity.this);
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.btn_back).setOnClickListener(clickL);
		findViewById(R.id.btn_clear).setOnClickListener(clickL);
		btnUpload.setOnClickListener(clickL);

		// The panel holds the add and edit actions. PanelCallback forwards each of them to the
		// presenter.
		panel = V6TourEditPanelHolder.GENERATOR.generate(findViewById(R.id.panel));
		panel.setCallback(new PanelCallback());
		hint = V6TourEditHintHolder.GENERATOR.generate(findViewById(R.id.hint_page));
		// Both overlay pages start hidden. showHint and showUploadPage reveal them.
		hint.getView().setVisibility(View.GONE);
		uploadPage = V6TourUploadHintHolder.GENERATOR.generate(findViewById(R.id.upload_page));
		uploadPage.getView().setVisibility(View.GONE);

		// Called last, once every view and holder exists, because the presenter calls back into
		// them.
		presenter.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, while the views still exist.
		presenter.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is passed to the presenter.
		presenter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The upload page leaves through its own buttons.
		if (!uploadPage.isShown()) {
			// super is never called. The presenter decides whether and how to leave, for example
			// through finish(int).
			presenter.onBackPressed(this);
		}
	}

	public void finish(int resultCode) {
		// The result is set before finishing so it reaches the caller.
		setResult(resultCode);
		finish();
	}

	//*** Data ********************************************************************************//

	public void setData(RecordHierarchy hierarchy) {
		this.hierarchy = hierarchy;
		// From here on every node is wrapped in a DisplayBean with the holder for its type. The
		// adapter is attached separately by connectData.
		hierarchy.setGenerator(GENERATOR);
	}

	public void connectData() {
		// Does nothing before setData.
		if (hierarchy != null) {
			hierarchy.setAdapter(adapter);
		}
	}

	public void disconnectData() {
		// The hierarchy stops reaching the adapter until connectData runs again.
		if (hierarchy != null) {
			hierarchy.setAdapter(null);
		}
	}

	/** With modifications the tour can be uploaded. */
	public void setHasModification(boolean hasModification) {
		btnUpload.setEnabled(hasModification);
		// The dimmed 0.4 alpha marks the button as disabled.
		btnUpload.setAlpha(hasModification ? 1f : 0.4f);
	}

	public void showEmpty(boolean show) {
		empty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void scrollToNode(RecordHierarchy.Node node, int offset) {
		// offset is in pixels from the list's top. A node at position 12 with offset 0 is placed
		// at the top.
		layoutManager.scrollToPositionWithOffset(node.getDisplayPosition(), offset);
	}

	//*** Selection ***************************************************************************//

	private Selectable selectableOf(final RecordHierarchy.RecordNode node) {
		// Created lazily, one per node, and kept for the activity's lifetime. A node's selection
		// therefore survives its holder being recycled and rebound.
		Selectable selectable = selectables.get(node);
		if (selectable == null) {
			selectable = new Selectable(node.isEditable());
			selectable.addOnSelectedChangeListener(new Selectable.OnSelectedChangeListener() {
				@Override
				public void onSelectedChanged(Selectable s, boolean isSelected) {
					if (isSelected) {
						selectList.add(node);
					} else {
						selectList.remove(node);
					}
					// The panel learns after every change whether anything is selected.
					panel.setHasSelected(selectList.size() > 0);
				}
			});
			selectables.put(node, selectable);
		}
		return selectable;
	}

	public void clearSelectList() {
		// Loops over a copy because setSelected(false) fires the listener that removes the node
		// from selectList. Removing from the list being looped would break the loop. The clear and
		// panel update then also cover a node whose listener did not fire.
		for (RecordHierarchy.RecordNode node : new ArrayList<>(selectList)) {
			// Never null, because every node in selectList got its Selectable from selectableOf.
			selectables.get(node).setSelected(false);
		}
		selectList.clear();
		panel.setHasSelected(false);
	}

	//*** Dialogs and pages *******************************************************************//

	public void showHint() {
		hint.show();
	}

	public void showLoading() {
		// An opaque white background hides the list completely, unlike the overload below.
		loading.setBackgroundColor(Color.WHITE);
		loading.loading();
	}

	/** alpha is the opacity of the loading page over the list. */
	public void showLoading(int alpha, String msg) {
		// alpha runs from 0 (clear) to 255 (opaque black). For example, 128 darkens the list by
		// half.
		loading.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		loading.loading(msg);
	}

	public void hideLoading() {
		loading.ok();
	}

	public void showUploadPage(Tour tour) {
		// init runs before show, so the page opens with this tour's content.
		uploadPage.init(tour);
		uploadPage.show();
	}

	public void startUpload() {
		uploadPage.start();
	}

	public void hideUploadPage() {
		// quit is only called on a page that is showing.
		if (uploadPage.isShown()) {
			uploadPage.quit();
		}
	}

	public void showAgreementUploadingInCellularNet() {
		// Only the positive button reaches the presenter. The negative button just closes the
		// dialog.
		new AlertDialog.Builder(this).setMessage("当前不是WiFi网络，上传会消耗手机流量，是否继续？")
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.onAgreeUploadInCellularNet();
					}
				}).setNegativeButton(R.string.dialog_no, null).create().show();
	}

	public void showConfirmDeleteDialog() {
		// The count in the message is read when the dialog is built.
		new AlertDialog.Builder(this).setMessage("确定删除已选的" + selectList.size() + "条记录？")
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The copy is taken at confirmation, so it holds the records selected at
						// that moment.
						presenter.onDeleteRecordsConfirmed(TourArrangeActivity.this, new ArrayList<>(selectList));
					}
				}).setNegativeButton(R.string.dialog_no, null).create().show();
	}

	/** The date and time of a new place. */
	public void showCalendarChooser(Calendar calendar) {
		CalendarChooser chooser = CalendarChooser.generate(this);
		chooser.setCalendar(calendar);
		// Null nodes tell onChoose to leave the selection alone. The presenter receives null for a
		// new place's time.
		chooser.setOnChooseListener(new CalendarChosen(null));
		chooser.show();
	}

	/** The new date of the selected records, starting from their own dates. */
	public void showCalendarChooser(List<Calendar> calendars) {
		CalendarChooser chooser = CalendarChooser.generate(this);
		chooser.setAdjustCalendarList(calendars);
		// Copied now, so the records passed on are those selected when the chooser opened.
		chooser.setOnChooseListener(new CalendarChosen(new ArrayList<>(selectList)));
		chooser.show();
	}

	private class CalendarChosen implements BaseDialogChooserHolder.OnChooseListener<Calendar> {
		private final List<RecordHierarchy.RecordNode> nodes;

		CalendarChosen(List<RecordHierarchy.RecordNode> nodes) {
			this.nodes = nodes;
		}

		@Override
		public void onChoose(BaseDialogChooserHolder<Calendar> dialogHolder, Calendar chosen) {
			// Only a date change for selected records clears the selection. The copy in nodes is
			// not affected and is still passed on.
			if (nodes != null) {
				clearSelectList();
			}
			presenter.onCalendarChosen(TourArrangeActivity.this, chosen, nodes);
		}
	}

	//*** Cells *******************************************************************************//

	private static final RecordHierarchy.DisplayBeanGenerator GENERATOR = new RecordHierarchy.DisplayBeanGenerator() {
		@SuppressWarnings("unchecked")
		@Override
		public DisplayBean generate(@NonNull RecordHierarchy.Node node) {
			// Date and spot nodes get their own holders. Every other node type is shown as a
			// record cell.
			switch (node.getType()) {
			case TYPE_DATE:
				return new DisplayBean(node, V6TourEditDateHolder.GENERATOR);
			case TYPE_SPOT:
				return new DisplayBean(node, V6TourEditSpotHolder.GENERATOR);
			default:
				return new DisplayBean(node, V6TourEditRecordHolder.GENERATOR);
			}
		}
	};

	private class ArrangeAdapter extends DisplayRecyclerAdapter implements V6TourEditSpotHolder.SpotCallback {

		public ArrangeAdapter() {
			super(TourArrangeActivity.this);
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position) {
			// super binds the data first. The record holder then gets its node's shared
			// Selectable, so a recycled holder shows that node's state.
			super.onBindViewHolder(vh, position);
			if (vh instanceof V6TourEditRecordHolder) {
				V6TourEditRecordHolder holder = (V6TourEditRecordHolder) vh;
				holder.setSelect(selectableOf(holder.getData()));
			} else if (vh instanceof V6TourEditSpotHolder) {
				((V6TourEditSpotHolder) vh).setSpotCallback(this);
			}
		}

		@Override
		public void onDeleteSpot(final V6TourEditSpotHolder spotHolder) {
			// The spot is captured before the dialog opens. The confirmation acts on the tapped
			// spot even if the holder is rebound meanwhile.
			final RecordHierarchy.RecordSpot spot = spotHolder.getData();
			new AlertDialog.Builder(TourArrangeActivity.this).setMessage(R.string.v650_location_delete)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							presenter.onDeleteSpotConfirmed(TourArrangeActivity.this, spot);
						}
					}).setNegativeButton(R.string.dialog_no, null).create().show();
		}

		@Override
		public void onChangeSpot(V6TourEditSpotHolder spotHolder) {
			// Forwarded at once, without a confirmation.
			presenter.onChangeSpotClicked(TourArrangeActivity.this, spotHolder.getData());
		}
	}

	private class PanelCallback implements V6TourEditPanelHolder.PanelCallback {
		@Override
		public void onAddWord(V6TourEditPanelHolder holder) {
			presenter.onAddWordClicked(TourArrangeActivity.this);
		}

		@Override
		public void onAddImage(V6TourEditPanelHolder holder) {
			presenter.onAddImageClicked(TourArrangeActivity.this);
		}

		@Override
		public void onAddVideo(V6TourEditPanelHolder holder) {
			presenter.onAddVideoClicked(TourArrangeActivity.this);
		}

		@Override
		public void onAddLocation(V6TourEditPanelHolder holder) {
			presenter.onAddLocationClicked(TourArrangeActivity.this);
		}

		@Override
		public void onEditDate(V6TourEditPanelHolder holder) {
			// A copy is passed, so the presenter's list does not follow later selection changes.
			presenter.onEditDateClicked(TourArrangeActivity.this, new ArrayList<>(selectList));
		}

		@Override
		public void onDelete(V6TourEditPanelHolder holder) {
			// No list is passed here. The selected nodes reach the presenter through
			// onDeleteRecordsConfirmed in showConfirmDeleteDialog.
			presenter.onDeleteRecordsClicked(TourArrangeActivity.this);
		}
	}
}
