/*
 * Android screen for picking a video from the device album, previewing it, slicing it and passing
 * it on to record creation. The activity is the view side of an MVP pair. onCreate wires the views
 * and then hands control to the presenter, which pushes data back through setDirectoryData,
 * setAlbumListData and the loading and video methods. UICallback routes clicks, scrolls, directory
 * picks and dialog choices back to the presenter. ListAdapter flattens sections into title rows
 * and rows of up to three files, and the scroll handler uses each row's title position to pin a
 * floating section header. When AddRecordActivity returns under request code 2002, its record is
 * copied into this activity's result and the screen finishes.
 */
package com.dallarel.app.module.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper.AlbumFile;
import com.dallarel.app.module.album.AlbumHelper.AlbumFileList;
import com.dallarel.app.module.album.AlbumHelper.VideoFile;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.app.module.discoversticker.viewholder.AlbumDirCellHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumImageRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumTitleRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoSlice;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.Display;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.IViewHolder;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.ArrayList;
import java.util.List;

public class AlbumVideoActivity extends TornerexMvpBaseActivity<AlbumVideoPresenter>  {

	
	private TornerexAppBar appbar_normal;
	private ImageView iv_arrow;
	private ImageView mBtnBack;
	
	private TextView mBtnConfirm;
	private ListView mList;
	private ListView mDirList;
	
	private AlbumTitleRowHolder mFloatTitle;
	private RelativeLayout.LayoutParams mFloatTitleParams;
	
    private View mVideoContainer;
    private WidgetHolderV6VideoSlice mVideo;
    
	private View mEmptyHint;
	
	private V4LoadingView mLoading;
	private DirAdapter mDirAdapter = new DirAdapter();
	private ListAdapter mListAdapter = new ListAdapter();
	
	private UICallback mUICallback = new UICallback();
	
	/**
	 * Adapter position of the title row whose section is bound to the floating header. A value of
	 * -1 means nothing is bound, so the next onScroll rebinds. It is reset whenever the list data
	 * or a selection changes.
	 */
	private int mCurrentTitlePosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoLoader.getInstance().init();
		
		setContentView(R.layout.album_video_main_list);
		
		this.mFloatTitle = AlbumTitleRowHolder.GENERATOR.generate(findViewById(R.id.float_title));
		this.mFloatTitle.getView().setBackgroundResource(R.color.white);
		// Kept so onScroll can slide the floating header by changing topMargin instead of moving
		// the view itself.
		this.mFloatTitleParams  = (RelativeLayout.LayoutParams) this.mFloatTitle.getView().getLayoutParams();
		
		this.mList = (ListView) findViewById(R.id.list);
		this.mDirList = (ListView) findViewById(R.id.dir_list);
		this.mVideoContainer = findViewById(R.id.video_container);
		this.mVideo =WidgetHolderV6VideoSlice.GENERATOR.generate(findViewById(R.id.video));
		this.mBtnBack = (ImageView) findViewById(R.id.btn_back);
		this.mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		this.mEmptyHint = findViewById(R.id.empty_hint);
		this.mLoading = (V4LoadingView) findViewById(R.id.loading);
		
		this.mList.setOnScrollListener(this.mUICallback);
		this.mList.setAdapter(this.mListAdapter);
		
		this.mDirList.setOnItemClickListener(this.mUICallback);
		this.mDirList.setAdapter(this.mDirAdapter);
		
		this.mBtnBack.setOnClickListener(this.mUICallback);
		this.mBtnConfirm.setOnClickListener(this.mUICallback);

        appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
        // Tapping the app bar title toggles the directory list, just as back closes it in
        // onBackPressed.
        appbar_normal.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDirList.getVisibility() == View.VISIBLE) {
                    hideDirList();
                } else {
                    showDirList();
                }
            }
        });

        // Arrow placed in the title; showDirList and hideDirList rotate it between 0 and -180
        // degrees to mirror the list state.
        iv_arrow = new ImageView(this);
        iv_arrow.setBackgroundResource(R.drawable.icon_down_white_24);
        appbar_normal.addTitleView(iv_arrow);

		// Called last, after every view, listener and adapter is set, so any data the presenter
		// pushes straight away finds the adapters already attached.
		this.presenter.onViewCreated(getIntent(), savedInstanceState);
	}

    /**
     * One listener object serves the two buttons, the album list scroll, directory item clicks and
     * the compress dialog, so all UI events reach the presenter from one place.
     */
    private class UICallback implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, android.content.DialogInterface.OnClickListener	
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;

			case R.id.btn_confirm:
				presenter.onBtnConfirmClick();
				break;

			default: break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			//调整浮动Title显隐
			int titlePosition = mListAdapter.findTitlePosition(firstVisibleItem);
			// findTitlePosition returns -1 only for positions outside the adapter, such as an
			// empty list. INVISIBLE keeps the header's layout space, so its params stay valid.
			mFloatTitle.setVisibility(titlePosition >= 0 ? View.VISIBLE : View.INVISIBLE);

			//更新浮动Title
			if (titlePosition >= 0 && titlePosition != mCurrentTitlePosition) {
				// Rebinding only when the section changes avoids calling setData on every scroll
				// frame.
				mCurrentTitlePosition = titlePosition;
				AlbumSection section = mListAdapter.getItem(titlePosition).getSection();
				mFloatTitle.setData(section, section.getName());
			}
			
			//滑动Title
			int nextTitlePosition = mListAdapter.findTitlePosition(firstVisibleItem + 1);
			// Push-up effect. If the row after the first visible one belongs to a different
			// section, the header is moved so its bottom sits on that next title. With a height of
			// 48 and the next title's top at 30, topMargin becomes -18 and the header slides up
			// 18. With the top at 100, the value 52 is clamped to 0. getChildAt takes an index
			// relative to the first visible child.
			if (nextTitlePosition >= 0 && nextTitlePosition != mCurrentTitlePosition) {
				View nextTitle = mList.getChildAt(nextTitlePosition - firstVisibleItem);
				mFloatTitleParams.topMargin = nextTitle.getTop() - mFloatTitleParams.height;
				mFloatTitleParams.topMargin = mFloatTitleParams.topMargin <= 0 ?
						mFloatTitleParams.topMargin : 0;
			} else {
				mFloatTitleParams.topMargin = 0;
			}
			// The margin change takes effect only after a new layout pass.
			mFloatTitle.getView().requestLayout();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The loader runs while the list is idle or dragged by touch, and is paused during a
			// fling so fast scrolling is not slowed by loading.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				//不忙时，预加载视频
				VideoLoader.getInstance().resume();
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				VideoLoader.getInstance().pause();
				break;
				
			default: break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			/** 项目被点击 **/
			AlbumFileList dir = mDirAdapter.getItem(position);
			presenter.onDirItemClick(dir);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 0 and 1 are the indexes of the first two items passed to showConfirmDialog. The
			// cancel button delivers a negative value and falls to default, so it does nothing,
			// and so does any item beyond index 1.
			switch (which) {
			case 0:
			case 1:
				presenter.onCompressLevelSelect(which);
				break;
			default: break;
			}
		}
	}
	
	private class DirAdapter extends CommonAdapter<AlbumFileList> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlbumFileList item = getItem(position);
			AlbumDirCellHolder cell;
			if (convertView == null) {
				cell = AlbumDirCellHolder.GENERATOR.generate(getLayoutInflater(), parent);
			} else {
				cell = AlbumDirCellHolder.GENERATOR.generate(convertView);
			}
			// The current directory is matched by reference, so only the very object the presenter
			// returns gets the selected look.
			cell.setData(item, item == presenter.getCurrentDirectory());
			return cell.getView();
		}
	}
	
	/**
	 * One list row: either a section title, or a half-open slice [start, end) of the section's
	 * selectable data. type is ListAdapter.TYPE_TITLE or TYPE_ROW, and titlePosition is the
	 * adapter index of the section's title row.
	 */
	public static class RowItem {
		private int start;
		private int end;
		private AlbumSection section;
		private int type;
		private int titlePosition; //Title Position
		
		public RowItem(int start, int end, AlbumSection section, int type, int titlePosition) {
			this.start = start;
			this.end = end;
			this.section = section;
			this.type = type;
			this.titlePosition = titlePosition;
		}
		
		public int getTitlePosition() {
			return titlePosition;
		}
		public AlbumSection getSection() {
			return section;
		}
		
		@SuppressWarnings("unchecked")
		public List<Selectable<AlbumFile>> getRow() {
			// Valid only for row items; on a title item, start and end are -1 and subList throws.
			// The result is a view onto the section's list, so it reflects later changes to that
			// list.
			return section.getSelectableData().subList(start, end);
		}
	}
	
	private class ListAdapter extends CommonAdapter<RowItem> implements 
		Selectable.OnSelectedChangeListener<List<AlbumFile>>, BaseSectionHolder.OnItemClickListener 
	{

		/**
		 * Example: a section with 7 files added at position p gives a title at p, then rows [0,3),
		 * [3,6) and [6,7) at p+1 to p+3, all carrying titlePosition p. An empty section gives only
		 * its title. Each section reports selection changes back to this adapter.
		 */
		public void loadList(List<AlbumSection> sectionList) {
			List<RowItem> rowList = new ArrayList<RowItem>();
			for (AlbumSection s : sectionList) {
				s.setOnSelectedChangeListener(this);
				// The index the title is about to occupy, recorded in the title and in every row
				// of its section.
				int titlePosition = rowList.size();
				RowItem item = new RowItem(-1, -1, s, ListAdapter.TYPE_TITLE, titlePosition);
				rowList.add(item);
				int c = s.getData().size();
				for (int i = 0; i < c; i += 3) {
					RowItem item2 = new RowItem(i, i + 3 < c ? i + 3 : c, s, ListAdapter.TYPE_ROW, titlePosition);
					rowList.add(item2);
				}
			}
			loadData(rowList);
		}
		
		public int findTitlePosition(int position) {
			// Out-of-range positions give -1. onScroll relies on this when it checks
			// firstVisibleItem + 1 at the end of the list.
			return position >= 0 && position < this.getCount() ? getItem(position).getTitlePosition() : -1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowItem item = getItem(position);
			// The view type indexes GENERATORS, so the array order must match TYPE_TITLE and
			// TYPE_ROW.
			IGenerator<?> generator = GENERATORS[getItemViewType(position)];
			@SuppressWarnings("unchecked")
			IViewHolder holder = convertView == null ? generator.generate(getLayoutInflater(), parent) :  generator.generate(convertView);
			switch (getItemViewType(position)) {
			case ListAdapter.TYPE_TITLE:
				((AlbumTitleRowHolder) holder).setData(item.getSection(), item.getSection().getName());
				break;
			case ListAdapter.TYPE_ROW: 
				((AlbumImageRowHolder) holder).setData(item.getRow());
				((AlbumImageRowHolder) holder).setOnItemClickListener(this);
				break;
			default: break;
			}
			return holder.getView();
		}
		
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_ROW = 1;
        public static final int TYPE_COUNT = 2;
        
        /**
         * Indexed by view type: entry 0 builds title rows and entry 1 builds image rows.
         */
        private final IGenerator<?>[] GENERATORS = {
        	AlbumTitleRowHolder.GENERATOR, //TYPE_TITLE
        	AlbumImageRowHolder.GENERATOR, //TYPE_ROW
        };
        
		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public void onItemClicked(BaseSectionHolder section, Object data, int index) {
			// item点击
			if  (data instanceof Selectable
					&& ((Selectable) data).getData() instanceof VideoFile) {
				VideoFile video = (VideoFile) ((Selectable) data).getData();
				presenter.onAlbumVideoItemClick(video);
			}
		}

		@Override
		public void onSelectedChanged(Selectable<? extends List<AlbumFile>> data, boolean isSelected) {
			// Clearing the bound title forces the floating header to rebind on the next scroll, so
			// it shows the new selection state along with the redrawn rows.
			mCurrentTitlePosition = -1;
			notifyDataSetChanged();
		}
	}
	
	public void showLoading() {
		this.mLoading.loading(getString(R.string.album_loading));
	}
	
	public void showContent() {
		this.mLoading.ok();
	}
	
	public void setDirectoryData(List<AlbumFileList> dirList) {
		this.mDirAdapter.loadData(dirList);
	}
	
	public void setAlbumListData(List<AlbumSection> sectionList) {
		// Reset before reloading so the floating header is rebound against the new rows rather
		// than kept from the old data.
		this.mCurrentTitlePosition = -1;
		this.mListAdapter.loadList(sectionList);
	}
	
	public void showEmptyView(boolean isEmpty) {
		this.mEmptyHint.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}
	
	public void showVideoMaking() {
		this.mLoading.loading(getString(R.string.album_video_editing));
	}
	
	public void showVideoMaking(int percentage) {
		// The percentage is appended straight after the editing text, e.g. 45 gives the text
		// followed by "45%".
		this.mLoading.loading(getString(R.string.album_video_editing) + percentage + "%");
	}
	
	public void showVideoMakingFailure() {
		ToastUtil.toastBarError(getString(R.string.album_video_hint_error), null);
	}
	
	public int getSlicedVideoDuration() {
		// The span between the slice widget's end and start, in whatever unit that widget reports.
		return this.mVideo.getSliceEnd() - this.mVideo.getSliceStart();
	}
	
	public int getSliceStart() {
		return this.mVideo.getSliceStart();
	}
	
	public int getSliceEnd() {
		return this.mVideo.getSliceEnd();
	}
	
	@Override
	protected AlbumVideoPresenter createPresenter() {
		// The presenter is built from the launching intent, and onCreate later passes it the same
		// intent again through onViewCreated.
		return new AlbumVideoPresenter(getIntent());
	}
	
	
	/**
	 * 添加拍立得的返回结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only 2002, the code used by callAddRecord, is handled. The returned record is copied
		// into this activity's own intent and returned under AddRecordActivity's result code. When
		// data is null, no result is set, but the activity still finishes.
		switch (requestCode){
			case 2002:{
				/** 把拍立得数据发回调用方 **/
				if (null != data){
					Intent intent = getIntent();
					Record r = data.getParcelableExtra("record");
					intent.putExtra("record",r);
					setResult(resultCode,intent);
				}
				finish();
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the loading view is busy. Otherwise it closes layers in order: the
		// directory list, then the video preview (after telling the presenter), and only then the
		// activity.
		if (!this.mLoading.isLoading()) {
			if (this.mDirList.getVisibility() == View.VISIBLE) {
				hideDirList();
			} else if (this.mVideoContainer.getVisibility() == View.VISIBLE) {
				this.presenter.onVideoPlayBackPressed();
				hideVideo();
			} else {
				super.onBackPressed();
			}
		}
	}
	
	private void showDirList() {
		// Refreshes the directory cells so the highlight follows the presenter's current directory
		// before the list appears.
		this.mDirAdapter.notifyDataSetChanged();
		Display.rotate(iv_arrow, 0, -180);
		this.mDirList.setVisibility(View.VISIBLE);
		mDirList.startAnimation(AnimationUtils.loadAnimation(AlbumVideoActivity.this, R.anim.top_in));
	}
	
	public void hideDirList() {
		Display.rotate(iv_arrow, -180, 0);
		this.mDirList.setVisibility(View.GONE);
		mDirList.startAnimation(AnimationUtils.loadAnimation(AlbumVideoActivity.this, R.anim.top_out));
	}
	
	public void showVideo(VideoFile video) {
		// The preview replaces the app bar and disables swipe-back until hideVideo restores both.
		appbar_normal.setVisibility(View.GONE);
		this.mVideo.setVideoFile(video);
		setSwipeBackEnable(false);
		Display.fadeVisibility(this.mVideoContainer, View.VISIBLE);
	}
	
	public void hideVideo() {
        appbar_normal.setVisibility(View.VISIBLE);
		// Clearing the video file mirrors showVideo, which sets it, before the container fades
		// out.
		this.mVideo.setVideoFile(null);
		setSwipeBackEnable(true);
		Display.fadeVisibility(this.mVideoContainer, View.GONE);
	}
	
	
	public void callAddRecord(Tour tourHead, String filePath, int compressLevel, boolean isFromTour) {
		Intent it = new Intent();
		// The same path is sent under both key_video_path and key_ori_video_path. Request code
		// 2002 is what onActivityResult waits for.
		it.putExtra("tourHead", tourHead);
		it.putExtra("key_video_path", filePath);
		it.putExtra("key_video_compress", compressLevel);
		it.putExtra("key_ori_video_path", filePath);
		it.putExtra("key_is_from_tour", isFromTour);
		it.setClass(AlbumVideoActivity.this, AddRecordActivity.class);
		startActivityForResult(it, 2002);
	}
	
	public void showConfirmDialog(String[] items) {
		 AlertDialog.Builder db = new AlertDialog.Builder(this);
		 db.setTitle(R.string.album_video_choose_compress);
		 // Item taps and cancel both reach UICallback.onClick(DialogInterface, int). Item taps
		 // pass their index, and cancel passes a negative value that is ignored.
		 db.setItems(items, this.mUICallback);
		 db.setNegativeButton(R.string.text_cancel, this.mUICallback);
		 db.create().show();
	}
	
}
