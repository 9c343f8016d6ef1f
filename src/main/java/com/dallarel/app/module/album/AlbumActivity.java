/*
 * Shows the device's photo folders as a sectioned grid of three images per row, headed by a camera
 * cell, and lets the user pick up to a maximum number of images, in the grid or in a full-screen
 * gallery. ReadTask loads a folder map in the background and hands it to setDirectoryOptions,
 * which puts the camera folder first and opens it. setDirectory then rebuilds the grid rows and
 * the gallery pages around one Selector that both views share. ok() sorts the picks by time and,
 * depending on the caller and the pick count, returns the paths, opens the add-record screen for
 * zero or one photo, or runs UploadTask for more. The grid, the gallery, the floating header and
 * the confirm button all read the shared fields mFileList, mSelector, mCameraFile and
 * mCurrentTitlePosition.
 */
package com.dallarel.app.module.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dallarel.app.ClassNameUtil;
import com.dallarel.app.module.album.AlbumHelper.AlbumFile;
import com.dallarel.app.module.album.AlbumHelper.AlbumFileList;
import com.dallarel.app.module.album.AlbumHelper.CameraFile;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.app.module.discoversticker.viewholder.AlbumDirCellHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumGalleryPageHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumImageRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumTitleRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseSectionHolder;
import com.dallarel.app.module.fulltour.impl.TourArrangeActivity;
import com.dallarel.app.module.importtrip.BatchUploadUtil;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.Display;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.IViewHolder;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.LocalGalleryImageLoader;
import com.dallarel.widget.PageGalleryView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.ApplicationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AlbumActivity extends AndroidDallarelActivity {

	private static final String ARG_TOUR = "arg_tourhead";
	
	/**
	 * Caller origin read back as mFrom. FROM_STICKER makes ok() just finish with the path list,
	 * FROM_MAIN makes a finished upload open the tour arrangement screen, and FROM_EDIT sets
	 * key_is_from_tour for the add-record screen.
	 */
	public static final int FROM_MAIN = 1;
	public static final int FROM_EDIT = 2;
	public static final int FROM_STICKER = 3;
	
	private static final String ARG_FROM = "arg_from";

	private static final String ARG_MAX = "arg_max";

	public static final String RESULT_DATA_COUNT = "result_data_count";
	
	public static final String RESULT_DATA_LIST = "result_data_list";
	
	/**
	 * Used when buildIntent gets a max of zero or less, or when the extra is missing in onCreate.
	 */
	public static final int DEF_MAX_SELECTION = 128;

	/**
	 * True only after a camera shot has been saved and selected; any later selection change clears
	 * it, and ok() passes it on when exactly one photo is picked.
	 */
	private boolean isPhotoNewCaptured = false;
	
	/**
	 * A max of 0 or -1 becomes 128, while a max of 5 stays 5, so the activity never starts with a
	 * limit below one.
	 */
	public static Intent buildIntent(Tour tour,int max, int from) {
		Intent it = new Intent(ApplicationUtil.getContext(), AlbumActivity.class);
		it.putExtra(ARG_TOUR, tour);
		it.putExtra(ARG_MAX, max <= 0 ? DEF_MAX_SELECTION : max);
		it.putExtra(ARG_FROM, from);
		return it;
	}
	
	private int mFrom;
	
	private Tour mTourHead;

	private ImageView iv_arrow;

	private TornerexAppBar appbar_normal;

	@Override
	protected int getRootIdForClean() {
		return R.id.content_root;
	}

	private ListAdapter mListAdapter = new ListAdapter();

	private DirAdapter mDirAdapter = new DirAdapter();

	private GalleryAdapter mGalleryAdapter = new GalleryAdapter();

	private ListView mList;

	private UICallback mUICallback = new UICallback();

	private ListView mDirList;

	private PageGalleryView mGallery;

	private View mGalleryBtnBack;

	private TextView mGalleryBtnConfirm;

	private V4LoadingView mLoading;

	private HashMap<String, AlbumFileList> mDirectoryMap = new HashMap<String, AlbumFileList>();

	private List<AlbumFile> mFileList = new ArrayList<AlbumFile>();

	private Selector<AlbumFile> mSelector;

	private AlbumFileList mDCIMList = null;
	
	private CameraFile mCameraFile = null;

	private AlbumFile mCaptureFile = null;
	
	private String mDCIMPath = null;

	private int mSelectionMax = 0;

	/**
	 * Adapter index of the title row now bound to the floating header; -1 forces the next onScroll
	 * to rebind it.
	 */
	private int mCurrentTitlePosition = -1;

	/**
	 * Pinned section header drawn over the grid; onScroll rebinds it and shifts its topMargin.
	 */
	private AlbumTitleRowHolder mFloatTitle;

	private RelativeLayout.LayoutParams mFloatTitleParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main_list);
		
		// A missing origin counts as FROM_MAIN.
		mFrom = getIntent().getIntExtra(ARG_FROM, FROM_MAIN);
		mSelectionMax = getIntent().getIntExtra(ARG_MAX, DEF_MAX_SELECTION);
		mTourHead = getIntent().getParcelableExtra(ARG_TOUR);
		
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
		appbar_normal.setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDirList.getVisibility() == View.VISIBLE){
					hideDirList();
				}else{
					showDirList();
				}
			}
		});
		// Arrow appended to the app bar title; showDirList and hideDirList rotate it to mark the
		// folder list as open or closed.
		iv_arrow = new ImageView(this);
		iv_arrow.setBackgroundResource(R.drawable.icon_down_white_24);
		appbar_normal.addTitleView(iv_arrow);
		
		// Reuses the title-row holder on a view already in the layout, and keeps its layout params
		// so onScroll can push it up by changing topMargin.
		mFloatTitle = AlbumTitleRowHolder.GENERATOR.generate(findViewById(R.id.float_title));
		mFloatTitle.getView().setBackgroundResource(R.color.white);
		mFloatTitleParams = (RelativeLayout.LayoutParams) mFloatTitle.getView().getLayoutParams();
		
		mList = (ListView) findViewById(R.id.list);
		mDirList = (ListView) findViewById(R.id.dir_list);
		mGallery = (PageGalleryView) findViewById(R.id.gallery);
		mGalleryBtnBack = findViewById(R.id.gallery_btn_back);
		mGalleryBtnConfirm = (TextView) findViewById(R.id.gallery_btn_confirm);
		mLoading = (V4LoadingView) findViewById(R.id.loading);
		
		// UICallback takes the grid scroll events, folder picks, gallery button clicks and
		// selection changes.
		mList.setOnScrollListener(mUICallback);
		mList.setAdapter(mListAdapter);
		
		mDirList.setOnItemClickListener(mUICallback);
		mDirList.setAdapter(mDirAdapter);
		
		mGallery.setOnItemSelectedListener(mGalleryAdapter);
		mGallery.setAdapter(mGalleryAdapter);
		// 20dp in pixels, e.g. 60px at a density of 3.
		mGallery.setSpace((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		mGalleryBtnBack.setOnClickListener(mUICallback);
		mGalleryBtnConfirm.setOnClickListener(mUICallback);
		
		// The lists stay empty until ReadTask posts its result.
		readAlbum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result of the capture started in openCamera: on success the file is checked and added,
		// otherwise the pending file is dropped.
		case 1146: {
			if (resultCode == RESULT_OK) {
				saveCaptureFile();
			} else {
				mCaptureFile = null;
			}
			break;
		}
		// Result of the add-record screen: any returned record is copied onto this activity's own
		// launch intent and handed back. The activity finishes even when no data came back.
		case 2002: {
			if (data != null) {
				Intent intent = getIntent();
				Record record = data.getParcelableExtra("record");
				intent.putExtra("record", record);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while loading; otherwise it closes the folder list first, then the
		// gallery, and only then leaves.
		if (mLoading.isLoading()) {
			// do nothing
		} else if (mDirList.getVisibility() == View.VISIBLE) {
			hideDirList();
		} else if (mGallery.getVisibility() == View.VISIBLE) {
			hideGallery();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Replaces the folder map; with null options the map stays empty and the lists are not
	 * reloaded.
	 */
	public void setDirectoryOptions(HashMap<String, AlbumFileList> options) {
		mDirectoryMap.clear();
		if (options != null) {
			mCameraFile = null;
			mDirectoryMap.putAll(options);
			List<AlbumFileList> dirList = new LinkedList<AlbumFileList>(mDirectoryMap.values());
			// Starts from external storage's DCIM folder; any key that contains DCIM and, in any
			// case, "camera" overrides it, and with several matches the last one in HashMap order
			// wins.
			mDCIMPath = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).getAbsolutePath();
			for (String path : mDirectoryMap.keySet()) {
				if (path.contains(Environment.DIRECTORY_DCIM) && path.toLowerCase().contains("camera")) {
					mDCIMPath = path;
				}
			}
			
			AlbumFileList DCIMDir = mDirectoryMap.get(mDCIMPath);
			// With no files there, an empty placeholder list stands in, so the camera cell and the
			// capture target still exist.
			if (DCIMDir == null) {
				DCIMDir = new AlbumFileList("DCIM", mDCIMPath);
			}
			
			// Moves the camera folder to the top of the folder list, which also makes it the
			// folder setDirectory opens below.
			dirList.remove(DCIMDir);
			dirList.add(0, DCIMDir);
			
			// The camera cell wraps the folder's first file, or null when the folder is empty.
			CameraFile cameraFile = null;
			if (DCIMDir.size() > 0) {
				cameraFile = new CameraFile(DCIMDir.get(0));
			}
			mDCIMList = DCIMDir;
			mCameraFile = cameraFile != null ? cameraFile : new CameraFile(null);
			
			mDirAdapter.loadData(dirList);
			// dirList always holds at least the camera folder here, so its first entry is opened.
			setDirectory(dirList.size() > 0 ? dirList.get(0) : null);
		}
	}

	/**
	 * Copies the folder's files into mFileList. The Selector is made once and kept, so picks
	 * survive a switch to another folder.
	 */
	private void setDirectory(AlbumFileList fileList) {
		mFileList.clear();
		if (fileList != null) {
			mFileList.addAll(fileList);
		}
		if (mSelector == null) {
			mSelector = new Selector<AlbumFile>(mSelectionMax);
			mSelector.setOnSelectionChangeListener(mUICallback);
		}

		List<Selectable<AlbumFile>> selectableList = Selectable.selectableList(mFileList);
		// Forces the floating header to rebind for the new sections.
		mCurrentTitlePosition = -1;
		// the camera cell heads the grid but is not part of the gallery
		selectableList.add(0, new Selectable<AlbumFile>(mCameraFile, false));
		// The camera cell is removed after the sections are built, so gallery positions equal
		// mFileList indexes, which onItemClicked relies on through indexOf.
		mListAdapter.loadList(AlbumSection.splitToSection(this, selectableList, mSelector));
		selectableList.remove(0);
		mGalleryAdapter.loadData(selectableList);		
	}

	/**
	 * Zero picks show the skip label, and a count such as 3 fills the album_confirm format.
	 */
	private void updateConfirmBtn(int selectionCount) {
		mGalleryBtnConfirm.setVisibility(View.VISIBLE);
		String text = selectionCount == 0 ? getString(R.string.skip) : getString(R.string.album_confirm, selectionCount);
		mGalleryBtnConfirm.setText(text);
	}

	/**
	 * Refreshes the folder cells, turns the arrow from 0 to -180 degrees and slides the list in.
	 */
	private void showDirList() {
		mDirAdapter.notifyDataSetChanged();
		Display.rotate(iv_arrow, 0, -180);
		mDirList.setVisibility(View.VISIBLE);
		mDirList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
	}

	/**
	 * Turns the arrow back to 0 and slides the folder list out; it is kept INVISIBLE, not GONE.
	 */
	private void hideDirList() {
		Display.rotate(iv_arrow, -180, 0);
		mDirList.setVisibility(View.INVISIBLE);
		mDirList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
	}
	
	/**
	 * Hides the app bar and refreshes the pages so that picks made in the grid show, then jumps to
	 * the clicked image.
	 */
	private void showGallery(int position) {
		appbar_normal.setVisibility(View.GONE);
		mGalleryAdapter.notifyDataSetChanged();
		mGallery.setSelection(position);
		Display.fadeVisibility(mGallery, View.VISIBLE);
	}

	/**
	 * Scrolls the grid only when the row holding the current page is off screen, then redraws it
	 * so picks made in the gallery show.
	 */
	private void hideGallery() {
		appbar_normal.setVisibility(View.VISIBLE);
		Display.fadeVisibility(mGallery, View.GONE);
		// findRow counts images across every section's rows, so the gallery index is mapped onto
		// the flat row list.
		int row = mListAdapter.findRow(mGallery.getSelectedItemPosition());
		if (row < mList.getFirstVisiblePosition() || row > mList.getLastVisiblePosition()) {
			mList.setSelection(row);
		}
		mListAdapter.notifyDataSetChanged();
	}

	private void openCamera() {
		if (mDCIMPath != null) {
			// The capture target is a .jpg in the camera folder named by the current time in
			// milliseconds; it is kept in mCaptureFile until the camera returns.
			mCaptureFile = new AlbumFile(new File(mDCIMPath, (System.currentTimeMillis() + ".jpg")), System.currentTimeMillis());
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT tells the camera app to write the image to that file rather than return
			// a thumbnail.
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
			startActivityForResult(it, 1146);
		}
	}
	
	private void saveCaptureFile() {
		// Acts only if the camera app really wrote the file.
		if (mCaptureFile != null && mCaptureFile.exists()) {
			notifyPicSaved(Uri.fromFile(mCaptureFile));
			mCameraFile = new CameraFile(mCaptureFile);
			// The new photo goes to the front of the camera folder and becomes the camera cell,
			// and the folder is reopened so it is gallery index 0 and can be selected.
			mDCIMList.add(0, mCaptureFile);
			setDirectory(mDCIMList);
			mGalleryAdapter.getItem(0).setSelected(true);
			mCaptureFile = null;
			// Set after the selection so that a reset from onSelectionChanged, if that selection
			// fires one, has already run.
			isPhotoNewCaptured = true;
		}
	}
	
	private void notifyPicSaved(Uri uri) {
		// Below KitKat a media-mounted broadcast is also sent; the scan-file broadcast is always
		// sent so the media store picks up the new photo.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
		}
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
	}
	
	private void readAlbum() {
		mLoading.loading(getString(R.string.album_loading));
		new ReadTask().execute();
	}

	private void uploadSelection(ArrayList<String> pathList) {
		mLoading.loading(getString(R.string.album_uploading));
		new UploadTask().execute(pathList);
	}
	
	/**
	 * Builds the result intent with the pick count and paths; without a Selector it is empty.
	 */
	private Intent setResult(ArrayList<String> pathList) {
		Intent data = new Intent();
		if (mSelector != null) {
			data.putExtra(RESULT_DATA_COUNT, mSelector.getSelectionCount());
			data.putExtra(RESULT_DATA_LIST, pathList);
		}
		return data;
	}
	
	public void ok() {
		if (mSelector == null) {
			finish();
		} else {		
			ArrayList<AlbumFile> fileList = new ArrayList<AlbumFile>(mSelector.getSelectedData());
			// Ascending by getTime, so times 300 and 100 yield the paths for 100 then 300.
			Collections.sort(fileList, new Comparator<AlbumFile>() {
				@Override
				public int compare(AlbumFile lhs, AlbumFile rhs) {
					return lhs.getTime() < rhs.getTime() ? -1 : (lhs.getTime() == rhs.getTime() ? 0 : 1);
				}
			});
			
			ArrayList<String> pathList = new ArrayList<String>();
			
			for (AlbumFile f : fileList) {
				pathList.add(f.getAbsolutePath());
			}

			Intent data = setResult(pathList);
			setResult(RESULT_OK, data);
			
			// FROM_STICKER returns the paths at once; other callers branch on the pick count.
			if (mFrom == FROM_STICKER) {
				finish();
			} else if (mSelector.getSelectionCount() == 0) {
				Intent it = new Intent();
				it.putExtra("tourHead", (Parcelable) mTourHead);
				it.putExtra("key_is_from_tour", getIntent().getIntExtra(ARG_FROM, FROM_MAIN) == FROM_EDIT ? true : false);
				it.setClass(this, ClassNameUtil.getAddRecordActivityClass());
				startActivityForResult(it, 2002);
			} else if (mSelector.getSelectionCount() == 1) {
				Iterator<AlbumFile> it2 = mSelector.getSelectedData().iterator();
				AlbumFile photo = it2.next();
				
				Intent it = new Intent();
				it.putExtra("tourHead", (Parcelable) mTourHead);
				it.putExtra("key_photo_path", photo.getAbsolutePath());
				it.putExtra("key_is_from_tour", getIntent().getIntExtra(ARG_FROM, FROM_MAIN) == FROM_EDIT ? true : false);
				it.putExtra("key_photo_is_new_captured", isPhotoNewCaptured);
				it.setClass(this, ClassNameUtil.getAddRecordActivityClass());
				startActivityForResult(it, 2002);
			} else {
				uploadSelection(pathList);
			}
				
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu); 
		MenuItem tv_right = menu.findItem(R.id.menu_right); 
		tv_right.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ok();
				return false;
			}
		});
		
        return true;  
	}


	/**
	 * Flattens sections into a title row followed by image rows of up to three, and handles both
	 * cell clicks and section selection changes.
	 */
	private class ListAdapter extends CommonAdapter<RowItem> 
	implements 
	Selectable.OnSelectedChangeListener<List<AlbumFile>>, 
	BaseSectionHolder.OnItemClickListener {

		public static final int TYPE_TITLE = 0;
		public static final int TYPE_ROW = 1;
		public static final int TYPE_COUNT = 2;
		private final IGenerator<?>[] GENERATORS = new IGenerator<?>[] {
			AlbumTitleRowHolder.GENERATOR,
			AlbumImageRowHolder.GENERATOR, 
		};

		public void loadList(List<AlbumSection> sectionList) {
			List<RowItem> rowList = new ArrayList<RowItem>();
			for (AlbumSection s : sectionList) {
				s.setOnSelectedChangeListener(this);
				// Index of the section's title in the flat list; every row of the section stores
				// it for the floating header.
				int titlePosition = rowList.size();
				RowItem item = new RowItem(-1, -1, s, TYPE_TITLE, titlePosition);
				rowList.add(item);
				int c = s.getData().size();
				// A section of 7 images yields rows [0,3), [3,6) and [6,7), so 4 list rows with
				// its title.
				for (int i = 0; i < c; i+=3) {
					item = new RowItem(i, i + 3 < c ? i + 3 : c, s, TYPE_ROW, titlePosition);
					rowList.add(item);
				}
			}
			loadData(rowList);
		}

		/**
		 * Walks the image rows keeping a running image count s, skipping title rows (start -1).
		 * With sections of 4 and 2 images, the rows are title, [0,3), [3,4), title, [0,2), so
		 * position 4 returns 4. Returns -1 past the end.
		 */
		public int findRow(int position) {
			int c = getCount();
			for (int i = 0, s = 0; i < c; i++) {
				RowItem item = getItem(i);
				if (item.start >= 0) {
					int size = item.end - item.start;
					if (s <= position && s + size > position ) {
						return i;
					}
					s += size;
				}
			}
			return -1;
		}

		/**
		 * Out-of-range positions give -1, which hides the floating header.
		 */
		public int findTitlePosition(int position) {
			return position >= 0 && position < getCount() ? getItem(position).getTitlePosition() : -1;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RowItem item = getItem(position);
			// The view type picks the generator, and a recycled convertView is rebound through the
			// same generator.
			final IGenerator<?> generator = GENERATORS[getItemViewType(position)];
			final IViewHolder holder;
			if (convertView == null) {
				holder = generator.generate(getLayoutInflater(), parent);
			} else {
				holder = generator.generate(convertView);
			}
			switch (getItemViewType(position)) {
			case TYPE_TITLE:
				((AlbumTitleRowHolder) holder).setData(item.getSection(), item.getSection().getName());
				break;
			case TYPE_ROW:
				((AlbumImageRowHolder) holder).setData(item.getRow());
				((AlbumImageRowHolder) holder).setOnItemClickListener(this);
				break;
			}
			return holder.getView();
		}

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
			// The camera cell opens the camera; any other cell is looked up in mFileList to open
			// the gallery there, and an item not found is ignored.
			int position = data instanceof Selectable<?> ? mFileList.indexOf(((Selectable<?>) data).getData()) : -1;
			if (((Selectable<?>) data).getData() instanceof CameraFile) {
				openCamera();
			} else if (position >= 0){
				showGallery(position);
			}
		}

		@Override
		public void onSelectedChanged(Selectable<? extends List<AlbumFile>> data, boolean isSelected) {
			mCurrentTitlePosition = -1;
			notifyDataSetChanged();
		}
	}

	/**
	 * One flat grid row: start and end bound a half-open slice of the section's data, and title
	 * rows use -1 for both.
	 */
	public static class RowItem {

		private int start;

		private int end;

		private AlbumSection section;

		private int type;
		
		private int titlePosition;
		

		public RowItem(int start, int end, AlbumSection section, int type,int currentTitlePosition) {
			this.start = start;
			this.end = end;
			this.section = section;
			this.type = type;
			this.titlePosition = currentTitlePosition;
			
		}

		public int getTitlePosition(){
			return titlePosition;
		}
		
		public AlbumSection getSection() {
			return section;
		}

		/**
		 * Returns a subList view over the section's data, not a copy.
		 */
		public List<Selectable<AlbumFile>> getRow() {
			return section.getSelectableData().subList(start, end);
		}
	}

	private class DirAdapter extends CommonAdapter<AlbumFileList> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AlbumFileList item = getItem(position);
			final AlbumDirCellHolder holder;
			if (convertView == null) {
				holder = AlbumDirCellHolder.GENERATOR.generate(getLayoutInflater(), parent);
			} else {
				holder = AlbumDirCellHolder.GENERATOR.generate(convertView);
			}
			holder.setData(item, item == mFileList);
			return holder.getView();
		}
	}

	/**
	 * Full-screen pages over the current folder's images; it also tracks the selected page.
	 */
	private class GalleryAdapter extends CommonAdapter<Selectable<AlbumFile>> 
	implements AdapterView.OnItemSelectedListener {

		private AlbumGalleryPageHolder currentHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Selectable<AlbumFile> item = getItem(position);
			final AlbumGalleryPageHolder holder;
			if (convertView == null) {
				holder = AlbumGalleryPageHolder.GENERATOR.generate(getLayoutInflater(), parent);
			} else {
				holder = AlbumGalleryPageHolder.GENERATOR.generate(convertView);
			}
			holder.setData(item);

			// Requests the neighbouring images ahead of time, so a swipe to either side finds them
			// already loading.
			if (position - 1 >= 0) {
				Display.loadImage(getItem(position - 1).getData().getImageUrl(), Display.DEF_OPTIONS);
			}
			if (position + 1 < getCount()) {
				Display.loadImage(getItem(position + 1).getData().getImageUrl(), Display.DEF_OPTIONS);
			}
			return holder.getView();
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View itemView,
				int position, long itemId) {
			// When the page changes, the previous page's holder is told it lost selection before
			// the new one is stored.
			AlbumGalleryPageHolder holder = AlbumGalleryPageHolder.GENERATOR.generate(itemView);
			if (currentHolder == holder || currentHolder == null) {
			} else {
				currentHolder.loseSelection();
			}
			currentHolder = holder;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			if (currentHolder != null) {
				currentHolder.loseSelection();
			}
			currentHolder = null;
		}
	}

	private class UICallback implements
	View.OnClickListener,
	AbsListView.OnScrollListener,
	Selector.OnSelectionChangeListener,
	AdapterView.OnItemClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gallery_btn_back: {
				hideGallery();
				break;
			}
			case R.id.gallery_btn_confirm: {
				ok();
				break;
			}	
			default:
				break;
			}

		}

		/**
		 * The floating header shows the section of the first visible row. When the next row is
		 * another section's title, the header is pushed up by their overlap: with a height of 40,
		 * a title top of 25 gives a topMargin of -15, and a top of 60 gives 20, which is clamped
		 * to 0.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			int titlePosition = mListAdapter.findTitlePosition(firstVisibleItem);
			mFloatTitle.setVisibility(titlePosition >= 0 ? View.VISIBLE : View.INVISIBLE);

			if (titlePosition >= 0 && titlePosition != mCurrentTitlePosition) {
				mCurrentTitlePosition = titlePosition;
				AlbumSection section = mListAdapter.getItem(titlePosition).getSection();
				mFloatTitle.setData(section, section.getName());
			}
			
			int nextTitlePosition = mListAdapter.findTitlePosition(firstVisibleItem + 1);
			if (nextTitlePosition >= 0 && nextTitlePosition != mCurrentTitlePosition) {
				// Child views are indexed from the first visible row, hence the subtraction.
				View nextTitle = mList.getChildAt(nextTitlePosition - firstVisibleItem);
				mFloatTitleParams.topMargin = nextTitle.getTop() - mFloatTitleParams.height;
				mFloatTitleParams.topMargin = mFloatTitleParams.topMargin > 0 ? 0 : mFloatTitleParams.topMargin ;
			} else {
				mFloatTitleParams.topMargin = 0;
			}
			mFloatTitle.getView().requestLayout();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during a fling and resumes when the list is idle or dragged.
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
			case SCROLL_STATE_TOUCH_SCROLL:
				LocalGalleryImageLoader.getInstance().resume();
				break;
			case SCROLL_STATE_FLING:
				LocalGalleryImageLoader.getInstance().pause();
				break;
			}
		}

		@Override
		public void onSelectionChanged(Selector<?> selector, int count) {
			updateConfirmBtn(count);
			isPhotoNewCaptured = false;
		}
		
		@Override
		public void onSelectionFull(Selector<?> selector, int max) {
			ToastUtil.toastMsg(getString(R.string.album_hint_max, max));
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView,
				int position, long itemId) {
			setDirectory(mDirAdapter.getItem(position));
			hideDirList();
		}
	}

	/**
	 * Uploads the path list off the main thread; the returned count is not used.
	 */
	private class UploadTask extends TornerexAsyncTask<ArrayList<String>, Void, Integer> {
		@Override
		protected Integer doInBackground(ArrayList<String>... params) {
			return BatchUploadUtil.uploadPics(AlbumActivity.this, mTourHead, params[0]);
		}

		@Override
		protected void onPostExecute(Integer res) {
			mLoading.ok();
			// FROM_MAIN opens the tour arrangement for the tour; other callers get the first
			// uploaded record id on the launch intent. The activity finishes in both cases.
			if (mFrom == FROM_MAIN) {
				Intent intent = TourArrangeActivity.buildIntent(mTourHead.getID());
				startActivity(intent);
			} else {
				Intent intent = getIntent();
				intent.putExtra("recordID", BatchUploadUtil.getFirstBaseRecordID());
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	/**
	 * Builds the folder map off the main thread, then fills the lists before the loading view is
	 * dismissed.
	 */
	private class ReadTask extends TornerexAsyncTask<Void, Void, HashMap<String, AlbumFileList>> {
		@Override
		protected HashMap<String, AlbumFileList> doInBackground(Void... params) {
			return AlbumHelper.getAlbumDirectoryMap(AlbumActivity.this);
		}

		@Override
		protected void onPostExecute(HashMap<String, AlbumFileList> dirMap) {
			setDirectoryOptions(dirMap);
			mLoading.ok();
		}
	}
}
